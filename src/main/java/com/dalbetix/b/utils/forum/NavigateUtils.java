/*
 * Turns redirect records and scheme strings into in-app navigation: opening device power pages,
 * firmware pages, settings or feedback, web links, and switching tabs on the main screen.
 * handleRedirect and routeScheme are the entry points. A scheme is split at the first '?' into a
 * path and an '&'-separated query. The query gives a device key (uuid plus optional subId), which
 * is looked up in DeviceRepository. Before a page is opened, the top activity from
 * ActivityPageManager is checked so a page already showing is not opened again. Tab changes go out
 * as SchemeChangeEvent posts on RxBus, which MainActivity is expected to receive.
 */
package com.dalbetix.b.utils.forum;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dalbetix.b.devicetype.HomeDeviceType;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.account.MSSettingsActivity;
import com.dalbetix.b.ui.dev.NavigatorTestActivity;
import com.dalbetix.b.ui.deviceDetail.power.MSPowerConsumptionActivity;
import com.dalbetix.b.ui.firmware.NewFirmwareDetailActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.ui.main.SchemaPageManager;
import com.dalbetix.b.ui.main.home.MSHomeFragment;
import com.dalbetix.b.ui.main.person.feedback.MSFeedBackIssueActivity;
import com.dalbetix.b.ui.main.user.MSUserFragment;
import com.dalbetix.b.utils.AwsUtils;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.data.typelimit.DeviceTypeLimitUtils;
import com.dalbetix.event.SchemeChangeEvent;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.navagate.ActivityRedirect;
import com.dalbetix.webview.WebViewSchedulerAgent;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.utils.ExternalLinkUtils;
import com.socks.library.KLog;

public class NavigateUtils {
    /**
     * Splits a scheme into path and query in routeScheme; being one character long, the query
     * starts at separatorIndex + 1.
     */
    private static final String querySeparator = Character.toString('?');
    /**
     * Contexts whose exact class is listed here skip tab switching in switchTab.
     */
    private static final Class<?>[] excludedActivities = {NavigatorTestActivity.class};

    /**
     * Maps a scheme path to the main-screen tab that should sit under the page being opened.
     * Example: "device/history" gives MSHomeFragment and "/settings" gives MSUserFragment. An
     * unmapped path leaves newFragmentCls null and does nothing.
     */
    private static void switchTab(Context context, String schemeFrom) {
        if (!isNotExcludedActivity(context)) {
            return;
        }
        Class<?> newFragmentCls = null;
        switch (schemeFrom) {
            case "/settings":
            case "/feedback":
            case "device/firmwareUpgrade":
                newFragmentCls = MSUserFragment.class;
                break;
            case "device/detail":
            case "/garage/history":
            case "device/detail/MSMAPFilterReplace":
            case "device/history":
                newFragmentCls = MSHomeFragment.class;
                break;
            case "coupon/history":
            case "coins/center":
                newFragmentCls = MSUserFragment.class;
                break;
            default:
                break;
        }
        if (newFragmentCls != null) {
            // A caller outside MainActivity first brings MainActivity forward, so the posted event
            // has a main screen to act on.
            boolean isMainPage = context instanceof MainActivity;
            if (!isMainPage) {
                navigateToMain(context);
            }
            RxBus.getInstance().post(new SchemeChangeEvent(newFragmentCls));
        }
    }

    /**
     * Reuses an existing MainActivity by finishing everything stacked above it. Only when none
     * exists is a new one started. NEW_TASK lets this work from a non-Activity context, and
     * CLEAR_TOP keeps a single MainActivity on top.
     */
    private static void navigateToMain(Context context) {
        boolean hasMainActivity = ActivityPageManager.getInstance().hasActivity(MainActivity.class);
        if (hasMainActivity) {
            ActivityPageManager.getInstance().finishActivitiesAbove(MainActivity.class);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Handles "device/history" query strings, for example "uuid=abc&channel=2&subId=1". This looks
     * up device "abc1" with channel 2. A missing channel counts as 0, and a non-numeric channel
     * aborts the whole link.
     */
    private static void handleDeviceHistoryLink(Context context, String param, NavigateUtils.JumpCallbackInterface jumpCallbackInterface) {
        String[] params = param.split("&");
        String uuid = null;
        String channel = null;
        String subId = null;
        for (String s : params) {
            // Each segment is matched by substring and takes the first key it contains, in the
            // order uuid, channel, subId.
            if (s.contains("uuid")) {
                uuid = NavigateUtils.extractParamValue(s, "uuid");
            } else if (s.contains("channel")) {
                channel = NavigateUtils.extractParamValue(s, "channel");
            } else if (s.contains("subId")) {
                subId = NavigateUtils.extractParamValue(s, "subId");
            }
        }
        int channelInt = 0;
        if (!TextUtils.isEmpty(channel)) {
            try {
                channelInt = Integer.parseInt(channel);
            } catch (NumberFormatException e) {
                return;
            }
        }
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        // A null subId becomes "" so the repository key is just the uuid, not "uuidnull".
        if (subId == null) {
            subId = "";
        }
        // The repository key is the plain concatenation uuid + subId, with no separator.
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid + subId);
        if (device == null) {
            return;
        }

        if (isDeviceUnsupported(device)) {
            return;
        }
        // this may be a power device
        boolean isPowerPageShowing = isPowerPageShowing(channelInt, device);
        // if its power page is already showing, stay there
        if (isPowerPageShowing) {
            return;
        }
        // The callback fires only from openDeviceHistory, after a page has actually been started.
        // Early returns above leave the caller unnotified.
        openDeviceHistory(context, jumpCallbackInterface, channelInt, device);
    }

    /**
     * Returns true when DeviceTypeLimitUtils does not report the device as limited, and every link
     * handler then stops.
     */
    private static boolean isDeviceUnsupported(OriginDevice device) {
        boolean limitedDevice = DeviceTypeLimitUtils.isLimitedDevice(device);
        return !limitedDevice;
    }

    /**
     * Only devices for which DeviceUtils.isBhm110xType is true have a history page,
     * MSPowerConsumptionActivity keyed by uuid. For any other device no intent is built, nothing
     * is opened and the callback is not called.
     */
    public static void openDeviceHistory(Context context, final NavigateUtils.JumpCallbackInterface jumpCallbackInterface, int channel, OriginDevice device) {
        if (device == null) {
            return;
        }
        HomeDeviceType.getModelCode(device);
        device.getDeviceType();
        // has power detail page, open it
        Intent intent = null;
        if (DeviceUtils.isBhm110xType(device)) {
            intent = MSPowerConsumptionActivity.createIntent(context, device.getUuid());
        } else {
            KLog.b("no history page");
        }
        if (intent == null) {
            return;
        }
        // Selects the home tab first, so returning from the power page lands on the device list
        // tab.
        switchTab(context, "device/history");
        startIntentSafely(context, intent);
        invokeCallback(jumpCallbackInterface);
    }

    /**
     * checks whether this device's power page is already on top
     *
     * @return true if is showing its power page, false if it's non-power, OR
     * it's power but its power page is not on top
     */
    public static boolean isPowerPageShowing(int channelParam, OriginDevice device) {
        if (device == null) {
            return false;
        }
        HomeDeviceType.getModelCode(device);
        device.getDeviceType();
        // True only when both hold: the device is of the power type, and the top activity is
        // exactly MSPowerConsumptionActivity whose "uuid" extra equals this device's uuid.
        boolean isPowerPageShowing = DeviceUtils.isBhm110xType(device) &&
                isTopActivityWithExtra(MSPowerConsumptionActivity.class, device.getUuid(), "uuid");
        return isPowerPageShowing;
    }

    /**
     * Returns false on every path, so handleDeviceDetailLink always goes on to openDeviceDetail
     * for a supported device.
     */
    public static boolean tryOpenPowerPage(OriginDevice device) {
        if (device == null) {
            return false;
        }
        HomeDeviceType.getModelCode(device);
        device.getDeviceType();
        if (DeviceUtils.isBhm110xType(device)) {
            isTopActivityWithExtra(MSPowerConsumptionActivity.class, device.uuid, "uuid");
        }
        return false;
    }

    /**
     * handle url redirects
     *
     * @param jumpCallbackInterface called before the page is opened
     */
    private static void handleUrlRedirect(ActivityRedirect.ActivityPayload activityRedirect, Context context, JumpCallbackInterface jumpCallbackInterface) {
        if (activityRedirect == null) {
            return;
        }
        // The redirect's payload URL; null and empty both end handling before the callback.
        String url = activityRedirect.getUrl();
        if (url == null || TextUtils.isEmpty(url)) {
            return;
        }
        // the url may need to be rewritten before it is opened
        String newRoute = WebViewSchedulerAgent.getInstance().getWebViewSchedulerI().transformUrl(url);
        // The callback runs here, before the redirect type is checked. A type other than 1 or 2
        // therefore notifies the caller even though nothing is launched.
        if (jumpCallbackInterface != null) {
            jumpCallbackInterface.onJumped();
        }
        int redirectType = activityRedirect.getRedirectType();
        // Type 1 first offers the URL to any app that handles ACTION_VIEW. When
        // ExternalLinkUtils.startFirstIntent returns false, it falls back to the in-app web view.
        // Type 2 always uses the in-app web view.
        if (redirectType == 1) {

            Uri uri = Uri.parse(newRoute);
            Intent autoLaunchIntent = new Intent(Intent.ACTION_VIEW, uri);
            autoLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean mayStart = ExternalLinkUtils.startFirstIntent(context, autoLaunchIntent);
            if (!mayStart) {
                WebViewSchedulerAgent.getInstance().getWebViewSchedulerI().launchLink(context, newRoute);
            }
        } else if (redirectType == 2) {
            WebViewSchedulerAgent.getInstance().getWebViewSchedulerI().launchLink(context, newRoute);
        }
    }

    /**
     * handle scheme links
     */
    public static void handleSchemeRedirect(ActivityRedirect.ActivityPayload activityRedirect, Context context, JumpCallbackInterface jumpCallbackInterface) {
        // A null payload or null scheme ends here; an empty scheme is caught just below.
        if (activityRedirect == null || activityRedirect.getScheme() == null) {
            return;
        }
        String scheme = activityRedirect.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        routeScheme(scheme, context, jumpCallbackInterface);
    }

    /**
     * Splits at the first '?' only. "device/detail?uuid=abc&subId=2" gives path "device/detail"
     * and param "uuid=abc&subId=2", while a scheme with no '?' keeps param as "". Paths listed as
     * not supported do nothing and never call the callback.
     */
    public static void routeScheme(String scheme, Context context, JumpCallbackInterface jumpCallbackInterface) {
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        String path = scheme;
        String param = "";
        if (scheme.contains(querySeparator)) {
            int separatorIndex = scheme.indexOf(querySeparator);
            path = scheme.substring(0, separatorIndex);
            param = scheme.substring(separatorIndex + querySeparator.length());
        }
        switch (path) {
            case "device/firmwareUpgrade":
                handleFirmwareUpgradeLink(context, param, jumpCallbackInterface);
                break;
            case "shop":
            case "coupon/history":
            case "coins/center":
                // not supported
                break;
            case "app":
                // go to home page
                navigateToMain(context);
                invokeCallback(jumpCallbackInterface);
                break;
            case "device/detail":
                handleDeviceDetailLink(context, param, jumpCallbackInterface);
                break;
            case "app/upgrade":
                AwsUtils.openStoreListing(context);
                invokeCallback(jumpCallbackInterface);
                break;
            case "device/history":
                // go to device's history page
                handleDeviceHistoryLink(context, param, jumpCallbackInterface);
                break;
            case "device/detail/MSMAPFilterReplace":
                // not supported
                break;
            default:
                // maybe it's a route for schema page
                openSchemaPage(scheme, context, jumpCallbackInterface);
                break;
        }
    }

    /**
     * The shared null-safe way to report a completed jump; several paths call onJumped directly
     * instead.
     */
    private static void invokeCallback(JumpCallbackInterface jumpCallbackInterface) {
        if (jumpCallbackInterface != null) {
            jumpCallbackInterface.onJumped();
        }
    }

    /**
     * Mirrors handleDeviceHistoryLink, except that the channel value is read and not kept. The
     * callback fires only after openDeviceDetail runs.
     */
    private static void handleDeviceDetailLink(Context context, String scheme, JumpCallbackInterface jumpCallbackInterface) {
        String[] params = scheme.split("&");
        String uuid = null;
        String subId = null;
        for (String s : params) {
            if (s.contains("uuid")) {
                uuid = NavigateUtils.extractParamValue(s, "uuid");
            } else if (s.contains("channel")) {
                NavigateUtils.extractParamValue(s, "channel");
            } else if (s.contains("subId")) {
                subId = NavigateUtils.extractParamValue(s, "subId");
            }
        }
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        if (subId == null) {
            subId = "";
        }
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid + subId);
        if (device == null) {
            return;
        }

        if (isDeviceUnsupported(device)) {
            return;
        }
        // check whether this device's power page is already on top
        boolean isPowerDetailPageOpened =
                tryOpenPowerPage(device);
        // if so, don't open its device detail
        if (isPowerDetailPageOpened) {
            return;
        }
        openDeviceDetail(context, device);
        invokeCallback(jumpCallbackInterface);
    }

    /**
     * Only uuid and subId are read; a segment containing neither key is ignored. The device's
     * DeviceType comes from its type and subtype. When DeviceType.find returns null, nothing opens
     * and the callback is not called.
     */
    private static void handleFirmwareUpgradeLink(Context context, String scheme, JumpCallbackInterface jumpCallbackInterface) {
        String[] params = scheme.split("&");
        String uuid = null;
        String subId = null;
        for (String s : params) {
            if (s.contains("uuid")) {
                uuid = NavigateUtils.extractParamValue(s, "uuid");
            } else if (s.contains("subId")) {
                subId = NavigateUtils.extractParamValue(s, "subId");
            }
        }
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        if (subId == null) {
            subId = "";
        }
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid + subId);
        if (device == null) {
            return;
        }

        if (isDeviceUnsupported(device)) {
            return;
        }

        DeviceType deviceType = DeviceType.find(device.getDeviceType(), device.getSubType());
        if (deviceType != null) {
            // if we are just opening this device's firmware upgrade page, don't reopen it
            if (isFirmwareConfigOnTop(deviceType)) {
                return;
            }
            switchTab(context, "device/firmwareUpgrade");
            Intent intent = new Intent(context, NewFirmwareDetailActivity.class);
            // Passes the DeviceType under "EXTRA_UPDATE_CONFIG"; isFirmwareConfigOnTop reads the
            // same key back to detect a duplicate.
            intent.putExtra("EXTRA_UPDATE_CONFIG", deviceType);
            startIntentSafely(context, intent);
            invokeCallback(jumpCallbackInterface);
        }
    }

    /**
     * handle data ActivityRedirect
     */
    public static void handleRedirect(ActivityRedirect redirect, Context context,
                                      JumpCallbackInterface jumpCallbackInterface) {
        // Dispatches on the redirect type string. "scheme" needs a non-null payload here, "url"
        // checks its payload itself, and any other type is ignored.
        if (redirect == null) {
            return;
        }
        String type = redirect.getType();
        if (type == null || TextUtils.isEmpty(type)) {
            return;
        }
        if (type.equals("scheme")) {
            if (redirect.getPayload() == null) {
                return;
            }
            handleSchemeRedirect(redirect.getPayload(), context, jumpCallbackInterface);
        } else if (type.equals("url")) {
            handleUrlRedirect(redirect.getPayload(), context, jumpCallbackInterface);
        }
    }

    /**
     * Power-type devices get MSPowerConsumptionActivity. Every other device only returns the user
     * to the main screen, with the home tab selected by switchTab just before. This method never
     * calls the jump callback; handleDeviceDetailLink does that afterwards.
     */
    public static void openDeviceDetail(Context context, OriginDevice originDevice) {
        if (context == null || originDevice == null) {
            return;
        }
        HomeDeviceType.getModelCode(originDevice);
        originDevice.getDeviceType();
        Intent intent = null;
        if (DeviceUtils.isBhm110xType(originDevice)) {
            intent = MSPowerConsumptionActivity.createIntent(context, originDevice.getUuid());
        }
        switchTab(context, "device/detail");
        if (intent != null) {
            startIntentSafely(context, intent);
        } else {
            KLog.b("no detail page");
            navigateToMain(context);
        }
    }

    /**
     * Expects one "key=value" segment and returns the trimmed value. "uuid= abc " gives "abc".
     * "uuid=" gives null, because String.split drops the trailing empty string and leaves one
     * element. "a=b=c" also gives null because it has three parts.
     */
    private static String extractParamValue(String param, String key) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        if (!param.contains(key)) {
            return null;
        }
        String[] params = param.split("=");
        if (params.length != 2) {
            return null;
        }
        return params[1].trim();
    }

    /**
     * open schema page as param scheme told if scheme is legal
     */
    private static void openSchemaPage(String scheme, Context context, final JumpCallbackInterface jumpCallbackInterface) {
        if (scheme == null || TextUtils.isEmpty(scheme)) {
            return;
        }
        SchemaPageManager schemaPageManager = SchemaPageManager.getInstance();
        final Class<?> pageCls = schemaPageManager.getPageClass(scheme);
        if (pageCls == null) {
            return;
        }
        if (jumpCallbackInterface != null) {
            jumpCallbackInterface.onJumped();
        }
        if (schemaPageManager.isActivityClass(pageCls)) {
            // Only "/settings" and "/feedback" can be detected as already showing; other activity
            // schemes are always reopened.
            boolean alreadyOnPage = isAlreadyOnPage(scheme);
            if (alreadyOnPage) {
                return;
            }
            // go to home page
            navigateToMain(context);
            // These two pages open over the user tab, so that tab is selected before the activity
            // starts.
            if (pageCls == MSSettingsActivity.class || pageCls == MSFeedBackIssueActivity.class) {
                switchTab(context, scheme);
            }
            Intent intent = new Intent(context, pageCls);
            startIntentSafely(context, intent);
        } else if (schemaPageManager.isFragmentClass(pageCls)) {
            // go to home page
            navigateToMain(context);
            // Fragment pages are not started as activities; MainActivity is expected to show the
            // class carried by the event.
            RxBus.getInstance().post(new SchemeChangeEvent(pageCls));
        }
    }

    /**
     * whether the top activity is of this class and carries this extra value
     */
    private static boolean isTopActivityWithExtra(Class<?> cls, String extraValue, String extraName) {
        // The class must match exactly, so a subclass of cls on top does not count. A missing
        // extra gives false, because equals(null) is false.
        if (cls == null || TextUtils.isEmpty(extraValue) || TextUtils.isEmpty(extraName)) {
            return false;
        }
        boolean result = false;
        Activity topActivity = ActivityPageManager.getInstance().getTopActivity();
        if (topActivity != null && topActivity.getClass() == cls) {
            String paramValue = topActivity.getIntent().getStringExtra(extraName);
            result = extraValue.equals(paramValue);
        }
        return result;
    }

    private static boolean isFirmwareConfigOnTop(DeviceType deviceType) {
        if (deviceType == null) {
            return false;
        }
        Activity activity = ActivityPageManager.getInstance().getTopActivity();
        if (activity instanceof NewFirmwareDetailActivity) {
            // Compares through DeviceType.equals with the config the top firmware page was started
            // with; a missing extra gives null and therefore false.
            DeviceType firmwareUpdateConfig = (DeviceType) activity.getIntent().getSerializableExtra("EXTRA_UPDATE_CONFIG");
            return deviceType.equals(firmwareUpdateConfig);
        }
        return false;
    }

    /**
     * check if this scheme page is already showing on the top
     */
    private static boolean isAlreadyOnPage(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return false;
        }
        boolean result = false;
        switch (identifier) {
            case "/settings":
                result = isTopActivity(MSSettingsActivity.class);
                break;
            case "/feedback":
                result = isTopActivity(MSFeedBackIssueActivity.class);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Exact class comparison on the top activity; a null top activity gives false.
     */
    private static boolean isTopActivity(Class<?> cls) {
        Activity activity = ActivityPageManager.getInstance().getTopActivity();
        return activity != null && activity.getClass() == cls;
    }

    /**
     * Checks only the context's exact runtime class against excludedActivities.
     */
    private static boolean isNotExcludedActivity(Context context) {
        for (Class<?> clazz : excludedActivities) {
            if (context.getClass() == clazz) {
                return false;
            }
        }
        return true;
    }

    /**
     * start activity intent
     * if context is a service, flag new task and clear top
     */
    private static void startIntentSafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (context instanceof Service) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Tells the caller that navigation went ahead. URL and schema-page redirects call it before
     * launching, and device, firmware and home links call it after.
     */
    public interface JumpCallbackInterface {
        void onJumped();
    }
}
