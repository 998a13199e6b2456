/*
 * Binds navigation drawer rows in a RecyclerView. Each row shows a title from the NavDrawerItem
 * list and an icon from the img array at the same position. The adapter keeps the caller's own
 * list reference, so delete changes that list directly and then tells the RecyclerView which row
 * went away.
 */
package com.callario.coibongda.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callario.coibongda.R;
import com.callario.coibongda.model.NavDrawerItem;

import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {

    private final LayoutInflater inflater;
    private final List<NavDrawerItem> data;
    /**
     * Parallel to data: img[position] gives the icon for the row at that position, so the array
     * needs at least as many entries as the list.
     */
    private final Integer[] img;

    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data, Integer[] img) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.img = img;
    }


    public void delete(int position) {
        data.remove(position);
        // Removing first and then notifying by position lets the RecyclerView update just that
        // row. A position outside the list throws before any notification is sent.
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        NavDrawerItem current = data.get(position);
        holder.title.setText(current.getTitle());
        holder.draw_img.setImageResource(img[position]);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView draw_img;

        private MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            draw_img = itemView.findViewById(R.id.img_nav_draw);
        }
    }
}
