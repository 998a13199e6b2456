/*
 * Covers the highlight tab, the highlight player, the news tab and the chat rows. Each test first
 * stores the encrypted-feed settings. It then serves a feed body from the local server, either
 * under a settings URL or at a fixed path, builds the screen with Robolectric and waits on the
 * main thread. After that it checks rows, toasts, dialogs and started activities. Highlight and
 * news feed bodies are encrypted with the shared KEY and IV, but the news API body is served as
 * plain JSON.
 */
package com.callario.coibongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.callario.coibongda.activity.HighLightDetail;
import com.callario.coibongda.activity.MainActivity;
import com.callario.coibongda.adapters.MessageAdapter;
import com.callario.coibongda.fragments.NewsFragment;
import com.callario.coibongda.model.FriendlyMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

public class HighlightNewsTest extends AppTest {

    /**
     * The only source registered with the shadow media player below; the tests use other links as
     * ones that fail to play.
     */
    private static final String GOOD = "http://127.0.0.1/good.mp4";

    @Before
    public void storeSettings() {
        storeFeedSettings();
        // Registers GOOD with a 1000 ms duration and no preparation delay, so a player given it
        // can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(GOOD), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Builds one highlight entry of the feed's JSON; as the first test shows, alert "1" asks for
     * the dialog before playing and "0" does not.
     */
    private static String highlight(String title, String alert) {
        return "{\"title_highlight\": \"" + title + "\", \"highlight_img\": \"\", \"highlight_url\": \"http://a/1.mp4\","
                + " \"highlight_url2\": \"http://a/2.mp4\", \"is_show_alert_play\": \"" + alert + "\"}";
    }

    private ListView showHighlights(String body) throws Exception {
        settings.put("get_URL_HIGHLIGHT", serve("/highlight", body));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for both the request and the hidden progress bar, so the wait cannot end before
        // the fragment has asked for the feed.
        idleUntil(() -> server.getRequestCount() > 0 && main.findViewById(R.id.progressBarHighLight).getVisibility() != View.VISIBLE);
        return main.findViewById(R.id.list_tracks);
    }

    @Test
    public void highlightsListAndOpenThePlayerAfterThePolicyWhereAsked() throws Exception {
        // Two entries: the first asks for the dialog, the second does not.
        ListView list = showHighlights(encrypt("{\"data\": [" + highlight("Hà Nội 2-1 HAGL", "1") + ", " + highlight("Clip 2", "0") + "]}"));

        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.NoHighLightFound_VN).getVisibility());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Hà Nội 2-1 HAGL", text(first, R.id.highlight_name));

        // A click on an entry that asks for the dialog only shows the dialog; nothing starts until
        // its positive button is pressed.
        first.performClick();
        assertNull(nextStartedActivity());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main thread run the work the button click posted before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent player = nextStartedActivity();
        assertEquals(HighLightDetail.class.getName(), player.getComponent().getClassName());
        assertEquals("http://a/1.mp4", player.getStringExtra("HighLight1"));
        assertEquals("http://a/2.mp4", player.getStringExtra("HighLight2"));

        // An entry with alert "0" opens the player at once, with no dialog.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(HighLightDetail.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void highlightsWithoutCountryStatusOnlyToast() throws Exception {
        // Replaces the true stored by storeSettings, so a click gives only the toast.
        settings.put("checkCountryStatus", false);
        ListView list = showHighlights(encrypt("{\"data\": [" + highlight("Clip", "1") + "]}"));

        list.getAdapter().getView(0, null, list).performClick();

        assertEquals(NOT_PLAYABLE, ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedActivity());
    }

    @Test
    public void highlightFeedThatFailsGivesTheErrorToast() throws Exception {
        // A body that decrypts but has no data key makes the fragment's JSON parsing fail; this
        // shows as the toast carrying the parser's message, plus the empty view.
        ListView list = showHighlights(encrypt("{\"items\": []}"));

        assertTrue(ShadowToast.showedToast("Err HL: No value for data"));
        assertEquals(View.VISIBLE, list.getRootView().findViewById(R.id.NoHighLightFound_VN).getVisibility());
    }

    private HighLightDetail playHighlight(String first, String second) {
        // Passes the two links under the extras that HighLightDetail reads.
        Intent intent = new Intent().putExtra("HighLight1", first).putExtra("HighLight2", second);
        return Robolectric.buildActivity(HighLightDetail.class, intent).setup().get();
    }

    @Test
    public void highlightPlayerPlaysTheFirstLinkOrElseTheSecond() throws Exception {
        // The first link is playable, so the first player created starts on GOOD.
        playHighlight(GOOD, "http://127.0.0.1/other.mp4");
        idleUntil(() -> players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(GOOD), players.get(0).getDataSource());

        // The first link fails, so onError switches to GOOD and the activity stays open.
        HighLightDetail second = playHighlight("http://127.0.0.1/broken.mp4", GOOD);
        idleUntil(() -> players.get(1).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(GOOD), players.get(1).getDataSource());
        assertFalse(second.isFinishing());
    }

    @Test
    public void highlightPlayerWithNeitherLinkPlayingToastsAndCloses() throws Exception {
        // Both links fail, so the second onError shows the toast and finishes.
        HighLightDetail activity = playHighlight("http://127.0.0.1/broken.mp4", "http://127.0.0.1/broken2.mp4");

        idleUntil(activity::isFinishing);
        assertEquals(NOT_PLAYABLE, ShadowToast.getTextOfLatestToast());
    }

    /** Opens the news tab of the main screen and returns its fragment's view once the feed is read. */
    private View showNews(int list) throws Exception {
        // Item 2 is the news tab in MainActivity's order; the news fragment holds both lists, and
        // the list id says which one to wait for.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        View[] news = new View[1];
        idleUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NewsFragment
                && (news[0] = f.getView()) != null && ((ListView) news[0].findViewById(list)).getAdapter().getCount() > 0));
        return news[0];
    }

    @Test
    public void encryptedNewsFeedListsArticlesWithTheirDescription() throws Exception {
        // With checkCountryStatus left true, the fragment reads this encrypted feed into
        // list_tracks_news, whose rows also show the description.
        settings.put("get_URL_NEWS", serve("/news", encrypt("{\"data\": [{\"date\": \"12-12-2026\", \"title\": \"Tin 1\","
                + " \"type\": \"vn\", \"img_url\": \"\", \"new_desc\": \"Mô tả\"}]}")));

        View news = showNews(R.id.list_tracks_news);

        assertEquals(View.GONE, news.findViewById(R.id.NoNewsFound_VN).getVisibility());
        ListView list = news.findViewById(R.id.list_tracks_news);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Tin 1", text(row, R.id.news_title));
        assertEquals("12-12-2026", text(row, R.id.news_date));
        assertEquals("Mô tả", text(row, R.id.news_desc));
    }

    @Test
    public void newsApiListsTheArticlesBeforeOneItCannotRead() throws Exception {
        // With checkCountryStatus false, the news comes from the news API at a fixed address
        // instead, which the next line points at the local server.
        settings.put("checkCountryStatus", false);
        routeFixedAddressesToServer();
        // The second article has no publish_date, so reading it fails with the toast while the
        // first stays listed, giving a count of 1.
        serve("/mobile/api/news/", "{\"articles\": [{\"publish_date\": \"2026-12-12\", \"title\": \"News 1\","
                + " \"slug\": \"news-1\", \"cdn_image\": \"\", \"article_id\": \"3\"}, {\"title\": \"News 2\"}]}");

        ListView list = showNews(R.id.list_tracks).findViewById(R.id.list_tracks);

        assertTrue(ShadowToast.showedToast("Error: No value for publish_date"));
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("News 1", text(row, R.id.news_title));
        assertEquals("2026-12-12", text(row, R.id.news_date));
    }

    @Test
    public void chatRowsShowATextOrAPhotoWithTheSendersName() {
        // A bare Activity gives the adapter a context and a parent list without starting any app
        // screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        // One text message without a photo and one photo message without text, its URL on the
        // local server.
        list.setAdapter(new MessageAdapter(activity, R.layout.item_message, Arrays.asList(
                new FriendlyMessage("Chào bạn", "An", null), new FriendlyMessage(null, "Bình", server.url("/photo.png").toString()))));

        View text = list.getAdapter().getView(0, null, list);
        assertEquals("Chào bạn", text(text, R.id.messageTextView));
        // A text row hides the photo view, and the photo row below shows it and hides the text.
        assertEquals(View.GONE, text.findViewById(R.id.photoImageView).getVisibility());
        assertEquals("An", text(text, R.id.nameTextView));
        View photo = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.photoImageView).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.messageTextView).getVisibility());
        assertEquals("Bình", text(photo, R.id.nameTextView));
    }
}
