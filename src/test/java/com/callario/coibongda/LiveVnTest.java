/*
 * Drives the Vietnamese live tab of MainActivity and the LiveMatchDetailVN player under
 * Robolectric, with feeds answered by the test's web server. Each test puts the feed addresses in
 * settings before it builds an activity. Helpers build match JSON, open the live tab and wait for
 * its fetch, or start the player with six link extras. The tests then check list rows, toasts,
 * dialogs and started intents, and for the player the state of the media player created last.
 */
package com.callario.coibongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.callario.coibongda.activity.LiveMatchDetailVN;
import com.callario.coibongda.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

public class LiveVnTest extends AppTest {


    /**
     * Runs before every test, so the dialog title and the policy message asserted below are known
     * values.
     */
    @Before
    public void storeSettings() {
        storeFeedSettings();
        settings.put("get_TITLE_APP", "Coi Bóng Đá");
        settings.put("get_CONTENT_ALERT_PLAY_POLICY", "Chính sách xem");
    }

    /**
     * Only the status, the start day and the policy flag vary, so every row shows the same teams,
     * league and minute. daysFromToday moves the date by whole days of 86400000 ms from now,
     * formatted dd-MM-yyyy; for example 1 gives tomorrow's date. url1 and url3 are empty while url
     * and url2 hold addresses.
     */
    private static String match(String status, long daysFromToday, String alert) {
        String date = new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() + daysFromToday * 86400000L));
        return "{\"status\": \"" + status + "\", \"minute\": \"35\", \"home_team_name\": \"Hà Nội\","
                + " \"country_name\": \"V-League\", \"away_team_name\": \"HAGL\", \"url\": \"http://a/1\", \"url1\": \"\","
                + " \"url2\": \"http://a/3\", \"url3\": \"\", \"url4\": \"\", \"url5\": \"\", \"is_direct\": \"0\","
                + " \"starting_date\": \"" + date + "\", \"home_team_logo\": \"\", \"away_team_logo\": \"\","
                + " \"is_show_alert_play\": \"" + alert + "\"}";
    }

    /**
     * Stores the address that answers with body as the live-score URL before the activity is
     * built, then waits for two things: at least one request has reached the server, and the live
     * progress bar is no longer visible. A hidden bar alone would not show that the fetch has
     * happened.
     */
    private ListView showLiveTab(String body) throws Exception {
        settings.put("get_URL_LIVE_SCORE", serve("/live", body));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.data_vn);
        idleUntil(() -> server.getRequestCount() > 0 && main.findViewById(R.id.progressBarLiveVN).getVisibility() != View.VISIBLE);
        return list;
    }

    @Test
    public void encryptedFeedListsMatchesAndALiveRowOpensThePlayerAfterThePolicy() throws Exception {
        // One live match with the policy flag on, and three upcoming matches 1, 2 and 5 days
        // ahead, so each branch of the date label is reached.
        ListView list = showLiveTab(encrypt("{\"data\": [" + match("TRỰC TIẾP", 0, "1") + ", "
                + match("SẮP DIỄN RA", 1, "0") + ", " + match("SẮP DIỄN RA", 2, "0") + ", " + match("SẮP DIỄN RA", 5, "0") + "]}"));

        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.NomatchFound_VN).getVisibility());
        View live = list.getAdapter().getView(0, null, list);
        // The row joins the home and away names with " - ", and the view with id score holds the
        // league name.
        assertEquals("Hà Nội - HAGL", text(live, R.id.homevsaway));
        assertEquals("V-League", text(live, R.id.score));
        assertEquals("TRỰC TIẾP", text(live, R.id.live_status));
        assertEquals("35", text(live, R.id.minutes));
        // Offsets 0, 1 and 2 get word labels, while offset 5 falls back to the plain dd-MM-yyyy
        // date, built here the same way match builds it.
        assertEquals("Hôm nay", text(live, R.id.datevn));
        assertEquals("Ngày mai", text(list.getAdapter().getView(1, null, list), R.id.datevn));
        assertEquals("Ngày kia", text(list.getAdapter().getView(2, null, list), R.id.datevn));
        String later = new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() + 5 * 86400000L));
        assertEquals(later, text(list.getAdapter().getView(3, null, list), R.id.datevn));

        // Clicking an upcoming row opens nothing; it only shows a toast about the link's timing.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("Link xem trực tiếp sẽ có trước trận đấu 30 phút nhé", ShadowToast.getTextOfLatestToast());

        // This row's is_show_alert_play is "1", so a click shows the policy dialog with the title
        // and message from settings. No activity starts until the positive button is pressed.
        live.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Coi Bóng Đá", shadowOf(dialog).getTitle().toString());
        assertEquals("Chính sách xem", shadowOf(dialog).getMessage().toString());
        assertNull(nextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent player = nextStartedActivity();
        assertEquals(LiveMatchDetailVN.class.getName(), player.getComponent().getClassName());
        // Links are renumbered one above the field suffix: url goes to linkLive1 and url2 to
        // linkLive3, and is_direct is passed on as isDirectLive.
        assertEquals("http://a/1", player.getStringExtra("linkLive1"));
        assertEquals("http://a/3", player.getStringExtra("linkLive3"));
        assertEquals("0", player.getStringExtra("isDirectLive"));
    }

    @Test
    public void liveRowWithoutThePolicyOpensThePlayerAndCancelOpensNothing() throws Exception {
        // The first row has the policy flag "0" and opens the player at once; the second has "1"
        // and is answered with the negative button.
        ListView list = showLiveTab(encrypt("{\"data\": [" + match("TRỰC TIẾP", 0, "0") + ", " + match("TRỰC TIẾP", 0, "1") + "]}"));

        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(LiveMatchDetailVN.class.getName(), nextStartedActivity().getComponent().getClassName());

        list.getAdapter().getView(1, null, list).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the cancel the dialog is dismissed and nothing has been started.
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertNull(nextStartedActivity());
    }

    @Test
    public void bodyThatDoesNotDecryptGivesTheErrorToastAndKeepsTheNoMatchText() throws Exception {
        // An unencrypted body makes the feed fail: the toast carries the parser's message for
        // input that ends at character 0, the adapter stays empty and the no-match text stays
        // visible.
        ListView list = showLiveTab("not an encrypted feed");

        assertTrue(ShadowToast.showedToast("Err Live: End of input at character 0 of "));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getRootView().findViewById(R.id.NomatchFound_VN).getVisibility());
    }

    @Test
    public void liveAndNewsTabsListEachItemOnceWhenShownAgain() throws Exception {
        settings.put("get_URL_NEWS", serve("/news", encrypt("{\"data\": [{\"date\": \"\", \"title\": \"Tin 1\","
                + " \"type\": \"vn\", \"img_url\": \"\", \"new_desc\": \"\"}]}")));
        View main = showLiveTab(encrypt("{\"data\": [" + match("TRỰC TIẾP", 0, "0") + "]}")).getRootView();

        // Visits news, live, then news again, waiting each time for that tab's progress bar to
        // hide. Counts of 1 below show that a revisit does not add rows a second time.
        for (int tab : new int[] {2, 0, 2}) {
            ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(tab);
            // Index 0 is the live tab; any other index here is the news tab.
            int progressBar = tab == 0 ? R.id.progressBarLiveVN : R.id.progressBarNews_VN;
            idleUntil(() -> main.findViewById(progressBar).getVisibility() != View.VISIBLE);
        }

        assertEquals(1, ((ListView) main.findViewById(R.id.data_vn)).getCount());
        assertEquals(1, ((ListView) main.findViewById(R.id.list_tracks_news)).getCount());
    }

    @Test
    public void leavingTheMainScreenBeforeItsFeedsAnswerShowsNothing() throws Exception {
        // Both feeds are served, then every response becomes a 404 delayed 300 ms, so the answers
        // arrive only after the activity is destroyed.
        settings.put("get_URL_LIVE_SCORE", serve("/live", ""));
        settings.put("get_URL_HIGHLIGHT", serve("/highlight", ""));
        responses.values().forEach(response -> response.setResponseCode(404).setHeadersDelay(300, TimeUnit.MILLISECONDS));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for two requests puts both fetches in flight before the teardown.
        idleUntil(() -> server.getRequestCount() == 2);

        main.pause().stop().destroy();
        // Sleeping past the 300 ms delay lets both answers arrive, and idling runs what they post.
        // A toast count of zero shows that failures after destroy display nothing.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * Always sets all six extras linkLive1 to linkLive6, filling missing ones with "". For example
     * play("0", a, b) gives linkLive1 = a, linkLive2 = b and "" for the rest.
     */
    private LiveMatchDetailVN play(String isDirect, String... links) {
        Intent intent = new Intent().putExtra("isDirectLive", isDirect);
        for (int i = 0; i < 6; i++) {
            intent.putExtra("linkLive" + (i + 1), i < links.length ? links[i] : "");
        }
        return Robolectric.buildActivity(LiveMatchDetailVN.class, intent).setup().get();
    }

    /**
     * Reads the state of the last entry in players, which is the player the screen created most
     * recently.
     */
    private ShadowMediaPlayer.State state() {
        return players.get(players.size() - 1).getState();
    }

    @Test
    public void playerFailsOverToTheNextChannelAndTheExitButtonCloses() throws Exception {
        String good = "http://127.0.0.1/good.m3u8";
        // Only good gets media info, so the shadow player can play it; broken.m3u8 has none, so
        // playing it fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(good), new ShadowMediaPlayer.MediaInfo(1000, 0));

        LiveMatchDetailVN activity = play("0", "http://127.0.0.1/broken.m3u8", good);

        idleUntil(() -> state() == ShadowMediaPlayer.State.STARTED);
        Spinner spinner = activity.findViewById(R.id.spinner_choose_link_play);
        // Two non-empty links give two channels. The second channel being selected shows that the
        // screen moved on after the first failed.
        assertEquals(2, spinner.getCount());
        assertEquals("Kênh 2", spinner.getSelectedItem());
        assertEquals(DataSource.toDataSource(good), players.get(players.size() - 1).getDataSource());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.iv_exit_link_play).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playerWithNoNextChannelToastsAndCloses() throws Exception {
        // Only links 2 and 4 are non-empty and neither has media info, so nothing can play; the
        // screen ends with the NOT_PLAYABLE toast and finishes.
        LiveMatchDetailVN activity = play("0", "", "http://127.0.0.1/broken.m3u8", "", "http://127.0.0.1/other.m3u8");

        idleUntil(activity::isFinishing);
        assertEquals(NOT_PLAYABLE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void directLivePlaysTheFirstM3u8OfThePageOrElseThePageItself() throws Exception {
        // With isDirectLive "1" the link is a page to search. The page holds a non-stream link,
        // then the stream address with escaped slashes, then a second .m3u8; the player must get
        // the first one, unescaped.
        String stream = server.url("/live/a.m3u8").toString();
        String page = serve("/page", "<a href=\"http://127.0.0.1/home\">home</a><script>var s = {\"file\": \""
                + stream.replace("/", "\\/") + "\"}; var b = \"http://127.0.0.1/b.m3u8\";</script>");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(1000, 0));

        play("1", page);

        idleUntil(() -> state() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(stream), players.get(players.size() - 1).getDataSource());
        // The earliest request the server recorded carries the page's address as Referer and a
        // User-Agent starting with Mozilla/5.0.
        RecordedRequest request = server.takeRequest();
        assertEquals(page, request.getHeader("Referer"));
        assertTrue(request.getHeader("User-Agent").startsWith("Mozilla/5.0"));

        // A page that contains no .m3u8 is handed to the player as its own address.
        String plain = serve("/plain", "no stream here");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(plain), new ShadowMediaPlayer.MediaInfo(1000, 0));
        play("1", plain);
        idleUntil(() -> DataSource.toDataSource(plain).equals(players.get(players.size() - 1).getDataSource()));
    }
}
