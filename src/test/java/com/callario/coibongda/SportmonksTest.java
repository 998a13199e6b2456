/*
 * Checks the Sportmonks-based screens, the live-score list on MainActivity and the match-info and
 * line-up tabs of LiveMatchDetail, against JSON answered by the test server. Before each test the
 * app's fixed feed addresses are routed to that server. openMatch sets the static match fields
 * that a row click sets, builds the detail screen and waits for the chosen fragment's feed.
 * sideRow checks that each row shows only the home or only the away side. FIXTURE is an unclosed
 * JSON prefix that each test completes with its own event or lineup arrays.
 */
package com.callario.coibongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.callario.coibongda.activity.LiveMatchDetail;
import com.callario.coibongda.activity.MainActivity;
import com.callario.coibongda.fragments.LineUpFragment;
import com.callario.coibongda.fragments.MatchInfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SportmonksTest extends AppTest {

    /**
     * The JSON is left open after "time", so openMatch can append fields and then close both data
     * and the root with "}}".
     */
    private static final String FIXTURE = "{\"data\": {\"id\": \"11\", \"league_id\": \"1\", \"venue_id\": \"5\","
            + " \"scores\": {\"localteam_score\": \"2\", \"visitorteam_score\": \"1\", \"ht_score\": \"1-0\", \"ft_score\": \"2-1\"},"
            + " \"time\": {\"status\": \"LIVE\", \"minute\": \"70\", \"starting_at\": {\"date_time\": \"2026-12-12 12:00:00\","
            + " \"date\": \"2026-12-12\", \"time\": \"12:00:00\"}},";

    @Before
    public void routeFeeds() throws Exception {
        routeFixedAddressesToServer();
    }

    /**
     * One name fills player_name and player_in_name, and player_out_name is the same name prefixed
     * "Out ", so a substitution for "In A" shows "Out In A".
     */
    private static String event(String team, String type, String player, String minute) {
        return "{\"team_id\": \"" + team + "\", \"type\": \"" + type + "\", \"player_name\": \"" + player
                + "\", \"player_in_name\": \"" + player + "\", \"player_out_name\": \"Out " + player + "\", \"minute\": \"" + minute + "\"}";
    }

    /**
     * The id, the number and the empty nested player data are the same for every player; only the
     * team, the name and the position vary.
     */
    private static String player(String team, String name, String position) {
        return "{\"team_id\": \"" + team + "\", \"player_name\": \"" + name + "\", \"position\": \"" + position
                + "\", \"player_id\": \"7\", \"number\": \"9\", \"player\": {\"data\": {}}}";
    }

    /** Opens the match detail as a row does, and returns the fragment's list once its feed is read. */
    private ListView openMatch(String rest, Class<? extends Fragment> tab) throws Exception {
        // Fixture 11 matches the match_id set below.
        serve("/api/v2.0/fixtures/11", FIXTURE + rest + "}}");
        // These static fields must be set before the activity is built. They are the same fields a
        // live-list row click fills, as the first test checks.
        LiveMatchDetail.match_id = "11";
        LiveMatchDetail.home_id = "100";
        LiveMatchDetail.away_id = "200";
        LiveMatchDetail.venue_name = "Mỹ Đình";
        LiveMatchDetail.venue_city = "Hà Nội";
        LiveMatchDetail detail = Robolectric.buildActivity(LiveMatchDetail.class).setup().get();
        // A one-element array lets the lambda keep the fragment it finds.
        Fragment[] fragment = new Fragment[1];
        // The wait lasts until the server has seen two requests, a fragment of the given class
        // exists, and that fragment's progress bar is hidden. LineUpFragment uses
        // progressBarLineUp; any other class uses progressBarMatchInfo.
        idleUntil(() -> server.getRequestCount() == 2 && (fragment[0] = detail.getSupportFragmentManager().getFragments().stream()
                .filter(tab::isInstance).findFirst().orElse(null)) != null
                && fragment[0].getView().findViewById(tab == LineUpFragment.class ? R.id.progressBarLineUp : R.id.progressBarMatchInfo)
                .getVisibility() != View.VISIBLE);
        return fragment[0].getView().findViewById(R.id.list_tracks);
    }

    /** Row i of the list, bound into the row shown before it as a scrolled list reuses rows, checked to show only the given side. */
    private static View sideRow(ListView list, int i, boolean home, View previous) {
        // Passing the previous row as the view to reuse checks that binding sets both sides'
        // visibility again, for example for a home row bound over an away row.
        View row = list.getAdapter().getView(i, previous, list);
        assertEquals(home ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.rl_home).getVisibility());
        assertEquals(home ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.rl_away).getVisibility());
        return row;
    }

    @Test
    public void liveListShowsTheMatchesAndARowOpensItsDetail() throws Exception {
        // A single live match between team ids 100 and 200 at venue 5.
        serve("/api/v2.0/livescores", "{\"data\": [{\"id\": \"11\", \"league_id\": \"1\", \"season_id\": \"9\", \"venue_id\": \"5\","
                + " \"scores\": {\"localteam_score\": \"2\", \"visitorteam_score\": \"1\"},"
                + " \"time\": {\"status\": \"LIVE\", \"minute\": \"70\", \"starting_at\": {\"date\": \"2026-12-12\"}},"
                + " \"localTeam\": {\"data\": {\"id\": \"100\", \"name\": \"Hà Nội\", \"logo_path\": \"\"}},"
                + " \"visitorTeam\": {\"data\": {\"id\": \"200\", \"name\": \"HAGL\", \"logo_path\": \"\"}},"
                + " \"venue\": {\"data\": {\"id\": \"5\", \"name\": \"Mỹ Đình\", \"image_path\": \"\", \"city\": \"Hà Nội\"}}}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.data);
        idleUntil(() -> list.getAdapter().getCount() == 1);

        assertEquals(View.GONE, main.findViewById(R.id.NoCommentFound).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Hà Nội", text(row, R.id.home_team_name));
        assertEquals("HAGL", text(row, R.id.away_team_name));
        // The row joins localteam_score and visitorteam_score as "2 - 1".
        assertEquals("2 - 1", text(row, R.id.score));
        assertEquals("LIVE", text(row, R.id.live_status));
        assertEquals("70", text(row, R.id.minutes));

        // A click starts LiveMatchDetail and copies the match id, both team ids, and the venue
        // name and city into its static fields.
        row.performClick();
        assertEquals(LiveMatchDetail.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals("11", LiveMatchDetail.match_id);
        assertEquals("100", LiveMatchDetail.home_id);
        assertEquals("200", LiveMatchDetail.away_id);
        assertEquals("Mỹ Đình", LiveMatchDetail.venue_name);
        assertEquals("Hà Nội", LiveMatchDetail.venue_city);
    }

    @Test
    public void liveListFeedThatFailsGivesTheErrorToast() throws Exception {
        // No livescores body is served in this test, so the fetch fails: the toast reads "Error:
        // null" and the no-comment text stays visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> main.findViewById(R.id.progressBarLive).getVisibility() != View.VISIBLE);

        assertTrue(ShadowToast.showedToast("Error: null"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.NoCommentFound).getVisibility());
    }

    @Test
    public void matchInfoShowsEachEventOnItsTeamsSide() throws Exception {
        ListView list = openMatch("\"substitutions\": {\"data\": [" + event("100", "subst", "In A", "60") + ", "
                + event("200", "subst", "In B", "65") + "]}, \"cards\": {\"data\": [" + event("100", "yellowcard", "Booked A", "20")
                + ", " + event("200", "redcard", "Sent B", "30") + "]}, \"goals\": {\"data\": ["
                + event("100", "goal", "Scorer A", "10") + ", " + event("200", "goal", "Scorer B", "50") + "]}", MatchInfoFragment.class);

        // The venue line is the venue name followed by the city in parentheses, both taken from
        // the static fields.
        assertEquals("Mỹ Đình(Hà Nội)", text(list.getRootView(), R.id.venue));
        assertEquals(View.VISIBLE, list.getVisibility());
        // Rows follow substitutions, then cards, then goals, each in feed order rather than by
        // minute, and every minute gains a trailing apostrophe. Only substitutions show the
        // player-out text; for other rows a hidden view counts as "".
        String[][] rows = {{"home", "In A", "60'", "Out In A"}, {"away", "In B", "65'", "Out In B"}, {"home", "Booked A", "20'", ""},
                {"away", "Sent B", "30'", ""}, {"home", "Scorer A", "10'", ""}, {"away", "Scorer B", "50'", ""}};
        assertEquals(rows.length, list.getAdapter().getCount());
        View row = null;
        for (int i = 0; i < rows.length; i++) {
            boolean home = rows[i][0].equals("home");
            row = sideRow(list, i, home, row);
            assertEquals(rows[i][1], text(row, home ? R.id.player : R.id.player1));
            assertEquals(rows[i][2], text(row, home ? R.id.minute : R.id.minute1));
            TextView out = row.findViewById(home ? R.id.player_out : R.id.player1_out);
            assertEquals(rows[i][3], out.getVisibility() == View.VISIBLE ? out.getText().toString() : "");
        }
    }

    @Test
    public void matchInfoWithNoEventsKeepsTheNoDataText() throws Exception {
        // With all three arrays empty, the list is GONE and the no-data text is visible.
        ListView list = openMatch("\"substitutions\": {\"data\": []}, \"cards\": {\"data\": []}, \"goals\": {\"data\": []}",
                MatchInfoFragment.class);

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, list.getRootView().findViewById(R.id.NoCommentFound).getVisibility());
    }

    @Test
    public void lineUpShowsBothTeamsInAlternatingRows() throws Exception {
        ListView list = openMatch("\"lineup\": {\"data\": [" + player("100", "Keeper A", "G") + ", " + player("100", "Striker A", "F")
                + ", " + player("200", "Keeper B", "G") + "]}", LineUpFragment.class);

        // The position is prefixed "position : ". The two home players come before the one away
        // player, as in the feed.
        String[][] rows = {{"home", "Keeper A", "position : G"}, {"home", "Striker A", "position : F"}, {"away", "Keeper B", "position : G"}};
        assertEquals(rows.length, list.getAdapter().getCount());
        View row = null;
        for (int i = 0; i < rows.length; i++) {
            boolean home = rows[i][0].equals("home");
            row = sideRow(list, i, home, row);
            assertEquals(rows[i][1], text(row, home ? R.id.player : R.id.player1));
            assertEquals(rows[i][2], text(row, home ? R.id.position : R.id.position1));
            // The row background alternates by index, colorAccent1 on even rows and offwhite on
            // odd rows, whichever team the row belongs to.
            assertEquals(row.getResources().getColor(i % 2 == 0 ? R.color.colorAccent1 : R.color.offwhite, null),
                    ((ColorDrawable) row.findViewById(R.id.main_id).getBackground()).getColor());
        }
    }
}
