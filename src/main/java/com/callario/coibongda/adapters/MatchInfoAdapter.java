/*
 * Shows a match's event timeline from the fragment's live_data_list, one row per entry, with the
 * home team's event in the left block and the visitor's in the right. Each entry can carry a goal,
 * a card and a substitution type for each side. getView copies those fields into the recycled
 * ViewHolderItem, resets the row, then runs the checks in a fixed order: goal, yellow card, red
 * card, substitution. A later match writes over the icon, name and minute of an earlier one on the
 * same side, so an entry with both a goal and a substitution for one side shows the substitution
 * icon. A side with no matching type stays hidden.
 */
package com.callario.coibongda.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;
import com.callario.coibongda.R;
import com.callario.coibongda.fragments.MatchInfoFragment;

public class MatchInfoAdapter extends BaseAdapter {

    private final MatchInfoFragment main;

    public MatchInfoAdapter(MatchInfoFragment main) {
        this.main = main;
    }

    @Override
    public int getCount() {
        // The row count is read from the fragment's list on every call, so the adapter has no copy
        // to keep in step.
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

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolderItem viewHolderItem;

        // On first use, matchinfo_cell is inflated and its ten child views are cached in the
        // holder; a recycled row gets its holder back from the tag.
        if (convertView == null) {

            viewHolderItem = new ViewHolderItem();
            assert main.getActivity() != null;
            LayoutInflater inflater = (LayoutInflater) main.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            convertView = inflater.inflate(R.layout.matchinfo_cell, null);

            viewHolderItem.img = convertView.findViewById(R.id.img);
            viewHolderItem.img1 = convertView.findViewById(R.id.img1);
            viewHolderItem.player =  convertView.findViewById(R.id.player);
            viewHolderItem.player_out =  convertView.findViewById(R.id.player_out);
            viewHolderItem.player1_out =  convertView.findViewById(R.id.player1_out);
            viewHolderItem.player1 = convertView.findViewById(R.id.player1);
            viewHolderItem.minute = convertView.findViewById(R.id.minute);
            viewHolderItem.minute1 = convertView.findViewById(R.id.minute1);
            viewHolderItem.home_layout = convertView.findViewById(R.id.rl_home);
            viewHolderItem.away_layout = convertView.findViewById(R.id.rl_away);

            convertView.setTag(viewHolderItem);
        } else {
            viewHolderItem = (ViewHolderItem) convertView.getTag();
        }

        // Twenty event fields are copied from the entry into the holder. Each type field decides
        // below whether its side shows anything, and the name and minute fields supply the text.
        viewHolderItem.local_player_in_name_subst = main.live_data_list.get(position).local_subst_player_in_name;
        viewHolderItem.local_player_out_name_subst = main.live_data_list.get(position).local_subst_player_out_name;
        viewHolderItem.local_subst_minute = main.live_data_list.get(position).local_subst_minute;
        viewHolderItem.local_subst_type = main.live_data_list.get(position).local_subst_type;
        viewHolderItem.local_player_name_goal = main.live_data_list.get(position).local_goals_player_name;
        viewHolderItem.local_goals_minute = main.live_data_list.get(position).local_goals_minute;
        viewHolderItem.local_goals_type = main.live_data_list.get(position).local_goals_type;
        viewHolderItem.local_player_name_cards = main.live_data_list.get(position).local_cards_player_name;
        viewHolderItem.local_cards_minute = main.live_data_list.get(position).local_cards_minute;
        viewHolderItem.local_cards_type = main.live_data_list.get(position).local_cards_type;
        viewHolderItem.visitor_player_in_name_subst = main.live_data_list.get(position).visitor_subst_player_in_name;
        viewHolderItem.visitor_player_out_name_subst = main.live_data_list.get(position).visitor_subst_player_out_name;
        viewHolderItem.visitor_subst_minute = main.live_data_list.get(position).visitor_subst_minute;
        viewHolderItem.visitor_subst_type = main.live_data_list.get(position).visitor_subst_type;
        viewHolderItem.visitor_player_name_goal = main.live_data_list.get(position).visitor_goals_player_name;
        viewHolderItem.visitor_goals_minute = main.live_data_list.get(position).visitor_goals_minute;
        viewHolderItem.visitor_goals_type = main.live_data_list.get(position).visitor_goals_type;
        viewHolderItem.visitor_player_name_cards = main.live_data_list.get(position).visitor_cards_player_name;
        viewHolderItem.visitor_cards_minute = main.live_data_list.get(position).visitor_cards_minute;
        viewHolderItem.visitor_cards_type = main.live_data_list.get(position).visitor_cards_type;

        // A recycled row starts as the layout does: both sides hidden, no out-player label and no
        // player name left from its earlier entry.
        viewHolderItem.home_layout.setVisibility(View.INVISIBLE);
        viewHolderItem.away_layout.setVisibility(View.INVISIBLE);
        viewHolderItem.player_out.setVisibility(View.GONE);
        viewHolderItem.player1_out.setVisibility(View.GONE);
        viewHolderItem.player.setText("");
        // The minute texts are not reset here, because they are only seen when a branch below
        // makes its side visible, and every such branch also writes the minute.
        viewHolderItem.player1.setText("");
        // Type strings are matched exactly and case-sensitively, so a null or unknown type leaves
        // its side as reset. For a home goal with minute "23", the row shows the goal icon, the
        // scorer's name and "23'".
        if(viewHolderItem.local_goals_type != null && viewHolderItem.local_goals_type.equals("goal")){
            Picasso.get().load(R.drawable.goal_icon).into(viewHolderItem.img);
            viewHolderItem.player.setText(viewHolderItem.local_player_name_goal);
            viewHolderItem.minute.setText(viewHolderItem.local_goals_minute + "'");
            viewHolderItem.home_layout.setVisibility(View.VISIBLE);
        }
        // Cards are checked after goals, so when an entry has both for the home side, the card's
        // icon, player and minute replace the goal's. Yellow and red test the same field, so at
        // most one of them can match.
        if(viewHolderItem.local_cards_type != null && viewHolderItem.local_cards_type.equals("yellowcard")){
            Picasso.get().load(R.drawable.yellowcard_icon).into(viewHolderItem.img);
            viewHolderItem.player.setText(viewHolderItem.local_player_name_cards);
            viewHolderItem.minute.setText(viewHolderItem.local_cards_minute + "'");
            viewHolderItem.home_layout.setVisibility(View.VISIBLE);
        }
        if(viewHolderItem.local_cards_type != null  && viewHolderItem.local_cards_type.equals("redcard")){
            Picasso.get().load(R.drawable.redcard_icon).into(viewHolderItem.img);
            viewHolderItem.player.setText(viewHolderItem.local_player_name_cards);
            viewHolderItem.minute.setText(viewHolderItem.local_cards_minute + "'");
            viewHolderItem.home_layout.setVisibility(View.VISIBLE);
        }
        // Both sides take the feed's substitution type "subst".
        if(viewHolderItem.local_subst_type != null  && viewHolderItem.local_subst_type.equals("subst")){
            // Checked last, so a substitution's icon and minute win over a goal or card on the
            // same side.
            Picasso.get().load(R.drawable.inout_icon).into(viewHolderItem.img);
            // The outgoing name has its own label, shown only when the name is non-empty; the
            // reset set it to GONE, so a row without one keeps it hidden.
            if(!viewHolderItem.local_player_out_name_subst.isEmpty()){
                viewHolderItem.player_out.setVisibility(View.VISIBLE);
                viewHolderItem.player_out.setText(viewHolderItem.local_player_out_name_subst);
            }
            // An empty incoming name leaves the player text empty.
            if(!viewHolderItem.local_player_in_name_subst.isEmpty()){
                viewHolderItem.player.setText(viewHolderItem.local_player_in_name_subst);
            }
            viewHolderItem.minute.setText(viewHolderItem.local_subst_minute + "'");
            viewHolderItem.home_layout.setVisibility(View.VISIBLE);
        }
        // The visitor side repeats the home checks on img1, player1, minute1 and away_layout in
        // the same order, so the same overwrite rules hold in the right block.
        if(viewHolderItem.visitor_goals_type != null  && viewHolderItem.visitor_goals_type.equals("goal")){
            Picasso.get().load(R.drawable.goal_icon).into(viewHolderItem.img1);
            viewHolderItem.player1.setText(viewHolderItem.visitor_player_name_goal);
            viewHolderItem.minute1.setText(viewHolderItem.visitor_goals_minute + "'");
            viewHolderItem.away_layout.setVisibility(View.VISIBLE);
        }
        if(viewHolderItem.visitor_cards_type != null && viewHolderItem.visitor_cards_type.equals("yellowcard")){
            Picasso.get().load(R.drawable.yellowcard_icon).into(viewHolderItem.img1);
            viewHolderItem.player1.setText(viewHolderItem.visitor_player_name_cards);
            viewHolderItem.minute1.setText(viewHolderItem.visitor_cards_minute + "'");
            viewHolderItem.away_layout.setVisibility(View.VISIBLE);
        }
        if(viewHolderItem.visitor_cards_type != null && viewHolderItem.visitor_cards_type.equals("redcard")){
            Picasso.get().load(R.drawable.redcard_icon).into(viewHolderItem.img1);
            viewHolderItem.away_layout.setVisibility(View.VISIBLE);
            viewHolderItem.player1.setText(viewHolderItem.visitor_player_name_cards);
            viewHolderItem.minute1.setText(viewHolderItem.visitor_cards_minute + "'");
        }
        if(viewHolderItem.visitor_subst_type != null && viewHolderItem.visitor_subst_type.equals("subst")){
            Picasso.get().load(R.drawable.inout_icon).into(viewHolderItem.img1);
            viewHolderItem.away_layout.setVisibility(View.VISIBLE);
            // As on the home side, player1_out appears only when the outgoing name is non-empty.
            if(!viewHolderItem.visitor_player_out_name_subst.isEmpty()){
                viewHolderItem.player1_out.setVisibility(View.VISIBLE);
                viewHolderItem.player1_out.setText(viewHolderItem.visitor_player_out_name_subst);
            }
            if(!viewHolderItem.visitor_player_in_name_subst.isEmpty()){
                viewHolderItem.player1.setText(viewHolderItem.visitor_player_in_name_subst);
            }
            viewHolderItem.minute1.setText(viewHolderItem.visitor_subst_minute + "'");
        }
        // The empty listener makes the row clickable, but a tap does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views and the event fields of the entry last bound. The strings are
     * rewritten on every getView, so nothing from an earlier entry is read.
     */
    static class ViewHolderItem {
        private TextView player;
        private TextView player_out;
        private TextView minute;
        private ImageView img;
        private ImageView img1;
        private TextView player1;
        private TextView player1_out;
        private TextView minute1;
        private RelativeLayout home_layout;
        private RelativeLayout away_layout;
        private String local_player_name_goal;
        private String local_goals_minute;
        private String local_goals_type;
        private String local_player_name_cards;
        private String local_cards_minute;
        private String local_cards_type;
        private String local_player_in_name_subst;
        private String local_player_out_name_subst;
        private String local_subst_minute;
        private String local_subst_type;
        String visitor_player_name_goal;
        String visitor_goals_minute;
        String visitor_goals_type;
        String visitor_player_name_cards;
        String visitor_cards_minute;
        String visitor_cards_type;
        private String visitor_player_in_name_subst;
        private String visitor_player_out_name_subst;
        String visitor_subst_minute;
        String visitor_subst_type;
    }
}
