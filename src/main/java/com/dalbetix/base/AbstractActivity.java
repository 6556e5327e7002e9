/*
 * Base activity that wraps each subclass layout in a shared frame made of a status-bar
 * placeholder, a title bar and a content container, keeps the activity and application resources
 * on the LocaleManager locale with a fixed 1.0 font scale, and offers shared toast, dialog,
 * web-link and location helpers. onCreate installs the frame layout, looks up its views, registers
 * with ActivityPageManager, then calls initViews and onContentReady, so subclasses attach their
 * own layout through the overridden setContentView only after the frame views exist. The
 * titleBarVisible, statusBarVisible and statusBarDarkIcons flags are read when content is attached
 * and when the status bar is styled, so they must be set before setContentView to affect that
 * layout. Location requests store their listeners in fields, then either run at once or go through
 * permission dialogs; request codes 10000 and 10001 resume the flow in onActivityResult.
 */
package com.dalbetix.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalbetix.LocationManager;
import com.dalbetix.LocationPermissionManager;
import com.dalbetix.R;
import com.dalbetix.ViewUtils;
import com.dalbetix.theme.ThemeConfigUtils;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.webview.WebViewSchedulerAgent;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.hitomi.tilibrary.transfer.Transferee;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.utils.LocaleManager;
import com.mivira.framework.utils.OsUtil;
import com.mivira.framework.widget.TitleLayout;
import com.mivira.framework.widget.XProgressDialog;
import com.tbruyelle.rxpermissions.Permission;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import rx.Subscription;

public abstract class AbstractActivity extends RxAppCompatActivity {

    /**
     * Parent for the subclass layout; setContentView(View) adds each view passed to it as a child.
     */
    protected FrameLayout frameContainer;
    private TitleLayout titleLayout;
    private RelativeLayout mainView;
    private RelativeLayout statusBarPlace;
    /**
     * Last view passed to setContentView; handed to ActivityPageManager.recycleView in onDestroy.
     */
    private View contentView;
    /**
     * Created on the first progress request and reused after that, so one XProgressDialog instance
     * serves the whole activity.
     */
    private XProgressDialog progressDialog;
    /**
     * Holds the dialog most recently built by showAlertDialog or showAlertDialogWithButton; both
     * click handlers dismiss whatever this field holds at click time.
     */
    private AlertDialog alertDialog;
    private Unbinder unbinder;
    /**
     * Kept in fields because the permission-dialog callback and onActivityResult restart the
     * request later and read the listeners from here.
     */
    private OnSuccessListener<Location> locationSuccessListener;
    private OnFailureListener locationFailureListener;

    /**
     * Created lazily by checkLocationPermission before any location request can run, so it is
     * non-null by the time handleLocationError or onPermissionResult uses it.
     */
    private LocationPermissionManager locationPermissionManager;

    /**
     * One reused Toast, so a second showToast call changes the text of the same toast instead of
     * building another one.
     */
    protected Toast toast;

    /**
     * Defaults show both the title bar and the status-bar placeholder with dark status-bar icons;
     * subclasses change them through the setters before setContentView.
     */
    private boolean titleBarVisible = true;
    private boolean statusBarVisible = true;
    private boolean statusBarDarkIcons = true;

    /**
     * Created in onCreate with the no-argument constructor, so it is bound to the looper of the
     * thread running onCreate.
     */
    protected Handler handler;

    protected Transferee transferee;

    /**
     * Package-private and only cleared here; onPause unsubscribes it and sets it to null.
     */
    Subscription subscription;

    /**
     * Runs near the end of onCreate, after the frame views are looked up, so an override may call
     * setContentView.
     */
    protected abstract void initViews(Bundle savedInstanceState);

    protected void onContentReady() {
    }

    /**
     * Runs before the theme is applied and before super.onCreate, so the window and frame views
     * don't exist yet.
     */
    protected void onPreCreate() {
    }

    /**
     * When an override returns true, onCreate applies the theme and getTitleBarBackgroundColor
     * reads the title colour from the theme attribute.
     */
    protected boolean isStatusBarThemed() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection comes first, so injected fields are already set when onPreCreate and initViews
        // run.
        ARouter.getInstance().inject(this);
        onPreCreate();
        if (isStatusBarThemed()) {
            // Applied before super.onCreate and before any layout is inflated, so the inflated
            // views pick up the themed attributes.
            ThemeConfigUtils.applyTheme(this);
        }
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // Locale is fixed before the frame layout is inflated, so its strings resolve in the
        // LocaleManager locale.
        updateLocale();
        // Calls the superclass version directly, because this class's own setContentView would add
        // the view to frameContainer, which is still null at this point.
        super.setContentView(R.layout.activity_compat_status_bar);

        statusBarPlace = (RelativeLayout) findViewById(R.id.view_status_bar_place);
        statusBarPlace.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        frameContainer = (FrameLayout) findViewById(R.id.frame_layout_content_place);

        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        mainView = (RelativeLayout) findViewById(R.id.main_view);
        // Registered here; finish, onBackPressed and onDestroy each call removeActivity, so one
        // activity can be removed more than once.
        ActivityPageManager.getInstance().addActivity(this);
        initViews(savedInstanceState);
        onContentReady();
    }

    @Override
    protected void onRestart() {
        // Re-applies the app locale before the activity becomes visible again, in case resources
        // were reset while it was stopped.
        updateLocale();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The reference is nulled after unsubscribing, so a later pause skips the check, and a new
        // subscription has to be assigned after each resume.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    protected void onStop() {
        updateLocale();
        super.onStop();
    }

    protected TitleLayout getTitleLayout() {
        return titleLayout;
    }


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Styles the status bar with dark icons, no background resource (-1) and the title-bar
        // colour before inflating; statusBarVisible false makes this a no-op.
        applyStatusBarStyle(true, -1, getTitleBarBackgroundColor());
        // Inflated with no parent, so the root's layout_* attributes are dropped and
        // frameContainer's default FrameLayout params (match_parent both ways) apply.
        View view = getLayoutInflater().inflate(layoutResID, null);
        updateLocale();
        setContentView(view);
    }


    @Override
    public void setContentView(View view) {
        contentView = view;
        // Binds annotated fields of this activity against the given view rather than the window;
        // the Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this, view);

        // Three layouts: with a title bar, the placeholder covers the status bar plus dp_48 and
        // the title sits below the status bar; with only the status bar, the placeholder is just
        // status-bar high and the title is gone; with neither, the placeholder is gone.
        if (titleBarVisible) {
            titleLayout.setVisibility(View.VISIBLE);
            statusBarPlace.setVisibility(View.VISIBLE);
            //set status bar view height
            ViewGroup.LayoutParams allLayoutLP = statusBarPlace.getLayoutParams();
            // Example: if the status bar is 63 px and dp_48 resolves to 144 px, the placeholder
            // becomes 207 px tall.
            allLayoutLP.height = ViewUtils.getStatusBarHeight(this) + getResources().getDimensionPixelSize(R.dimen.dp_48);
            statusBarPlace.setLayoutParams(allLayoutLP);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            // With the same 63 px status bar the title's top margin is 62 px, one pixel less than
            // the status-bar height.
            layoutParams.setMargins(0, ViewUtils.getStatusBarHeight(this) - 1, 0, 0);
            titleLayout.setLayoutParams(layoutParams);
        } else {
            if (statusBarVisible) {
                titleLayout.setVisibility(View.GONE);
                statusBarPlace.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams allLayoutLP1 = statusBarPlace.getLayoutParams();
                allLayoutLP1.height = ViewUtils.getStatusBarHeight(this);
                statusBarPlace.setLayoutParams(allLayoutLP1);
            } else {
                // The title layout's visibility is not changed on this branch, so it keeps
                // whatever the frame layout gives it.
                statusBarPlace.setVisibility(View.GONE);
            }
        }
        //设置content view
        frameContainer.addView(view);
    }

    /**
     * unbinder view
     */
    @Override
    protected void onDestroy() {
        // Unbinding, recycling and deregistration run after super.onDestroy; the progress dialog
        // is dismissed so it is not left showing once the activity is gone.
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        ActivityPageManager.recycleView(contentView);
        ActivityPageManager.getInstance().removeActivity(this);
        dismissProgressDialog();

        if (transferee != null) {
            transferee.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the activity from the page manager as soon as finish is called, without waiting
        // for onDestroy.
        ActivityPageManager.getInstance().removeActivity(this);
    }

    protected void showToast(String toastText) {
        // Only null is ignored; an empty string still shows an empty toast.
        if (toastText == null) return;
        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(toastText);
        toast.show();
    }

    public void onBackPressed() {
        super.onBackPressed();
        ActivityPageManager.getInstance().removeActivity(this);
    }

    protected void loadWebPage(String url) {
        // Delegates to the registered scheduler; openLink in the next method takes the URL before
        // the title, the reverse of this class's parameter order.
        WebViewSchedulerAgent.getInstance().getWebViewSchedulerI().launchLink(this, url);
    }

    protected void loadWebPageWithTitle(String title, String url) {
        WebViewSchedulerAgent.getInstance().getWebViewSchedulerI().openLink(this, url, title);
    }

    /**
     * Runs two identical passes, first on this activity's resources and then on the application's,
     * setting the LocaleManager locale and a font scale of 1.0, and calls updateConfiguration only
     * for a pass where something differed.
     */
    public void updateLocale() { // 切换到应用设置的地区以及默认字体大小
        boolean forceLocale = false;
        Locale locale = LocaleManager.getInstance().getLocale();
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale appLocale = null;
        // From API 24 the primary locale is the first entry of the LocaleList; older versions read
        // the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = configuration.getLocales();
            if (localeList != null && localeList.size() > 0) {
                appLocale = localeList.get(0);
            }
        } else {
            appLocale = configuration.locale;
        }

        // equals is called on the LocaleManager value, so that value must not be null; a null or
        // different configuration locale marks the pass as changed.
        if (!locale.equals(appLocale)) {
            forceLocale = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
        }

        // The font scale is hard-coded; for example, a system font scale of 1.3 is overwritten
        // with 1.0, so sp text sizes ignore the user's font-size setting.
        float fontScale = 1.0f;
        if (fontScale != configuration.fontScale) {
            forceLocale = true;
            configuration.fontScale = fontScale;
        }
        // Skipping updateConfiguration when nothing changed avoids reloading resources on every
        // onCreate, onRestart, onStop and setContentView call.
        if (forceLocale) {
            DisplayMetrics metrics = resources.getDisplayMetrics();
            resources.updateConfiguration(configuration, metrics);
        }

        Context base = BaseApplication.getContext();
        if (base != null) {
            Resources baseAppResources = base.getResources();
            Configuration baseAppConfiguration = baseAppResources.getConfiguration();
            // forceLocale is reset so the application pass decides on its own configuration only,
            // regardless of what the activity pass changed.
            forceLocale = false;
            Locale currentAppLocale = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList appLocaleList = baseAppConfiguration.getLocales();
                if (appLocaleList != null && appLocaleList.size() > 0) {
                    currentAppLocale = appLocaleList.get(0);
                }
            } else {
                currentAppLocale = baseAppConfiguration.locale;
            }
            if (!locale.equals(currentAppLocale)) {
                forceLocale = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    baseAppConfiguration.setLocale(locale);
                } else {
                    baseAppConfiguration.locale = locale;
                }
            }

            if (fontScale != baseAppConfiguration.fontScale) {
                forceLocale = true;
                baseAppConfiguration.fontScale = fontScale;
            }
            if (forceLocale) {
                DisplayMetrics baseAppMetrics = baseAppResources.getDisplayMetrics();
                baseAppResources.updateConfiguration(baseAppConfiguration, baseAppMetrics);
            }
        }
    }

    /**
     * 获取是否开启了位置服务
     */
    protected boolean isLocationServiceEnabled() {
        // Returns true if either the GPS or the network provider is enabled, and false when the
        // system service is unavailable.
        boolean enabled = false;
        android.location.LocationManager locationManager =
                (android.location.LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return enabled;
        }
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            enabled = true;
        }
        return enabled;
    }

    protected void requestLocationDefault(OnSuccessListener<Location> successListener,
                                          OnFailureListener failureListener) {
        // Default request: shows a progress dialog and turns on the high-accuracy check in
        // handleLocationError.
        requestLocationWithListeners(successListener, failureListener, true, true);
    }

    protected void requestLocationWithListeners(OnSuccessListener<Location> successListener,
                                                OnFailureListener failureListener,
                                                boolean needShowProgress,
                                                boolean needSunriseService) {
        // A second request replaces these fields for the permission and onActivityResult paths,
        // but a request already running keeps the listeners its lambdas captured.
        locationSuccessListener = successListener;
        locationFailureListener = failureListener;
        checkLocationPermission(needShowProgress, needSunriseService);
    }

    private void checkLocationPermission(boolean needShowProgress, boolean needSunriseService) {
        if (locationPermissionManager == null) {
            locationPermissionManager = new LocationPermissionManager(this);
        }
        // Below API 23 location permission is granted at install time, so the request runs
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (locationPermissionManager.isPermissionGranted()) {
                if (isLocationServiceEnabled()) {
                    performLocationRequest(locationSuccessListener, locationFailureListener, needShowProgress, needSunriseService);
                } else {
                    // Permission granted but location services off: 10000 is the request code
                    // onActivityResult handles as the return from location service settings.
                    locationPermissionManager.showSunriseLocationDialog(10000, null);
                }
            } else if (locationPermissionManager.isPermissionDenied()) {
                // if permission have been denied ,then request permission
                locationPermissionManager.showSunriseServiceDialog(permission -> onPermissionResult(needShowProgress, needSunriseService, permission));
            } else {
                // if permission have been rejected 'never ask again',then prompt user to change somewhere
                locationPermissionManager.showSunriseAuthDialog(null);
            }
        } else {
            performLocationRequest(locationSuccessListener, locationFailureListener, needShowProgress, needSunriseService);
        }
    }

    private void performLocationRequest(OnSuccessListener<Location> successListener,
                                        OnFailureListener failureListener,
                                        boolean needShowProgress, boolean needSunriseService) {
        // The dialog is shown before the request starts; only handleLocation on a null location
        // and the high-accuracy branch of handleLocationError dismiss it.
        if (needShowProgress) {
            showDefaultProgressDialog();
        }
        LocationManager.getInstance(getApplicationContext()).requestLocation(
                (location) -> handleLocation(needShowProgress, successListener, location),
                (exception) -> handleLocationError(needSunriseService, failureListener, needShowProgress, exception)
        );
    }

    private void handleLocation(boolean needShowProgress, OnSuccessListener<Location> successListener, Location location) {
        // A null location dismisses the progress dialog and notifies neither listener; a non-null
        // location reaches the success listener without this method dismissing the dialog.
        if (location == null) {
            if (needShowProgress) {
                dismissProgressDialog();
            }
            return;
        }
        if (successListener != null) {
            successListener.onSuccess(location);
        }
    }

    private void handleLocationError(boolean needSunriseService, OnFailureListener failureListener, boolean needShowProgress, Exception exception) {
        // With needSunriseService, a disabled location setting closes the progress dialog and
        // shows the 10001 dialog without calling the failure listener; in every other case the
        // failure listener gets the exception and the dialog stays up.
        if (needSunriseService) {
            if (!LocationManager.getInstance(getApplicationContext()).isLocationEnabled()) {
                if (needShowProgress) {
                    dismissProgressDialog();
                }
                locationPermissionManager.showHighAccuracyDialog(10001);
                return;
            }
            if (failureListener != null) {
                failureListener.onFailure(exception);
            }
        } else if (failureListener != null) {
            failureListener.onFailure(exception);
        }
    }

    private void onPermissionResult(boolean needShowProgress, boolean needSunriseService, Permission permission) {
        // Same branches as the granted case in checkLocationPermission; a refusal goes straight to
        // the settings-authorisation dialog.
        if (permission.granted) {
            // have been granted
            if (isLocationServiceEnabled()) {
                performLocationRequest(locationSuccessListener, locationFailureListener, needShowProgress, needSunriseService);
            } else {
                locationPermissionManager.showSunriseLocationDialog(10000, null);
            }
        } else {
            // permission have been rejected 'never ask again',then prompt user to change somewhere
            locationPermissionManager.showSunriseAuthDialog(null);
        }
    }

    /**
     * 设置标题栏的背景Color以及状态栏的背景Color
     */
    protected void setMainViewColor(int titleBarColor, int statusColor) {
        // Forces the placeholder style on; the title-bar colour goes to mainView while statusColor
        // goes to the placeholder, which only changes if the placeholder is visible.
        this.setStatusBarVisible(true);
        applyStatusBarStyle(true, -1, statusColor);
        this.mainView.setBackgroundColor(titleBarColor);
    }

    protected void setMainViewDrawable(Drawable titleBarDrawable) {
        this.setStatusBarVisible(true);
        // The placeholder is made transparent, so the drawable on mainView shows through behind
        // the status bar.
        applyStatusBarStyle(true, -1, getResources().getColor(R.color.color_transparent));
        this.mainView.setBackground(titleBarDrawable);
    }

    /**
     * Clears all three flags, so a later setContentView hides the placeholder, and
     * applyTransparentStatusBar also hides the navigation bar and makes its colour transparent.
     */
    protected void resetStatusBar() {
        this.setTitleBarVisible(false);
        this.setStatusBarVisible(false);
        this.setStatusBarDarkIcons(false);
        applyTransparentStatusBar();
    }

    /**
     * 该方法内部根据设备类型设置状态栏背景颜色与字体颜色
     *
     * @param isDark     是否使用深色状态栏图标
     * @param lightColor 状态栏占位View的背景资源ID,-1表示不使用
     * @param darkColor  状态栏占位View的背景颜色,-1表示使用默认颜色
     */
    protected void applyStatusBarStyle(boolean isDark, int lightColor, int darkColor) {
        // Returns at once when statusBarVisible is false, leaving window flags and placeholder
        // colours untouched.
        if (!statusBarVisible) return;
        applyTransparentStatusBar();
        // Dark icons are only set from API 23 or where OsUtil reports isMeizu or isMiui; elsewhere
        // a missing darkColor becomes Color.LTGRAY instead of the white default.
        if (isDark) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    || OsUtil.isMeizu()
                    || OsUtil.isMiui()) {
                setStatusBarDarkMode(true);
            } else {
                if (darkColor == -1) {
                    darkColor = Color.LTGRAY;
                }
            }
        }
        // Example: (true, -1, -1) gives a white placeholder with dark icons on API 23, but light
        // grey on an API 21 device outside those two OsUtil checks; Color.WHITE equals -1, so
        // passing it as darkColor counts as no colour.
        if (lightColor != -1) {
            //light mode have high priority
            setStatusBarPlaceResource(lightColor);
        } else {
            if (darkColor != -1) {
                setStatusBarPlaceColor(darkColor);
            } else {
                setStatusBarPlaceColor(Color.WHITE);
            }
        }

    }

    protected void setStatusBarDarkIcons(boolean visible) {
        // Read by applyTransparentStatusBar and setStatusBarDarkMode; false also adds the
        // hide-navigation layout flag.
        statusBarDarkIcons = visible;
    }

    protected void setStatusBarVisible(boolean visible) {
        statusBarVisible = visible;
    }

    protected void setTitleBarVisible(boolean visible) {
        titleBarVisible = visible;
    }

    protected void applyTransparentStatusBar() {
        // From API 21 the window draws under a transparent status bar with fullscreen layout, so
        // the placeholder reserves the space; on API 19 and 20 only the translucent flag is set,
        // and older versions are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (statusBarDarkIcons) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }

            // The system-bar background flag is needed for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏字色及图标
     */
    private void setStatusBarDarkMode(boolean dark) {
        // 小米
        try {
            // Each of the three blocks is attempted on its own, and the two reflective ones
            // swallow every exception, so a device without those classes or fields skips that
            // block; setExtraFlags takes (value, mask), so (flag, flag) sets the bit and (0, flag)
            // clears it.
            Window window = getWindow();
            Class<? extends Window> clazz = getWindow().getClass();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method e = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (dark) {
                e.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                e.invoke(window, 0, darkModeFlag);
            }
        } catch (Exception e) {

        }
        // 魅族
        try {
            Window e = this.getWindow();
            WindowManager.LayoutParams lp = e.getAttributes();
            // Toggles one bit in the private meizuFlags field of the current attributes and writes
            // them back with setAttributes.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");

            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                // For bit b, OR sets only b and AND with ~b clears only b, so other flags in the
                // field are kept.
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            e.setAttributes(lp);
        } catch (Exception e) {
        }

        // This replaces the decor view's whole visibility value, so the LAYOUT_STABLE flag set by
        // applyTransparentStatusBar is dropped here.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && dark) {
            if (statusBarDarkIcons) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

    }

    private void setStatusBarPlaceColor(int color) {
        // A hidden placeholder keeps its old background, so a colour applied while it is GONE is
        // lost.
        if (statusBarPlace != null && statusBarPlace.getVisibility() == View.VISIBLE) {
            statusBarPlace.setBackgroundColor(color);
        }
    }

    private void setStatusBarPlaceResource(int backgroundResourceID) {
        if (statusBarPlace != null && statusBarPlace.getVisibility() == View.VISIBLE) {
            statusBarPlace.setBackgroundResource(backgroundResourceID);
        }
    }

    protected void setBackButton() {
        // The back icon calls finish directly, so onBackPressed overrides don't run for it.
        getTitleLayout().setLeftImageDefault(R.drawable.ic_back_new, this::onBackClicked);
    }

    protected void setTitleRightButton(String text, View.OnClickListener listener) {
        getTitleLayout().setRightText(text, listener);
    }

    protected void setTitleText(int textId) {
        getTitleLayout().setTitle(getString(textId));
    }

    private void onBackClicked(View view) {
        finish();
    }

    public Dialog showDefaultProgressDialog() {
        return showProgressDialog(null);
    }

    public Dialog showProgressDialog(String contentText) {
        if (progressDialog == null) {
            progressDialog = new XProgressDialog(this);
        }
        // The same dialog instance is shown again with the new text; a null contentText comes from
        // showDefaultProgressDialog.
        return progressDialog.show2(null, contentText, false);

    }

    public Dialog showProgressDialogById(int strId) {
        String str = null;
        // A string id of 0 means no text and passes null instead of looking up a resource.
        if (strId != 0) {
            str = getString(strId);
        }
        return showProgressDialog(str);
    }

    public void dismissProgressDialog() {
        // Only a dialog that is currently showing is dismissed, so repeated calls do nothing after
        // the first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showAlertDialog(String message, String title) {
        alertDialog = new
                AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(com.dalbetix.R.string.ok, this::onFirstDialogClick)
                .create();
        // Each call overwrites alertDialog, so with two dialogs open, clicking the older one
        // dismisses the newer one.
        alertDialog.show();
    }

    public void showAlertDialogWithButton(String message, String title, String doneButtonTitle) {
        alertDialog = new
                AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(doneButtonTitle, this::onSecondDialogClick)
                .create();
        alertDialog.show();
    }

    private void onFirstDialogClick(DialogInterface dialog, int which) {
        alertDialog.dismiss();
    }

    private void onSecondDialogClick(DialogInterface dialog, int which) {
        alertDialog.dismiss();
    }

    protected androidx.appcompat.app.AlertDialog showConfirmDialog(String title,
                                                                   String message,
                                                                   String positiveButtonText,
                                                                   DialogInterface.OnClickListener positiveListener) {
        // Negative text and listener are null, so the builder shows only the positive button.
        return showTwoButtonDialog(title, message, positiveButtonText, positiveListener, null, null);
    }

    protected androidx.appcompat.app.AlertDialog showTwoButtonDialog(String title, String message,
                                                                     String positiveButtonText, DialogInterface.OnClickListener positiveListener,
                                                                     String negativeButtonText,
                                                                     DialogInterface.OnClickListener negativeListener) {
        // The dialog is built, shown and returned without being stored, so onDestroy does not
        // dismiss it.
        return new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, positiveListener)
                .setNegativeButton(negativeButtonText, negativeListener)
                .show();
    }

    protected View getContentView() {
        return contentView;
    }

    protected int getTitleBarBackgroundColor() {
        // Themed lookup returns -1 when the attribute is missing, which falls back to white.
        int colorId = R.color.white;
        if (isStatusBarThemed()) {
            colorId = ThemeResourceUtils.getThemeResourceId(getTheme(),
                    R.attr.titleBarBackgroundColor);
            if (colorId == -1) {
                colorId = R.color.white;
            }
            return getColor(colorId);
        }

        // default color
        return getResources().getColor(colorId);
    }

    /**
     * 如果直接在子类重写此方法，必须调用super.onActivityResult(requestCode, resultCode, data)方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10000 returns with progress and high-accuracy checks off; 10001 retries with both on,
        // whatever the original request used, and both reuse the stored listeners.
        super.onActivityResult(requestCode, resultCode, data);
        // 10000: location service settings, 10001: high accuracy settings
        if (requestCode == 10000) {
            if (isLocationServiceEnabled()) {
                checkLocationPermission(false, false);
            } else {
                // disable location
                showToast(getString(R.string.locationServiceNotAvailable));
            }
        } else if (requestCode == 10001) {
            if (LocationManager.getInstance(getApplicationContext()).isLocationEnabled()) {
                checkLocationPermission(true, true);
            } else {
                showToast(getString(R.string.unopenedHighAccuracy));
            }
        }
    }
}
