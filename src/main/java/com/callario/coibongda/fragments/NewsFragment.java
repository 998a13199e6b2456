/*
 * Shows a list of news articles and picks one of two layouts, adapters and feeds from the stored
 * checkCountryStatus flag. When the flag is true, the feed at the URL stored under get_URL_NEWS is
 * fetched, decrypted with AesCipher and shown through NewsAdapterVN. Otherwise a fixed news
 * endpoint is read as plain JSON and shown through NewsAdapter. Both paths fill the same
 * news_en_data_list and hide the progress bar when the request ends. Requests are tagged with the
 * fragment and cancelled in onDestroyView.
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.security.ProviderInstaller;
import com.callario.coibongda.AesCipher;
import com.callario.coibongda.AppController;
import com.callario.coibongda.Constants;
import com.callario.coibongda.R;
import com.callario.coibongda.SharedPreferencesUntils;
import com.callario.coibongda.adapters.NewsAdapter;
import com.callario.coibongda.adapters.NewsAdapterVN;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment {

    /**
     * Both layouts share this list. Only the adapter created in onCreateView reads it, and
     * onCreateView clears it before the feed is loaded again.
     */
    public final ArrayList<Constants> news_en_data_list = new ArrayList<>();
    /**
     * Fixed endpoint of the plain JSON feed, read with a GET and no parameters.
     */
    private final String urlBaseNewsAuto = "https://livesoccertv.com/mobile/api/news/";
    private ProgressBar mProgressBar;
    /**
     * Only one of listAdapter and listAdapterVN is created for a given view, and each loader
     * notifies only its own.
     */
    private NewsAdapter listAdapter;
    private Constants soccerConstants;
    private NewsAdapterVN listAdapterVN;
    /**
     * Bound only in the flag-true layout and used only by the encrypted-feed loader.
     */
    private TextView NomatchFound;
    public NewsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup fragment, Bundle paramBundle) {
        View rootView;
        news_en_data_list.clear();
        // A true flag selects the news_vn layout with its own view ids; false selects the default
        // layout.
        if (SharedPreferencesUntils.getInstance().get("checkCountryStatus", Boolean.class)) {
            rootView = inflater.inflate(R.layout.news_vn, fragment, false);
            NomatchFound = rootView.findViewById(R.id.NoNewsFound_VN);
            ListView mListView = rootView.findViewById(R.id.list_tracks_news);
            listAdapterVN = new NewsAdapterVN(this);
            mListView.setDivider(null);
            mListView.setAdapter(listAdapterVN);
            mProgressBar = rootView.findViewById(R.id.progressBarNews_VN);
            getDataFromServeVN();
        } else {
            rootView = inflater.inflate(R.layout.news, fragment, false);
            ListView mListView = rootView.findViewById(R.id.list_tracks);
            listAdapter = new NewsAdapter(this);
            mListView.setDivider(null);
            mListView.setAdapter(listAdapter);
            mProgressBar = rootView.findViewById(R.id.progressBarNews);
            getDataFromServerAuto();
        }
        return rootView;
    }

    /**
     * Loads the news articles from the news API.
     */
    private void getDataFromServerAuto() {
        mProgressBar.setVisibility(View.VISIBLE);
        StringRequest newsRequest = new StringRequest(Request.Method.GET, urlBaseNewsAuto,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The plain feed keeps its items under articles. slug is stored in type
                        // and cdn_image in image_url, so both feeds fill the same Constants
                        // fields.
                        JSONArray jsonArray = jsonObject.getJSONArray("articles");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject newsobj = jsonArray.getJSONObject(i);
                            soccerConstants = new Constants();
                            soccerConstants.date = newsobj.getString("publish_date");
                            soccerConstants.title = newsobj.getString("title");
                            soccerConstants.type = newsobj.getString("slug");
                            soccerConstants.image_url = newsobj.getString("cdn_image");
                            soccerConstants.article_id = newsobj.getString("article_id");
                            news_en_data_list.add(soccerConstants);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Notifies once after the rows are added. If an article is missing a key, the
                    // loop stops and the rows added before it are still shown.
                    listAdapter.notifyDataSetChanged();
                    mProgressBar.setVisibility(View.INVISIBLE);
                }, error -> {
            Toast.makeText(getContext(), "Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            mProgressBar.setVisibility(View.INVISIBLE);
        });
        // Tagged with this fragment, so onDestroyView cancels it.
        AppController.getInstance().addToRequestQueue(newsRequest, this);

    }

    /**
     * Asks Google Play services to update the platform security provider, only on KitKat and
     * later. Any failure, including Play services being unavailable or a null context from
     * requireNonNull, is caught and printed, and the request still goes ahead.
     */
    private void updateAndroidSecurityProvider() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ProviderInstaller.installIfNeeded(Objects.requireNonNull(getContext()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads the encrypted news feed from the stored news URL and decrypts it.
     */
    private void getDataFromServeVN() {
        // Runs before the request is built, so the provider update is attempted first.
        updateAndroidSecurityProvider();
        mProgressBar.setVisibility(View.VISIBLE);
        // The URL is read from preferences each time the view is created, so a newly stored value
        // takes effect on the next load.
        StringRequest newsRequest = new StringRequest(Request.Method.GET, SharedPreferencesUntils.getInstance().get("get_URL_NEWS", String.class),
                response -> {
                    try {
                        // The body is decrypted to a JSON string first. Its items sit under data,
                        // each with date, title, type, img_url and new_desc.
                        String stringData = AesCipher.decryptString(response);
                        JSONObject jsonObject = new JSONObject(stringData);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            soccerConstants = new Constants();
                            JSONObject newsobj = jsonArray.getJSONObject(i);
                            soccerConstants.date = newsobj.getString("date");
                            soccerConstants.title = newsobj.getString("title");
                            soccerConstants.type = newsobj.getString("type");
                            soccerConstants.image_url = newsobj.getString("img_url");
                            soccerConstants.new_desc = newsobj.getString("new_desc");
                            // Hidden only once an item has parsed, so an empty data array or an
                            // error leaves the no-news text as the layout sets it.
                            NomatchFound.setVisibility(View.GONE);
                            news_en_data_list.add(soccerConstants);
                            // Notifies after each added item, unlike the plain feed, which
                            // notifies once. An item missing a key stops the loop, and the items
                            // before it stay shown.
                            listAdapterVN.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Err News: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    mProgressBar.setVisibility(View.INVISIBLE);
                }, error -> {
            Toast.makeText(getContext(), "Err News:: " + error.getMessage(), Toast.LENGTH_LONG).show();
            mProgressBar.setVisibility(View.INVISIBLE);
        });
        // 10000 ms initial timeout, one retry, backoff multiplier 1.0. Volley adds the timeout
        // times the multiplier on each retry, so the retry waits 20000 ms before the error
        // listener runs.
        newsRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Tagged with this fragment, so onDestroyView cancels it.
        AppController.getInstance().addToRequestQueue(newsRequest, this);

    }

    @Override
    public void onDestroyView() {
        // Cancels before super, so no listener of a pending news request runs against views that
        // are being torn down.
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
