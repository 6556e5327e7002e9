/*
 * Walks the feedback flow from issue to device to content on a MiscTestSupport app. It checks what
 * the cloud routes receive: the feedback steps filed under one key, and the photo uploads.
 * openContent is the shared path to the content screen, and is public and static so other tests
 * can call it. pickPhoto feeds photos in by answering the screen's picker start with a JPEG from
 * the cache directory. Each test gets a new MiscTestSupport in setUp and stops it in tearDown.
 */
package com.dalbetix.b.ui.main.person.feedback;

import static com.dalbetix.b.ui.account.AccountTestSupport.click;
import static com.dalbetix.b.ui.account.AccountTestSupport.dialogText;
import static com.dalbetix.b.ui.account.AccountTestSupport.next;
import static com.dalbetix.b.HomeStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.MiscTestSupport;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.cloud.MiscRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Feedback from the user tab (/pub/feedback) through issue, device and content, sent to the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeedbackTest {

    /**
     * The account's email: the content screen shows it filled in, and it is sent as the problem
     * step's email.
     */
    public static final String EMAIL = "feedback@example.com";
    private MiscTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new MiscTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** Main screen of a signed-in account with two plugs, user tab's feedback line, a category, the second plug: the content screen. */
    public static MSFeedBackContentActivity openContent(MiscTestSupport support) throws Exception {
        // Added before sign-in so the issue list shows category 7 in row 0; its id is what the
        // cate step carries.
        support.routes.categories.add(JSONObject.parseObject("{\"id\":7,\"multiLang\":{\"en\":\"Goes offline\"},\"effect\":0}"));
        CloudStandIn.Account account = support.cloud.addAccount(EMAIL, "pass");
        for (String uuid : new String[]{"u1", "u2"}) {
            account.devices.add(new JSONObject().fluentPut("uuid", uuid).fluentPut("devName", "Plug " + uuid)
                    .fluentPut("deviceType", "mss210").fluentPut("onlineStatus", 1));
        }
        MainActivity main = support.startSignedIn(account);
        // Both plugs must be in MSDeviceCommonRepository before the flow starts, so the device
        // screen has a row 1 to click.
        await(() -> MSDeviceCommonRepository.getInstance().getAllDevices().size() == 2);
        click(main, R.id.lyt_item_feedback);

        MSFeedBackIssueActivity issue = next(MSFeedBackIssueActivity.class);
        // Row 0 is the only category, id 7.
        clickRow(issue, R.id.recycler_view, 0);
        click(issue, R.id.submit_button);
        MSFeedbackDeviceActivity device = next(MSFeedbackDeviceActivity.class);
        // Row 1 is the second plug, u2, which the device step is expected to carry.
        clickRow(device, R.id.recycler_view, 1);
        click(device, R.id.btn_submit);
        return next(MSFeedBackContentActivity.class);
    }

    /**
     * Waits until the adapter has the row, lays the list out so its holder is bound, and clicks
     * it. An unbound row gives a null holder, and the click throws.
     */
    private static void clickRow(Activity screen, int recycler, int position) throws InterruptedException {
        RecyclerView list = screen.findViewById(recycler);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // measure(0, 0) passes UNSPECIFIED specs, so the list sizes to its content before the 480
        // by 800 layout.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void emptyTextIsRefusedAndTextWithAPhotoIsSent() throws Exception {
        MSFeedBackContentActivity content = openContent(support);
        MiscRoutes routes = support.routes;
        EditText email = content.findViewById(R.id.et_issue);
        EditText text = content.findViewById(R.id.et_issue_title);
        assertEquals(EMAIL, email.getText().toString());
        // With no text, the tap sends nothing and the button stays disabled.
        content.findViewById(R.id.btn_submit).performClick();
        assertFalse(content.findViewById(R.id.btn_submit).isEnabled());

        pickPhoto(content);
        text.setText("It goes offline every night");
        // Text and a photo are enough to enable the button again.
        assertTrue(content.findViewById(R.id.btn_submit).isEnabled());
        content.findViewById(R.id.btn_submit).performClick();
        await(content::isFinishing);

        assertTrue(content.isFinishing());
        assertEquals(1, routes.feedback.size());
        // One entry is filed, and its steps come in order: cate, device, then the problem with
        // content and email.
        List<JSONObject> steps = routes.feedback.values().iterator().next();
        assertEquals("cate", steps.get(0).getString("step"));
        assertEquals(7, steps.get(0).getJSONArray("cateIds").getIntValue(0));
        assertEquals("device", steps.get(1).getString("step"));
        assertEquals("u2", steps.get(1).getJSONArray("uuids").getString(0));
        JSONObject problem = steps.get(2);
        assertEquals("It goes offline every night", problem.getString("content"));
        assertEquals(EMAIL, problem.getString("email"));
        // One image URL per uploaded photo, and one upload in all.
        assertEquals(1, problem.getJSONArray("imgUrls").size());
        assertEquals(1, routes.uploads.size());
    }

    /** A photo whose upload failed is sent on the next tap, the one that did upload reused: the feedback goes out with both. */
    @Test
    public void aPhotoThatFailedToUploadIsSentOnTheNextTap() throws Exception {
        MSFeedBackContentActivity content = openContent(support);
        MiscRoutes routes = support.routes;
        pickPhoto(content);
        pickPhoto(content);
        RecyclerView pictures = content.findViewById(R.id.recycler_pic);
        // The adapter's data holds file paths; index 1 is the second pick.
        File second = new File((String) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) pictures.getAdapter()).getData().get(1));
        // The bytes are kept so the same file can be put back after the failing tap.
        byte[] photo = java.nio.file.Files.readAllBytes(second.toPath());
        // the second photo can't be read for its upload, which fails
        assertTrue(second.delete());
        ((EditText) content.findViewById(R.id.et_issue_title)).setText("It goes offline every night");
        click(content, R.id.btn_submit);
        // The dialog's text is the assertion's message, so a failing count shows what the app
        // said.
        String failed = dialogText();
        assertEquals(failed, 1, routes.uploads.size());

        // The file is restored and the dialog confirmed with button1, so the next tap can upload
        // it.
        java.nio.file.Files.write(second.toPath(), photo);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        click(content, R.id.btn_submit);
        await(content::isFinishing);
        // Two uploads in all: one from each tap.
        assertEquals(2, routes.uploads.size());
        List<JSONObject> steps = routes.feedback.values().iterator().next();
        assertEquals(2, steps.get(2).getJSONArray("imgUrls").size());
    }

    /** The photo picker returns a photo to the screen's add button. */
    private static void pickPhoto(MSFeedBackContentActivity content) throws Exception {
        // Every call writes the same 64 by 48 JPEG, at quality 90, to photo.jpg in the cache
        // directory.
        File photo = new File(content.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        content.findViewById(R.id.iv_pic_add).performClick();
        // Waits for the picker's start, then delivers RESULT_OK with the file's Uri to the screen
        // as that start's result.
        await(() -> shadowOf(content).peekNextStartedActivity() != null);
        shadowOf(content).receiveResult(shadowOf(content).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void aPickedPhotoIsTakenOffByItsDeleteMark() throws Exception {
        MSFeedBackContentActivity content = openContent(support);
        pickPhoto(content);
        RecyclerView pictures = content.findViewById(R.id.recycler_pic);
        // Laid out so the holder at position 0 is bound and its delete mark can be clicked.
        pictures.measure(0, 0);
        pictures.layout(0, 0, 480, 200);
        pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        assertEquals(0, pictures.getAdapter().getItemCount());
        // With no photo left, the placeholder shows again.
        assertEquals(android.view.View.VISIBLE, content.findViewById(R.id.tv_pic_placeholder).getVisibility());
    }

    /** The issue screen's categories come from the cloud: they are listed and no progress is left up over them. */
    @Test
    public void theCategoriesComeAndTheProgressGoes() throws Exception {
        support.routes.categories.add(JSONObject.parseObject("{\"id\":7,\"multiLang\":{\"en\":\"Goes offline\"},\"effect\":0}"));
        MainActivity main = support.startSignedIn(support.cloud.addAccount(EMAIL, "pass"));
        click(main, R.id.lyt_item_feedback);
        MSFeedBackIssueActivity issue = next(MSFeedBackIssueActivity.class);
        RecyclerView list = issue.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The condition is never true, so this just waits 500 ms, giving a late progress dialog
        // time to show before the check.
        await(500, () -> false);
        assertFalse(HomeStart.dialogShown(issue));
    }

    /** The cloud refuses the text: its message shows in a dialog and the screen stays open. */
    @Test
    public void aRefusedFeedbackShowsTheCloudsMessage() throws Exception {
        MSFeedBackContentActivity content = openContent(support);
        // The handle call fails with code 1500, and the screen shows the message for that code.
        support.cloud.on("/user/v1/feedback/handle", call -> {
            throw new CloudStandIn.CloudError(1500, null);
        });
        ((EditText) content.findViewById(R.id.et_issue_title)).setText("It goes offline");
        // Kept so the wait can tell the error dialog from any dialog already up.
        Dialog before = ShadowDialog.getLatestDialog();
        click(content, R.id.btn_submit);
        await(() -> ShadowDialog.getLatestDialog() != before);
        assertEquals("The share does not exist (error 1500).", dialogText());
        // A refused feedback keeps the screen open, so the text can be sent again.
        assertFalse(content.isFinishing());
    }
}
