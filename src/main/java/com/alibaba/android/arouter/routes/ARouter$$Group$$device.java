/*
 * Fills ARouter's route map for the device group: each path maps to a RouteMeta naming the screen
 * or service class behind it. ARouter$$Root$$app registers this class under the key device, so
 * ARouter only reaches it for paths in that group. Activity routes carry a map from extra name to
 * a type code for ARouter's extra injection, while provider routes carry null. Every entry passes
 * -1 and Integer.MIN_VALUE as the last two arguments. Each path string appears twice, once as the
 * map key and once as the RouteMeta's own path, and the two must stay equal.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dalbetix.b.data.DeviceTypeLimit;
import com.dalbetix.b.ui.deviceSettings.DeviceSettingScheduler;
import com.dalbetix.b.ui.msbgl.MSBGLAddPlantsGuideActivity;
import com.dalbetix.b.ui.msbgl.MSBGLCategorizationPlantsActivity;
import com.dalbetix.b.ui.msbgl.MSBGLControlActivity;
import com.dalbetix.b.ui.msbgl.MSBGLEnvironmentActivity;
import com.dalbetix.b.ui.msbgl.MSBGLLightStartActivity;
import com.dalbetix.b.ui.msbgl.MSBGLNotificationActivity;
import com.dalbetix.b.ui.msbgl.MSBGLOfflineActivity;
import com.dalbetix.b.ui.msbgl.MSBGLResetActivity;
import com.dalbetix.b.ui.msbgl.MSBGLUnifiedControlActivity;
import com.dalbetix.b.ui.msbgl.utils.IBglRouterImpl;
import com.dalbetix.b.utils.UnBindToHomeSchedule;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * Route table of the app module, in the form arouter-compiler writes it for the routed classes.
 */
public class ARouter$$Group$$device implements IRouteGroup {
  /**
   * Each put is keyed by the full path, so a later entry with the same path would replace an
   * earlier one; the map is the caller's and is only added to here.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The double-brace HashMap is an anonymous subclass built afresh on each call. It declares the
    // extras type and uuid, and the next three routes declare the same pair with the same codes.
    atlas.put("/device/bgl/add/Categorization", RouteMeta.build(RouteType.ACTIVITY, MSBGLCategorizationPlantsActivity.class, "/device/bgl/add/Categorization", "device", new java.util.HashMap<String, Integer>(){{put("type", 3); put("uuid", 8); }}, -1, -2147483648));
    atlas.put("/device/bgl/add/environment", RouteMeta.build(RouteType.ACTIVITY, MSBGLEnvironmentActivity.class, "/device/bgl/add/environment", "device", new java.util.HashMap<String, Integer>(){{put("type", 3); put("uuid", 8); }}, -1, -2147483648));
    atlas.put("/device/bgl/add/guide", RouteMeta.build(RouteType.ACTIVITY, MSBGLAddPlantsGuideActivity.class, "/device/bgl/add/guide", "device", new java.util.HashMap<String, Integer>(){{put("type", 3); put("uuid", 8); }}, -1, -2147483648));
    atlas.put("/device/bgl/control", RouteMeta.build(RouteType.ACTIVITY, MSBGLControlActivity.class, "/device/bgl/control", "device", new java.util.HashMap<String, Integer>(){{put("type", 3); put("uuid", 8); }}, -1, -2147483648));
    // From offline through unifiedControl the screens declare only uuid, with the same type code
    // as the routes above.
    atlas.put("/device/bgl/offline", RouteMeta.build(RouteType.ACTIVITY, MSBGLOfflineActivity.class, "/device/bgl/offline", "device", new java.util.HashMap<String, Integer>(){{put("uuid", 8); }}, -1, -2147483648));
    atlas.put("/device/bgl/setting/lightStart", RouteMeta.build(RouteType.ACTIVITY, MSBGLLightStartActivity.class, "/device/bgl/setting/lightStart", "device", new java.util.HashMap<String, Integer>(){{put("uuid", 8); }}, -1, -2147483648));
    atlas.put("/device/bgl/setting/notification", RouteMeta.build(RouteType.ACTIVITY, MSBGLNotificationActivity.class, "/device/bgl/setting/notification", "device", new java.util.HashMap<String, Integer>(){{put("uuid", 8); }}, -1, -2147483648));
    atlas.put("/device/bgl/setting/reset", RouteMeta.build(RouteType.ACTIVITY, MSBGLResetActivity.class, "/device/bgl/setting/reset", "device", new java.util.HashMap<String, Integer>(){{put("uuid", 8); }}, -1, -2147483648));
    atlas.put("/device/bgl/setting/unifiedControl", RouteMeta.build(RouteType.ACTIVITY, MSBGLUnifiedControlActivity.class, "/device/bgl/setting/unifiedControl", "device", new java.util.HashMap<String, Integer>(){{put("uuid", 8); }}, -1, -2147483648));
    // Provider routes start here. ARouter$$Providers$$app lists these same four classes with the
    // same paths, keyed by interface name, so a service can be found by path here or by type
    // there.
    atlas.put("/device/limitDeviceType", RouteMeta.build(RouteType.PROVIDER, DeviceTypeLimit.class, "/device/limitDeviceType", "device", null, -1, -2147483648));
    atlas.put("/device/setting", RouteMeta.build(RouteType.PROVIDER, DeviceSettingScheduler.class, "/device/setting", "device", null, -1, -2147483648));
    atlas.put("/device/setting2", RouteMeta.build(RouteType.PROVIDER, IBglRouterImpl.class, "/device/setting2", "device", null, -1, -2147483648));
    atlas.put("/device/unBindToHome", RouteMeta.build(RouteType.PROVIDER, UnBindToHomeSchedule.class, "/device/unBindToHome", "device", null, -1, -2147483648));
  }
}
