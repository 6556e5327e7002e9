/*
 * Fills ARouter's provider index. Each key is a fully qualified interface name, and each value is
 * the RouteMeta of the class that serves it, so ARouter can find a service by its type without
 * knowing its path. Each path and group here repeats a PROVIDER route from one of the group
 * tables, for example /device/limitDeviceType in ARouter$$Group$$device. The index covers all
 * eight provider routes of the app's group tables and holds no activity routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.dalbetix.b.data.DeviceTypeLimit;
import com.dalbetix.b.ui.deviceSettings.DeviceSettingScheduler;
import com.dalbetix.b.ui.deviceSettings.FeedbackScheduler;
import com.dalbetix.b.ui.login.LoginScheduler;
import com.dalbetix.b.ui.msbgl.utils.IBglRouterImpl;
import com.dalbetix.b.ui.unreachable.NormalDialog;
import com.dalbetix.b.ui.webview.WebViewScheduler;
import com.dalbetix.b.utils.UnBindToHomeSchedule;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * Route table of the app module, in the form arouter-compiler writes it for the routed classes.
 */
public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.dalbetix.data.typelimit.DeviceTypeLimitI", RouteMeta.build(RouteType.PROVIDER, DeviceTypeLimit.class, "/device/limitDeviceType", "device", null, -1, -2147483648));
    providers.put("com.dalbetix.deviceSettings.DeviceSettingSchedulerI", RouteMeta.build(RouteType.PROVIDER, DeviceSettingScheduler.class, "/device/setting", "device", null, -1, -2147483648));
    // Keys are matched as exact strings, so this entry answers only to the IBglRouter name in the
    // bgl package, while its path is /device/setting2.
    providers.put("com.selvolia.bgl.IBglRouter", RouteMeta.build(RouteType.PROVIDER, IBglRouterImpl.class, "/device/setting2", "device", null, -1, -2147483648));
    providers.put("com.dalbetix.unbind.UnBindToHomeScheduleI", RouteMeta.build(RouteType.PROVIDER, UnBindToHomeSchedule.class, "/device/unBindToHome", "device", null, -1, -2147483648));
    providers.put("com.dalbetix.webview.WebViewSchedulerI", RouteMeta.build(RouteType.PROVIDER, WebViewScheduler.class, "/link/inner", "link", null, -1, -2147483648));
    providers.put("com.dalbetix.feedback.FeedbackSchedulerI", RouteMeta.build(RouteType.PROVIDER, FeedbackScheduler.class, "/pub/feedback", "pub", null, -1, -2147483648));
    providers.put("com.dalbetix.login.LoginSchedulerI", RouteMeta.build(RouteType.PROVIDER, LoginScheduler.class, "/user/login", "user", null, -1, -2147483648));
    providers.put("com.dalbetix.dialog.NormalDialogI", RouteMeta.build(RouteType.PROVIDER, NormalDialog.class, "/widget/dialog/unreachable", "widget", null, -1, -2147483648));
  }
}
