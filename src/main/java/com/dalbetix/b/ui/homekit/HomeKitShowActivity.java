/*
 * Displays the HomeKit setup code passed in through its intent, with a back icon in the title bar.
 */
package com.dalbetix.b.ui.homekit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;

public class HomeKitShowActivity extends MBaseActivity2 {
    private String setupCode;
    @BindView(R.id.tv_setupCode)
    TextView tvSetupCode;
    /**
     * Puts the setup code under "EXTRA_DATA", the key that initViews2 reads back.
     */
    public static Intent createIntent( Context context, String setupCode) {
        Intent intent = new Intent(context, HomeKitShowActivity.class);
        intent.putExtra("EXTRA_DATA", setupCode);
        return intent;
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_homekit_show);
        this.setupCode = getIntent().getStringExtra("EXTRA_DATA");

        getTitleLayout().setLeftIconResource(R.drawable.ic_back, v -> onBackPressed());

        // A missing extra yields null, which is passed to setText as is.
        tvSetupCode.setText(setupCode);
    }
}
