/*
 * Shows the lineup of the match chosen in LiveMatchDetail, using its static match_id, home_id and
 * away_id. onCreateView binds a LineUpAdapter to the first of two NonScrollableList views and
 * sends a GET for the fixture with lineup.player included. The match-level fields are parsed
 * first. Then one Constants entry is added for each lineup player whose team_id matches the home
 * or away id: home players fill the p_ fields and away players the a_ fields, all in the one
 * live_data_list. The request is queued with this fragment, which onDestroyView passes to
 * cancelPendingRequests.
 */
package com.callario.coibongda.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;
import com.callario.coibongda.AppController;
import com.callario.coibongda.Constants;
import com.callario.coibongda.R;
import com.callario.coibongda.activity.LiveMatchDetail;
import com.callario.coibongda.adapters.LineUpAdapter;
import com.callario.coibongda.model.NonScrollableList;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineUpFragment extends Fragment {
    private LineUpAdapter listAdapter;
    private ProgressBar mProgressBar;
    private TextView datanofound;

    /**
     * Holds home and away entries mixed together, in the order the response lists them. It is
     * cleared each time the view is created.
     */
    public final ArrayList<Constants> live_data_list = new ArrayList<>();

    private final ArrayList<Constants> live_data_list_sub = new ArrayList<>();

    /**
     * Reused for the match object first, then replaced by a new object for every lineup entry.
     */
    private Constants soccerConstants;

    public LineUpFragment() {
        super();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list outlives the view, so clearing it stops a rebuilt view from showing each player
        // twice.
        live_data_list.clear();
        View lineUpView = inflater.inflate(R.layout.lineup, container, false);
        NonScrollableList data_v = lineUpView.findViewById(R.id.list_tracks);
        NonScrollableList data_s = lineUpView.findViewById(R.id.list_sub);
        datanofound = lineUpView.findViewById(R.id.NoCommentFound);
        this.listAdapter = new LineUpAdapter(this);
        data_v.setDivider(null);
        data_s.setDivider(null);
        data_v.setAdapter(this.listAdapter);
        mProgressBar = lineUpView.findViewById(R.id.progressBarLineUp);
        // Must follow the mProgressBar lookup, because the request method shows the progress bar
        // at once.
        this.makeJsonArrayRequest();
        return lineUpView;
    }

    private void makeJsonArrayRequest() {
        // The URL uses whatever LiveMatchDetail.match_id holds when this line runs.
        String URL = "https://soccer.sportmonks.com/api/v2.0/fixtures/" + LiveMatchDetail.match_id + "?api_token=YOUR_API_TOKEN&include=lineup.player";
        mProgressBar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Method.GET, URL, response -> {
            try {
                JSONObject jplayers = new JSONObject(response);
                // Every match-level key read below is required. A missing one throws JSONException
                // before the lineup is reached, so no players are added and only the error toast
                // appears.
                JSONObject obj = jplayers.getJSONObject("data");
                soccerConstants = new Constants();
                soccerConstants.data_id = obj.getString("id");
                soccerConstants.league_id = obj.getString("league_id");
                soccerConstants.vanue_id = obj.getString("venue_id");

                JSONObject score = obj.getJSONObject("scores");
                soccerConstants.local_team_score = score.getString("localteam_score");
                soccerConstants.vizitor_team_score = score.getString("visitorteam_score");
                soccerConstants.ht_score = score.getString("ht_score");
                soccerConstants.ft_score = score.getString("ft_score");
                JSONObject time = obj.getJSONObject("time");
                soccerConstants.status = time.getString("status");
                JSONObject start_at = time.getJSONObject("starting_at");
                soccerConstants.date_time = start_at.getString("date_time");
                soccerConstants.date = start_at.getString("date");
                soccerConstants.start_time = start_at.getString("time");
                soccerConstants.minutes = time.getString("minute");
                JSONObject lineups = obj.getJSONObject("lineup");
                JSONArray lineUpData = lineups.getJSONArray("data");

                // An empty lineup array adds nothing and leaves the no-data text visible.
                if (lineUpData.length() > 0) {
                    for (int i = 0; i < lineUpData.length(); i++) {
                        JSONObject info = lineUpData.getJSONObject(i);
                        // player stays null unless the entry has a "player" key. The
                        // requireNonNull calls below run only under the same has check, so they
                        // never receive null.
                        JSONObject player = null;

                        if (info.has("player")) {
                            player = info.getJSONObject("player");
                        }

                        // A fresh object is made for each lineup entry. An entry whose team_id
                        // matches neither id still gets one, but it is never added to the list.
                        soccerConstants = new Constants();

                        // team_id is compared as text with equals, so it must match the stored id
                        // exactly. For example, team_id "85" with home_id "85" fills the p_
                        // fields. A null home_id never matches.
                        if (info.getString("team_id").equals(LiveMatchDetail.home_id)) {
                            datanofound.setVisibility(View.GONE);
                            soccerConstants.p_name = info.getString("player_name");

                            if (info.has("player")) {
                                Objects.requireNonNull(player).getJSONObject("data");
                            }

                            soccerConstants.p_position = info.getString("position");
                            soccerConstants.p_id = info.getString("player_id");
                            soccerConstants.p_shirt = info.getString("number");
                            live_data_list.add(soccerConstants);
                        }

                        // This is a separate check, not an else. If home_id and away_id were
                        // equal, the same object would get both p_ and a_ fields and be added
                        // twice.
                        if (info.getString("team_id").equals(LiveMatchDetail.away_id)) {
                            datanofound.setVisibility(View.GONE);
                            soccerConstants.a_name = info.getString("player_name");

                            if (info.has("player")) {
                                Objects.requireNonNull(player).getJSONObject("data");
                            }

                            soccerConstants.a_id = info.getString("player_id");
                            soccerConstants.a_position = info.getString("position");
                            soccerConstants.a_shirt = info.getString("number");
                            live_data_list.add(soccerConstants);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            // Runs outside the try, so the list is refreshed even when parsing stopped partway,
            // and any players added before the failure are shown.
            this.listAdapter.notifyDataSetChanged();

            mProgressBar.setVisibility(View.INVISIBLE);
        }, error -> {
            Toast.makeText(this.getContext(), "Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            mProgressBar.setVisibility(View.INVISIBLE);

        });

        // No retry policy is set on this request, so Volley's default policy applies.
        AppController.getInstance().addToRequestQueue(strReq, this);
    }

    public void onDestroyView() {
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
