/*
 * A confirm dialog for logging out. Cancel only dismisses it. Confirm dismisses it and then clears
 * the saved user info and stops the heartbeat. It also unbinds the push account and the teacher
 * tag, clears cookies, broadcasts "logout" locally under MainHomeActivity's action, and finishes
 * the given activity. It takes a Context for the window and, separately, the Activity to finish.
 */
package com.solrodor.xueche.emp.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.heartbeat.impl.HeartbeatManager;
import com.solrodor.xueche.emp.ui.activity.MainHomeActivity;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.emp.utils.PushUtil;
import com.solrodor.xueche.library.utils.AppUtils;
import com.solrodor.xueche.library.view.BaseDialog;

/**
 * Asks before logging out; confirming forgets the session, stops the heartbeat and push, and has
 * the home screen open the login screen.
 */
public class LogoutDialog extends BaseDialog {
    /**
     * Finished at the end of logout. Its application context is used for the cleanup calls.
     */
    private final Activity activity;
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;

    public LogoutDialog(Context context, Activity activity) {
        super(context, R.style.BaseDialog_Dim, R.layout.dialog_common, -1);
        this.activity = activity;
        initView();
        initController();
    }

    @Override
    protected void initView() {
        messageView = (TextView) findViewById(R.id.tv_dialogMsg);
        confirmButton = (Button) findViewById(R.id.btn_logout_confirm);
        cancelButton = (Button) findViewById(R.id.btn_logout_cancel);
    }

    @Override
    protected void initController() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                logout();
            }
        });
    }

    /**
     * Replaces the layout's text entirely, so an empty string leaves the dialog with no message.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    private void logout() {
        Context app = activity.getApplicationContext();
        AppPrefs.clearUserInfo(app);
        HeartbeatManager.getInstance().stop();
        PushUtil.unbindAccount();
        // Only the teacher tag is removed; other tags bound to the device are left as they are.
        PushUtil.unbindTag("teacher");
        AppUtils.clearCookie(app);
        // Goes through LocalBroadcastManager, so only receivers inside this process hear it. The
        // value "logout" under MainHomeActivity's key lets the receiver tell it apart from other
        // messages on the same action.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(MainHomeActivity.BROADCAST_ACTION)
                .putExtra(MainHomeActivity.BROADCAST_KEY, "logout"));
        // The calling activity closes only after the broadcast has been sent.
        activity.finish();
    }
}
