/*
 * Yes/no prompt offering an app update, built on the common dialog layout. setUpdateInfo supplies
 * the download address, the host activity and whether the update is forced. Confirming dismisses
 * the dialog, starts the update through AppCommonUtil, then notifies the listener. Declining
 * finishes the activity in forced mode and otherwise notifies the listener.
 */
package com.solrodor.xueche.emp.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.utils.AppCommonUtil;
import com.solrodor.xueche.library.view.BaseDialog;

public class VersionUpdateDialog extends BaseDialog {

    private Context context;
    private Button confirmButton;
    private Button cancelButton;
    private TextView messageText;
    private String updateUrl;
    private Activity activity;
    private UpdateListener listener;
    private boolean forceUpdate = false;

    public VersionUpdateDialog(Context context) {
        super(context, R.style.BaseDialog_Dim, R.layout.dialog_common, -1);
        this.context = context;
        initView();
        initController();
    }

    @Override
    protected void initView() {
        confirmButton = (Button) findViewById(R.id.btn_logout_confirm);
        cancelButton = (Button) findViewById(R.id.btn_logout_cancel);
        confirmButton.setText(R.string.common_btn_yes);
        cancelButton.setText(R.string.common_btn_no);
        messageText = (TextView) findViewById(R.id.tv_dialogMsg);
    }

    @Override
    protected void initController() {
        // In forced mode with an activity set, declining closes that activity and skips onCancel.
        // In every other case onCancel fires. The dialog is dismissed first either way.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (forceUpdate && activity != null) {
                    activity.finish();
                } else {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AppCommonUtil.startUpdate(context, updateUrl);
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void setMessage(String msg) {
        if (messageText != null) messageText.setText(msg);
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Call this after construction, because it relies on cancelButton, which the constructor has
     * already found. In forced mode the No button is hidden, leaving only Yes. Passing false later
     * does not show a button that an earlier forced call hid.
     */
    public void setUpdateInfo(String updateUrl, Activity activity, boolean force) {
        this.updateUrl = updateUrl;
        this.activity = activity;
        forceUpdate = force;
        if (forceUpdate) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    public interface UpdateListener {
        void onConfirm();

        void onCancel();
    }
}
