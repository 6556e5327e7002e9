/*
 * A base screen for a step-by-step install guide. Each screen shows one Step, which arrives as the
 * "STEP" intent extra. initViews2 reads that Step, inflates the subclass layout and runs a fixed
 * chain of setup methods. Each setup method fills one optional ViewStub slot when the Step has a
 * non-zero resource or a non-empty array for it. After those slots exist, the bottom button margin
 * is tuned in posted callbacks. Static helpers start guide screens, open the add-device screen and
 * trim the shared activity stack back to a given Step.
 */
package com.dalbetix.b.ui.guideInstall.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.ViewUtils;
import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.EmailStringUtil;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.utils.StringUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Stack;

public abstract class GuideInstallBaseActivity extends MBaseActivity2 {

    /**
     * Set once in initViews2 from the "STEP" extra. It stays null when the screen was started
     * without that extra, for example through startGuideActivityForDevice, and then every setup
     * and animation method returns early.
     */
    private Step          currentStep;
    /**
     * Only assigned when the Step has a content image. The focus-driven animation start and stop
     * read it, so it must stay null when no image slot was inflated.
     */
    private ImageView     contentImageView;

    /**
     * Passes only the device type. No "STEP" extra is set, so the base class shows no step content
     * unless the subclass supplies it.
     */
    public static void startGuideActivityForDevice(Context context, Class<?> guideActivityClass, DeviceType deviceType) {
        Intent intent = new Intent(context, guideActivityClass);
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
        context.startActivity(intent);
    }

    /**
     * The Step travels as a Serializable extra and is cast back to Step in initViews2, so any Step
     * passed here must be serializable.
     */
    protected static void startGuideActivityForStep(Context context, Class<?> guideActivityClass, Step step) {
        Intent intent = new Intent(context, guideActivityClass);
        intent.putExtra("STEP", step);
        context.startActivity(intent);
    }

    /**
     * Finishes every activity above the newest guide screen that shows the given Step, and leaves
     * that screen on top. If no match is found, nothing is finished, and a null step never
     * matches.
     */
    public static void finishActivitiesBeforeStep(Step step) {
        Stack<Activity> activities = ActivityPageManager.getActivityStack();
        LinkedList<Activity> finishActivities = new LinkedList<>();

        boolean toFinish = false;
        // Walks from the top of the stack down to index 1, so the bottom activity at index 0 is
        // never checked or finished. For example, with the stack [Home, A(step1), B(step2),
        // C(step3)] and step1, C and B are collected, the loop stops at A, and C and B are
        // finished.
        for (int i = activities.size() - 1; i > 0; i--) {
            Activity activity = activities.get(i);
            if (activity instanceof GuideInstallBaseActivity) {
                Step stepForActivity = ((GuideInstallBaseActivity) activity).getStep();
                if (stepForActivity != null && stepForActivity.equals(step)) {
                    toFinish = true;
                    break;
                }
            }
            // Every activity passed over is queued, including non-guide activities that sit
            // between the top and the match.
            finishActivities.add(activity);
        }


        // The queue is only acted on once a matching screen has been found, so a missing Step
        // leaves the stack untouched.
        if (toFinish) {
            for (Activity activity : finishActivities) {
                // Activities already finishing are skipped, so finish is not called twice.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Opens the add step of the device type and leaves the guide.
     */
    protected static void startAddDevice(Activity activity, Class<? extends Activity> addStep, DeviceType deviceType) {
        Intent intent = new Intent(activity, addStep);
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
        activity.startActivity(intent);
        // The guide screen finishes right after starting the add step, so Back from the add step
        // does not return to it.
        activity.finish();
    }

    /**
     * The type face of the emphasised words of a step.
     */
    protected int getStrengthStyle(int strengthColor) {
        // The colour argument is ignored and bold is always returned. Subclasses can override this
        // to vary the style.
        return Typeface.BOLD;
    }

    /**
     * Drives both the title back icon and the hardware back key.
     */
    protected abstract boolean isBackEnabled();

    protected abstract @LayoutRes int getLayoutResId();

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        // Read before setContentView so that currentStep is already set when setupViews runs. A
        // missing extra yields null.
        Serializable step = getIntent().getSerializableExtra("STEP");
        currentStep = (Step) step;
        setContentView(getLayoutResId());
        setupViews();
    }

    protected boolean isStep(Step step) {
        if(step == null){
            return false;
        }else {
            return step.equals(getStep());
        }
    }

    protected Step getStep() {
        return currentStep;
    }


    /**
     * The order matters. The content text, fill text and content string setups all target the
     * vs_content_fill_txt stub, and a ViewStub can be inflated only once. adjustBottomButtonMargin
     * must run last because it reads the visibility of the views inflated above.
     */
    private void setupViews() {
        setupBackButton();
        setupTitle();
        setupContentTxt();
        setupContentFillTxt();
        setupContentStr();
        setupContentImg();
        setupNoteTxt();
        setupWiresNotes();
        setupCaution();
        setupCautionNote();
        setupFirstBtn();
        setupSecondBtn();
        setupFirstLabel();
        setupSecondLabel();
        adjustBottomButtonMargin();
    }

    /**
     * Picks the first button's bottom margin from which of the second button and the two labels
     * are showing. It then schedules callbacks that correct the margin after layout, using real
     * window positions.
     */
    private void adjustBottomButtonMargin() {
        if(currentStep == null){
            return;
        }

        View btn = findViewById(R.id.btn_first);
        if(btn == null){
            return;
        }

        // Margin changes are only possible with MarginLayoutParams, so any other layout leaves the
        // button alone.
        ViewGroup.LayoutParams lp = btn.getLayoutParams();
        if(!(lp instanceof ViewGroup.MarginLayoutParams)){
            return;
        }

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
        int newBottomMargin = mlp.bottomMargin;
        View content = findViewById(R.id.rl_content);

        View btn2 = findViewById(R.id.btn_second);
        View label1 = findViewById(R.id.txt_label_first);
        View label2 = findViewById(R.id.txt_label_second);


        boolean firstMarginChanged = false;

        // A slot whose stub was never inflated is still found by its id as the ViewStub itself,
        // which reports GONE. Because of this, only inflated slots count as visible here.
        final boolean btn2IsVisible = btn2.getVisibility() == View.VISIBLE;
        final boolean label1IsVisible = label1.getVisibility() == View.VISIBLE;
        final boolean label2IsVisible = label2.getVisibility() == View.VISIBLE;
        //第二按钮+第一标签，需要更小bottomMargin
        if(btn2IsVisible && label1IsVisible && !label2IsVisible){
            firstMarginChanged = true;
            newBottomMargin = getResources().getDimensionPixelSize(R.dimen.dp64);
        }else if(btn2IsVisible && label1IsVisible && label2IsVisible){
            //设置三行默认边距，动态加宽
            firstMarginChanged = true;
            newBottomMargin = getResources().getDimensionPixelSize(R.dimen.dp73);
        }

        // Setting the layout params again is what applies the changed margin. Mutating mlp alone
        // does not request a new layout.
        if(firstMarginChanged){
            mlp.bottomMargin = newBottomMargin;
            btn.setLayoutParams(mlp);
        }

        // The same mlp object is captured by the posted callbacks, so they add to the margin
        // chosen above rather than to the XML value.
        if(btn2IsVisible && label1IsVisible && label2IsVisible){
            //动态加margin
            final View finalBtn = btn;
            // Posted so that the check runs after the label has been laid out and has real window
            // coordinates.
            label2.post(() -> adjustMarginForFirstLabel(label2, content, mlp, finalBtn));
        }else if(btn2IsVisible && label1IsVisible){
            View finalBtn = btn;
            label1.post(() -> adjustMarginForSecondLabel(label1, content, mlp, finalBtn));
        }

        View txtNote = findViewById(R.id.txt_content_note);
        //bottomMargin未设置过时，若备注与按钮重叠则动态减小bottomMargin
        if(!firstMarginChanged && txtNote != null && txtNote.getVisibility() == View.VISIBLE){
            final View finalBtn1 = btn;
            txtNote.post(() -> adjustNoteMargin(txtNote, finalBtn1, mlp));
        }
    }

    /**
     * Grows the margin by exactly how far the view passed in overhangs the content area. For
     * example, a bottom of 1900 against a content bottom of 1880 adds 20 px. Nothing happens when
     * it fits.
     */
    private static void adjustMarginForFirstLabel(View label2, View content, ViewGroup.MarginLayoutParams mlp, View btn) {
        int label2Bottom = ViewUtils.getViewRectInWindow(label2).bottom;
        int contentBottom = ViewUtils.getViewRectInWindow(content).bottom;
        if(label2Bottom > contentBottom){
            mlp.bottomMargin = mlp.bottomMargin + (label2Bottom - contentBottom);
            btn.setLayoutParams(mlp);
        }
    }

    /**
     * Same overflow rule as above, applied to the view passed in as label1.
     */
    private static void adjustMarginForSecondLabel(View label1, View content, ViewGroup.MarginLayoutParams mlp, View btn) {
        int label1Bottom = ViewUtils.getViewRectInWindow(label1).bottom;
        int contentBottom = ViewUtils.getViewRectInWindow(content).bottom;
        if(label1Bottom > contentBottom){
            mlp.bottomMargin = mlp.bottomMargin + (label1Bottom - contentBottom);
            btn.setLayoutParams(mlp);
        }
    }

    /**
     * Shrinks the bottom margin by the overlap between the note's bottom and the button's top. For
     * example, a note bottom of 1500 against a button top of 1480 takes 20 px off. No minimum is
     * enforced, so a large overlap can make the margin negative.
     */
    private static void adjustNoteMargin(View txtNote, View btn, ViewGroup.MarginLayoutParams mlp) {
        Rect rTxtNote = ViewUtils.getViewRectInWindow(txtNote);
        Rect rBtn = ViewUtils.getViewRectInWindow(btn);
        if(rTxtNote.bottom > rBtn.top){
            mlp.bottomMargin = mlp.bottomMargin - (rTxtNote.bottom - rBtn.top);
            btn.setLayoutParams(mlp);
        }
    }

    private void setupBackButton() {
        if(isBackEnabled()){
            // The back icon simply finishes this screen. It does not go through onBackPressed.
            getTitleLayout().setLeftIconResource(R.drawable.ic_title_btn_back_black, this::onBackClicked);
        }else {
            getTitleLayout().hideLeftIcons();
        }
    }

    @Override
    public void onBackPressed() {
        // When back is disabled the key press is swallowed, so the user cannot leave this step
        // with the system back key.
        if (isBackEnabled()) {
            super.onBackPressed();
        }
    }

    /**
     * Default true. When a subclass returns false, the content image is shown without the
     * AddDeviceUtils.bindTransferee binding.
     */
    protected boolean isTransfereeEnabled() {
        return true;
    }

    /**
     * Starts the image only if its drawable is Animatable, so static images are left as they are.
     */
    private void startImageAnimation() {
        if(currentStep == null){
            return;
        }

        if(contentImageView == null){
            return;
        }

        Drawable drawable = contentImageView.getDrawable();

        if(drawable instanceof Animatable){
            ((Animatable)drawable).start();
        }
    }

    private void stopImageAnimation() {
        if(currentStep == null){
            return;
        }

        if(contentImageView == null){
            return;
        }

        Drawable drawable = contentImageView.getDrawable();

        if(drawable instanceof Animatable){
            ((Animatable)drawable).stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Animated images run only while the window has focus and are stopped when focus is lost,
        // such as when a dialog covers the screen.
        if(hasFocus){
            startImageAnimation();
        }else {
            stopImageAnimation();
        }
    }

    /**
     * Receives clicks from both buttons and both labels, so the view passed in is the only way to
     * tell them apart.
     */
    protected abstract void onClick(View v);

    private void onBackClicked(View v) {
        finish();
    }

    private void setupCaution() {
        if (currentStep == null) {
            return;
        }

        // A resource id of 0 means that the step has no caution, and the stub then stays
        // uninflated.
        @StringRes int cautionRes = currentStep.getCaution();
        if (cautionRes != 0) {
            ViewStub vs = findViewById(R.id.vs_caution);
            TextView txtCaution = vs.inflate().findViewById(R.id.vs_caution);
            txtCaution.setText(cautionRes);
        }
    }

    private void setupCautionNote() {
        if (currentStep == null) {
            return;
        }

        @StringRes int cautionNote = currentStep.getCautionNote();
        int[] cautionNoteStr = currentStep.getCautionNoteStr();
        // A single caution note resource takes priority. Otherwise the int array must hold exactly
        // two ids: a format string and the text put into it.
        if (cautionNote != 0 || (cautionNoteStr != null && cautionNoteStr.length == 2)) {

            ViewStub vs = findViewById(R.id.vs_caution_note);
            TextView txtCautionNote = vs.inflate().findViewById(R.id.vs_caution_note);
            if (cautionNote != 0) {
                txtCautionNote.setText(cautionNote);
            } else {
                Resources resources = getResources();
                String allString = resources.getString(cautionNoteStr[0]);
                String remindString = resources.getString(cautionNoteStr[1]);
                // The second string fills the first string's format placeholder.
                txtCautionNote.setText(String.format(allString, remindString));
            }
        }
    }

    private void setupContentFillTxt() {
        if (currentStep == null) {
            return;
        }

        @StringRes int contentFillTxtRes = currentStep.getContentFillTxt();
        if (contentFillTxtRes != 0) {
            ViewStub vs = findViewById(R.id.vs_content_fill_txt);
            TextView txtContentFillTxt = vs.inflate().findViewById(R.id.vs_content_fill_txt);

            // Only the first strength is applied, and its index comes from the same hook as the
            // content text, called with 0.
            Step.Strength[] strengths = currentStep.getContentFillTxtStrengths();
            if (strengths != null && strengths.length > 0) {

                Step.Strength strength = strengths[0];
                int index = getContentTxtStrengthIndex(0);
                CharSequence contentFillTxt = StringUtils.strengthenFormattedClickSpan(this, contentFillTxtRes, strength.getStrengthTxtRes(), index, strength.getStrengthColorRes(), strength.getOnClickListener());
                txtContentFillTxt.setText(contentFillTxt);
                // LinkMovementMethod makes the click spans respond to taps. The transparent
                // highlight stops a coloured box from flashing on tap.
                txtContentFillTxt.setMovementMethod(LinkMovementMethod.getInstance());
                txtContentFillTxt.setHighlightColor(Color.TRANSPARENT);
            } else {
                txtContentFillTxt.setText(contentFillTxtRes);
            }
        }
    }

    /**
     * The value is passed as the index argument to the StringUtils span helpers for the content
     * strengths. The default returns 1 for every strength.
     */
    protected int getContentTxtStrengthIndex(int strengthIndex) {
        return 1;
    }

    private void setupContentImg() {
        if (currentStep == null) {
            return;
        }

        @DrawableRes int contentImgRes = currentStep.getContentImg();
        if (contentImgRes != 0) {
            ViewStub vs = findViewById(R.id.vs_content_img);
            // Stored so that the focus handlers can start and stop an animated drawable on it.
            contentImageView = vs.inflate().findViewById(R.id.vs_content_img);
            contentImageView.setImageResource(contentImgRes);
            if(isTransfereeEnabled()) {
                AddDeviceUtils.bindTransferee(this, contentImageView, contentImgRes);
            }
        }
    }

    private void setupContentStr() {
        if (currentStep == null) {
            return;
        }

        // contentStr is expected to hold a format string id followed by the id of the text put
        // into it.
        if (currentStep.getContentStr() != null && currentStep.getContentStr().length != 0) {

            int[] contentStr = currentStep.getContentStr();
            String txt = "";
            // A one-element array or a bad resource throws here. The exception is caught and txt
            // stays empty, so no text view is inflated.
            try {
                Resources resources = getResources();
                String allString = resources.getString(contentStr[0]);
                String remindString = resources.getString(contentStr[1]);
                txt = String.format(allString, remindString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(txt)) {
                ViewStub vs = findViewById(R.id.vs_content_fill_txt);
                TextView txtContentFillTxt = vs.inflate().findViewById(R.id.vs_content_fill_txt);
                // Email addresses in the formatted text are linkified.
                txtContentFillTxt.setText(EmailStringUtil.linkifyEmail(this, txtContentFillTxt, txt));
            }
        }
    }

    private void setupContentTxt() {
        if (currentStep == null) {
            return;
        }

        @StringRes int contentTxtRes = currentStep.getContentTxt();
        if (contentTxtRes != 0) {
            ViewStub vs = findViewById(R.id.vs_content_fill_txt);
            TextView txtContentFillTxt = vs.inflate().findViewById(R.id.vs_content_fill_txt);

            // Gravity comes from a hook whose default is horizontal centring.
            txtContentFillTxt.setGravity(getContentGravity());

            Step.Strength[] strengths = currentStep.getContentTxtStrengths();

            if(strengths != null && strengths.length > 0){
                SpannableStringBuilder contentTxt = null;

                // The first strength builds the spannable from the resource text. Each later
                // strength adds its span to that same builder, so their order follows the array.
                for (int i = 0; i < strengths.length; i++) {
                    Step.Strength strength = strengths[i];
                    int index = getContentTxtStrengthIndex(i);
                    if (contentTxt == null) {
                        contentTxt = StringUtils.strengthenClickSpanByResource(this, contentTxtRes, strength.getStrengthTxtRes(), index, strength.getStrengthColorRes(), strength.getOnClickListener());
                    } else {
                        contentTxt = StringUtils.applyClickSpanByResource(this, contentTxt, strength.getStrengthTxtRes(), index, strength.getStrengthColorRes(), strength.getOnClickListener());
                    }
                }

                // The spans are built first and linkification of email addresses runs on the
                // finished text.
                txtContentFillTxt.setText(EmailStringUtil.linkifyEmail(this, contentTxt));
                txtContentFillTxt.setMovementMethod(LinkMovementMethod.getInstance());
                txtContentFillTxt.setHighlightColor(Color.TRANSPARENT);
            }else {
                txtContentFillTxt.setText(EmailStringUtil.linkifyEmail(this, txtContentFillTxt, getString(contentTxtRes)));
            }
        }
    }

    protected int getContentGravity() {
        return Gravity.CENTER_HORIZONTAL;
    }

    private void setupFirstBtn() {
        if (currentStep == null) {
            return;
        }

        @StringRes int firstBtnRes = currentStep.getFirstBtn();
        if (firstBtnRes != 0) {
            ViewStub vs = findViewById(R.id.btn_first);
            TextView btnFirst = vs.inflate().findViewById(R.id.btn_first);
            btnFirst.setText(firstBtnRes);
            // Both buttons are routed to the subclass's onClick.
            btnFirst.setOnClickListener(this::onClick);
        }
    }

    private void setupSecondBtn() {
        if (currentStep == null) {
            return;
        }

        @StringRes int secondBtnRes = currentStep.getSecondBtn();
        if (secondBtnRes != 0) {
            ViewStub vs = findViewById(R.id.btn_second);
            TextView btnSecond = vs.inflate().findViewById(R.id.btn_second);
            btnSecond.setText(secondBtnRes);
            btnSecond.setOnClickListener(this::onClick);
        }
    }

    private void setupFirstLabel() {
        if (currentStep == null) {
            return;
        }


        @StringRes int firstLabelRes = currentStep.getFirstLabel();
        if (firstLabelRes != 0) {
            ViewStub vs = findViewById(R.id.txt_label_first);
            TextView label = vs.inflate().findViewById(R.id.txt_label_first);

            Step.Strength[] strengths = currentStep.getFirstLabelStrengths();

            if(strengths != null && strengths.length > 0){
                SpannableStringBuilder contentTxt = null;

                for (int i = 0; i < strengths.length; i++) {
                    Step.Strength strength = strengths[i];
                    int index = getFirstLabelStrengthIndex(i);
                    if (contentTxt == null) {
                        contentTxt = StringUtils.strengthenClickSpanByResource(this, firstLabelRes, strength.getStrengthTxtRes(), index, strength.getStrengthColorRes(), strength.getOnClickListener());
                    } else {
                        contentTxt = StringUtils.applyClickSpanByResource(this, contentTxt, strength.getStrengthTxtRes(), index, strength.getStrengthColorRes(), strength.getOnClickListener());
                    }
                }

                label.setText(contentTxt);
                label.setMovementMethod(LinkMovementMethod.getInstance());
                label.setHighlightColor(Color.TRANSPARENT);
            }else {
                // With no strengths, the label shows plain text but the whole label is still
                // clickable through onClick.
                label.setText(firstLabelRes);
            }

            label.setOnClickListener(this::onClick);
            // The label is capped at three lines. The margin logic in adjustBottomButtonMargin
            // assumes a bounded label height.
            label.setMaxLines(3);
        }
    }

    /**
     * Index hook for first-label strengths. It defaults to 1 for every strength.
     */
    protected int getFirstLabelStrengthIndex(int index) {
        return 1;
    }

    private void setupSecondLabel() {
        if (currentStep == null) {
            return;
        }

        // Mirrors setupFirstLabel for the second label slot, using its own index hook.
        @StringRes int labelSecondRes = currentStep.getSecondLabel();
        if (labelSecondRes != 0) {
            ViewStub vs = findViewById(R.id.txt_label_second);
            TextView label = vs.inflate().findViewById(R.id.txt_label_second);

            Step.Strength[] strengths = currentStep.getSecondLabelStrengths();

            if(strengths != null && strengths.length > 0){
                SpannableStringBuilder contentTxt = null;

                for (int i = 0; i < strengths.length; i++) {
                    Step.Strength strength = strengths[i];
                    int index = getSecondLabelStrengthIndex(i);
                    if (contentTxt == null) {
                        contentTxt = StringUtils.strengthenClickSpanByResource(this, labelSecondRes, strength.getStrengthTxtRes(), index, strength.getStrengthColorRes(), strength.getOnClickListener());
                    } else {
                        contentTxt = StringUtils.applyClickSpanByResource(this, contentTxt, strength.getStrengthTxtRes(), index, strength.getStrengthColorRes(), strength.getOnClickListener());
                    }
                }

                label.setText(contentTxt);
                label.setMovementMethod(LinkMovementMethod.getInstance());
                label.setHighlightColor(Color.TRANSPARENT);
            }else {
                label.setText(labelSecondRes);
            }

            label.setOnClickListener(this::onClick);
            label.setMaxLines(3);
        }
    }

    private void setupNoteTxt() {
        if (currentStep == null) {
            return;
        }

        @StringRes int renoteTxtRes = currentStep.getNoteTxt();

        if (renoteTxtRes != 0) {
            ViewStub vs = findViewById(R.id.txt_content_note);
            TextView contentNoteTxt = vs.inflate().findViewById(R.id.txt_content_note);
            Step.Strength[] strengths = currentStep.getNoteTxtStrengths();
            // A non-zero colour resource recolours the whole note before any strength spans are
            // applied.
            int color = currentStep.getNoteTxtColor();
            if(color != 0){
                contentNoteTxt.setTextColor(getResources().getColor(color));
            }

            if(strengths != null && strengths.length > 0){
                SpannableStringBuilder contentTxt = null;

                for (int i = 0; i < strengths.length; i++) {
                    Step.Strength strength = strengths[i];
                    int index = getNoteTxtStrengthIndex(i);
                    if (contentTxt == null) {
                        contentTxt = StringUtils.strengthenClickSpanByResource(this, renoteTxtRes, strength.getStrengthTxtRes(), index, strength.getStrengthColorRes(), strength.getOnClickListener());
                    } else {
                        contentTxt = StringUtils.applyClickSpanByResource(this, contentTxt, strength.getStrengthTxtRes(), index, strength.getStrengthColorRes(), strength.getOnClickListener());
                    }
                }

                contentNoteTxt.setText(contentTxt);
                contentNoteTxt.setMovementMethod(LinkMovementMethod.getInstance());
                contentNoteTxt.setHighlightColor(Color.TRANSPARENT);
            }else {
                contentNoteTxt.setText(renoteTxtRes);
            }
        }
    }

    /**
     * Index hooks for note and second-label strengths. Both default to 1.
     */
    protected int getNoteTxtStrengthIndex(int index) {
        return 1;
    }

    protected int getSecondLabelStrengthIndex(int index) {
        return 1;
    }

    private void setupTitle() {
        if (currentStep == null) {
            return;
        }

        @StringRes int titleRes = currentStep.getTitle();
        if (titleRes != 0) {
            // A title resource of 0 leaves whatever title the title layout already shows.
            getTitleLayout().setTitle(getString(titleRes));
        }
    }

    private void setupWiresNotes() {
        if (currentStep == null) {
            return;
        }

        WireNote[] wiresNotes = currentStep.getWiresNotes();
        // The wire notes list is only inflated when the step has at least one entry.
        if (wiresNotes != null && wiresNotes.length > 0) {
            ViewStub vs = findViewById(R.id.vs_wires_notes);
            RecyclerView rvWiresNotes = vs.inflate().findViewById(R.id.vs_wires_notes);
            LinearLayoutManager layout = new LinearLayoutManager(this);
            layout.setOrientation(RecyclerView.VERTICAL);
            rvWiresNotes.setLayoutManager(layout);
            // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own
            // size.
            rvWiresNotes.setHasFixedSize(true);
            BaseQuickAdapter<WireNote, BaseViewHolder> adapter = new WireNoteAdapter(this, Arrays.asList(wiresNotes));
            rvWiresNotes.setAdapter(adapter);
            // bindToRecyclerView attaches the BaseQuickAdapter to the same list it was set on.
            adapter.bindToRecyclerView(rvWiresNotes);
        }
    }
}
