/*
 * Shows one voice call with a given user through the Hyphenate call manager, starting it as soon
 * as the screen opens. An incoming call rings; an outgoing one is placed. The answer button stays
 * visible only for incoming calls. Answering updates the state text, and leaving the activity by
 * any path ends the call in onDestroy.
 */
package com.solrodor.xueche.emp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMClient;
import com.solrodor.xueche.emp.R;

/**
 * A voice call through the chat service: extra username is the other side, isComingCall whether
 * it is calling us. Without a call to make or answer there is nothing to show.
 */
public class VoiceCallActivity extends Activity {
    private TextView stateText;
    private Button answerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EMCallManager calls = EMClient.getInstance().callManager();
        String username = getIntent().getStringExtra("username");
        boolean coming = getIntent().getBooleanExtra("isComingCall", false);
        // With no username the layout is never set, so stateText stays null, and onDestroy uses
        // that to skip endCall.
        if (TextUtils.isEmpty(username)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_voice_call);
        ((TextView) findViewById(R.id.tv_call_username)).setText(username);
        stateText = (TextView) findViewById(R.id.tv_call_state);
        answerButton = (Button) findViewById(R.id.btn_call_answer);
        if (coming) {
            calls.ring(username);
            stateText.setText("来电…");
        } else {
            calls.makeVoiceCall(username);
            stateText.setText("正在呼叫…");
            answerButton.setVisibility(View.GONE);
        }
        // Answering also hides the button, so it can be pressed only once.
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calls.answerCall();
                stateText.setText("通话中");
                answerButton.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.btn_call_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hang-up only finishes the activity; the call itself is ended in onDestroy, which
                // also runs when the activity is closed some other way.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stateText is assigned only after the username check passed, so a non-null value marks
        // that a call was rung or placed.
        if (stateText != null) {
            EMClient.getInstance().callManager().endCall();
        }
    }
}
