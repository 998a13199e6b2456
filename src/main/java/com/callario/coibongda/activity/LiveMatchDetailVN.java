/*
 * Plays a live match stream chosen from up to six links passed in the intent extras, in a
 * fullscreen video player. Setup reads the extras, fills a spinner with a channel label for each
 * non-empty link, and each selection sends the matching link through playLive. When isDirectLive
 * is "1" and a link does not mention m3u8, the page is fetched in the background and scanned for
 * its first m3u8 URL, with the page link itself as the fallback source. A playback error moves to
 * the next channel's link, or shows a toast and closes the screen when there is none. The screen
 * also logs an analytics event and shows an AppLovin interstitial when either splash flag is set;
 * a received ad sets both flags.
 */
package com.callario.coibongda.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;
import com.callario.coibongda.R;
import com.callario.coibongda.SharedPreferencesUntils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Registered as the player's callback in playLiveMatchDetailVN; only onError acts, and the other
 * callbacks are empty.
 */
public class LiveMatchDetailVN extends AppCompatActivity implements BetterVideoCallback {
    private BetterVideoPlayer mBetterVideoPlayer;
    /**
     * linkPlay1 to linkPlay6 hold the "linkLive1".."linkLive6" extras in channel order; an empty
     * string marks an absent channel, and a null extra would throw on isEmpty during setup.
     */
    private String linkPlay1;
    private String linkPlay2;
    private String linkPlay3;
    private String linkPlay4;
    private String linkPlay5;
    private String linkPlay6;
    /**
     * Only the exact value "1" selects the page-scanning path in playLive; any other value plays
     * links as given.
     */
    private String isDirect;
    /**
     * Label of the selected spinner item; onError compares it to pick the next channel to try.
     */
    private String currentChannel;
    private Spinner spinner;
    /**
     * Labels in channel order, shared by the adapter and setSelectionOfChannelForSpinner, which
     * maps a label back to its spinner position.
     */
    private List<String> links;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Analytics
        FirebaseAnalytics mFirebaseAnalytics=FirebaseAnalytics.getInstance(this);
        Bundle params=new Bundle();
        params.putString("ScheduleDetailLive","Access to screen schedule detail live");
        mFirebaseAnalytics.logEvent("ScheduleDetailLive",params);
        // Setup reads extras and views without null checks, so a NullPointerException anywhere in
        // it closes the activity instead of crashing it.
        try {
            loadScreenLiveMatchDetaiVN();
        } catch (NullPointerException e) {
            e.printStackTrace();
            finish();
        }

    }

    private void loadScreenLiveMatchDetaiVN() {
        // Set before setContentView so the chosen layout is laid out fullscreen from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both layouts are set up by the same code, so each must contain the player, exit button
        // and spinner ids used below.
        boolean isAdmob = SharedPreferencesUntils.getInstance().get("isLoadedBannerAdsAdmob", Boolean.class);
        if(isAdmob){
            setContentView(R.layout.activity_play_live_admob);
            playLiveMatchDetailVN();
        }else {
            setContentView(R.layout.activity_play_live);
            playLiveMatchDetailVN();
        }
    }

    private void playLiveMatchDetailVN() {
        mBetterVideoPlayer = findViewById(R.id.vv_schedule_detail_live);
        mBetterVideoPlayer.setCallback(this);
        linkPlay1 = getIntent().getExtras().getString("linkLive1");
        linkPlay2 = getIntent().getExtras().getString("linkLive2");
        linkPlay3 = getIntent().getExtras().getString("linkLive3");
        linkPlay4 = getIntent().getExtras().getString("linkLive4");
        linkPlay5 = getIntent().getExtras().getString("linkLive5");
        linkPlay6 = getIntent().getExtras().getString("linkLive6");
        isDirect =getIntent().getExtras().getString("isDirectLive");
        exitLinkPlay();
        addLinkToSpinner();
        if(SplashActivity.loadAds || SplashActivitySecond.loadAdsSecond){
            AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this),this).show();
        }
        // Preloads the next interstitial; a received ad sets both static flags so a later visit to
        // this screen shows one, and a failure leaves them as they are.
        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                SplashActivitySecond.loadAdsSecond=SplashActivity.loadAds =true;
            }

            @Override
            public void failedToReceiveAd(int i) {

            }
        });

    }

    private void exitLinkPlay() {
        ImageView ivExitLinkPlay = findViewById(R.id.iv_exit_link_play);
        ivExitLinkPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addLinkToSpinner() {
        spinner = findViewById(R.id.spinner_choose_link_play);
        links = new ArrayList<>();
        // A label is added only for a non-empty link, so spinner positions need not match channel
        // numbers: with link 1 empty, position 0 is "Kênh 2".
        if (!linkPlay1.isEmpty()) {
            links.add("Kênh 1");
        }
        if (!linkPlay2.isEmpty()) {
            links.add("Kênh 2");
        }
        if (!linkPlay3.isEmpty()) {
            links.add("Kênh 3");

        }
        if (!linkPlay4.isEmpty()) {
            links.add("Kênh 4");

        }
        if (!linkPlay5.isEmpty()) {
            links.add("Kênh 5");

        }
        if (!linkPlay6.isEmpty()) {
            links.add("Kênh 6");

        }

        // The listener is attached after the adapter; the Spinner reports its initial selection
        // once laid out, so the first listed channel starts playing without user action.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, links);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentChannel = spinner.getSelectedItem().toString();
                loadLinkPlay();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void loadLinkPlay() {
        // Labels are distinct, so at most one branch matches and plays its channel's link.
        if (currentChannel.equals("Kênh 1")) {
            playLive(linkPlay1);
        }
        if (currentChannel.equals("Kênh 2")) {
            playLive(linkPlay2);
        }
        if (currentChannel.equals("Kênh 3")) {
            playLive(linkPlay3);
        }
        if (currentChannel.equals("Kênh 4")) {
            playLive(linkPlay4);
        }
        if (currentChannel.equals("Kênh 5")) {
            playLive(linkPlay5);
        }
        if (currentChannel.equals("Kênh 6")) {
            playLive(linkPlay6);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStarted(BetterVideoPlayer player) {

    }

    @Override
    public void onPaused(BetterVideoPlayer player) {

    }

    @Override
    public void onPreparing(BetterVideoPlayer player) {

    }

    @Override
    public void onPrepared(BetterVideoPlayer player) {

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(BetterVideoPlayer player, Exception e) {
        // Falls back only to the next channel by number; if that link is empty the chain stops, so
        // from "Kênh 2" with link 3 empty the screen closes even when link 4 is set.
        if (currentChannel.equals("Kênh 1") && !linkPlay2.isEmpty()) {
            // Moves the spinner to the fallback channel so the shown label matches the stream that
            // plays.
            setSelectionOfChannelForSpinner("Kênh 2");
            playLive(linkPlay2);

        } else if (currentChannel.equals("Kênh 2") && !linkPlay3.isEmpty()) {
            setSelectionOfChannelForSpinner("Kênh 3");
            playLive(linkPlay3);
        } else if (currentChannel.equals("Kênh 3") && !linkPlay4.isEmpty()) {
            setSelectionOfChannelForSpinner("Kênh 4");
            playLive(linkPlay4);
        } else if (currentChannel.equals("Kênh 4") && !linkPlay5.isEmpty()) {
            setSelectionOfChannelForSpinner("Kênh 5");
            playLive(linkPlay5);
        } else if (currentChannel.equals("Kênh 5") && !linkPlay6.isEmpty()) {
            setSelectionOfChannelForSpinner("Kênh 6");
            playLive(linkPlay6);
        } else {
            Toast.makeText(this, "Không thể play video tại thời điểm này, vui lòng thử lại sau nhé.", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    private void setSelectionOfChannelForSpinner(String channel) {
        // The label is always present here, because onError only passes a channel whose link is
        // non-empty and addLinkToSpinner listed every such channel.
        spinner.setSelection(links.indexOf(channel));

    }

    @Override
    public void onCompletion(BetterVideoPlayer player) {

    }

    @Override
    public void onToggleControls(BetterVideoPlayer player, boolean isShowing) {

    }

    private void playLive(String url) {
        // An empty link only shows the toast and keeps the screen open, unlike onError, which also
        // closes it.
        if (!url.isEmpty()) {
            if (isDirect.equals("1")) {
                playLiveAuto(url);
            } else {
                playVideoNormal(url);
            }

        } else {
            Toast.makeText(this, "Không thể play video tại thời điểm này, vui lòng thử lại sau nhé.", Toast.LENGTH_SHORT).show();
        }

    }

    private void playVideoNormal(String url) {
        try {
            // Reset drops the previous stream before the new source is set; controls stay hidden
            // and autoplay starts playback at once.
            mBetterVideoPlayer.reset();
            mBetterVideoPlayer.disableControls();
            mBetterVideoPlayer.setAutoPlay(true);
            mBetterVideoPlayer.setSource(Uri.parse(url));
            mBetterVideoPlayer.start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    private void playLiveAuto(String url) {
        // The match is a case-insensitive substring test anywhere in the URL, query included; such
        // links play as given and every other link is treated as a web page.
        if (url.toLowerCase().contains("m3u8")) {
            playVideoNormal(url);
        } else {
            getHTMLOfWebsite(url);
        }
    }

    private void getHTMLOfWebsite(String link) {
        final OkHttpClient client = new OkHttpClient();
        // The same browser User-Agent, with the page's own URL as Referer, is sent here and again
        // as playback headers in onPostExecute.
        final Request request = new Request.Builder()
                .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36")
                .header("Referer", link)
                .url(link)
                .build();
        // The network call runs in doInBackground, off the main thread; onPostExecute runs on the
        // main thread, where the player can be touched.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    Response response = client.newCall(request).execute();
                    // A non-2xx status or any exception yields null, and so does a page with no
                    // m3u8 URL.
                    if (response.isSuccessful()) {
                        String html = response.body().string();
                        return findLinkM3U8(html);
                    }
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(String linkM3U8) {
                super.onPostExecute(linkM3U8);
                // Null, empty and the literal text "null" all count as no result and fall through
                // to the else branch.
                if (linkM3U8 != null && !linkM3U8.isEmpty() && !linkM3U8.equals("null")) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36");
                    headers.put("Referer", link);
                    mBetterVideoPlayer.reset();
                    mBetterVideoPlayer.disableControls();
                    mBetterVideoPlayer.setAutoPlay(true);
                    // The extracted stream is played with the same headers the page fetch used.
                    mBetterVideoPlayer.setSource(Uri.parse(linkM3U8), headers);
                    mBetterVideoPlayer.start();
                } else {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36");
                    headers.put("Referer", link);
                    mBetterVideoPlayer.reset();
                    mBetterVideoPlayer.disableControls();
                    mBetterVideoPlayer.setAutoPlay(true);
                    // With no stream found, the page URL itself is given to the player with those
                    // headers.
                    mBetterVideoPlayer.setSource(Uri.parse(link), headers);
                    mBetterVideoPlayer.start();
                }
            }
        }.execute();
    }

    private String findLinkM3U8(String html) {
        List<String> listLink = extractUrls(html);
        // URLs are checked in the order they appear in the page, and the first that mentions m3u8
        // wins.
        for (String item : listLink) {
            if (item.toLowerCase().contains("m3u8")) {
                return item.replace("\\/", "/");
            }
        }

        return null;

    }

    private List<String> extractUrls(String aText) {
        List<String> containedUrls = new ArrayList<String>();
        // Matches a scheme, a colon, one or more "//" or single-backslash groups, then a run of
        // word characters and : # @ % / ; $ ( ) ~ _ ? + - = \ . &; quotes, commas and whitespace
        // end a match, so a quoted URL stops at its closing quote.
        String urlRegex = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+\\-=\\\\\\.&]*)";

        // Case-insensitive, so "HTTPS:" is matched as well as "https:".
        Pattern pattern = Pattern.compile(urlRegex, Pattern.CASE_INSENSITIVE);
        Matcher urlMatcher = pattern.matcher(aText);

        while (urlMatcher.find()) {
            // Each whole match, group 0, is added in page order; an empty page gives an empty
            // list.
            containedUrls.add(aText.substring(urlMatcher.start(0), urlMatcher.end(0)));
        }

        return containedUrls;
    }
}
