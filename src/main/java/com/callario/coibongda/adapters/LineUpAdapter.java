/*
 * Feeds the line-up list from LineUpFragment's live_data_list, one row per entry, with rows
 * striped by position. getView reuses inflated cells through a ViewHolderItem kept in the row tag
 * and copies the entry's home and away name, type and position into it. It then shows each side
 * only when that side has a name or a type.
 */
package com.callario.coibongda.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callario.coibongda.R;
import com.callario.coibongda.fragments.LineUpFragment;

/**
 * Two-column line-up adapter: each row holds a home player on the left or an away player on the
 * right, read from the fragment's live_data_list by position.
 */
public class LineUpAdapter extends BaseAdapter {

    /**
     * Views are looked up once per inflated cell; the string fields hold the entry values last
     * bound, which the visibility checks below read.
     */
    static class ViewHolderItem {
        private RelativeLayout home_layout;
        private RelativeLayout away_layout;
        private TextView player;
        private TextView player1;
        private TextView p_position;
        private TextView a_position;
        private String p_name;
        private String a_name;
        private String p_type;
        private String a_type;
        private String p_position_str;
        private String a_position_str;
        private LinearLayout layout;
        /**
         * These are color resource ids rather than color values, which is why they go through
         * setBackgroundResource; the array length sets how often the stripe repeats.
         */
        private final int[] bgColors = new int[]{R.color.colorAccent1,R.color.offwhite};
    }

    private LineUpFragment main;


    public LineUpAdapter(LineUpFragment context) {
        main = context;
    }

    @Override
    public int getCount() {
        // The count follows the fragment list's current size, so that list must be non-null
        // whenever the list view asks.
        return main.live_data_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read from the fragment list by position in getView, so getItem and getItemId
        // are not used for binding.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = null;
        ViewHolderItem holder = new ViewHolderItem();

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) main.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the cell root's layout_ attributes are not applied
            // against the list.
            rowView = inflater.inflate(R.layout.lineup_cell, null);
            holder.player = rowView.findViewById(R.id.player);
            holder.player1 = rowView.findViewById(R.id.player1);
            holder.p_position = rowView.findViewById(R.id.position);
            holder.a_position = rowView.findViewById(R.id.position1);
            holder.home_layout = rowView.findViewById(R.id.rl_home);
            holder.away_layout = rowView.findViewById(R.id.rl_away);
            holder.layout = rowView.findViewById(R.id.main_id);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            // A recycled row already carries its holder in the tag, which replaces the fresh
            // holder made above.
            holder = (ViewHolderItem) rowView.getTag();
        }


        // Alternate row backgrounds
        int colorPos = position % holder.bgColors.length;
        // Position 4 gives 4 % 2 = 0 and colorAccent1, and position 5 gives 1 and offwhite; the
        // background is set on every bind, so a recycled row takes the stripe of its new position.
        holder.layout.setBackgroundResource(holder.bgColors[colorPos]);
        holder.p_name = main.live_data_list.get(position).p_name;
        holder.a_name = main.live_data_list.get(position).a_name;
        holder.p_type = main.live_data_list.get(position).p_type;
        holder.a_type = main.live_data_list.get(position).a_type;
        holder.p_position_str =  main.live_data_list.get(position).p_position;
        holder.a_position_str =  main.live_data_list.get(position).a_position;
        // Both sides start hidden, as in the layout, so a recycled row shows no side the new item
        // has no data for.
        holder.home_layout.setVisibility(View.INVISIBLE);
        holder.away_layout.setVisibility(View.INVISIBLE);
        // A side counts as present when its name or its type is non-null and non-empty; with only
        // a type, the side shows with empty name text.
        if ((holder.p_name != null && !holder.p_name.isEmpty())
                || (holder.p_type != null && !holder.p_type.isEmpty())) {

            holder.player.setText(holder.p_name);
            if (holder.p_position_str != null){
                // Written only for a non-null position, with a fixed "position : " prefix; a null
                // position leaves the label's current text.
                holder.p_position.setText("position : "+holder.p_position_str);
            }
            holder.home_layout.setVisibility(View.VISIBLE);
        }
        if ((holder.a_name != null && !holder.a_name.isEmpty())
                || (holder.a_type != null && !holder.a_type.isEmpty())) {
            // The away side repeats the home checks using the a_ fields and the second set of
            // views.
            holder.away_layout.setVisibility(View.VISIBLE);
            holder.player1.setText(holder.a_name);
            if (holder.a_position_str != null){
                holder.a_position.setText("position : "+holder.a_position_str);
            }

        }

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return rowView;
    }
}
