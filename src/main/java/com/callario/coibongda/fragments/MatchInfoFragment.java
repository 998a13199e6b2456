/*
 * Shows the details of one live match: a venue line and a list of substitutions, cards and goals
 * for the home and away sides. onCreateView clears the row list, binds the views and starts one
 * GET request. The Volley listener then parses the fixture JSON, appends one row per event to
 * live_data_list and tells MatchInfoAdapter to redraw. The match and team ids come from static
 * fields of LiveMatchDetail, so those must be set before the view is created. Requests are queued
 * with this fragment as their tag, so onDestroyView can cancel any that are still pending.
 */
package com.callario.coibongda.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.callario.coibongda.AppController;
import com.callario.coibongda.Constants;
import com.callario.coibongda.R;
import com.callario.coibongda.activity.LiveMatchDetail;
import com.callario.coibongda.adapters.MatchInfoAdapter;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchInfoFragment extends Fragment {
    private ListView mListView;
    private ProgressBar mProgressBar;
    /**
     * The adapter reads this list, so rows are appended here and notifyDataSetChanged is called
     * after the changes. onCreateView clears it before the request runs again.
     */
    public final ArrayList<Constants> live_data_list = new ArrayList<>();
    private MatchInfoAdapter listAdapter;
    /**
     * Holds the row being filled. It is replaced by a new Constants for each event, so a later
     * event never overwrites the fields of a row already in the list.
     */
    private Constants soccerConstants;
    /**
     * noDataFound is only ever hidden here, when the response has at least one substitution, card
     * or goal.
     */
    private TextView venue, noDataFound;
    private LinearLayout venue_layout;

    public MatchInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup fragment, Bundle paramBundle) {
        // The fragment instance and this list outlive its view, so without the clear a recreated
        // view would append the same events again after the rows of the last load.
        live_data_list.clear();
        View rootView = inflater.inflate(R.layout.matchinfo, fragment, false);
        mListView = rootView.findViewById(R.id.list_tracks);
        venue = rootView.findViewById(R.id.venue);
        noDataFound = rootView.findViewById(R.id.NoCommentFound);
        venue_layout = rootView.findViewById(R.id.venue_layout);
        listAdapter = new MatchInfoAdapter(this);
        mListView.setDivider(null);
        mListView.setAdapter(listAdapter);
        mProgressBar = rootView.findViewById(R.id.progressBarMatchInfo);
        // The request starts every time the view is created, on the list cleared above.
        makeJsonArrayRequest();
        return rootView;
    }

    /**
     * Loads the fixture details with its substitutions, cards and goals for the current match.
     */
    private void makeJsonArrayRequest() {
        // Reads static fields of LiveMatchDetail, so that screen must set venue_name, venue_city
        // and match_id before this fragment's view is created.
        venue.setText(LiveMatchDetail.venue_name + "(" + LiveMatchDetail.venue_city + ")");
        // Asks for the fixture by match id with the substitutions, cards and goals included in the
        // same response. Each of these comes back as an object whose data key holds the array read
        // below.
        String json_url = "https://soccer.sportmonks.com/api/v2.0/fixtures/" + LiveMatchDetail.match_id + "?api_token=" + "YOUR_API_TOKEN&include=substitutions,cards,goals";
        // The bar stays visible until one of the two listeners hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                json_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Shown as soon as any response arrives, before parsing, so the venue line
                        // stays visible even if parsing then fails.
                        venue_layout.setVisibility(View.VISIBLE);
                        try {
                            // getJSONObject and getString throw JSONException on a missing key. So
                            // a fixture without scores, time or starting_at stops here, and no
                            // event rows are added.
                            soccerConstants = new Constants();
                            JSONObject jsonObjectResponse = new JSONObject(response);
                            JSONObject jsonObjectData = jsonObjectResponse.getJSONObject("data");
                            soccerConstants.data_id = jsonObjectData.getString("id");
                            soccerConstants.league_id = jsonObjectData.getString("league_id");
                            soccerConstants.vanue_id = jsonObjectData.getString("venue_id");
                            /*Using with sub array Data scores*/
                            JSONObject jsonObjectScores = jsonObjectData.getJSONObject("scores");
                            soccerConstants.local_team_score = jsonObjectScores.getString("localteam_score");
                            soccerConstants.vizitor_team_score = jsonObjectScores.getString("visitorteam_score");
                            soccerConstants.ht_score = jsonObjectScores.getString("ht_score");
                            soccerConstants.ft_score = jsonObjectScores.getString("ft_score");

                            /*Using with sub array Data  Date and time*/
                            JSONObject jsonObjectTime = jsonObjectData.getJSONObject("time");
                            soccerConstants.status = jsonObjectTime.getString("status");
                            // starting_at is nested inside time, while minute sits directly in
                            // time.
                            JSONObject jsonObjectDateTime = jsonObjectTime.getJSONObject("starting_at");
                            soccerConstants.date_time = jsonObjectDateTime.getString("date_time");
                            soccerConstants.date = jsonObjectDateTime.getString("date");
                            soccerConstants.start_time = jsonObjectDateTime.getString("time");
                            soccerConstants.minutes = jsonObjectTime.getString("minute");

                            /*Using with sub arrays substitutions, goals and cards*/
                            JSONObject jsonObjectSubstitutions = jsonObjectData.getJSONObject("substitutions");
                            JSONArray jsonArraySubstitutions = jsonObjectSubstitutions.getJSONArray("data");
                            JSONObject jsonObjectGoals = jsonObjectData.getJSONObject("goals");
                            JSONArray jsonArrayGoals = jsonObjectGoals.getJSONArray("data");
                            JSONObject jsonObjectCards = jsonObjectData.getJSONObject("cards");
                            JSONArray jsonArrayCards = jsonObjectCards.getJSONArray("data");

                            // If all three arrays are empty, the no-data text and the list keep
                            // the visibility the layout gives them, and the list stays empty.
                            if (jsonArraySubstitutions.length() > 0 || jsonArrayCards.length() > 0 || jsonArrayGoals.length() > 0) {
                                noDataFound.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                // Rows are added in three runs: all substitutions, then all cards,
                                // then all goals, each in response order, and they are not merged
                                // by minute. For example, 2 substitutions, 1 card and 3 goals give
                                // six rows in exactly that order.
                                for (int i = 0; i < jsonArraySubstitutions.length(); i++) {
                                    soccerConstants = new Constants();
                                    JSONObject jsonData = jsonArraySubstitutions.getJSONObject(i);
                                    /*TEAM SUBSTITUTIONS*/
                                    if (Objects.requireNonNull(LiveMatchDetail.home_id).equals(jsonData.getString("team_id"))) {
                                        // Only the local_ fields are filled and the visitor_
                                        // fields keep their defaults, so each row describes one
                                        // side's event.
                                        soccerConstants.local_subst_type = jsonData.getString("type");
                                        soccerConstants.local_subst_player_in_name = jsonData.getString("player_in_name");
                                        soccerConstants.local_subst_player_out_name = jsonData.getString("player_out_name");
                                        soccerConstants.local_subst_minute = jsonData.getString("minute");
                                        live_data_list.add(soccerConstants);
                                    }
                                    // An event whose team_id matches neither home_id nor away_id
                                    // adds no row.
                                    if (Objects.requireNonNull(LiveMatchDetail.away_id).equals(jsonData.getString("team_id"))) {
                                        soccerConstants.visitor_subst_type = jsonData.getString("type");
                                        soccerConstants.visitor_subst_player_in_name = jsonData.getString("player_in_name");
                                        soccerConstants.visitor_subst_player_out_name = jsonData.getString("player_out_name");
                                        soccerConstants.visitor_subst_minute = jsonData.getString("minute");
                                        live_data_list.add(soccerConstants);
                                    }
                                }

                                /*TEAM CARDS*/
                                for (int i = 0; i < jsonArrayCards.length(); i++) {
                                    // Cards follow the same home-or-away split as substitutions,
                                    // with type, player name and minute per row.
                                    soccerConstants = new Constants();
                                    JSONObject jsonData = jsonArrayCards.getJSONObject(i);
                                    if (Objects.requireNonNull(LiveMatchDetail.home_id).equals(jsonData.getString("team_id"))) {
                                        soccerConstants.local_cards_type = jsonData.getString("type");
                                        soccerConstants.local_cards_player_name = jsonData.getString("player_name");
                                        soccerConstants.local_cards_minute = jsonData.getString("minute");
                                        live_data_list.add(soccerConstants);
                                    }
                                    if (Objects.requireNonNull(LiveMatchDetail.away_id).equals(jsonData.getString("team_id"))) {
                                        soccerConstants.visitor_cards_type = jsonData.getString("type");
                                        soccerConstants.visitor_cards_player_name = jsonData.getString("player_name");
                                        soccerConstants.visitor_cards_minute = jsonData.getString("minute");
                                        live_data_list.add(soccerConstants);
                                    }
                                }

                                /*TEAM GOALS*/
                                for (int i = 0; i < jsonArrayGoals.length(); i++) {
                                    // Goals use the same split. The type, player_name and minute
                                    // keys are the same as for cards, but they fill the goals
                                    // fields.
                                    soccerConstants = new Constants();
                                    JSONObject jsonData = jsonArrayGoals.getJSONObject(i);

                                    if (Objects.requireNonNull(LiveMatchDetail.home_id).equals(jsonData.getString("team_id"))) {
                                        soccerConstants.local_goals_type = jsonData.getString("type");
                                        soccerConstants.local_goals_player_name = jsonData.getString("player_name");
                                        soccerConstants.local_goals_minute = jsonData.getString("minute");
                                        live_data_list.add(soccerConstants);
                                    }
                                    if (Objects.requireNonNull(LiveMatchDetail.away_id).equals(jsonData.getString("team_id"))) {
                                        soccerConstants.visitor_goals_type = jsonData.getString("type");
                                        soccerConstants.visitor_goals_player_name = jsonData.getString("player_name");
                                        soccerConstants.visitor_goals_minute = jsonData.getString("minute");
                                        live_data_list.add(soccerConstants);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The catch only shows the message. Rows added before the failing key
                            // stay in the list.
                            Toast.makeText(getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // This runs even if the arrays were empty or parsing threw, so events
                        // added before an exception are shown.
                        listAdapter.notifyDataSetChanged();
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error nothing is added, and the list and the
                        // no-data text keep their current state.
                        Toast.makeText(getContext(), "Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                }
        );
        // Tagged with this fragment, so onDestroyView cancels it.
        AppController.getInstance().addToRequestQueue(stringRequest, this);
    }


    @Override
    public void onDestroyView() {
        // Runs before super so that requests still queued with this tag are cancelled and their
        // listeners never touch the views of this destroyed view.
        AppController.getInstance().cancelPendingRequests(this);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

}
