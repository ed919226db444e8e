package com.solrodor.xueche.emp.chat;

import android.app.Activity;
import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.solrodor.xueche.library.utils.Logger;

/**
 * What follows a successful chat login: the signed-in chat user is remembered for the call
 * screens. Called on chat threads, possibly with an activity that has finished.
 */
public class ChatLoginHelper {
    private static final ChatLoginHelper INSTANCE = new ChatLoginHelper();

    public static ChatLoginHelper getInstance() {
        return INSTANCE;
    }

    public void onLoginSuccess(Activity activity) {
        String user = EMClient.getInstance().getCurrentUser();
        activity.getApplicationContext().getSharedPreferences("chat", Context.MODE_PRIVATE)
                .edit().putString("user", user).apply();
        Logger.d("ChatLoginHelper", "chat signed in as " + user);
    }
}
