/*
 * Shows live matches, choosing between two sources at view creation by the boolean stored as
 * "checkCountryStatus". When it is true, the fragment inflates the VN layout, binds a
 * LiveMatchAdapterVN and loads an AES-encrypted feed from a URL kept in shared preferences.
 * Otherwise it inflates the other layout, binds a LiveMatchAdapter and loads livescores with local
 * team, visitor team and venue included. Both paths fill the same live_data_list with Constants
 * objects and notify only the adapter their own branch created. Requests are queued with this
 * fragment, which onDestroyView passes to cancelPendingRequests.
 */
package com.callario.coibongda.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.security.ProviderInstaller;
import com.callario.coibongda.AesCipher;
import com.callario.coibongda.AppController;
import com.callario.coibongda.Constants;
import com.callario.coibongda.R;
import com.callario.coibongda.SharedPreferencesUntils;
import com.callario.coibongda.adapters.LiveMatchAdapter;
import com.callario.coibongda.adapters.LiveMatchAdapterVN;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveMatchesFragment extends Fragment {
    /**
     * Only one of the two adapters is created per view, matching the branch taken in onCreateView;
     * the other is not set by that view.
     */
    private LiveMatchAdapter soccerListAdapter_live_matches;
    private LiveMatchAdapterVN soccerListAdapter_live_matches_vn;
    private ProgressBar mProgressBar;
    private TextView NomatchFound;
    /**
     * A fixed URL, used only by getDataFromServerAuto.
     */
    private final String urlLiveScoresAuto = "https://soccer.sportmonks.com/api/v2.0/livescores?api_token=YOUR_API_TOKEN&include=localTeam,visitorTeam,venue";

    /**
     * Shared by both loading paths. It is cleared on every view creation because it outlives the
     * view.
     */
    public final ArrayList<Constants> live_data_list = new ArrayList<>();
    private Constants soccerConstants;

    public LiveMatchesFragment() {
        super();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        live_data_list.clear();
        // Read on every onCreateView, so a change to the stored flag takes effect the next time
        // the view is built.
        boolean checkCountryStatus = SharedPreferencesUntils.getInstance().get("checkCountryStatus", Boolean.class);
        if (checkCountryStatus) {
            View localView = inflater.inflate(R.layout.live_vn, container, false);
            this.NomatchFound = localView.findViewById(R.id.NomatchFound_VN);
            ListView data_v = localView.findViewById(R.id.data_vn);
            this.soccerListAdapter_live_matches_vn = new LiveMatchAdapterVN(this);
            data_v.setAdapter(this.soccerListAdapter_live_matches_vn);
            data_v.setDivider(null);
            mProgressBar = localView.findViewById(R.id.progressBarLiveVN);
            // Called only from this branch, because its callback notifies
            // soccerListAdapter_live_matches_vn, which is created just above.
            getDataFromServerVN();
            return localView;
        } else {
            View localView = inflater.inflate(R.layout.live, container, false);
            NomatchFound = localView.findViewById(R.id.NoCommentFound);
            ListView data_v = localView.findViewById(R.id.data);
            this.soccerListAdapter_live_matches = new LiveMatchAdapter(this);
            data_v.setAdapter(this.soccerListAdapter_live_matches);
            data_v.setDivider(null);
            mProgressBar = localView.findViewById(R.id.progressBarLive);
            // Called only from this branch, because its callback notifies
            // soccerListAdapter_live_matches, which is created just above.
            this.getDataFromServerAuto();

            return localView;
        }
    }

    /**
     * Updates the Play services security provider on KITKAT and later. Any exception, including a
     * null context, is printed and ignored, and the caller carries on.
     */
    private void updateAndroidSecurityProvider() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ProviderInstaller.installIfNeeded(Objects.requireNonNull(getContext()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends one GET to the URL stored under "get_URL_LIVE_SCORE", decrypts the body and maps each
     * element of its "data" array to a Constants entry. Every element must have all the keys read
     * below; otherwise getString throws and the rest of the array is skipped.
     */
    private void getDataFromServerVN() {
        updateAndroidSecurityProvider();
        mProgressBar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Method.GET, SharedPreferencesUntils.getInstance().get("get_URL_LIVE_SCORE", String.class), response -> {
            try {
                String decryptedResponse = AesCipher.decryptString(response);
                JSONObject jsonObject = new JSONObject(decryptedResponse);
                JSONArray liveData = jsonObject.getJSONArray("data");

                for (int i = 0; i < liveData.length(); i++) {

                    soccerConstants = new Constants();

                    JSONObject obj = liveData.getJSONObject(i);

                    // Values are stored as the strings getString returns, so a numeric minute of
                    // 45 is kept as "45".
                    soccerConstants.data_status = obj.getString("status");
                    soccerConstants.data_minute = obj.getString("minute");

                    soccerConstants.data_home_team_name = obj.getString("home_team_name");
                    soccerConstants.data_country_name = obj.getString("country_name");
                    soccerConstants.data_away_team_name = obj.getString("away_team_name");
                    soccerConstants.url = obj.getString("url");
                    soccerConstants.url1 = obj.getString("url1");
                    soccerConstants.url2 = obj.getString("url2");
                    soccerConstants.url3 = obj.getString("url3");
                    soccerConstants.url4 = obj.getString("url4");
                    soccerConstants.url5 = obj.getString("url5");
                    soccerConstants.is_direct = obj.getString("is_direct");
                    soccerConstants.data_starting_date = obj.getString("starting_date");

                    soccerConstants.data_home_team_logo = obj.getString("home_team_logo");
                    soccerConstants.data_away_team_logo = obj.getString("away_team_logo");
                    soccerConstants.live_is_show_alert_policy = obj.getString("is_show_alert_play");

                    // Hidden only once a match has been parsed, so an empty "data" array keeps the
                    // no-match text visible.
                    NomatchFound.setVisibility(View.GONE);
                    live_data_list.add(soccerConstants);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this.getContext(), "Err Live: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            // Runs outside the try, so matches parsed before a JSONException are still shown.
            this.soccerListAdapter_live_matches_vn.notifyDataSetChanged();

            mProgressBar.setVisibility(View.INVISIBLE);
        }, error -> {
            Toast.makeText(this.getContext(), "Err Live: " + error.getMessage(), Toast.LENGTH_LONG).show();
            mProgressBar.setVisibility(View.INVISIBLE);
        });

        // Sets a 10000 ms timeout with one retry. With a multiplier of 1, Volley doubles the
        // timeout to 20000 ms for the retry.
        strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));

        AppController.getInstance().addToRequestQueue(strReq, this);
    }


    /**
     * Reads the plain, unencrypted livescores response. No custom retry policy is set, so Volley's
     * default applies.
     */
    private void getDataFromServerAuto() {
        mProgressBar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Method.GET, urlLiveScoresAuto, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray mainResult = jsonObject.getJSONArray("data");

                for (int i = 0; i < mainResult.length(); i++) {

                    soccerConstants = new Constants();

                    JSONObject obj = mainResult.getJSONObject(i);

                    soccerConstants.data_id = obj.getString("id");
                    soccerConstants.league_id = obj.getString("league_id");
                    soccerConstants.season_id = obj.getString("season_id");
                    // This value is replaced in every case below, either by the id of the included
                    // venue or by an empty string.
                    soccerConstants.vanue_id = obj.getString("venue_id");

                    // The nested objects scores, time, starting_at, localTeam.data and
                    // visitorTeam.data are required. If any is missing, getJSONObject throws and
                    // no further matches are added.
                    JSONObject scores = obj.getJSONObject("scores");
                    soccerConstants.data_home_score = scores.getString("localteam_score");
                    soccerConstants.data_away_score = scores.getString("visitorteam_score");

                    JSONObject time = obj.getJSONObject("time");
                    soccerConstants.status = time.getString("status");

                    JSONObject start_at = time.getJSONObject("starting_at");
                    // Takes only the "date" part of starting_at, not its time.
                    soccerConstants.data_starting_date = start_at.getString("date");
                    // The minute comes from the time object itself, not from starting_at.
                    soccerConstants.data_minute = time.getString("minute");

                    JSONObject localTeam = obj.getJSONObject("localTeam");
                    JSONObject data = localTeam.getJSONObject("data");

                    soccerConstants.data_home_team_id = data.getString("id");
                    soccerConstants.data_home_team_name = data.getString("name");
                    soccerConstants.data_home_team_logo = data.getString("logo_path");

                    JSONObject visitorTeam = obj.getJSONObject("visitorTeam");
                    JSONObject data_a = visitorTeam.getJSONObject("data");

                    soccerConstants.data_away_team_id = data_a.getString("id");
                    soccerConstants.data_away_team_name = data_a.getString("name");
                    soccerConstants.data_away_team_logo = data_a.getString("logo_path");

                    // The venue is optional. When the key is absent, all four venue fields become
                    // empty strings, so a match with venue_id "12" but no venue object ends with
                    // vanue_id "" rather than "12".
                    if (obj.has("venue")) {
                        JSONObject venue = obj.getJSONObject("venue");
                        JSONObject venue_data = venue.getJSONObject("data");

                        soccerConstants.vanue_id = venue_data.getString("id");
                        soccerConstants.data_venue_name = venue_data.getString("name");
                        soccerConstants.data_country_flag = venue_data.getString("image_path");
                        soccerConstants.data_venue_city = venue_data.getString("city");
                    } else {
                        soccerConstants.vanue_id = "";
                        soccerConstants.data_venue_name = "";
                        soccerConstants.data_country_flag = "";
                        soccerConstants.data_venue_city = "";
                    }
                    // As in the VN path, the no-match text is hidden only after at least one match
                    // has been added.
                    NomatchFound.setVisibility(View.GONE);
                    live_data_list.add(soccerConstants);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            // Runs outside the try, so a parse failure partway still shows the matches added
            // before it.
            this.soccerListAdapter_live_matches.notifyDataSetChanged();

            mProgressBar.setVisibility(View.INVISIBLE);
        }, error -> {
            Toast.makeText(this.getContext(), "Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            mProgressBar.setVisibility(View.INVISIBLE);

        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, this);

    }

    public void onDestroyView() {
        // Passes the fragment used as the second argument when queueing, before the view is
        // destroyed.
        AppController.getInstance().cancelPendingRequests(this);
        super.onDestroyView();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onDetach() {
        super.onDetach();
    }
}
