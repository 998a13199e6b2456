// Stand-in for the BetterVideoPlayer library (not served here): a small working player view on
// android.media.MediaPlayer. setSource prepares the stream (with its request headers), the player
// starts once prepared when auto play or start() asks for it, and every failure goes to onError.
// It draws the video and no controls.
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.Map;

public class BetterVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {

    private final MediaPlayer player = new MediaPlayer();
    private BetterVideoCallback callback;
    private boolean autoPlay;
    private boolean prepared;

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.setOnPreparedListener(mp -> {
            prepared = true;
            callback.onPrepared(this);
            if (autoPlay) {
                start();
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> callback.onBuffering(percent));
        player.setOnCompletionListener(mp -> callback.onCompletion(this));
        player.setOnErrorListener((mp, what, extra) -> {
            callback.onError(this, new Exception("Playback error " + what + ", " + extra));
            return true;
        });
    }

    public void setCallback(BetterVideoCallback callback) {
        this.callback = callback;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Empty here, since this stub draws no controls; the library's own call hides its playback
     * controls.
     */
    public void disableControls() {
    }

    public void setSource(Uri source) {
        setSource(source, null);
    }

    public void setSource(Uri source, Map<String, String> headers) {
        try {
            player.setDataSource(getContext(), source, headers);
            callback.onPreparing(this);
            player.prepareAsync();
        } catch (Exception e) {
            // Reported after this call returns, as a stream's own errors are.
            post(() -> callback.onError(this, e));
        }
    }

    public void start() {
        if (prepared) {
            player.start();
            callback.onStarted(this);
        } else {
            autoPlay = true;
        }
    }

    public void reset() {
        prepared = false;
        player.reset();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        player.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        player.setDisplay(null);
    }
}
