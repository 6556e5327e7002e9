/*
 * Builds non-cancelable consent dialogs for privacy and terms documents and opens the linked
 * document in a web view. Each public builder formats localized strings and wraps dates and
 * document text in numbered [Nstart]/[Nend] markers, so that colorize can find that exact text. It
 * then strips the markers and passes the styled text to buildDialog. buildDialog inflates one
 * shared layout, keeps the first button disabled until the agree box is checked, shows the dialog
 * and limits its height after layout. Link taps go through small handlers to openWebDocument,
 * which reads the web URLs from the common config fetched through DeviceRepository. One instance
 * and one lazily created date formatter are shared by all callers.
 */
package com.dalbetix.b.data;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalbetix.b.R;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.terms.Terms;
import com.dalbetix.manager.DisplayManager;
import com.dalbetix.model.config.CommonConfig;
import com.dalbetix.model.config.WebUrls;
import com.dalbetix.utils.StringUtil;
import com.dalbetix.webview.WebViewSchedulerAgent;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Singleton reached through getInstance; the private constructor prevents other instances.
 */
public class TermsManager {

    /**
     * Link handler for the combined dialog's privacy span; the tapped view is ignored, and only
     * the privacy flag passed to openWebDocument matters.
     */
    private void onPrivacyLinkInBothDialog(Context context, View view) {
        openWebDocument(context, true);
    }

    /**
     * Opens the terms-of-use document for the combined dialog's terms span.
     */
    private void onTermsLinkInCombinedDialog(Context context, View view) {
        openWebDocument(context, false);
    }

    /**
     * Created on first use by getDateFormat and reused afterwards, so the default locale in effect
     * at that first call fixes the date format for later dialogs.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Start marker with a numeric slot; index 0 gives "[0start]", eight characters long.
     */
    private final String startTagFormat = "[%dstart]";
    /**
     * End marker; index 0 gives "[0end]", six characters long.
     */
    private final String endTagFormat = "[%dend]";
    /**
     * Wraps text as start marker, text, end marker; both %d slots must receive the same index, or
     * the stripping loops will not find a matching end tag. With index 1 and text "abc" the result
     * is "[1start]abc[1end]".
     */
    private final String spanFormat = "[%dstart]%s[%dend]";

    /**
     * Opens the privacy document for the privacy span in buildTermsAndPrivacyDialog.
     */
    private void onPrivacyLinkInCombinedDialog(Context context, View view) {
        openWebDocument(context, true);
    }

    /**
     * Shared by every public builder: fills the layout, wires the agree checkbox to the first
     * button, shows the dialog and returns it. It returns null only when the weak reference is
     * already empty.
     */
    private AlertDialog buildDialog(Context context, String updatesTitle,
                                    CharSequence message, String checkboxText,
                                    String first, String second,
                                    DialogInterface.OnClickListener firstListener,
                                    DialogInterface.OnClickListener secondListener) {
        WeakReference<Context> weakContext = new WeakReference<>(context);
        Context alertContext = weakContext.get();
        if (alertContext == null) {
            return null;
        }
        // The view is inflated with no parent, so the layout params it ends up with come from the
        // dialog window; clampDialogHeight later edits those params.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_updated_terms, null);
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        TextView tvContent = dialogView.findViewById(R.id.tv_content);
        CheckBox checkBox = dialogView.findViewById(R.id.cb_agree);
        View checkBoxs = dialogView.findViewById(R.id.cb_stellar);
        TextView tvAgree = dialogView.findViewById(R.id.tv_agree);
        TextView tvFirst = dialogView.findViewById(R.id.tv_first);
        TextView tvSecond = dialogView.findViewById(R.id.tv_second);

        tvTitle.setText(updatesTitle);
        tvContent.setText(message);
        // Without LinkMovementMethod, the clickable spans placed in the message by the builders
        // would not respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgree.setText(checkboxText);
        tvFirst.setText(first);
        tvSecond.setText(second);
        // The first (agree) button starts in step with the checkbox's initial state, so it stays
        // disabled until the user checks the box.
        tvFirst.setEnabled(checkBox.isChecked());

        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateEnabledOnCheck(tvFirst, buttonView, isChecked));
        checkBoxs.setClickable(true);
        // Tapping the surrounding row or the label toggles the checkbox; the toggle fires the
        // checked-change listener above, so the agree button is enabled or disabled in the same
        // way as a direct tap.
        checkBoxs.setOnClickListener(v -> toggleOnAgreeRow(checkBox, v));
        tvAgree.setClickable(true);
        tvAgree.setOnClickListener(v -> toggleOnTextRow(checkBox, v));

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .create();
        // Both outside touches and the back key are blocked, so the dialog can only be left
        // through the two text buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // The button listeners need the dialog instance, which is why they are attached only after
        // create().
        tvFirst.setOnClickListener(v -> dispatchFirstButtonClick(firstListener, dialog, v));
        tvSecond.setOnClickListener(v -> dispatchSecondButtonClick(secondListener, dialog, v));
        // A transparent window background lets the layout's own background show, without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        showDialog(dialog);

        // Posting to the view queue defers the height check until after the dialog has been shown
        // and laid out, when getMeasuredHeight holds a real value.
        dialogView.post(() -> clampDialogHeight(dialogView));

        return dialog;
    }

    /**
     * The isShowing check makes a repeated call harmless; a null dialog is ignored.
     */
    private void showDialog(AlertDialog dialog) {
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private SimpleDateFormat getDateFormat() {
        if (null == dateFormat) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
        return dateFormat;
    }

    /**
     * Holder initializes INSTANCE on first access, and class initialization in Java runs once
     * under the JVM's own lock, so no extra synchronization is written here.
     */
    public static TermsManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The flag picks the document: true for the privacy policy, false for the terms of use. The
     * config arrives asynchronously, so the web page opens later than the tap, with the context
     * captured by the callback.
     */
    private void openWebDocument(Context context, boolean privacy) {
        DeviceRepository.getInstance()
                .fetchCommonConfig()
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new SimpleAwesomeSubscriber<CommonConfig>() {
                    @Override
                    public void onSuccess(CommonConfig commonConfig) {
                        // A missing config or missing URL block is silently ignored; nothing is
                        // opened.
                        if (null != commonConfig && commonConfig.getWebUrls() != null) {
                            WebUrls webUrls = commonConfig.getWebUrls();
                            String title = null;
                            String url = null;
                            if (privacy) {
                                url = webUrls.getPrivacyPolicy();
                                // The title is set only when the URL is non-empty, so the null
                                // check below also skips empty URLs, not just null ones.
                                if (!StringUtil.isEmptyOrNull(url)) {
                                    title = BaseApplication.getContext().getResources().getString(R.string.common_term_privacy_policy);
                                }
                            } else {
                                url = webUrls.getTermsOfUse();
                                if (!StringUtil.isEmptyOrNull(url)) {
                                    title = BaseApplication.getContext().getResources().getString(R.string.common_term_terms_of_use);
                                }
                            }
                            if (title != null && url != null) {
                                // The URL passes through transformUrl before openLink receives it,
                                // along with the localized title.
                                WebViewSchedulerAgent.getInstance().getWebViewSchedulerI().openLink(context,
                                        WebViewSchedulerAgent.getInstance().getWebViewSchedulerI().transformUrl(url), title);
                            }
                        }
                    }
                });
    }

    /**
     * Checked-change callback: the agree button is enabled exactly while the checkbox is checked.
     */
    private static void updateEnabledOnCheck(TextView tvFirst, CompoundButton buttonView, boolean isChecked) {
        tvFirst.setEnabled(isChecked);
    }

    private static void toggleOnAgreeRow(CheckBox checkBox, View v) {
        // 同步点击区域。
        checkBox.toggle();
    }

    private static void toggleOnTextRow(CheckBox checkBox, View v) {
        // 同步点击 Text 区域。
        checkBox.toggle();
    }

    /**
     * The listener receives the tapped view's id as its which argument, not a DialogInterface
     * button constant. Nothing here dismisses the dialog; that is left to the listener.
     */
    private static void dispatchFirstButtonClick(DialogInterface.OnClickListener firstListener, AlertDialog dialog, View v) {
        if (firstListener != null) {
            firstListener.onClick(dialog, v.getId());
        }
    }

    /**
     * Same dispatch for the second (decline) button; a null listener makes the button do nothing.
     */
    private static void dispatchSecondButtonClick(DialogInterface.OnClickListener secondListener, AlertDialog dialog, View v) {
        if (secondListener != null) {
            secondListener.onClick(dialog, v.getId());
        }
    }

    /**
     * Limits the dialog content to two thirds of the height reported by DisplayManager. With a
     * height of 1800, the limit is 1200; 1000 gives 666, because of integer division. Content that
     * is shorter is left as measured.
     */
    private static void clampDialogHeight(View dialogView) {
        int measuredHeight = dialogView.getMeasuredHeight();
        int maxHeight = DisplayManager.getInstance().getHeight() * 2 / 3;
        if (measuredHeight > maxHeight) {
            ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
            layoutParams.height = maxHeight;
            dialogView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Opens the privacy document from the link in buildUpdatedTermsDialog.
     */
    private void onPrivacyLinkInUpdatedDialog(Context context, View view) {
        openWebDocument(context, true);
    }

    /**
     * Opens the privacy document from the link in buildPrivacyDialog.
     */
    private void onPrivacyLinkInPolicyDialog(Context context, View view) {
        openWebDocument(context, true);
    }

    /**
     * Opens the terms document from the terms link in buildTwoTermsDialog.
     */
    private void onTermsLinkInNewTermsDialog(Context context, View view) {
        openWebDocument(context, false);
    }

    /**
     * Builds the updated privacy policy dialog from one Terms record: its start time is shown as a
     * date in marker 0 and its content in marker 1.
     */
    public AlertDialog buildUpdatedTermsDialog(Context context,
                                               DialogInterface.OnClickListener positiveListener,
                                               final DialogInterface.OnClickListener negativeListener,
                                               Terms terms) {
        Resources resources = BaseApplication.getContext().getResources();
        int nfBlueColor = resources.getColor(R.color.clr_1a6af1);
        int black6Color = resources.getColor(R.color.clr_optic_black_6);

        String privacy = resources.getString(R.string.common_term_privacy_policy);
        String agree = resources.getString(R.string.common_term_agree);
        String notAgree = resources.getString(R.string.common_term_not_agree);

        // getStartTime is read as seconds; the 1000L literal makes the product a long, so the
        // conversion to milliseconds cannot overflow int. Locale.ENGLISH keeps the %d index as
        // ASCII digits, matching the tags built later in the stripping loop.
        String format = String.format(Locale.ENGLISH, spanFormat, 0, getDateFormat().format(new Date(terms.getStartTime() * 1000L)), 0);
        String policy = String.format(resources.getString(R.string.common_term_sub_title), privacy, format);

        String newTerms = String.format(Locale.ENGLISH, spanFormat, 1, terms.getContent(), 1);
        String title = String.format(resources.getString(R.string.common_term_title), privacy);

        // The formatted body receives five arguments in resource order; the first occurrence of
        // the privacy label is given the blue color and the click listener.
        SpannableStringBuilder builder = StringUtils.strengthenClickSpanFirst(String.format(resources.getString(R.string.common_term_updates_content),
                privacy, privacy, policy, privacy, newTerms), privacy, nfBlueColor, new StringUtils.OnStrengthenClickListener() {
            @Override
            public void onClick(View view) {
                onPrivacyLinkInUpdatedDialog(context, view);
            }
        });
        // 对日期和条款内容着色，随后删除其中的 [nstart]、[nend] 标记
        builder = StringUtils.colorize(builder, format, black6Color);
        builder = StringUtils.colorize(builder, newTerms, black6Color);

        // Marker removal walks indices 0, 1, 2 in order and stops at the first index whose start
        // tag is absent, so markers must be numbered without gaps. Each deletion shifts later
        // characters left, so content is re-read before searching for the end tag. For example,
        // removing "[0start]" at position 10 moves everything after it left by eight.
        String content = builder.toString();
        int index = 0;
        while (true) {
            String startTag = String.format(Locale.ENGLISH, startTagFormat, index);
            if (!content.contains(startTag)) {
                break;
            } else {
                int startIndex = content.indexOf(startTag);
                builder.delete(startIndex, startIndex + startTag.length());
                content = builder.toString();

                String endTag = String.format(Locale.ENGLISH, endTagFormat, index);
                int endIndex = content.indexOf(endTag);
                builder.delete(endIndex, endIndex + endTag.length());
                content = builder.toString();
            }
            index++;
        }

        // Checkbox label built from the agree word and the privacy label.
        String subTitle = String.format(resources.getString(R.string.common_term_agree_iteam), agree, privacy);
        return buildDialog(context, title, builder,
                subTitle,
                agree, notAgree, positiveListener, negativeListener);
    }

    /**
     * Privacy-only consent dialog with no dates or document text, so no markers are used and no
     * stripping is needed.
     */
    public AlertDialog buildPrivacyDialog(Context context,
                                          DialogInterface.OnClickListener positiveListener,
                                          final DialogInterface.OnClickListener negativeListener) {
        Resources resources = BaseApplication.getContext().getResources();
        int nfBlueColor = resources.getColor(R.color.clr_1a6af1);
        String privacy = resources.getString(R.string.common_term_privacy_policy);
        String agree = resources.getString(R.string.common_term_agree);
        String decline = resources.getString(R.string.common_term_decline);

        // The same label fills several slots of the resource string; only its first occurrence
        // becomes the blue privacy link.
        SpannableStringBuilder builder = StringUtils.strengthenClickSpanFirst((String.format(resources.getString(R.string.common_term_dialog_sloan), privacy, privacy, agree, decline, privacy)),
                privacy, nfBlueColor, new StringUtils.OnStrengthenClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPrivacyLinkInPolicyDialog(context, view);
                    }
                });
        String title = resources.getString(R.string.common_term_title_privacy_political);
        String subTitle = String.format(resources.getString(R.string.common_term_agree_iteam), agree, privacy);
        return buildDialog(context, title, builder, subTitle,
                agree, decline, positiveListener, negativeListener);
    }

    /**
     * Combined dialog for a policy and a terms record, using four markers: 0 is the policy date, 1
     * is the terms date, 2 is the policy content and 3 is the terms content.
     */
    public AlertDialog buildTwoTermsDialog(Context context,
                                           DialogInterface.OnClickListener positiveListener,
                                           final DialogInterface.OnClickListener negativeListener,
                                           Terms policy, Terms terms) {
        Resources resources = BaseApplication.getContext().getResources();
        int nfBlueColor = resources.getColor(R.color.clr_1a6af1);
        int black6Color = resources.getColor(R.color.clr_optic_black_6);
        String privacy = resources.getString(R.string.common_term_privacy_policy);
        String terms_conditions = resources.getString(R.string.common_term_terms_of_use);
        // Joined label naming both documents, used in the body placeholders and the checkbox
        // label.
        String results = String.format(resources.getString(R.string.common_term_the_results), terms_conditions, privacy);
        String agree = resources.getString(R.string.common_term_agree);
        String decline = resources.getString(R.string.common_term_not_agree);

        String policyDate = String.format(Locale.ENGLISH, spanFormat, 0, getDateFormat().format(new Date(policy.getStartTime() * 1000L)), 0);
        String policyContent = String.format(resources.getString(R.string.common_term_sub_title), privacy, policyDate);

        String termsDate = String.format(Locale.ENGLISH, spanFormat, 1, getDateFormat().format(new Date(terms.getStartTime() * 1000L)), 1);
        String termsContent = String.format(resources.getString(R.string.common_term_sub_title), terms_conditions, termsDate);
        // Date lines are concatenated with the terms line first, then the policy line.
        String contentResult = String.format("%1$s%2$s", termsContent, policyContent);

        String format0 = String.format(Locale.ENGLISH, spanFormat, 2, policy.getContent(), 2);
        String format1 = String.format(Locale.ENGLISH, spanFormat, 3, terms.getContent(), 3);

        // Body layout: the privacy label, its content on the next line, a blank line, then the
        // terms label and its content.
        String updateContent = String.format("%1$s\n%2$s\n\n%3$s\n%4$s", privacy, format0, terms_conditions, format1);
        String title = resources.getString(R.string.common_term_title_party);

        // The first occurrence of the privacy label is linked to the privacy document; the next
        // call links the first occurrence of the terms label to the terms document.
        SpannableStringBuilder builder = StringUtils.strengthenClickSpanFirst(String.format(resources.getString(R.string.common_term_updates_content),
                results, results, contentResult, results, updateContent), privacy, nfBlueColor,
                new StringUtils.OnStrengthenClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPrivacyLinkInBothDialog(context, view);
                    }
                });
        builder = StringUtils.applyClickSpanFirst(builder, terms_conditions, nfBlueColor, new StringUtils.OnStrengthenClickListener() {
            @Override
            public void onClick(View view) {
                onTermsLinkInNewTermsDialog(context, view);
            }
        });
        // Each of the four marked pieces is passed to colorize while its markers are still in
        // place, so the lookup matches that exact marked text and not other copies of a date.
        builder = StringUtils.colorize(builder, policyDate, black6Color);
        builder = StringUtils.colorize(builder, termsDate, black6Color);
        builder = StringUtils.colorize(builder, format0, black6Color);
        builder = StringUtils.colorize(builder, format1, black6Color);


        // Same stripping loop as the other builders; here it runs for indices 0 to 3 and stops
        // when it fails to find "[4start]".
        String content = builder.toString();
        int index = 0;
        while (true) {
            String startTag = String.format(Locale.ENGLISH, startTagFormat, index);
            if (!content.contains(startTag)) {
                break;
            } else {
                int startIndex = content.indexOf(startTag);
                builder.delete(startIndex, startIndex + startTag.length());
                content = builder.toString();

                String endTag = String.format(Locale.ENGLISH, endTagFormat, index);
                int endIndex = content.indexOf(endTag);
                builder.delete(endIndex, endIndex + endTag.length());
                content = builder.toString();
            }
            index++;
        }

        // The checkbox label names both documents through the joined label.
        String subTitle = String.format(resources.getString(R.string.common_term_agree_iteam), agree, results);
        return buildDialog(context, title, builder, subTitle, agree,
                decline, positiveListener, negativeListener);
    }

    /**
     * Consent dialog covering both documents with no dates or content, so no markers are used. It
     * has two link spans, privacy and terms, each leading to its own document.
     */
    public AlertDialog buildTermsAndPrivacyDialog(Context context,
                                                  DialogInterface.OnClickListener positiveListener,
                                                  final DialogInterface.OnClickListener negativeListener) {
        Resources resources = BaseApplication.getContext().getResources();
        int nfBlueColor = resources.getColor(R.color.clr_1a6af1);

        String privacy = resources.getString(R.string.common_term_privacy_policy);
        String terms_conditions = resources.getString(R.string.common_term_terms_of_use);
        String results = String.format(resources.getString(R.string.common_term_the_results), terms_conditions, privacy);
        String agree = resources.getString(R.string.common_term_agree);
        String decline = resources.getString(R.string.common_term_decline);

        SpannableStringBuilder builder = StringUtils.strengthenClickSpanFirst((String.format(resources.getString(R.string.common_term_dialog_sloan), results, results, agree, decline, results)),
                privacy, nfBlueColor, new StringUtils.OnStrengthenClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPrivacyLinkInCombinedDialog(context, view);
                    }
                });
        // The second span is applied to the builder that already carries the privacy link, so the
        // styles from both calls stay in place.
        builder = StringUtils.applyClickSpanFirst(builder, terms_conditions, nfBlueColor,
                new StringUtils.OnStrengthenClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTermsLinkInCombinedDialog(context, view);
                    }
                });
        String title = resources.getString(R.string.common_term_title_privacy_political);
        String subTitle = String.format(resources.getString(R.string.common_term_agree_iteam), agree, results);

        return buildDialog(context, title,
                builder,
                subTitle,
                agree, decline, positiveListener, negativeListener);
    }

    /**
     * Opens the terms document from the link in buildTermsDialog.
     */
    private void onTermsLinkInTermsDialog(Context context, View view) {
        openWebDocument(context, false);
    }

    /**
     * Terms-only consent dialog; it has the same shape as buildPrivacyDialog, with the terms label
     * as the only link.
     */
    public AlertDialog buildTermsDialog(Context context,
                                        DialogInterface.OnClickListener positiveListener,
                                        final DialogInterface.OnClickListener negativeListener) {
        Resources resources = BaseApplication.getContext().getResources();
        int nfBlueColor = resources.getColor(R.color.clr_1a6af1);

        String termsService = resources.getString(R.string.common_term_terms_of_use);
        String agree = resources.getString(R.string.common_term_agree);
        String decline = resources.getString(R.string.common_term_decline);

        SpannableStringBuilder builder = StringUtils.strengthenClickSpanFirst((String.format(resources.getString(R.string.common_term_dialog_sloan), termsService, termsService, agree, decline, termsService)),
                termsService, nfBlueColor, new StringUtils.OnStrengthenClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTermsLinkInTermsDialog(context, view);
                    }
                });
        String title = resources.getString(R.string.common_term_title_privacy_political);
        String subTitle = String.format(resources.getString(R.string.common_term_agree_iteam), agree, termsService);

        return buildDialog(context, title,
                builder,
                subTitle,
                agree, decline, positiveListener, negativeListener);
    }

    /**
     * Opens the terms document from the link in buildTermsReminderDialog.
     */
    private void onTermsLinkInReminderDialog(Context context, View view) {
        openWebDocument(context, false);
    }

    /**
     * Updated-terms counterpart of buildUpdatedTermsDialog: marker 0 holds the start date and
     * marker 1 the terms content, and the terms label is the link.
     */
    public AlertDialog buildTermsReminderDialog(Context context,
                                                DialogInterface.OnClickListener positiveListener,
                                                final DialogInterface.OnClickListener negativeListener,
                                                Terms terms) {
        Resources resources = BaseApplication.getContext().getResources();
        int nfBlueColor = resources.getColor(R.color.clr_1a6af1);
        int black6Color = resources.getColor(R.color.clr_optic_black_6);

        String termsService = resources.getString(R.string.common_term_terms_of_use);
        String agree = resources.getString(R.string.common_term_agree);
        String notAgree = resources.getString(R.string.common_term_not_agree);

        // The seconds value is scaled to milliseconds as a long before formatting, in the same way
        // as the other builders.
        String termsContent = String.format(Locale.ENGLISH, spanFormat, 0, getDateFormat().format(new Date(terms.getStartTime() * 1000L)), 0);
        String policy = String.format(resources.getString(R.string.common_term_sub_title), termsService, termsContent);

        String term = String.format(Locale.ENGLISH, spanFormat, 1, terms.getContent(), 1);
        String title = String.format(resources.getString(R.string.common_term_title), termsService);

        SpannableStringBuilder builder = StringUtils.strengthenClickSpanFirst(String.format(resources.getString(R.string.common_term_updates_content),
                termsService, termsService, policy, termsService, term), termsService, nfBlueColor,
                new StringUtils.OnStrengthenClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTermsLinkInReminderDialog(context, view);
                    }
                });
        // 对日期和条款内容着色，随后删除其中的 [nstart]、[nend] 标记
        builder = StringUtils.colorize(builder, termsContent, black6Color);
        builder = StringUtils.colorize(builder, term, black6Color);

        // Removes markers 0 and 1 by the same process as buildUpdatedTermsDialog; a missing index
        // ends the loop.
        String content = builder.toString();
        int index = 0;
        while (true) {
            String startTag = String.format(Locale.ENGLISH, startTagFormat, index);
            if (!content.contains(startTag)) {
                break;
            } else {
                int startIndex = content.indexOf(startTag);
                builder.delete(startIndex, startIndex + startTag.length());
                content = builder.toString();

                String endTag = String.format(Locale.ENGLISH, endTagFormat, index);
                int endIndex = content.indexOf(endTag);
                builder.delete(endIndex, endIndex + endTag.length());
                content = builder.toString();
            }
            index++;
        }

        // Checkbox label naming the terms document.
        String subTitle = String.format(resources.getString(R.string.common_term_agree_iteam), agree, termsService);
        return buildDialog(context, title, builder,
                subTitle,
                agree, notAgree, positiveListener, negativeListener);
    }

    /**
     * Private, so the only instance is the one created by Holder.
     */
    private TermsManager() {
    }

    /**
     * Holder's class is loaded only on the first getInstance call, which delays creating the
     * instance until it is needed.
     */
    private static final class Holder {
        private static final TermsManager INSTANCE = new TermsManager();
    }
}
