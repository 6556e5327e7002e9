/*
 * Shows a network diagnosis tips screen whose text carries two tappable links: one opens the
 * privacy policy page taken from the common config, the other starts a mail to the address shown
 * in the text. initViews2 sets the title and layout, then init binds the close button and
 * diagnosisText before setupDiagnosisText builds the spans, so the view lookup has to happen
 * first.
 */
package com.dalbetix.b.ui.main.person.feedback.diagnosis;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalbetix.App;
import com.dalbetix.R;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.main.person.feedback.MSFeedbackBaseActivity;
import com.dalbetix.model.config.CommonConfig;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.utils.ExternalLinkUtils;

public class MSNetDiagnosisTipsActivity extends MSFeedbackBaseActivity {

    private TextView diagnosisText;
    @Override
    protected void initViews2(Bundle bundle) {
        super.initViews2(bundle);
        getTitleLayout().setTitle(getResources().getString(R.string.ms_network_diagnosis));

        setContentView(R.layout.ms_layout_network_diagnosis_tip);

        init();

    }

    private void onCloseClick(View view) {
        this.finish();
    }

    private void setupDiagnosisText() {
        String privacyTitle = getString(R.string.en_privacy_notice_title);
        // The string from getDeviceName fills the second placeholder of the tips text and is also
        // the mailto target, so both links rely on these two strings appearing verbatim in the
        // formatted text.
        String supportEmail = App.getInstance().getDeviceName();
        String diagnosisTips = getString(R.string.ms_network_diagnosis_tips, privacyTitle, supportEmail);
        SpannableString diagnosisSpan = new SpannableString(diagnosisTips);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Config is loaded on every tap; the page opens only when the config, its web URLs
                // and the privacy URL are all present, and a failure does nothing.
                loadCommonConfig().subscribe(new AwesomeSubscriber<CommonConfig>() {
                    @Override
                    public void onSuccess(CommonConfig commonConfig) {
                        if (commonConfig != null && commonConfig.getWebUrls() != null) {
                            if (!StringUtil.isEmptyOrNull(commonConfig.getWebUrls().getPrivacyPolicy())) {
                                loadWebPageWithTitle(privacyTitle, translate(commonConfig.getWebUrls().getPrivacyPolicy()));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int retCode, String msg) {
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super sets only the link color, so the default
                // underline is not applied.
                ds.setColor(getResources().getColor(R.color.color342_blue));
            }
        };

        ClickableSpan mailSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ExternalLinkUtils.sendMailto(MSNetDiagnosisTipsActivity.this, "mailto:" + supportEmail);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color342_blue));

            }
        };

        int privacyIndex = diagnosisTips.indexOf(privacyTitle);
        int emailIndex = diagnosisTips.indexOf(supportEmail);
        // A substring that is not found falls back to index 0; when found, e.g. at index 10 with a
        // title of 7 characters, the span covers 10 up to 17.
        privacyIndex = privacyIndex < 0 ? 0 : privacyIndex;
        emailIndex = emailIndex < 0 ? 0 : emailIndex;
        diagnosisSpan.setSpan(privacySpan, privacyIndex, privacyIndex + privacyTitle.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        diagnosisSpan.setSpan(mailSpan, emailIndex, emailIndex + supportEmail.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        diagnosisText.setText(diagnosisSpan);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        diagnosisText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void init() {
        Button iKnow = findViewById(R.id.close_btn);
        diagnosisText = findViewById(R.id.diagnosis_text);
        iKnow.setSelected(true);
        iKnow.setEnabled(true);
        iKnow.setOnClickListener(this::onCloseClick);
        setupDiagnosisText();
    }
}
