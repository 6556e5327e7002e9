/*
 * Registers the two routes of the linked group, both activities, which ARouter$$Root$$app maps
 * under the key linked.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dalbetix.b.ui.account.a2a.AlexaAuthorizationActivity;
import com.dalbetix.b.ui.account.a2a.GoogleAuthorizationActivity;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * Route table of the app module, in the form arouter-compiler writes it for the routed classes.
 */
public class ARouter$$Group$$linked implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The alexa screen declares one extra, uri, with the same type code the device group gives
    // uuid; the google screen passes null and declares none.
    atlas.put("/linked/alexa", RouteMeta.build(RouteType.ACTIVITY, AlexaAuthorizationActivity.class, "/linked/alexa", "linked", new java.util.HashMap<String, Integer>(){{put("uri", 8); }}, -1, -2147483648));
    atlas.put("/linked/google", RouteMeta.build(RouteType.ACTIVITY, GoogleAuthorizationActivity.class, "/linked/google", "linked", null, -1, -2147483648));
  }
}
