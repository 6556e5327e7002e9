package com.dalbetix.b.ui.account.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalbetix.b.ui.main.MainActivity;

/**
 * Target of a "scheme" push notification: hands its "type" and "payload" to the main screen,
 * which opens the page the scheme names, and closes.
 */
public class NavigatorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP hands the extras to a running MainActivity instead of stacking
        // a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Without extras, the main screen is just brought forward.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Closed at once, so this screen never stays in the back stack.
        finish();
    }
}
