package com.dalbetix.b.ui.main.person.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$pub;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.b.R;
import com.dalbetix.data.CloudTestApp;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.feedback.FeedbackSchedulerAgent;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.cloud.MiscRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Job 1: feedback from /pub/feedback through issue, device and content, sent to the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudTestApp.class)
public class FeedbackTest {

    private static final String EMAIL = "feedback@example.com";
    private CloudStandIn cloud;
    private MiscRoutes routes;

    @Before
    public void setUp() throws Exception {
        cloud = HomeTestSupport.signedIn(EMAIL);
        HomeTestSupport.waitFor(() -> !AccountRepository.getInstance().getEmail().isEmpty());
        ARouter.init(RuntimeEnvironment.getApplication());
        routes = MiscRoutes.install(cloud);
        routes.categories.add(JSONObject.parseObject("{\"id\":7,\"multiLang\":{\"en\":\"Goes offline\"},\"effect\":0}"));
        for (String uuid : new String[]{"u1", "u2"}) {
            OriginDevice device = new OriginDevice();
            device.uuid = uuid;
            device.devName = "Plug " + uuid;
            DeviceRepository.getInstance().addUuid(uuid);
            DeviceRepository.getInstance().saveDevice(device, false);
        }
    }

    @After
    public void tearDown() {
        AccountRepository.getInstance().logout();
        routes.stop();
        cloud.stop();
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void clickRow(Activity screen, int recycler, int position) throws InterruptedException {
        RecyclerView list = screen.findViewById(recycler);
        HomeTestSupport.waitFor(() -> list.getAdapter().getItemCount() > position);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void emptyTextIsRefusedAndTextWithAPhotoIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity user = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$pub());
        FeedbackSchedulerAgent.getInstance().getDeviceSettingScheduler().openFeedbackList(user);

        MSFeedBackIssueActivity issue = next(user, MSFeedBackIssueActivity.class);
        clickRow(issue, R.id.recycler_view, 0);
        issue.findViewById(R.id.submit_button).performClick();
        HomeTestSupport.waitFor(() -> shadowOf(issue).peekNextStartedActivity() != null);

        MSFeedbackDeviceActivity device = next(issue, MSFeedbackDeviceActivity.class);
        clickRow(device, R.id.recycler_view, 1);
        device.findViewById(R.id.btn_submit).performClick();
        HomeTestSupport.waitFor(() -> shadowOf(device).peekNextStartedActivity() != null);

        MSFeedBackContentActivity content = next(device, MSFeedBackContentActivity.class);
        EditText email = content.findViewById(R.id.et_issue);
        EditText text = content.findViewById(R.id.et_issue_title);
        assertEquals(EMAIL, email.getText().toString());
        content.findViewById(R.id.btn_submit).performClick();
        assertFalse(content.findViewById(R.id.btn_submit).isEnabled());

        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        content.findViewById(R.id.iv_pic_add).performClick();
        HomeTestSupport.waitFor(() -> shadowOf(content).peekNextStartedActivity() != null);
        shadowOf(content).receiveResult(shadowOf(content).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        text.setText("It goes offline every night");
        assertTrue(content.findViewById(R.id.btn_submit).isEnabled());
        content.findViewById(R.id.btn_submit).performClick();
        HomeTestSupport.waitFor(content::isFinishing);

        assertTrue(content.isFinishing());
        assertEquals(1, routes.feedback.size());
        List<JSONObject> steps = routes.feedback.values().iterator().next();
        assertEquals("cate", steps.get(0).getString("step"));
        assertEquals(7, steps.get(0).getJSONArray("cateIds").getIntValue(0));
        assertEquals("device", steps.get(1).getString("step"));
        assertEquals("u2", steps.get(1).getJSONArray("uuids").getString(0));
        JSONObject problem = steps.get(2);
        assertEquals("It goes offline every night", problem.getString("content"));
        assertEquals(EMAIL, problem.getString("email"));
        assertEquals(1, problem.getJSONArray("imgUrls").size());
        assertEquals(1, routes.uploads.size());
    }
}
