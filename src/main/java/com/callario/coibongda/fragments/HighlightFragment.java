/*
 * Shows a list of highlight clips fetched from a URL stored in shared preferences. onCreateView
 * clears the fragment's list, binds a HighLightAdapter to the ListView and sends the request. The
 * response body is AES-decrypted, and its "data" array is parsed into Constants objects that are
 * appended to hightlight_data_list while the adapter is notified. The request is queued with this
 * fragment, the same object that onDestroyView passes to cancelPendingRequests.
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
import com.callario.coibongda.adapters.HighLightAdapter;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighlightFragment extends Fragment {
    private HighLightAdapter soccer_listAdapter_highlight_vn;
    private ProgressBar mProgressBar;
    private TextView NomatchFound;

    /**
     * Public and final, so one list lives as long as the fragment and outlives each of its views,
     * which is why onCreateView clears it.
     */
    public final ArrayList<Constants> hightlight_data_list = new ArrayList<>();
    /**
     * Holds only the item being filled in the current loop pass, and each pass replaces it with a
     * new object before adding it.
     */
    private Constants soccerConstants;

    public HighlightFragment() {
        super();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment and this list can survive while the view is destroyed and rebuilt. Without
        // this clear, a second onCreateView would append the same highlights again.
        hightlight_data_list.clear();
        View highlightView = inflater.inflate(R.layout.highlight, container, false);
        this.NomatchFound = highlightView.findViewById(R.id.NoHighLightFound_VN);
        ListView data_v = highlightView.findViewById(R.id.list_tracks);
        this.soccer_listAdapter_highlight_vn = new HighLightAdapter(this);
        data_v.setAdapter(this.soccer_listAdapter_highlight_vn);
        data_v.setDivider(null);

        mProgressBar = highlightView.findViewById(R.id.progressBarHighLight);
        // Must come after mProgressBar is assigned, because the request method shows the progress
        // bar straight away.
        this.makeJsonArrayRequest();

        return highlightView;
    }

    /**
     * Asks Google Play services to install or update the security provider, on KITKAT and later
     * only. Any failure is printed and ignored, including the requireNonNull throw when
     * getContext() is null. The request is still sent afterwards either way.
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

    private void makeJsonArrayRequest() {
        updateAndroidSecurityProvider();
        mProgressBar.setVisibility(View.VISIBLE);
        // The URL is read from the "get_URL_HIGHLIGHT" preference each time this runs, so whatever
        // value is stored at that moment is used.
        StringRequest strReq = new StringRequest(Method.GET, SharedPreferencesUntils.getInstance().get("get_URL_HIGHLIGHT", String.class), response -> {
            try {
                // The body is decrypted before JSON parsing. Each element of "data" must carry all
                // five keys read below, because getString throws JSONException when a key is
                // missing.
                String decryptedResponse = AesCipher.decryptString(response);
                JSONObject jsonObject = new JSONObject(decryptedResponse);
                JSONArray highlightData = jsonObject.getJSONArray("data");

                for (int i = 0; i < highlightData.length(); i++) {

                    soccerConstants = new Constants();

                    JSONObject obj = highlightData.getJSONObject(i);

                    soccerConstants.highlight_title = obj.getString("title_highlight");
                    soccerConstants.highlight_image_url = obj.getString("highlight_img");
                    soccerConstants.highlight_url = obj.getString("highlight_url");
                    soccerConstants.highlight_url2 = obj.getString("highlight_url2");
                    soccerConstants.highlight_is_show_alert_policy = obj.getString("is_show_alert_play");

                    // The empty-state text is hidden only once at least one item is parsed, so an
                    // empty "data" array leaves it visible.
                    NomatchFound.setVisibility(View.GONE);
                    hightlight_data_list.add(soccerConstants);
                    // Items added before a JSONException stay in the list and remain shown,
                    // because the catch only reports the error.
                    soccer_listAdapter_highlight_vn.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this.getContext(), "Err HL: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            // Reached after both a successful parse and a parse failure, so the progress bar is
            // hidden after every response.
            mProgressBar.setVisibility(View.INVISIBLE);
        }, error -> {
            Toast.makeText(this.getContext(), "Err HL: " + error.getMessage(), Toast.LENGTH_LONG).show();
            mProgressBar.setVisibility(View.INVISIBLE);

        });

        // Sets a 10000 ms timeout with one retry. With a backoff multiplier of 1, Volley raises
        // the timeout to 20000 ms for that retry.
        strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));

        AppController.getInstance().addToRequestQueue(strReq, this);
    }

    public void onDestroyView() {
        // Passes the same fragment the request was queued with, before the view is torn down.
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
