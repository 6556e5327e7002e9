/*
 * Routes one stored deep-link URI to the matching screen, using its "link" and "type" path
 * parameters. A caller sets pendingUri and later calls routePendingUri. Any URI that gets past the
 * check is then set to an empty string, so the same URI is not routed twice.
 */
package com.dalbetix.b.utils;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalbetix.b.ui.account.a2a.LinkWithAlexaActivity;
import com.dalbetix.event.A2AEvent;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.manager.ActivityPageManager;

/**
 * 路由路径工具
 *
 */
public class RouterPathUtils {

    /**
     * 待路由的pending uri
     */
    public static String pendingUri;

    /**
     * 路由pending uri
     */
    public static void routePendingUri(){
        // An empty string fails this test, which is how an already-used URI is skipped on later
        // calls.
        if(pendingUri != null && !TextUtils.isEmpty(pendingUri)){
            // If either value matches no branch, the URI causes no navigation but is still
            // cleared.
            String toOrFrom = AwsUtils.getPathParam(pendingUri,"link");
            String whichLink = AwsUtils.getPathParam(pendingUri,"type");
            if(TextUtils.equals(toOrFrom, "toLink")){ // 去link
                if(TextUtils.equals(whichLink,"alexa")){ // alexa link
                    if(ActivityPageManager.getInstance().hasActivity(LinkWithAlexaActivity.class)){
                        // 如果栈中已经存在A2A页面，发送消息到A2A页面，并关闭其上面的所有Activity
                        RxBus.getInstance().post(new A2AEvent(pendingUri));
                        ActivityPageManager.getInstance().finishActivitiesAbove(LinkWithAlexaActivity.class);
                    }else{
                        // 否则开新的A2A页面
                        ARouter.getInstance()
                                .build("/toLink/alexa")
                                .withString("uri",pendingUri)
                                .navigation();
                    }
                }
            }else if(TextUtils.equals(toOrFrom, "linked")) { // 来自link
                if(TextUtils.equals(whichLink,"alexa")){ // alexa link
                    // The "linked" routes always open a new screen through ARouter; unlike the
                    // "toLink" case, no existing activity is reused.
                    ARouter.getInstance()
                            .build("/linked/alexa")
                            .withString("uri",pendingUri)
                            .navigation();
                }else if(TextUtils.equals(whichLink,"google")){ // google link
                    ARouter.getInstance()
                            .build("/linked/google")
                            .withString("uri",pendingUri)
                            .navigation();
                }
            }
            // 处理后清空
            pendingUri = "";
        }

    }
}
