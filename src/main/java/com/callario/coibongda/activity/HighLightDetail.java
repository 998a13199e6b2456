/*
 * Plays one highlight video with the player's controls hidden and autoplay on, falling back once
 * to a second link. onCreate keeps the second link and then plays the first. The player's onError
 * callback either switches to the second link or gives up, and playingSecond makes sure the switch
 * happens at most once.
 */
package com.callario.coibongda.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;
import com.callario.coibongda.R;

/**
 * Plays a highlight from the "HighLight1" link, and from "HighLight2" when the first fails. When
 * neither plays, it says so and closes.
 */
public class HighLightDetail extends AppCompatActivity implements BetterVideoCallback {
    private BetterVideoPlayer mBetterVideoPlayer;
    private String linkPlay2;
    private boolean playingSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highlight_detail);
        mBetterVideoPlayer = findViewById(R.id.vv_highlight);
        mBetterVideoPlayer.setCallback(this);
        mBetterVideoPlayer.disableControls();
        mBetterVideoPlayer.setAutoPlay(true);
        linkPlay2 = getIntent().getStringExtra("HighLight2");
        play(getIntent().getStringExtra("HighLight1"));
    }

    private void play(String url) {
        // reset clears the previous source, so the same player can take the fallback link after a
        // failure.
        mBetterVideoPlayer.reset();
        mBetterVideoPlayer.setSource(Uri.parse(url));
        mBetterVideoPlayer.start();
    }

    @Override
    public void onError(BetterVideoPlayer player, Exception e) {
        // Falls back only after the first link fails and a non-empty second link exists; a second
        // failure, or no second link, ends in the toast and finish.
        if (!playingSecond && linkPlay2 != null && !linkPlay2.isEmpty()) {
            playingSecond = true;
            play(linkPlay2);
        } else {
            Toast.makeText(this, "Không thể play video tại thời điểm này, vui lòng thử lại sau nhé.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
