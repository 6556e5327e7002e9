/*
 * Receives deep links in a "url" extra behind an empty layout. Signed-out users go to sign-in.
 * Otherwise the "link" and "type" path parameters choose the route. The URI is either posted over
 * RxBus to an Alexa link screen already on the stack, or stored in RouterPathUtils.pendingUri
 * before MainActivity is started.
 */
package com.dalbetix.b.ui.account.a2a;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.SignInOrUpActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.utils.AwsUtils;
import com.dalbetix.b.utils.RouterPathUtils;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.event.A2AEvent;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.manager.ActivityPageManager;

public class LinkPublicRouterActivity extends MBaseActivity2 {
    private void routeDeepLink() {
        Intent intent = getIntent();
        String uri = intent.getStringExtra("url");
        if (AccountRepository.getInstance().isLoggedIn()) {
            if (uri == null || TextUtils.isEmpty(uri)) {
                return;
            }
            String link = AwsUtils.getPathParam(uri, "link");
            String type = AwsUtils.getPathParam(uri, "type");
            if (TextUtils.equals(link, "toLink")) {
                if (TextUtils.equals(type, "alexa")) {
                    // When an Alexa link screen is already in the stack, everything above it is
                    // closed and the URI is posted as an A2AEvent for that screen to handle. This
                    // avoids starting a second copy.
                    if (ActivityPageManager.getInstance().hasActivity(LinkWithAlexaActivity.class)) {
                        ActivityPageManager.getInstance().finishActivitiesAbove(LinkWithAlexaActivity.class);
                        RxBus.getInstance().post(new A2AEvent(uri));
                        finish();
                    } else {
                        // pendingUri is set before MainActivity starts, so the URI is in place
                        // when the start happens.
                        RouterPathUtils.pendingUri = uri;
                        startActivityAndFinish(MainActivity.class);
                    }
                }
            } else if (TextUtils.equals(link, "linked")) {
                if (TextUtils.equals(type, "alexa")) {
                    // Both the "alexa" and "google" types of a "linked" link take the same path.
                    RouterPathUtils.pendingUri = uri;
                    startActivityAndFinish(MainActivity.class);
                } else if (TextUtils.equals(type, "google")) {
                    RouterPathUtils.pendingUri = uri;
                    startActivityAndFinish(MainActivity.class);
                }
            }
        } else {
            // For a signed-out user the URI is dropped and sign-in opens.
            startActivityAndFinish(SignInOrUpActivity.class);
        }
    }

    /**
     * Starts the given class with no extras and then finishes this router, so it does not stay in
     * the back stack.
     */
    private void startActivityAndFinish(Class clz) {
        Intent intent = new Intent(LinkPublicRouterActivity.this, clz);
        startActivity(intent);
        LinkPublicRouterActivity.this.finish();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // Routing runs in initPage right after the layout is set, so the page finishes during
        // startup on each branch that calls finish.
        getTitleBar().hideLeftIcons();
        setContentView(R.layout.activity_link_empty);
        routeDeepLink();
    }
}
