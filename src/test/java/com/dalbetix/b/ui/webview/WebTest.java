package com.dalbetix.b.ui.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

/** Web pages the app opens in its own web view, served by the cloud stand-in's file server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebTest {
    private HomeStart home;

    @Before
    public void setUp() throws Exception {
        home = new HomeStart();
    }

    @After
    public void tearDown() {
        home.stop();
    }

    /** A home banner with an in-app url goes through WebViewScheduler (/link/inner) to WebViewActivity, which loads the page. */
    @Test
    public void aBannerUrlOpensTheWebView() throws Exception {
        String page = home.routes.file("/tips.html", "text/html", "<html><body>Tips</body></html>".getBytes(StandardCharsets.UTF_8));
        Intent started = tapBanner(page);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity web = (WebViewActivity) AppStart.start(started);
        WebView view = web.findViewById(R.id.webView);
        String loaded = shadowOf(view).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page + "?"));
        assertTrue(loaded, loaded.contains("guid=" + home.account.guid));
    }

    /** A banner url with a query of its own keeps it as it is (an escaped ampersand stays escaped), with the app's version as aVer. */
    @Test
    public void aBannerUrlKeepsItsOwnQuery() throws Exception {
        String page = home.routes.file("/tips.html", "text/html", "<html><body>Tips</body></html>".getBytes(StandardCharsets.UTF_8));
        WebViewActivity web = (WebViewActivity) AppStart.start(tapBanner(page + "?topic=plugs%26lights"));
        String loaded = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page + "?topic=plugs%26lights&"));
        assertTrue(loaded, loaded.contains("&aVer=1.2.3"));
    }

    /** A download that a page starts goes to the system's viewer; the web view stays on the page. */
    @Test
    public void aDownloadGoesToTheSystem() throws Exception {
        String page = home.routes.file("/tips.html", "text/html", "<html><body>Tips</body></html>".getBytes(StandardCharsets.UTF_8));
        String file = home.routes.file("/tips.zip", "application/zip", new byte[]{1, 2, 3});
        WebViewActivity web = (WebViewActivity) AppStart.start(tapBanner(page));
        WebView view = web.findViewById(R.id.webView);
        String loaded = shadowOf(view).getLastLoadedUrl();
        shadowOf(view).getDownloadListener().onDownloadStart(file, "", "attachment; filename=tips.zip", "application/zip", 3);
        Intent started = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(file, started.getDataString());
        assertEquals(loaded, shadowOf(view).getLastLoadedUrl());
    }

    /** The home banner with the url, tapped: the screen the app starts for it. */
    private Intent tapBanner(String url) throws Exception {
        home.routes.banners.put("home", new ArrayList<>(Collections.singletonList(new JSONObject().fluentPut("id", "b2")
                .fluentPut("name", "Tips").fluentPut("pic", "").fluentPut("type", "url").fluentPut("displayType", 1)
                .fluentPut("payload", new JSONObject().fluentPut("url", url).fluentPut("redirectType", "2")))));
        MainActivity main = home.main();
        HomeStart.await(() -> main.findViewById(R.id.main_device_banner) != null
                && ((ViewGroup) main.findViewById(R.id.main_device_banner)).getChildCount() > 0);
        ((ViewGroup) main.findViewById(R.id.main_device_banner)).getChildAt(0).performClick();
        Intent[] started = {null};
        HomeStart.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A file input on the page of GooglePdfActivity (as WebViewScheduler opens it for a pdf link): the file picked in the system's picker reaches the page. */
    @Test
    public void aFilePickedForThePdfPageReachesThePage() throws Exception {
        String url = home.routes.file("/manual.pdf", "application/pdf", "%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
        home.main();
        GooglePdfActivity screen = (GooglePdfActivity) AppStart.start(GooglePdfActivity.createIntent(RuntimeEnvironment.getApplication(), "Manual", url));
        ComponentName files = new ComponentName("com.example.files", "com.example.files.Pick");
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        filter.addDataType("*/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(files);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(files, filter);
        WebView view = screen.findViewById(R.id.webView);
        Uri[][] received = {null};
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> received[0] = uris, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{""}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
        Uri picked = Uri.parse("content://com.example.files/notes.txt");
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received[0]);
    }

    /** PdfActivity (as WebViewScheduler opens it for a pdf link) downloads the served PDF into the app's cache for its renderer (which has no native
     * side under Robolectric, so the pages themselves aren't drawn here). */
    @Test
    public void pdfActivityFetchesTheServedPdf() throws Exception {
        byte[] pdf = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);
        String url = home.routes.file("/manual.pdf", "application/pdf", pdf);
        home.main();
        PdfActivity screen = (PdfActivity) AppStart.start(PdfActivity.createIntent(RuntimeEnvironment.getApplication(), "Manual", url));
        java.io.File saved = new java.io.File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "MyDownload/tempPdf.pdf");
        HomeStart.await(() -> screen.findViewById(R.id.progressBar).getVisibility() == android.view.View.GONE);
        assertEquals(new String(pdf, StandardCharsets.US_ASCII), new String(java.nio.file.Files.readAllBytes(saved.toPath()), StandardCharsets.US_ASCII));
    }
}
