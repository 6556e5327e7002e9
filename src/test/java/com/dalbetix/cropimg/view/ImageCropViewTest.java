package com.dalbetix.cropimg.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbetix.b.R;
import com.dalbetix.cropimg.params.CropLayerParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The crop view alone, on a plain Application (App.onCreate would go to the cloud). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageCropViewTest {
    public static class Host extends AppCompatActivity {
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time 0 and event time now.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A 400x300 photo, red left of x=100 and blue right of it, fits a 320x480 view at 0.8: the
     * centred square crop (213 view px, 266 photo px) starts in the red part; after the photo is
     * dragged fully left the crop holds only blue.
     */
    @Test
    public void cropsTheSquareUnderTheFrame() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        View screen = LayoutInflater.from(host).inflate(R.layout.activity_image_crop, null);
        ImageCropView cropView = screen.findViewById(R.id.crop_view);
        // The real layout is inflated and sized 320x480, so the crop view has the size the numbers
        // below rely on.
        screen.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 320, 480);
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                // Columns 0 to 99 are red, the rest blue.
                photo.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);
            }
        }
        cropView.setRawBitmap(photo);
        // The rectangle shape gives the square crop checked below.
        cropView.setCropShapeType(CropLayerParams.ShapeType.Rectangle);

        Bitmap crop = cropView.getCropBitmap();
        // 213 view px / 0.8 = 266 photo px (266.25, truncated).
        assertEquals(266, crop.getWidth());
        assertEquals(266, crop.getHeight());
        // A centred 266 crop starts at x=(400-266)/2=67, which is red. Its last column,
        // 67+265=332, is blue.
        assertEquals(Color.RED, crop.getPixel(0, 0));
        assertEquals(Color.BLUE, crop.getPixel(265, 265));

        // A 200 view px drag is 250 photo px, more than the 67 px of photo left to the right of
        // the crop. The crop ends at x 134..399, all blue.
        touch(cropView, MotionEvent.ACTION_DOWN, 200, 240);
        touch(cropView, MotionEvent.ACTION_MOVE, 100, 240);
        touch(cropView, MotionEvent.ACTION_MOVE, 0, 240);
        touch(cropView, MotionEvent.ACTION_UP, 0, 240);
        crop = cropView.getCropBitmap();
        assertEquals(Color.BLUE, crop.getPixel(0, 0));
        assertEquals(Color.BLUE, crop.getPixel(265, 0));
    }
}
