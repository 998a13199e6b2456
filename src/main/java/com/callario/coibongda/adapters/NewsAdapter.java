/*
 * Binds the fragment's news_en_data_list to article rows and reads the list on each call. The
 * package-private constructor takes the row layout, so NewsAdapterVN can reuse this binding with
 * its own layout. That layout must contain the same title, date and image ids.
 */
package com.callario.coibongda.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.callario.coibongda.Constants;
import com.callario.coibongda.R;
import com.callario.coibongda.fragments.NewsFragment;

/**
 * List adapter for the news API's articles: image, title and date, read from the fragment's
 * news_en_data_list.
 */
public class NewsAdapter extends BaseAdapter {

    /**
     * Package-visible so that NewsAdapterVN can read the same list for its extra field.
     */
    final NewsFragment main;
    private final int layout;

    public NewsAdapter(NewsFragment main) {
        this(main, R.layout.news_cell);
    }

    NewsAdapter(NewsFragment main, int layout) {
        this.main = main;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return main.news_en_data_list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(main.getActivity()).inflate(layout, parent, false);
        }
        Constants news = main.news_en_data_list.get(position);
        ((TextView) convertView.findViewById(R.id.news_title)).setText(news.title);
        ((TextView) convertView.findViewById(R.id.news_date)).setText(news.date);
        ImageView image = convertView.findViewById(R.id.news_img);
        // An empty image URL clears the image, so a recycled row does not keep the picture of the
        // previous article.
        if (news.image_url.isEmpty()) {
            image.setImageDrawable(null);
        } else {
            Picasso.get().load(news.image_url).into(image);
        }
        return convertView;
    }
}
