/* Stand-in for the Unity engine (an engine that cannot run here): a plain view with the player lifecycle. */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Tracks only lifecycle state; configurationChanged and windowFocusChanged are empty, unlike
 * Unity's, which forward them to the engine.
 */
public class UnityPlayer extends FrameLayout {
    public enum State { CREATED, RUNNING, PAUSED, STOPPED, QUIT }

    private State state = State.CREATED;

    public UnityPlayer(Context context) {
        super(context);
    }

    public View getView() {
        return this;
    }

    public void start() {
        state = State.RUNNING;
    }

    public void resume() {
        state = State.RUNNING;
    }

    public void pause() {
        state = State.PAUSED;
    }

    public void stop() {
        state = State.STOPPED;
    }

    public void quit() {
        state = State.QUIT;
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public State getState() {
        return state;
    }
}
