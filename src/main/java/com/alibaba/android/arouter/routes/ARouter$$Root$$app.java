/*
 * Maps each group name of the app to the class that holds that group's routes, so ARouter can load
 * a group's paths when it first needs them.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * Route table of the app module, in the form arouter-compiler writes it for the routed classes.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Each key must equal the group string used inside its table, as device does in
    // ARouter$$Group$$device.
    routes.put("device", ARouter$$Group$$device.class);
    routes.put("link", ARouter$$Group$$link.class);
    routes.put("linked", ARouter$$Group$$linked.class);
    routes.put("pub", ARouter$$Group$$pub.class);
    routes.put("toLink", ARouter$$Group$$toLink.class);
    routes.put("user", ARouter$$Group$$user.class);
    routes.put("widget", ARouter$$Group$$widget.class);
  }
}
