package com.dalbetix.b.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.imageViewer.ImageCropActivity;
import com.dalbetix.b.utils.imageViewer.ImageViewer;
import com.dalbetix.b.utils.imageViewer.ImageViewerActivity;
import com.dalbetix.data.CloudTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

/** Job 7: a picked picture is made ready by GetPictureUtil, cropped by ImageCropActivity and shown by ImageViewerActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudTestApp.class)
public class ImagePickAndCropTest {

    public static class Host extends MBaseActivity2 {
        @Override
        protected void initViews2(Bundle savedInstanceState) {
        }
    }

    @Test
    public void aPickedPictureIsCroppedIntoTheOutputFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        File picked = new File(app.getCacheDir(), "picked.jpg");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        List<String> ready = GetPictureUtil.getInstance().compressImages(host, Collections.singletonList(Uri.fromFile(picked)));
        assertEquals(1, ready.size());

        String output = GetPictureUtil.getInstance().createImageCachePath(host);
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class,
                ImageCropActivity.createIntent(host, ready.get(0), output, 2)).setup().get();
        crop.findViewById(com.dalbetix.R.id.iv_right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(output);
        assertNotNull(cropped);
        assertEquals(cropped.getWidth(), cropped.getHeight());
        int middle = cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2);
        assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 60);

        ImageViewer.ofItem(output).start(host, null);
        Intent shown = shadowOf(host).getNextStartedActivity();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, shown).setup().get();
        ViewPager2 pages = viewer.findViewById(com.dalbetix.b.R.id.view_pager);
        assertEquals(1, pages.getAdapter().getItemCount());
    }

}
