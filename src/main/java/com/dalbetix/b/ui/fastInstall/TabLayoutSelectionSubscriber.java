/*
 * Wraps a TabLayout as an RxJava 1 source of tab selections. Subscribing must happen on the main
 * thread: it registers a listener that forwards only selections, and unsubscribing removes that
 * listener. The current selection, if any, is emitted at once, so a subscriber sees a starting
 * value.
 */
package com.dalbetix.b.ui.fastInstall;

import com.google.android.material.tabs.TabLayout;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class TabLayoutSelectionSubscriber implements Observable.OnSubscribe<TabLayout.Tab> {
    final TabLayout tabLayout;

    public TabLayoutSelectionSubscriber(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void call(final Subscriber<? super TabLayout.Tab> subscriber) {
        // Throws IllegalStateException when called off the main thread.
        MainThreadSubscription.verifyMainThread();
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Skips the emit once the subscriber has unsubscribed.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(tab);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        };
        // Cleanup is attached before the listener is added; MainThreadSubscription runs
        // onUnsubscribe on the main thread.
        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                TabLayoutSelectionSubscriber.this.tabLayout.removeOnTabSelectedListener(listener);
            }
        });
        this.tabLayout.addOnTabSelectedListener(listener);
        int selectedTab = this.tabLayout.getSelectedTabPosition();
        // INVALID_POSITION means no tab is selected, for example in an empty TabLayout, so no
        // starting value is emitted.
        if (selectedTab != TabLayout.Tab.INVALID_POSITION) {
            subscriber.onNext(this.tabLayout.getTabAt(selectedTab));
        }
    }
}
