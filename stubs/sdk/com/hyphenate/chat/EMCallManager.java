/* Stand-in for the Hyphenate chat SDK (a chat and voice-call service that is not served here). */
package com.hyphenate.chat;

/** Voice calls: who is called or calling, and the state of the call. */
public class EMCallManager {
    public enum CallState { IDLE, CALLING, RINGING, ACCEPTED }

    /** The broadcast the service sends for an incoming call, extras "from" and "type". */
    public String getIncomingCallBroadcastAction() {
        return "com.hyphenate.action.incomingcall";
    }

    private CallState state = CallState.IDLE;
    private String peer;

    public void makeVoiceCall(String username) {
        if (username == null || username.isEmpty()) {
            throw new IllegalArgumentException("no user to call");
        }
        peer = username;
        state = CallState.CALLING;
    }

    /** An incoming call from username rings. */
    public void ring(String username) {
        peer = username;
        state = CallState.RINGING;
    }

    public void answerCall() {
        if (state == CallState.RINGING) {
            state = CallState.ACCEPTED;
        }
    }

    public void endCall() {
        peer = null;
        state = CallState.IDLE;
    }

    public CallState getCallState() {
        return state;
    }

    public String getPeer() {
        return peer;
    }
}
