/*
 * A UnityPlayer subclass that boots the 3D scene through AndroidCallUnity and passes touches and
 * wheel motion to it. initEngine runs two chained asynchronous steps: engine init, then scene
 * load. The scene-loaded callback posts message 2 to StateHandler, which sets engineReady,
 * switches the scene to its overall view and resets the frame rate. engineReady gates the touch
 * callback and stops a later initEngine from starting another init. The start, resume, pause, stop
 * and quit wrappers forward to the UnityPlayer lifecycle.
 */
package com.solrodor.xueche.emp.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solrodor.xueche.emp.d.InitListener;
import com.solrodor.xueche.emp.d.VoidCallback;
import com.duolun.robottrainer.AndroidCallUnity;
import com.duolun.robottrainer.DLCallback;
import com.duolun.robottrainer.InitCallback;
import com.unity3d.player.UnityPlayer;

@SuppressWarnings("ALL")
public class TrackUnityPlayer extends UnityPlayer {

    private final String tag = "TrackUnityPlayer";

    private final int rotationStep = 6;
    private final boolean invertWheel = true;
    private final int maxSpeed = 50;
    private final int minSpeed = 10;
    private final int lowThreshold = 20;
    private final int highThreshold = 20;
    private final int angleLimit = 45;
    private final boolean smoothing = true;

    private boolean engineReady = false;        // 引擎初始化完成

    private int retryCount = 20;
    private StateHandler stateHandler = new StateHandler();
    private Context context;

    public TrackUnityPlayer(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns at once. listener.onInitSuc runs from the scene-load callback and can run before
     * engineReady is set, because that flag changes only when message 2 is handled on the
     * handler's looper. Each call made before the flag is set starts a fresh init.
     */
    public void initEngine(final String environmentName, final InitListener listener) {
        Log.e("mUnityPlayer", "进入初始化方法 environmentName: " + environmentName);
        if (!engineReady) {
            Log.e("mUnityPlayer", "----------------开始初始化3D引擎---------------");
            AndroidCallUnity.init(new InitCallback() {
                @Override
                public void execute() {
                    Log.e("mUnityPlayer", "----------------3D引擎初始化成功---------------: " + environmentName);
                    stateHandler.sendEmptyMessage(1);

                    AndroidCallUnity.setEnvironment(environmentName, new DLCallback() {
                        @Override
                        public void execute() {
                            Log.e("mUnityPlayer", "----------------3D场景加载成功---------------: " + environmentName);

                            stateHandler.sendEmptyMessage(2);
                            listener.onInitSuc();
                        }
                    });
                }
            });
        }
    }

    public void setWheelRotate(int speed, int orientation) {
        // Orientation 9 sends direction -1 and any other value sends 1. Speed passes through
        // unchanged.
        int layDirection = orientation == 9 ? -1 : 1;
        AndroidCallUnity.setWheelRotate(speed, layDirection);
    }

    // 触摸监听
    private VoidCallback touchListener;

    public void setOnTouchU3dListener(VoidCallback listener) {
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (touchListener != null && engineReady) {
                touchListener.execute();
            }
        }
        return true;
    }

    private boolean started = false;
    private boolean paused = false;

    @Override
    public View getView() {
        // Detaches the player view from any previous parent so the caller can add it to a new one.
        // removeAllViews also clears any other children of that parent.
        View view = super.getView();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }
        return view;
    }

    public void startPlayer() {
        start();
    }

    public void resumePlayer() {
        resume();
    }

    public void pausePlayer() {
        pause();
    }

    public void stopPlayer() {
        stop();
    }

    public void quitPlayer() {
        quit();
    }

    private class StateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    engineReady = true;
                    AndroidCallUnity.changeToOverallView();
                    AndroidCallUnity.resetFPS("70");
                }
                break;
            }
        }
    }

}
