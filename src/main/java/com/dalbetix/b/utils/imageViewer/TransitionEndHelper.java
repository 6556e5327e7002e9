/*
 * Runs the closing transition after a drag-dismiss and finishes the activity when the transition
 * ends. The lazily created singleton posts the work onto the dismissed page's item view. The
 * transition animates bounds, image-matrix and transform changes of that view over 1200 ms before
 * calling finish.
 */
package com.dalbetix.b.utils.imageViewer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.ChangeImageTransform;
import androidx.transition.ChangeTransform;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

/**
 * 用于做共享元素动画
 */
public class TransitionEndHelper {
    private static TransitionEndHelper instance;

    private TransitionEndHelper() {
    }

    public static TransitionEndHelper getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (TransitionEndHelper.class) {
                if (instance == null) {
                    instance = new TransitionEndHelper();
                }
            }
        }
        return instance;
    }

    private void runTransition(Activity activity,
                               RecyclerView.ViewHolder viewHolder) {
        Transition transition = createTransitionSet();
        transition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // Finishing at the end of the transition lets the animation play out before the
                // activity closes.
                activity.finish();
            }
        });
        // The item view must be a ViewGroup; only changes made to it in the following frame are
        // animated.
        TransitionManager.beginDelayedTransition((ViewGroup) viewHolder.itemView, transition);

    }

    private Transition createTransitionSet() {
        TransitionSet transition = new TransitionSet();
        transition.addTransition(new ChangeBounds());
        transition.addTransition(new ChangeImageTransform());
        transition.addTransition(new ChangeTransform());
        transition.setDuration(1200);
        transition.setInterpolator(new DecelerateInterpolator());
        return transition;
    }

    public final void scheduleTransition(
            @NonNull Activity activity,
            @Nullable View ignore,
            @NonNull RecyclerView.ViewHolder viewHolder) {
        Runnable runnable = () -> runTransition(activity, viewHolder);
        // Posting defers the transition to a later turn of the item view's message queue.
        viewHolder.itemView.post(runnable);

        // activity已在结束时，取消待执行的转场
        if (activity.isFinishing()) {
            viewHolder.itemView.removeCallbacks(runnable);
            ViewGroup parentViewGroup = (ViewGroup) viewHolder.itemView;
            // Ending the transitions on the item view stops anything from still animating on a
            // closing screen.
            TransitionManager.endTransitions(parentViewGroup);
        }
    }
}
