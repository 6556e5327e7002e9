package com.dalbetix.b.ui.base.control;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.NotSaveDialogUtil;
import com.dalbetix.b.utils.PageDataManager;
import com.dalbetix.deviceSettings.DeviceSettingSchedulerAgent;
import com.dalbetix.theme.ThemeResourceUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base for device control screens; the view model type comes from the subclass's generic argument.
 * initViews2 sets the layout, creates the view model, lets the subclass build its views and
 * attaches observers. It then calls setup with the uuid and type from the intent, and finishes the
 * screen if no view model type is found. Four LiveData values (loading, error message, show
 * content, tip) drive the title bar together. Other events show the progress dialog or a toast,
 * finish the screen, open device settings or open the unsaved-changes dialog.
 */
public abstract class MSBaseControlActivity<ControlViewModel extends MSBaseControlViewModel<?>> extends MBaseActivity2 {

    /**
     * Intent extra keys shared with ControlIntentUtils.
     */
    public static String EXTRA_DEVICE_UUID = "deviceUuid";
    public static String EXTRA_CONTROL_TYPE = "controlType";

    /**
     * Passed to ViewModelProviders and must be assigned before initViews2 runs. With a null
     * factory the provider falls back to its default.
     */
    ViewModelProvider.Factory viewModelFactory;

    private ControlViewModel viewModel;

    /**
     * Assigned last in initViews2, so getClickListener returns null to code that runs earlier,
     * such as initViews. Each click calls viewModel.save().
     */
    private View.OnClickListener clickListener;

    /**
     * Created on the first request and reused by later showExitDialog calls.
     */
    private AlertDialog exitDialog;

    public ControlViewModel getViewModel() {
        return viewModel;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        // The layout is set before the view model and initViews. setup runs after the observers
        // are attached, and a missing control type defaults to 0.
        setContentView(getLayoutId());
        viewModel = createViewModel();
        if (viewModel == null) {
            finish();
            return;
        }
        initViews();
        observeViewModel();
        String deviceId = getIntent().getStringExtra(EXTRA_DEVICE_UUID);
        int type = getIntent().getIntExtra(EXTRA_CONTROL_TYPE, 0);
        viewModel.setup(deviceId, type);
        clickListener = this::onControlClick;
    }

    private void refreshPageData() {
        if (PageDataManager.getInstance().getPageNumber() != null) {
            PageDataManager.getInstance().clear();
        } else {
            PageDataManager.getInstance().clear();
        }
    }

    private ControlViewModel createViewModel() {
        Class<?> viewModelClass = null;
        // Walks up from the concrete class while it is still an MSBaseControlActivity. It takes
        // the first type argument of the first parameterized superclass whose argument is a
        // concrete Class. For example, FooActivity extends MSBaseControlActivity<FooViewModel>
        // yields FooViewModel at the first step. A type variable or a parameterized argument is
        // passed over, and the walk moves on.
        for (Class<?> type = getClass(); viewModelClass == null && type != null && MSBaseControlActivity.class.isAssignableFrom(type); type = type.getSuperclass()) {
            Type superClass = type.getGenericSuperclass();
            if (superClass instanceof ParameterizedType) {
                Type[] actualClazz = ((ParameterizedType) superClass).getActualTypeArguments();
                if (actualClazz.length > 0) {
                    Type clazz = actualClazz[0];
                    if (clazz instanceof Class) {
                        viewModelClass = (Class<?>) clazz;
                    }
                }
            }
        }
        if (viewModelClass == null) {
            return null;
        }
        // The provider scopes the instance to this activity, so the same view model is returned
        // across configuration changes.
        return (ControlViewModel) ViewModelProviders.of(this, viewModelFactory).get((Class<ControlViewModel>) viewModelClass);
    }

    private void observeViewModel() {
        getTitleLayout().setRightIcon(R.drawable.icon_content_edit, this::onToolbarAction);
        viewModel.getDeviceName().observe(this, this::updateTitle);
        viewModel.getLoading().observe(this, this::onPrimaryChanged);
        viewModel.getErrorMessage().observe(this, this::onTitleChanged);
        viewModel.getShowContent().observe(this, this::onSecondaryChanged);
        viewModel.getTipLiveData().observe(this, this::onTertiaryChanged);
        viewModel.getProgressLiveData().observe(this, this::onVisibleChanged);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getCompleteLiveData().observe(this, this::onCloseChanged);
        viewModel.getReloadEvent().observe(this, this::openDeviceSettings);
        // Any value, even false, shows the exit dialog.
        viewModel.getChanged().observe(this, this::onDialogRequested);
        viewModel.getSaveSuccessEvent().observe(this, this::onPageRefresh);
    }

    private void onToolbarAction(View v) {
        viewModel.handleBack();
    }

    private void onPageRefresh(Void empty) {
        refreshPageData();
    }

    /**
     * Each of these four handlers passes its new value together with the other three current
     * values, which may still be null; updateToolbar treats a null Boolean as false.
     */
    private void onPrimaryChanged(Boolean loading) {
        updateToolbar(loading, viewModel.getErrorMessage().getValue(), viewModel.getShowContent().getValue(), viewModel.getTipLiveData().getValue());
    }

    private void onTitleChanged(String title) {
        updateToolbar(viewModel.getLoading().getValue(), title, viewModel.getShowContent().getValue(), viewModel.getTipLiveData().getValue());
    }

    private void onSecondaryChanged(Boolean showContent) {
        updateToolbar(viewModel.getLoading().getValue(), viewModel.getErrorMessage().getValue(), showContent, viewModel.getTipLiveData().getValue());
    }

    private void onTertiaryChanged(Boolean tip) {
        updateToolbar(viewModel.getLoading().getValue(), viewModel.getErrorMessage().getValue(), viewModel.getShowContent().getValue(), tip);
    }

    private void onVisibleChanged(Boolean isVisible) {
        // Null counts as hidden; only TRUE shows the progress dialog.
        if (isVisible != null && isVisible) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void onCloseChanged(Boolean close) {
        if (close != null && close) {
            finish();
        }
    }

    private void openDeviceSettings(Void aVoid) {
        DeviceSettingSchedulerAgent.getInstance().getDeviceSettingScheduler().openDeviceSetting(this, viewModel.getDeviceId());
    }

    private void onDialogRequested(Boolean aBoolean) {
        showExitDialog();
    }

    private void onControlClick(View v) {
        viewModel.save();
    }

    /**
     * Loading wins: it shows the error message text as the right text, with the save listener.
     * Otherwise, when content is shown, the back arrow gets the save listener and the right items
     * are hidden. In the last case the right items are hidden and the bar is made visible. The
     * right side is enabled only for TRUE. For example, loading=false, contentVisible=true,
     * tip=null hides the right items and disables the right side.
     */
    protected void updateToolbar(Boolean loading, String title, Boolean contentVisible, Boolean rightEnabled) {
        if (loading != null && loading) {
            getTitleLayout().setRightText(title, getClickListener());
            getTitleLayout().setVisibility(View.VISIBLE);
        } else if (contentVisible != null && contentVisible) {
            getTitleLayout().setLeftIconResource(R.drawable.icon_back_arrow, getClickListener());
            getTitleLayout().hideRightIcons();
            getTitleLayout().hideRightText();
        } else {
            getTitleLayout().hideRightIcons();
            getTitleLayout().hideRightText();
            getTitleLayout().setVisibility(View.VISIBLE);
        }
        getTitleLayout().setRightEnabled(rightEnabled != null && rightEnabled);
    }

    protected void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = NotSaveDialogUtil.createNotSaveDialog(this, this::onExitConfirmed, this::onExitCancelled);
        }
        exitDialog.show();
    }

    protected void updateTitle(String content) {
        getTitleLayout().setTitle(content);
    }

    /**
     * Confirming discards the pending changes before closing; cancelling closes without
     * discarding.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        exitDialog.dismiss();
        viewModel.discardChanges();
        finish();
    }

    private void onExitCancelled(DialogInterface dialog, int which) {
        exitDialog.dismiss();
        finish();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        // Resolves the theme's titleBarColor attribute to a color resource and returns that color.
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.titleBarColor));
    }
}
