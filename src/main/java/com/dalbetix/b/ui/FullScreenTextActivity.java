/*
 * Shows a title and a block of text taken from the launching Intent's "title" and "content" string
 * extras. The back icon finishes the activity.
 */
package com.dalbetix.b.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;

public class FullScreenTextActivity extends MBaseActivity2 {
    @BindView(R.id.tv_content)
    TextView tvContent;

    private String content;

    private String title;


    private void onCloseClick(View view) {
        finish();
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fulltextdisplay);

        // getStringExtra returns null for an extra the launching Intent does not carry, so either
        // value may be null here.
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");

        getTitleLayout().setTitle(title);
        getTitleLayout().setLeftIconResource(R.drawable.mk_svg_titlebar_back, this::onCloseClick);

        tvContent.setText(content);

    }

}
