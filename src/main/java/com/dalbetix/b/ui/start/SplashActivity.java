/*
 * Hands off to FirstCheckActivity at once and finishes itself, with a fade transition between the
 * two screens.
 */
package com.dalbetix.b.ui.start;

import android.os.Bundle;

import com.dalbetix.b.ui.base.MBaseActivity2;

public class SplashActivity extends MBaseActivity2 {

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        openActivity(FirstCheckActivity.class);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


}
