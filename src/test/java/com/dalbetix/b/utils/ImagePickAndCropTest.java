/*
 * Signs in a new account, opens the account screen and taps the picture there, which starts a
 * picker. pick() writes a bitmap to a JPEG and hands it back as the picker's result. The account
 * screen then asks for ImageCropActivity, and the test starts that intent directly; saving sets
 * RESULT_OK, and the crop is written to outputFilePath. The first test checks the crop's shape and
 * colour, shows the crop in the viewer, and returns the result so it is uploaded and becomes the
 * avatar. The second test saves the same crop intent several times, with and without gestures, and
 * compares the saved pixels exactly.
 */
package com.dalbetix.b.utils;

import static com.dalbetix.b.ui.account.AccountTestSupport.click;
import static com.dalbetix.b.ui.account.AccountTestSupport.next;
import static com.dalbetix.b.HomeStart.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.dalbetix.b.MiscTestSupport;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.MSAccountActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.utils.imageViewer.ImageCropActivity;
import com.dalbetix.b.utils.imageViewer.ImageViewer;
import com.dalbetix.b.utils.imageViewer.ImageViewerActivity;
import com.dalbetix.data.user.AccountRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;

/**
 * The account's avatar: a picked picture (GetPictureUtil's picker) is cropped by
 * ImageCropActivity, uploaded and set; ImageViewerActivity shows the crop.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ImagePickAndCropTest {

    private MiscTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new MiscTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void aPickedPictureIsCroppedAndBecomesTheAvatar() throws Exception {
        MSAccountActivity account = accountScreen();
        // The whole 400 by 300 picture is red, so any crop is red and the centre-pixel check holds
        // wherever the crop lands.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ShadowActivity.IntentForResult cropIntent = pick(account, photo);
        assertEquals(ImageCropActivity.class.getName(), cropIntent.intent.getComponent().getClassName());
        ImageCropActivity crop = (ImageCropActivity) com.dalbetix.b.AppStart.start(cropIntent.intent);
        click(crop, com.dalbetix.R.id.iv_right);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String output = crop.outputFilePath;
        Bitmap cropped = BitmapFactory.decodeFile(output);
        // The crop must be square although the picture is 400 by 300.
        assertEquals(cropped.getWidth(), cropped.getHeight());
        int middle = cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2);
        // JPEG shifts colours slightly, so red is checked as above 200 and blue as below 60 rather
        // than as exact values.
        assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 60);

        ImageViewer.ofItem(output).start(account, null);
        ImageViewerActivity viewer = next(ImageViewerActivity.class);
        assertEquals(1, ((ViewPager2) viewer.findViewById(R.id.view_pager)).getAdapter().getItemCount());

        // Returns the crop's result to the account screen under the crop intent it asked for,
        // which is what leads to the upload.
        shadowOf(account).receiveResult(cropIntent.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // Both the upload count and the new avatar path are waited for, since they change
        // asynchronously.
        await(() -> support.routes.uploads.size() == 1 && AccountRepository.getInstance().getAvatar().contains("feedback/"));
        assertTrue(AccountRepository.getInstance().getAvatar().endsWith(support.routes.uploads.keySet().iterator().next()));
    }

    /** The signed-in user's account screen, its picture tapped: the picker is asked for. */
    private MSAccountActivity accountScreen() throws Exception {
        MainActivity main = support.startSignedIn(support.cloud.addAccount("crop@example.com", "pass"));
        click(main, R.id.lyt_item_head);
        MSAccountActivity account = next(MSAccountActivity.class);
        click(account, R.id.iv_account_head);
        // peekNextStartedActivity leaves the picker intent queued, so pick() can still take it.
        await(() -> shadowOf(account).peekNextStartedActivity() != null);
        return account;
    }

    /** The photo picked, as a JPEG file: the crop screen the account screen then asks for. */
    private static ShadowActivity.IntentForResult pick(MSAccountActivity account, Bitmap photo) throws Exception {
        // A JPEG at quality 90 in the screen's cache directory, overwritten on each call.
        File picked = new File(account.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Takes the picker intent so the result is matched to it; the result's data is the file's
        // uri.
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // After the picker result the account screen starts the crop for a result; this returns
        // that request.
        return shadowOf(account).getNextStartedActivityForResult();
    }

    /** Two fingers on the line y: down at x0 and x1, moved to toX0 and toX1, lifted. */
    private static void pinch(View view, float y, float x0, float x1, float toX0, float toX1) {
        // Every event shares this down time, so the view sees them as one gesture.
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].y = y;
        coords[1].y = y;
        // Each row goes with an action: pointer 1 goes down at x0 and x1, both fingers move to
        // toX0 and toX1, then pointer 1 lifts. The ACTION_DOWN and ACTION_UP around the loop carry
        // pointer 0 alone.
        float[][] steps = {{x0, x1}, {toX0, toX1}, {toX0, toX1}};
        // Shifting 1 by ACTION_POINTER_INDEX_SHIFT packs pointer index 1 into the action, so these
        // events refer to the second finger.
        int[] actions = {MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT};
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        for (int i = 0; i < actions.length; i++) {
            coords[0].x = steps[i][0];
            coords[1].x = steps[i][1];
            // Two pointers, meta state 0, precision 1, and device, edge flags, source and flags
            // all 0.
            event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), actions[i], 2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX0, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The crop screen of the picked picture: the gestures on its crop view, then save; the saved crop's pixels. */
    private static int[] saveCrop(ShadowActivity.IntentForResult cropIntent, Consumer<View> gestures) throws Exception {
        // Starts a new crop screen from the same intent, so every save begins from the same picked
        // picture.
        ImageCropActivity crop = (ImageCropActivity) com.dalbetix.b.AppStart.start(cropIntent.intent);
        gestures.accept(crop.findViewById(R.id.crop_view));
        click(crop, com.dalbetix.R.id.iv_right);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(crop.outputFilePath);
        // Pixels row by row with a stride of the width, so two arrays compare equal only if every
        // pixel matches.
        int[] pixels = new int[saved.getWidth() * saved.getHeight()];
        saved.getPixels(pixels, 0, saved.getWidth(), 0, 0, saved.getWidth(), saved.getHeight());
        return pixels;
    }

    /**
     * Two fingers held still on the crop screen, below the picture or after a zoom at another
     * spot, leave the saved crop as it was.
     */
    @Test
    public void twoFingersHeldStillLeaveTheCropAsItWas() throws Exception {
        MSAccountActivity account = accountScreen();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A gradient: red grows with x (0 to 254 across 400 columns), green grows with y, and blue
        // stays at 128. Any shift or scaling of the crop therefore changes its pixels.
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                photo.setPixel(x, y, Color.rgb(x * 255 / 400, y * 255 / 300, 128));
            }
        }
        ShadowActivity.IntentForResult cropIntent = pick(account, photo);

        // The baseline, saved without any gesture.
        int[] plain = saveCrop(cropIntent, view -> { });
        // the picture fills the width and a band across the middle: the fingers rest below it
        assertArrayEquals(plain, saveCrop(cropIntent, view -> pinch(view, view.getHeight() - 10,
                view.getWidth() / 2f - 20, view.getWidth() / 2f + 20, view.getWidth() / 2f - 20, view.getWidth() / 2f + 20)));

        // Fingers 40 apart at the centre spread to 80 apart, which is a zoom about the middle.
        Consumer<View> zoom = view -> pinch(view, view.getHeight() / 2f,
                view.getWidth() / 2f - 20, view.getWidth() / 2f + 20, view.getWidth() / 2f - 40, view.getWidth() / 2f + 40);
        // The zoomed crop is the baseline for the second check.
        int[] zoomed = saveCrop(cropIntent, zoom);
        // The still fingers rest 40 below the centre and to its right (from +40 to +80), away from
        // the zoom's focus.
        assertArrayEquals(zoomed, saveCrop(cropIntent, zoom.andThen(view -> pinch(view, view.getHeight() / 2f + 40,
                view.getWidth() / 2f + 40, view.getWidth() / 2f + 80, view.getWidth() / 2f + 40, view.getWidth() / 2f + 80))));
    }
}
