/*
 * Binds the fragment's live_data_list to match rows and reads that list on every getCount and
 * getView call, so the adapter holds no copy of it. Each row shows the teams, score, status,
 * minute and two logos. A row's click passes its match to LiveMatchDetail through that activity's
 * static fields and then starts it.
 */
package com.callario.coibongda.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callario.coibongda.Constants;
import com.callario.coibongda.R;
import com.callario.coibongda.activity.LiveMatchDetail;
import com.callario.coibongda.fragments.LiveMatchesFragment;

/**
 * List adapter for the live match rows of the sportmonks feed, read from the fragment's
 * live_data_list. A row opens LiveMatchDetail for its match.
 */
public class LiveMatchAdapter extends BaseAdapter {

    private final LiveMatchesFragment main;

    public LiveMatchAdapter(LiveMatchesFragment main) {
        this.main = main;
    }

    @Override
    public int getCount() {
        // The size is read from the fragment each time, so a change to the list appears once the
        // list view is told to refresh.
        return main.live_data_list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled; a reused convertView has every field rebound below, including its
        // click listener, so nothing from the previous match remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(main.getActivity()).inflate(R.layout.live_matches_cell, parent, false);
        }
        // The click lambda captures this entry, so a click opens the match of its own row; the
        // score line joins the two scores, for example "2" and "1" give "2 - 1".
        final Constants match = main.live_data_list.get(position);
        ((TextView) convertView.findViewById(R.id.home_team_name)).setText(match.data_home_team_name);
        ((TextView) convertView.findViewById(R.id.away_team_name)).setText(match.data_away_team_name);
        ((TextView) convertView.findViewById(R.id.score)).setText(match.data_home_score + " - " + match.data_away_score);
        ((TextView) convertView.findViewById(R.id.live_status)).setText(match.status);
        ((TextView) convertView.findViewById(R.id.minutes)).setText(match.data_minute);
        loadLogo(match.data_home_team_logo, convertView.findViewById(R.id.home_team_img));
        loadLogo(match.data_away_team_logo, convertView.findViewById(R.id.away_team_img));

        convertView.setOnClickListener(v -> {
            // All five fields are set before startActivity, because the detail screen's fragments
            // read them once they are created.
            LiveMatchDetail.match_id = match.data_id;
            LiveMatchDetail.home_id = match.data_home_team_id;
            LiveMatchDetail.away_id = match.data_away_team_id;
            LiveMatchDetail.venue_name = match.data_venue_name;
            LiveMatchDetail.venue_city = match.data_venue_city;
            v.getContext().startActivity(new Intent(v.getContext(), LiveMatchDetail.class));
        });
        return convertView;
    }

    private static void loadLogo(String logo, ImageView view) {
        // An empty logo URL shows the flag drawable directly; otherwise the flag is the
        // placeholder while Picasso loads the logo. The logo must not be null.
        if (logo.isEmpty()) {
            Picasso.get().load(R.drawable.flag_icon).into(view);
        } else {
            Picasso.get().load(logo).placeholder(R.drawable.flag_icon).into(view);
        }
    }
}
