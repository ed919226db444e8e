/*
 * Plays a live stream for one vehicle. toPlayVideo opens the screen with the vehicle bean.
 * onCreate adds a frame view to the container and asks ReqServer for the stream address, using the
 * vehicle code. On success it reads the url field from the JSON reply and starts an IjkMediaPlayer
 * on it. The player and the view share state only through attachPlayer, which stores the player in
 * the view so that isPlaying can query it. onDestroy releases the player.
 */
package com.solrodor.xueche.emp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.controller.ReqServer;
import com.solrodor.xueche.emp.d.ResultCallback;
import com.solrodor.xueche.emp.module.JsonBean;
import com.solrodor.xueche.emp.ui.view.PlayerView;
import com.solrodor.xueche.library.utils.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Live video of a vehicle (extra jsonbean, its vehicleCode): the stream address comes from the
 * video address service and plays in the player view.
 */
public class RtmpVideoActivity extends Activity implements PlayerView.PlayerHolder {
    private TextView stateText;
    private VideoSurface playerView;
    private IjkMediaPlayer player;

    public static void toPlayVideo(Context context, JsonBean bean) {
        // FLAG_ACTIVITY_NEW_TASK lets callers that are not activities, such as a service or the
        // application, start this screen.
        context.startActivity(new Intent(context, RtmpVideoActivity.class)
                .putExtra("jsonbean", bean).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtmp_video);
        stateText = (TextView) findViewById(R.id.tv_video_state);
        // Added without layout params, so FrameLayout's defaults make the view fill the container.
        playerView = new VideoSurface(this);
        ((FrameLayout) findViewById(R.id.video_container)).addView(playerView.getView());
        JsonBean bean = (JsonBean) getIntent().getSerializableExtra("jsonbean");
        // A missing extra gives a null vehicle code, which is still passed to the address request.
        String vehicleCode = bean == null ? null : bean.getVehicleCode();
        stateText.setText("正在获取视频地址…");
        ReqServer.getRtmpVideoUrl(vehicleCode, new ResultCallback() {
            @Override
            public void onSuccess(final Object result) {
                // The callback may arrive off the main thread, so playback and the label update
                // are posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        play((String) result);
                    }
                });
            }

            @Override
            public void onFailed(int code, final String message) {
                CustomToast.showShort(RtmpVideoActivity.this, "视频地址获取失败：" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The label shows the failure message in place of the loading text.
                        stateText.setText(message);
                    }
                });
            }
        });
    }

    private void play(String reply) {
        try {
            // A reply that is not JSON, or that has no url field, throws JSONException before any
            // player is created, and the parse error text is shown instead.
            String url = new JSONObject(reply).getString("url");
            player = new IjkMediaPlayer();
            // The player is attached before its source is set, so the view's isPlaying reflects
            // this player from the start.
            attachPlayer(player);
            player.setDataSource(url);
            player.prepareAsync();
            player.start();
            // On success the label shows the stream address.
            stateText.setText(url);
        } catch (JSONException e) {
            stateText.setText(R.string.json_parse_error);
        }
    }

    @Override
    public void attachPlayer(tv.danmaku.ijk.media.player.b player) {
        // The cast expects an IjkMediaPlayer; any other implementation throws ClassCastException
        // here.
        playerView.attached = (IjkMediaPlayer) player;
    }

    @Override
    public PlayerView getPlayerView() {
        return playerView;
    }

    public IjkMediaPlayer getPlayer() {
        return player;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // player is still null when the address request failed or the reply could not be parsed,
        // so release is skipped in those cases.
        if (player != null) {
            player.release();
        }
    }

    /** The surface the stream is shown on. */
    private static class VideoSurface implements PlayerView {
        /**
         * A plain frame with no player surface of its own; of the size and orientation calls, only
         * rotation changes it.
         */
        private final FrameLayout view;
        /**
         * Kept in insertion order. Adding the same listener twice stores it twice, one remove
         * takes out only the first copy, and removing an absent listener does nothing.
         */
        private final List<PlayerListener> listeners = new ArrayList<>();
        /**
         * Set by attachPlayer; null until a stream address has been parsed.
         */
        IjkMediaPlayer attached;

        VideoSurface(Context context) {
            view = new FrameLayout(context);
        }

        @Override
        public android.view.View getView() {
            return view;
        }

        @Override
        public boolean isPlaying() {
            // Reports false until a player is attached, so callers need no null check.
            return attached != null && attached.isPlaying();
        }

        @Override
        public void setAspectRatio(int aspectRatio) {
        }

        @Override
        public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        }

        @Override
        public void setVideoSize(int videoWidth, int videoHeight) {
        }

        @Override
        public void setVideoRotation(int degree) {
            // Rotates the whole frame; a positive degree turns it clockwise, e.g. 90 is a quarter
            // turn.
            view.setRotation(degree);
        }

        @Override
        public void addListener(PlayerListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(PlayerListener listener) {
            listeners.remove(listener);
        }
    }
}
