/*
 * General prompt over dialog_common. Its cancel button only dismisses, while the confirm button
 * has no action until setConfirmListener supplies one. Callers set the text with setMessage and
 * can hide cancel with setCancelVisibility to leave a single button.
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
 *     desc   : 提示弹框
 * </pre>
 */
public class EndTrainDialog extends BaseDialog {
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;
    private Context context;

    @Override
    protected void initView() {
        confirmButton = (Button) findViewById(R.id.btn_logout_confirm);
        cancelButton = (Button) findViewById(R.id.btn_logout_cancel);
        messageView = (TextView) findViewById(R.id.tv_dialogMsg);
    }

    @Override
    protected void initController() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EndTrainDialog.this.dismiss();
            }
        });
    }

    /**
     * Replaces any earlier listener and does not dismiss the dialog itself, so the listener must
     * call dismiss if the dialog should close.
     */
    public void setConfirmListener(View.OnClickListener listener){
        confirmButton.setOnClickListener(listener);
    }

    public EndTrainDialog(Context context) {
        super(context, R.style.BaseDialog_Dim, R.layout.dialog_common, -1);
        this.context = context;
        initView();
        initController();
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * Takes a View visibility constant; View.GONE also frees the space the cancel button took.
     */
    public void setCancelVisibility(int visibility){
        cancelButton.setVisibility(visibility);
    }
}
