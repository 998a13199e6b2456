// Stand-in for BetterVideoPlayer's callback (the library is not served here): what the player reports;
// a listener handles errors and overrides the rest as it needs.
package com.halilibo.bettervideoplayer;

public interface BetterVideoCallback {

    default void onStarted(BetterVideoPlayer player) {
    }

    default void onPaused(BetterVideoPlayer player) {
    }

    default void onPreparing(BetterVideoPlayer player) {
    }

    default void onPrepared(BetterVideoPlayer player) {
    }

    default void onBuffering(int percent) {
    }

    void onError(BetterVideoPlayer player, Exception e);

    default void onCompletion(BetterVideoPlayer player) {
    }

    default void onToggleControls(BetterVideoPlayer player, boolean isShowing) {
    }
}
