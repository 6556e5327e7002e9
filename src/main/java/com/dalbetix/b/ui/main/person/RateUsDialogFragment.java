/*
 * Asks the user to rate the app, then closes. A rating of 3 or less opens the feedback list, and
 * higher opens the store listing. Selections are debounced through the static allowClick timestamp
 * and handled 650 ms later through a Handler.
 */
package com.dalbetix.b.ui.main.person;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalbetix.App;
import com.dalbetix.R;
import com.dalbetix.b.utils.AwsUtils;
import com.dalbetix.b.widget.RatingView;
import com.dalbetix.feedback.FeedbackSchedulerAgent;

import java.util.Locale;

public class RateUsDialogFragment extends DialogFragment {
    /**
     * Shared by every instance and every caller of allowClick; starting at -1 lets the first call
     * pass.
     */
    private static long lastClickTime = -1;

    /**
     * 防止650ms内重复点击
     */
    public static boolean allowClick() {
        // Rejected calls leave the timestamp unchanged. With clicks at 1000, 1500 and 1700 ms, the
        // second is refused (500 ≤ 650) and the third passes (700, measured from 1000).
        if (System.currentTimeMillis() - lastClickTime <= 650L) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, no container applies the layout params of the layout's root.
        return inflater.inflate(R.layout.dialog_rate_us, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvVersion = view.findViewById(R.id.text_version);
        tvVersion.setText(String.format(Locale.ENGLISH, getString(R.string.setting_app_version_l),
                App.getInstance().getAppId()));
        RatingView ratingView = view.findViewById(R.id.rating_view);
        ratingView.setResponseTime(550L);
        ratingView.setOnRatingListener(this::onRatingSelected);
        TextView tvDismiss = view.findViewById(R.id.tv_dismiss);
        tvDismiss.setOnClickListener(this::onDismissClicked);
    }

    private void onRatingSelected(Object v, int rating) {
        if (allowClick()) {
            // The no-argument Handler posts to the calling thread's looper; the 650 ms delay
            // matches the debounce window.
            new Handler().postDelayed(() -> handleRatingResult(rating), 650L);
        }
    }

    private void onDismissClicked(View v) {
        dismiss();
    }

    private void handleRatingResult(int rating) {
        // Example: rating 3 opens the feedback list and rating 4 the store listing; either branch
        // is skipped once the fragment has no activity.
        if (rating <= 3) {
            if (getActivity() != null) {
                FeedbackSchedulerAgent.getInstance().getDeviceSettingScheduler()
                        .openFeedbackList(getActivity());
            }
        } else {
            if (getActivity() != null) {
                AwsUtils.openStoreListing(getActivity());
            }
        }
        // A fragment detached within the delay has no fragment manager to dismiss through.
        if (isAdded()) {
            dismiss();
        }
    }
}
