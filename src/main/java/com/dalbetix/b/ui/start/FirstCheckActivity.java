/*
 * Routes app startup from a loading screen. A launch that carries a data URI is forwarded to
 * LinkPublicRouterActivity. Otherwise a logged-out user reaches MainActivity after 300 ms, while a
 * logged-in user first has the terms loaded and checked. checkTerms either navigates at once or
 * shows an agreement dialog: its accept button navigates and records agreement, and its decline
 * path ends in exitApp. A start timestamp and a 1000 ms delta are passed through the callbacks so
 * that navigation happens at least one second after the check began.
 */
package com.dalbetix.b.ui.start;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dalbetix.b.R;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.data.TermsManager;
import com.dalbetix.b.ui.account.a2a.LinkPublicRouterActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.data.terms.Terms;
import com.dalbetix.data.terms.TermsRepository;
import com.dalbetix.data.user.AccountRepository;
import com.mivira.framework.base.rx.JobExecutor;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.manager.ActivityPageManager;
import com.socks.library.KLog;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FirstCheckActivity extends MBaseActivity2 {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            super.onCreate(savedInstanceState);
        } else {
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Orientation is locked and the loading layout is set before routing. A non-empty data string
     * skips the terms check completely: it is passed on as the "url" extra, and this screen
     * finishes.
     */
    @Override
    protected void initViews2(Bundle savedInstanceState) {
        resetStatusBar();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.loading);
        if(getIntent() != null && !TextUtils.isEmpty(getIntent().getDataString())) {
            //获取URL链接并跳转
            Intent intent = new Intent(this, LinkPublicRouterActivity.class);
            intent.putExtra("url", getIntent().getDataString());
            startActivity(intent);
            finish();
        } else {
            startTermsCheck();
        }
    }

    /**
     * start is captured once and shared by both callbacks, so the one-second minimum is measured
     * from here, not from when the terms arrive. A failed load still reaches checkTerms, with a
     * null list, so an error does not stall startup.
     */
    private void startTermsCheck() {
        if(AccountRepository.getInstance().isLoggedIn()) {
            long start = System.currentTimeMillis();
            TermsRepository terms = TermsRepository.getInstance();
            // The cached flag is read first, and createTermsObservable uses it to choose whether
            // stored terms or a timed network fetch supply the list.
            Observable.just(terms.getCachedFlag())
                    .flatMap(v -> createTermsObservable(terms, v))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleAwesomeSubscriber<List<Terms>>() {
                        @Override
                        public void onSuccess(List<Terms> o) {
                            checkTerms(o, start, 1000);
                        }

                        @Override
                        public void onFailure(int code, String errMsg) {
                            checkTerms(null, start, 1000);
                        }
                    });
        } else {
            // Logged-out users skip the terms check and go to MainActivity after a fixed 300 ms.
            Observable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onSplashDelayDone);
        }
    }

    private void goToMain() {
        launchActivity(MainActivity.class);
    }

    /**
     * Only MainActivity receives a copy of this activity's intent extras. Calling finish keeps the
     * loading screen off the back stack.
     */
    private void launchActivity(Class<?> clazz) {
        KLog.a();
        Intent intent = new Intent(this, clazz);
        if (clazz == MainActivity.class) {
            intent.putExtras(getIntent());
        }
        startActivity(intent);
        finish();
    }

    private void onMainDelayDone(Long aLong) {
        goToMain();
    }

    /**
     * delta is the minimum time since start before leaving. With start 10000 and delta 1000,
     * arriving at 10400 waits 600 ms, while arriving at 11200 navigates at once. Each dialog
     * branch returns, so the navigation at the end runs only when neither document needs
     * confirmation.
     */
    private void checkTerms(List<Terms> list, final long start, final long delta) {
        // findAgreedTerms returns privacy at index 0 and usage at index 1; a null slot means
        // that document needs no confirmation.
        Terms[] termss = TermsRepository.getInstance().findAgreedTerms(list);
        Terms privacy = termss[0];
        Terms usage = termss[1];
        if(privacy != null || usage != null) {
            // Accepting navigates with the same minimum wait, then reports and agrees the full
            // list on the job executor. The agreement result is not awaited, and the empty
            // subscriber ignores it.
            final DialogInterface.OnClickListener positive = (dialog, which) ->
            {
                long now = System.currentTimeMillis();
                long wait = start + delta - now;
                if (wait > 0) {
                    Observable.timer(wait, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onMainDelayDone);
                } else {
                    goToMain();
                }
                dialog.dismiss();
                TermsRepository.getInstance().reportTerms(list);
                TermsRepository.getInstance().agreeTerms(list)
                        .compose(SchedulersCompat.jobExecutorTransformerOf())
                        .subscribe(new SimpleAwesomeSubscriber<>());
            };
            final DialogInterface.OnClickListener negative = (dialog, which) ->
            {
                exitApp();
                dialog.dismiss();
            };

            // The decline button of each dialog does not exit directly. It dismisses the dialog
            // and opens a follow-up dialog that reuses positive and negative, so exitApp runs only
            // when the user declines a second time.
            if (privacy != null && usage != null) {
                TermsManager.getInstance().buildTwoTermsDialog(
                        this,
                        positive,
                        (dialog, which) -> onBothTermsRejected(positive, negative, dialog, which),
                        privacy, usage);
                return;
            } else if (privacy != null) {
                TermsManager.getInstance().buildUpdatedTermsDialog(
                        this,
                        positive,
                        (dialog, which) -> onPrivacyRejected(positive, negative, dialog, which),
                        privacy);
                return;
            } else if (usage != null) {
                TermsManager.getInstance().buildTermsReminderDialog(
                        this,
                        positive,
                        (dialog, which) -> onUsageRejected(positive, negative, dialog, which),
                        usage);
                return;
            }
        }
        // With nothing to confirm, the same minimum wait applies; for example, arriving 250 ms
        // after start gives a 750 ms timer.
        long now = System.currentTimeMillis();
        long wait = start + delta - now;
        if(wait > 0) {
            Observable.timer(wait, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onTermsDelayDone);
        } else {
            goToMain();
        }
    }

    private void exitApp() {
        ActivityPageManager.getInstance().exitApp(this);
    }

    private void onBothTermsRejected(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative, DialogInterface dialog, int which) {
        TermsManager.getInstance().buildTermsAndPrivacyDialog(this, positive, negative);
        dialog.dismiss();
    }

    private void onPrivacyRejected(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative, DialogInterface dialog, int which) {
        TermsManager.getInstance().buildPrivacyDialog(this, positive, negative);
        dialog.dismiss();
    }

    private void onUsageRejected(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative, DialogInterface dialog, int which) {
        TermsManager.getInstance().buildTermsDialog(this, positive, negative);
        dialog.dismiss();
    }

    private void onTermsDelayDone(Long aLong) {
        goToMain();
    }

    /**
     * A true cached flag fires a background refresh whose result is discarded and answers at once
     * from getTerms. A false or null flag waits on fetchTermsWithTimeout, which is capped at five
     * seconds.
     */
    private Observable createTermsObservable(TermsRepository termsRepository, Boolean update) {
        if (update != null && update) {
            termsRepository.fetchTerms()
                    .subscribeOn(Schedulers.from(JobExecutor.INSTANCE))
                    .subscribe(new SimpleAwesomeSubscriber<>());
            return termsRepository.getTerms();
        }
        return fetchTermsWithTimeout();
    }

    private void onSplashDelayDone(Long aLong) {
        goToMain();
    }

    // Delivers the fetched terms, or a timeout error after 5 seconds, whichever comes first
    private void subscribeWithTimeout(Subscriber<? super List<Terms>> sub) {
        // The timer and the fetch subscriber share done, so only the first signal reaches sub,
        // whether a list, a fetch error or the timeout. Later signals are dropped.
        final boolean[] done = {false};
        // If the fetch has not delivered within 5000 ms, sub gets a TimeoutException instead.
        Observable.timer(5000, TimeUnit.MILLISECONDS)
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(!done[0]) {
                            sub.onError(e);
                            done[0] = true;
                        }
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if(!done[0]) {
                            sub.onError(new TimeoutException());
                            done[0] = true;
                        }
                    }
                });

        // The fetch runs on JobExecutor. Its first list or error is forwarded to sub if the
        // timeout has not fired yet.
        TermsRepository
                .getInstance()
                .fetchTerms()
                .subscribeOn(Schedulers.from(JobExecutor.INSTANCE))
                .subscribe(new Subscriber<List<Terms>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(!done[0]) {
                            sub.onError(e);
                            done[0] = true;
                        }
                    }

                    @Override
                    public void onNext(List<Terms> terms) {
                        if(!done[0]) {
                            sub.onNext(terms);
                            done[0] = true;
                        }

                    }
                }
        );
    }

    /**
     * create runs subscribeWithTimeout once per subscriber, so every subscription starts its own
     * timer and fetch.
     */
    private Observable<List<Terms>> fetchTermsWithTimeout() {
        return Observable.<List<Terms>>create(this::subscribeWithTimeout);
    }
}
