/*
 * Yes/no dialog preset with the logout alert text. Cancel only dismisses; confirm dismisses and
 * then calls LogoutListener.logout. The message and both button labels can be changed after
 * construction through the setters, which act on the views found in initView.
 */
package com.solrodor.xueche.emp.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.library.view.BaseDialog;

/**
 * <pre>
 *     desc   : 确定 取消 对话框
 * </pre>
 */
public class ConfitmCancelDialog extends BaseDialog {
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Set with setListener before confirm is tapped, since the confirm handler calls it.
     */
    private LogoutListener listener;
    public static final String logTag = LogoutDialog.class.getSimpleName();

    @Override
    protected void initView() {
        confirmButton = (Button) findViewById(R.id.btn_logout_confirm);
        cancelButton = (Button) findViewById(R.id.btn_logout_cancel);
        messageView = (TextView) findViewById(R.id.tv_dialogMsg);
        // Default text from a string resource; setMessage replaces it.
        messageView.setText(R.string.setting_logout_alert);
    }

    @Override
    protected void initController() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfitmCancelDialog.this.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfitmCancelDialog.this.dismiss();
                // Runs after dismiss, so the listener acts while the dialog is already closing.
                listener.logout();
            }
        });
    }

    public ConfitmCancelDialog(Context context) {
        super(context, R.style.BaseDialog_Dim, R.layout.dialog_common, -1);
        initView();
        initController();
    }

    public void setListener(LogoutListener listener) {
        this.listener = listener;
    }

    public interface LogoutListener {
        void logout();
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }
    /**
     * Requires the cancel button found in initView, so call it only after construction.
     */
    public void setCancelText(String text){
        cancelButton.setText(text);
    }
    public void setConfirmText(String text){
        confirmButton.setText(text);
    }
}
