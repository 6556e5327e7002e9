package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dalbetix.b.ui.login.LoginScheduler;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * Route table of the app module, in the form arouter-compiler writes it for the routed classes.
 */
public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Also listed in the Providers table under LoginSchedulerI; path and group must stay the same
    // in both.
    atlas.put("/user/login", RouteMeta.build(RouteType.PROVIDER, LoginScheduler.class, "/user/login", "user", null, -1, -2147483648));
  }
}
