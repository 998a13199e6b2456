/*
 * Tests the start path: the launcher or SplashActivity fetches Remote Config from the
 * remote_config_url property, stores the values in settings under the app's own key names and
 * opens MainActivity. Further tests cover the offline start and the values read for keys never
 * stored.
 */
package com.callario.coibongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.callario.coibongda.activity.MainActivity;
import com.callario.coibongda.activity.SplashActivity;
import com.callario.coibongda.fragments.HighlightFragment;
import com.callario.coibongda.fragments.LiveMatchesFragment;
import com.callario.coibongda.fragments.NewsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {


    @Test
    public void launcherStoresTheFetchedConfigAndOpensTheMainScreen() throws Exception {
        // A stale key reads "" after the start, which shows that the stored settings are replaced
        // rather than merged.
        settings.put("stale", "left from an earlier start");
        // The property is set before the start because fetchAndActivate reads it when the fetch
        // runs.
        System.setProperty("remote_config_url", serve("/config", "{\"get_title_app\": \"Bóng Đá\","
                + " \"get_title_tab_live_score\": \"Live\", \"get_title_tab_highlight\": \"Clips\","
                + " \"get_title_tab_news\": \"News\", \"check_country_status\": \"true\","
                + " \"interstitial_interval\": \"5\", \"get_aes_cipher_key\": \"k\"}"));

        MainActivity main = startFromLauncher();

        assertEquals("", settings.get("stale", String.class));
        // Config keys are stored under other names: check_country_status becomes
        // checkCountryStatus, interstitial_interval becomes getInterstitialInterval,
        // get_aes_cipher_key becomes get_AesCipherKey.
        assertTrue(settings.get("checkCountryStatus", Boolean.class));
        assertEquals(5L, (long) settings.get("getInterstitialInterval", Long.class));
        assertEquals("k", settings.get("get_AesCipherKey", String.class));
        // get_TITLE_TAB_RECENT is missing from the fetched JSON, so its value comes from the
        // Remote Config defaults, which getString falls back to.
        assertEquals("Gần đây", settings.get("get_TITLE_TAB_RECENT", String.class));
        assertEquals("Bóng Đá", main.getTitle().toString());

        ViewPager pager = main.findViewById(R.id.viewpager);
        String[] titles = {"Live", "Clips", "News"};
        Class<?>[] fragments = {LiveMatchesFragment.class, HighlightFragment.class, NewsFragment.class};
        RecyclerView drawer = main.findViewById(R.id.drawer_list);
        // For each tab, the pager title and the drawer row match. Clicking the row selects that
        // page, and only that page's fragment is resumed.
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
            assertEquals(titles[i], text(drawer.getChildAt(i), R.id.title));
            drawer.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                assertEquals(fragments[i] == fragment.getClass(), fragment.isResumed());
            }
        }
    }

    @Test
    public void offlineLauncherToastsAndKeepsTheDefaults() throws Exception {
        // With no remote_config_url the fetch fails, so the app shows the connection toast and
        // keeps the default title, while checkCountryStatus reads false.
        MainActivity main = startFromLauncher();

        assertTrue(ShadowToast.showedToast("Vui lòng kiểm tra kết nối internet và thử lại"));
        assertEquals("Coi Bóng Đá", main.getTitle().toString());
        assertFalse(settings.get("checkCountryStatus", Boolean.class));
    }

    @Test
    public void offlineSplashWithoutDefaultsStoresEmptyValuesAndOpensTheMainScreen() throws Exception {
        settings.put("get_TITLE_APP", "left from an earlier start");

        Robolectric.buildActivity(SplashActivity.class).setup();

        Intent[] next = new Intent[1];
        // The splash starts the next activity only after the failed fetch, so the test waits until
        // an intent appears.
        idleUntil(() -> (next[0] = nextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("Vui lòng kiểm tra kết nối internet và thử lại"));
        assertEquals("", settings.get("get_TITLE_APP", String.class));
    }

    @Test
    public void keysNeverStoredReadAsFalseZeroOrEmpty() {
        // Keys that were never stored read as false, 0 and "".
        assertFalse(settings.get("isLoadedBannerAdsAdmob", Boolean.class));
        assertEquals(0L, (long) settings.get("never", Long.class));
        assertEquals("", settings.get("never", String.class));
    }
}
