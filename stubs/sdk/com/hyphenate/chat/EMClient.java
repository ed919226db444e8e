/* Stand-in for the Hyphenate chat SDK (a chat and voice-call service that is not served here). */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat client. There is no chat server here: a login with a non-empty user and password
 * connects, any other fails; the callbacks come at once on the calling thread.
 */
public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final List<EMConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMCallManager callManager = new EMCallManager();
    private String currentUser;
    private boolean connected;
    private String pushToken;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void login(String user, String password, EMCallBack callBack) {
        if (user == null || user.isEmpty()) {
            callBack.onError(EMError.INVALID_USER_NAME, "invalid user name");
            return;
        }
        if (password == null || password.isEmpty()) {
            callBack.onError(EMError.INVALID_PASSWORD, "invalid password");
            return;
        }
        currentUser = user;
        connected = true;
        for (EMConnectionListener listener : listeners) {
            listener.onConnected();
        }
        callBack.onSuccess();
    }

    public int logout(boolean unbindToken) {
        currentUser = null;
        connected = false;
        if (unbindToken) {
            pushToken = null;
        }
        return 0;
    }

    /** The server dropped this device, e.g. with EMError.USER_LOGIN_ANOTHER_DEVICE. */
    public void disconnect(int error) {
        connected = false;
        for (EMConnectionListener listener : listeners) {
            listener.onDisconnected(error);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        listeners.remove(listener);
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public void sendHMSPushTokenToServer(String token) {
        pushToken = token;
    }

    public String getPushToken() {
        return pushToken;
    }
}
