/*
 * Drives the settings screens from a signed-out main screen, using AccountTestSupport's click and
 * next helpers. The language test picks German, confirms it, and checks that LocaleManager reports
 * de and that the restarted main screen uses it. The privacy test checks the web screen's loaded
 * address and its title. tearDown stops the support object and resets LocaleManager's
 * languageOverride by reflection, because the choice is held by a singleton that outlives each
 * test.
 */
package com.dalbetix.b.ui.setting;

import static com.dalbetix.b.ui.account.AccountTestSupport.click;
import static com.dalbetix.b.ui.account.AccountTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.b.AppStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.AccountTestSupport;
import com.dalbetix.b.ui.account.MSSettingsActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.ui.webview.WebViewActivity;
import com.dalbetix.model.config.WebUrls;
import com.mivira.framework.utils.LocaleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The settings screens; the language chosen there becomes the app's language. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {
    private AccountTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new AccountTestSupport();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
        // the process-wide choice goes back to "none made", as on a fresh install
        java.lang.reflect.Field chosen = LocaleManager.class.getDeclaredField("languageOverride");
        chosen.setAccessible(true);
        chosen.set(LocaleManager.getInstance(), null);
    }

    @Test
    public void aLanguageChosenInTheSettingsIsAppliedToTheRestartedMainScreen() throws Exception {
        MainActivity main = support.startSignedOut();
        click(main, R.id.lyt_item_settings);
        MSSettingsActivity settings = next(MSSettingsActivity.class);
        // Before any choice the settings show English, which is the state the test changes from.
        assertEquals(settings.getString(R.string.english), ((TextView) settings.findViewById(R.id.language_view)).getText().toString());
        click(settings, R.id.language_box);

        ChangeLanguageActivity languages = next(ChangeLanguageActivity.class);
        RecyclerView list = languages.findViewById(R.id.recycler_view);
        // Uses the index of de in the preferred languages rather than a fixed row, so the test
        // follows the list's order. indexOf returns -1 if de is missing.
        int german = LocaleManager.getInstance().getPreferredLanguages().indexOf("de");
        list.findViewHolderForAdapterPosition(german).itemView.performClick();
        // Lets the work queued by the tap run before the confirm button is clicked.
        AppStart.idle();
        click(languages, R.id.tv_right);

        assertEquals("de", LocaleManager.getInstance().getLanguage2());
        assertTrue(languages.isFinishing());
        MainActivity restarted = next(MainActivity.class);
        // The restarted screen's configuration locale is checked, not only LocaleManager's state.
        assertEquals("de", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void thePrivacyPolicyOpensInTheWebScreenWithItsTitle() throws Exception {
        MainActivity main = support.startSignedOut();
        click(main, R.id.lyt_item_settings);
        MSSettingsActivity settings = next(MSSettingsActivity.class);
        click(settings, R.id.private_policy);

        WebViewActivity web = next(WebViewActivity.class);
        // The assertion below checks only the part before '?'; the query that the screen appends
        // is not compared.
        String loaded = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // the settings read the common config; its privacy address is WebUrls' own
        assertTrue(loaded, loaded.startsWith(new WebUrls().getPrivacyPolicy() + "?"));
        assertEquals(settings.getString(R.string.private_policy), ((TextView) web.findViewById(R.id.tv_title_info)).getText().toString());
    }
}
