package com.dalbetix.b.utils;

import static com.dalbetix.b.ui.account.AccountTestSupport.click;
import static com.dalbetix.b.ui.account.AccountTestSupport.next;
import static com.dalbetix.b.HomeStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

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

/**
 * Job 7: the account's avatar: a picked picture (GetPictureUtil's picker) is cropped by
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
        // Signed in as a new account, so the avatar upload goes to this account.
        MainActivity main = support.startSignedIn(support.cloud.addAccount("crop@example.com", "pass"));
        click(main, R.id.lyt_item_head);
        MSAccountActivity account = next(MSAccountActivity.class);
        click(account, R.id.iv_account_head);
        // The head click starts the picker. peek leaves its intent queued for the answer below.
        await(() -> shadowOf(account).peekNextStartedActivity() != null);

        // A 400x300 solid red JPEG stands in as the picked file.
        File picked = new File(account.getCacheDir(), "picked.jpg");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picker intent is taken off the queue and answered with the file's uri.
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // The answer must start ImageCropActivity for a result.
        ShadowActivity.IntentForResult cropIntent = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), cropIntent.intent.getComponent().getClassName());
        ImageCropActivity crop = (ImageCropActivity) com.dalbetix.b.AppStart.start(cropIntent.intent);
        // The crop screen's confirm button comes from com.dalbetix.R, not the app's R.
        click(crop, com.dalbetix.R.id.iv_right);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String output = crop.outputFilePath;
        Bitmap cropped = BitmapFactory.decodeFile(output);
        // The crop is square. Its middle is checked with margins, since JPEG shifts pure red
        // slightly.
        assertEquals(cropped.getWidth(), cropped.getHeight());
        int middle = cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2);
        assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 60);

        // The viewer gets the one cropped file, so it shows a single page.
        ImageViewer.ofItem(output).start(account, null);
        ImageViewerActivity viewer = next(ImageViewerActivity.class);
        assertEquals(1, ((ViewPager2) viewer.findViewById(R.id.view_pager)).getAdapter().getItemCount());

        // Handing the crop's result back to the account screen triggers the upload.
        shadowOf(account).receiveResult(cropIntent.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        await(() -> support.routes.uploads.size() == 1 && AccountRepository.getInstance().getAvatar().contains("feedback/"));
        // The new avatar path ends with the name of the one uploaded file.
        assertTrue(AccountRepository.getInstance().getAvatar().endsWith(support.routes.uploads.keySet().iterator().next()));
    }
}
