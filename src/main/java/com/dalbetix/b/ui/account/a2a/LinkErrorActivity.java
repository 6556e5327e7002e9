/*
 * Shows a failed linking attempt. The screen is opened with start(), which passes the type, a
 * message, a uuid and an error code as extras. initPage reads them and picks the title and image
 * by whether type equals "alexa". If the message is not empty, it shows it in a dialog. Continue
 * opens LinkWithAlexaActivity or LinkWithGoogleActivity with errorCode and uuid, then finishes.
 * The close icon only finishes.
 */
package com.dalbetix.b.ui.account.a2a;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.mivira.framework.utils.ClickUtils;

public class LinkErrorActivity extends MBaseActivity2 {
    /**
     * initPage overwrites this default with the "type" extra, which may be null. Only an exact
     * "alexa" takes the Alexa branch, so null or any other value takes the Google branch.
     */
    private String linkType = "alexa";
    private String extraData;

    private String uuid;
    @BindView(R.id.tvSubTitle)
    TextView tvSubTitle;
    @BindView(R.id.iv_type)
    ImageView ivType;
    /**
     * The same default of 1 is used as the getIntExtra fallback when CODE is absent.
     */
    private int errorCode = 1;

    /**
     * The extra keys written here must match the ones initPage reads.
     */
    public static void start(Context context, String type, String data, String uuid, int code) {
        Intent intent = new Intent(context, LinkErrorActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("EXTRA_DATA", data);
        intent.putExtra("uuid", uuid);
        intent.putExtra("CODE", code);
        context.startActivity(intent);
    }

    @OnClick({R.id.continueButton})
    public void onClick(View view) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        if (view.getId() == R.id.continueButton) {
            // The target screen gets the errorCode and uuid that came in, so it can retry with the
            // same context.
            if (TextUtils.equals("alexa", linkType)) {
                startActivity(LinkWithAlexaActivity.createIntent(this, errorCode, uuid));
            } else {
                startActivity(LinkWithGoogleActivity.createIntent(this, errorCode, uuid));
            }
            finish();
        }
    }

    private void onCloseClick(View v) {
        finish();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_link_error);
        Intent intent = getIntent();
        linkType = intent.getStringExtra("type");
        if (TextUtils.equals("alexa", linkType)) {
            getTitleBar().setTitle(getResources().getString(R.string.link_your_alexa));
            ivType.setImageResource(R.drawable.a2a_alexa_image);
        } else {
            getTitleBar().setTitle(getResources().getString(R.string.link_your_google_assistant));
            ivType.setImageResource(R.drawable.a2a_group_image);
        }
        extraData = intent.getStringExtra("EXTRA_DATA");
        errorCode = intent.getIntExtra("CODE", 1);
        uuid = intent.getStringExtra("uuid");
        // The left icon is set to a close image whose handler only finishes this screen.
        getTitleBar().setLeftIconResource(R.drawable.close, v -> onCloseClick(v));
        tvSubTitle.setText(getString(R.string.link_failed_trigger));
        tvSubTitle.setTypeface(Typeface.DEFAULT_BOLD);
        // A non-empty EXTRA_DATA string is shown as the dialog message.
        if (!TextUtils.isEmpty(extraData)) {
            showMessageDialog(extraData, "");
        }
    }
}
