/*
 * Wraps the view_bulb_progress layout and finds its bulb image and donut progress children once in
 * the constructor. setImage clears the image's padding and then hands the URL to
 * DisplayImage.loadImageForChannel with true as the last argument, so no padding is left around
 * the loaded image.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalbetix.b.R;
import com.dalbetix.b.utils.glide.DisplayImage;
import com.github.lzyzsd.circleprogress.DonutProgress;

public class BulbProgressView extends RelativeLayout {

    private ImageView imageView;
    private DonutProgress donutProgress;
    private boolean showProgress = false;
    private float progressValue = 0f;
    /**
     * Holds a dimension resource id, not a pixel size.
     */
    private int defaultSize = R.dimen.dimen_48;
    private float density;

    public BulbProgressView(Context context) {
        this(context, null);
    }

    public BulbProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BulbProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Screen density, read from the view's resources before the layout is inflated.
        density = getResources().getDisplayMetrics().density;
        // Inflate the layout
        inflate(context, R.layout.view_bulb_progress, this);

        imageView = findViewById(R.id.bulb_image_view);
        donutProgress = findViewById(R.id.bulb_progress);
    }

    public void setImage(String imageUrl) {
        imageView.setPadding(0, 0, 0, 0);
        DisplayImage.loadImageForChannel(getContext(), imageView, imageUrl, true);
    }

}
