/*
 * Sets the contract between a video surface and the code that drives playback. The view reports
 * whether it is playing and takes aspect, sample-aspect, size and rotation updates. Registered
 * PlayerListener callbacks carry prepared, error and info events to a PlayerHolder.
 */
package com.solrodor.xueche.emp.ui.view;

import android.view.View;

public interface PlayerView {
    View getView();

    boolean isPlaying();

    void setAspectRatio(int aspectRatio);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoRotation(int degree);

    void addListener(PlayerListener listener);

    void removeListener(PlayerListener listener);

    public interface PlayerListener {
        void onPrepared(PlayerHolder holder);

        void onError(PlayerHolder holder, int what, int extra);

        void onInfo(PlayerHolder holder, int what, int extra, int arg);
    }

    public interface PlayerHolder {
        void attachPlayer(tv.danmaku.ijk.media.player.b player);

        PlayerView getPlayerView();
    }
}
