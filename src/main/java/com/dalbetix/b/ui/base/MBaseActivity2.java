/*
 * Provides the base for the app's screens: it splits setup into a data step and an ordered chain
 * of view hooks, and adds aliases for the framework's title bar, dialog, presenter and web
 * helpers. The framework's initViews runs inside initData, while initViews2 calls five empty hooks
 * in a fixed order, so a screen overrides only the ones it uses. It also supplies a lazily added
 * dim backdrop view and a keep-screen-on switch for install screens.
 */
package com.dalbetix.b.ui.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalbetix.model.config.CommonConfig;
import com.dalbetix.webview.WebViewSchedulerAgent;
import com.mivira.framework.base.BasePresenter;
import com.mivira.framework.widget.TitleLayout;

import rx.Observable;

/**
 * Base of the app's screens. A screen sets itself up in one of the hooks initViews2, initView,
 * initContent, initPage, onCreateContent or onCreateActivity; initData runs around them.
 */
public abstract class MBaseActivity2<T extends BasePresenter> extends MBaseActivity<T> {

    /**
     * Created on the first getStubView call and kept, so it is added to the container only once.
     */
    private View stubView;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The base setup runs through initData, so a subclass that overrides initData has to call
        // super.initData, or the framework's initViews never runs.
        initData(savedInstanceState);
    }

    protected void initData(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        // The hooks always run in this order and each one is empty here; e.g. a screen that
        // overrides both initContent and onCreateContent has the first one's views in place when
        // the second runs.
        initView(savedInstanceState);
        initContent(savedInstanceState);
        initPage(savedInstanceState);
        onCreateContent(savedInstanceState);
        onCreateActivity(savedInstanceState);
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initContent(Bundle savedInstanceState) {
    }

    protected void initPage(Bundle savedInstanceState) {
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected void onCreateActivity(Bundle savedInstanceState) {
    }

    /**
     * The colour of the status bar place and title bar; getTitleBarColor and getStatusBarColor let
     * a screen choose it.
     */
    @Override
    protected int getTitleBarBackgroundColor() {
        // Each level delegates down: overriding getTitleBarColor sets the colour directly,
        // overriding getStatusBarColor takes effect only when getTitleBarColor is not also
        // overridden, and with neither overridden the framework's colour is used.
        return getTitleBarColor();
    }

    protected int getTitleBarColor() {
        return getStatusBarColor();
    }

    protected int getStatusBarColor() {
        return super.getTitleBarBackgroundColor();
    }

    /**
     * getTitleBar, getToolbar and getHeadLayout all return the same title layout.
     */
    public TitleLayout getTitleBar() {
        return getTitleLayout();
    }

    public TitleLayout getToolbar() {
        return getTitleLayout();
    }

    public TitleLayout getHeadLayout() {
        return getTitleLayout();
    }

    /**
     * setTitleBarEnabled, setShowTitleLayout and openFoldTitleFeature all only show or hide the
     * title bar.
     */
    protected void setTitleBarEnabled(boolean enabled) {
        setTitleBarVisible(enabled);
    }

    protected void setShowTitleLayout(boolean show) {
        setTitleBarVisible(show);
    }

    protected void openFoldTitleFeature(boolean open) {
        setTitleBarVisible(open);
    }

    protected void setLightStatusBar(boolean light) {
        setStatusBarDarkIcons(light);
    }

    protected void translateStatusBar(boolean translucent) {
        // Only true has an effect; false leaves the status bar as it is and does not restore it.
        if (translucent) {
            applyTransparentStatusBar();
        }
    }

    /**
     * A dim backdrop over the content, shown while a bottom dialog is up.
     */
    protected View getStubView() {
        if (stubView == null) {
            stubView = new View(this);
            // #66000000 is black with an alpha of 0x66 (about 40%), so the content shows through
            // dimmed.
            stubView.setBackgroundColor(Color.parseColor("#66000000"));
            // Starts hidden, so creating the view does not dim the screen.
            stubView.setVisibility(View.GONE);
            // Fills frameContainer and is added after the children already there, so it is drawn
            // over them.
            frameContainer.addView(stubView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return stubView;
    }

    public void setPresenter(T presenter) {
        attachPresenter(presenter);
    }

    public void showMessageDialog(String message, String title) {
        showAlertDialog(message, title);
    }

    public void showNoControllerDialog() {
        showErrorDialog();
    }

    protected void resetFocus() {
        // getCurrentFocus is null when no view has focus, hence the check before clearing focus
        // and hiding the keyboard.
        View focus = getCurrentFocus();
        if (focus != null) {
            focus.clearFocus();
        }
        hideKeyboard();
    }

    protected <E> Observable.Transformer<E, E> lifecycleTransformer() {
        return bindToLifecycle();
    }

    protected Observable<CommonConfig> getCommonConfig() {
        return loadCommonConfig();
    }

    /**
     * Fills the app's placeholders in a web address.
     */
    protected String translate(String url) {
        return WebViewSchedulerAgent.getInstance().getWebViewSchedulerI().transformUrl(url);
    }

    protected String buildWebUrl(String url) {
        return translate(url);
    }

    protected void openWebView(String title, String url) {
        loadWebPageWithTitle(title, url);
    }

    /**
     * An install screen keeps the screen on while the device is being set up.
     */
    protected void setInstallMode(boolean installMode) {
        if (installMode) {
            // FLAG_KEEP_SCREEN_ON holds only while this window is shown; clearing it lets the
            // screen time out again.
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
