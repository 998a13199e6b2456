package com.callario.coibongda.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callario.coibongda.R;
import com.callario.coibongda.fragments.NewsFragment;

/**
 * List adapter for the encrypted news feed: the news rows with the article's description too.
 */
public class NewsAdapterVN extends NewsAdapter {

    public NewsAdapterVN(NewsFragment main) {
        super(main, R.layout.news_cell_vn);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base binds the title, date and image; news_cell_vn must also contain news_desc.
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(R.id.news_desc)).setText(main.news_en_data_list.get(position).new_desc);
        return row;
    }
}
