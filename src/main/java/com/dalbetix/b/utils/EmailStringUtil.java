/*
 * Finds the support email or the app's channel string in user-facing text and turns one occurrence
 * into a link that opens the feedback issue screen at its first step. buildEmailSpannable hands
 * this to StringUtils, while linkifyEmail rewrites the support email to the channel text itself
 * and attaches its own colored span. containsSupportEmail is the matching test for either string.
 */
package com.dalbetix.b.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalbetix.App;
import com.dalbetix.R;
import com.dalbetix.b.ui.main.person.feedback.MSFeedBackIssueActivity;
import com.mivira.framework.utils.StringUtils;

public class EmailStringUtil {

    public static boolean containsSupportEmail(String msg){

        // Null gives false; either string alone is enough.
        return msg != null && (msg.contains("support@vendor.example") || msg.contains(App.getInstance().getChannel()));
    }

    public static SpannableStringBuilder buildEmailSpannable(Context context, String msg){
        return StringUtils.strengthenClickSpanFirst(
                msg,
                App.getInstance().getChannel(),
                context.getResources().getColor(R.color.holo_blue_linkclick_text_start, null),
                v -> openFeedback(context, v));
    }

    public static CharSequence linkifyEmail(Context context, TextView view, CharSequence charSequence) {
        if (context == null || charSequence == null) {
            return charSequence;
        }
        SpannableStringBuilder builder;
        // An existing SpannableStringBuilder is edited in place, so the caller's object changes
        // and keeps its other spans; any other text is copied first.
        if (charSequence instanceof SpannableStringBuilder) {
            builder = (SpannableStringBuilder) charSequence;
        } else {
            builder = new SpannableStringBuilder(charSequence);
        }
        String message = charSequence.toString();
        String targetStr = App.getInstance().getChannel();
        if (message.contains("support@vendor.example") || message.contains(targetStr)) {
            // This replaced copy only locates the target; the builder is edited separately below.
            String newStr = message.contains("support@vendor.example") ? message.replaceAll("support@vendor.example", targetStr) : message;
            int startIndex = StringUtils.indexOfNth(newStr, targetStr, 1, false);
            if (startIndex >= 0) {
                // Without a movement method on the view, the span would not receive clicks.
                if (view != null) {
                    view.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // Not calling super in updateDrawState leaves only the color change, so the link
                // is drawn without the default underline.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        context.startActivity(MSFeedBackIssueActivity.createIntent(context, MSFeedBackIssueActivity.stepOne));
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(context.getResources().getColor(R.color.holo_blue_linkclick_text_start));
                    }
                };
                // Example: if the support email starts at index 8 of the original text, the range
                // from 8 to 8 plus the email's length is replaced by the channel text, and the
                // span covers 8 to 8 plus the channel's length; if the channel text is already
                // there, it is replaced by itself.
                int endIndex = message.startsWith("support@vendor.example", startIndex)
                        ? startIndex + "support@vendor.example".length() : startIndex + targetStr.length();
                builder.replace(startIndex, endIndex, targetStr);
                builder.setSpan(clickableSpan, startIndex, startIndex + targetStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return builder;
        }
        return charSequence;
    }

    public static CharSequence linkifyEmail(Context context, CharSequence charSequence) {
        return linkifyEmail(context, null, charSequence);
    }


    private static void openFeedback(Context context, View v) {
        context.startActivity(MSFeedBackIssueActivity.createIntent(context, MSFeedBackIssueActivity.stepOne));
    }

}
