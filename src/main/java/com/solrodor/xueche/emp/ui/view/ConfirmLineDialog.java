/*
 * Two-button confirmation for choosing a line that reports the choice through ConfirmLineCallback.
 * Each button dismisses the dialog first, then calls onConfirm or onCancel.
 */
package com.solrodor.xueche.emp.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.library.view.BaseDialog;

/**
 * <pre>
 *     desc   : 选择线路
 * </pre>
 */
public class ConfirmLineDialog extends BaseDialog {
    private Button confirmButton;
    private Button cancelButton;
    private Context context;
    /**
     * Needs setCallback before a button is tapped, because both handlers call it directly.
     */
    private ConfirmLineCallback callback;
    @Override
    protected void initView() {
        confirmButton = (Button) findViewById(R.id.btn_logout_confirm);
        cancelButton = (Button) findViewById(R.id.btn_logout_cancel);
    }

    @Override
    protected void initController() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmLineDialog.this.dismiss();
                callback.onCancel();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmLineDialog.this.dismiss();
                callback.onConfirm();
            }
        });
    }

    /**
     * The layout confirm_busline_dialog supplies the btn_logout_confirm and btn_logout_cancel ids
     * that initView looks up.
     */
    public ConfirmLineDialog(Context context) {
        super(context, R.style.BaseDialog_Dim, R.layout.confirm_busline_dialog, -1);
        this.context = context;
        initView();
        initController();
    }

    public interface ConfirmLineCallback{
        void onConfirm();
        void onCancel();
    }

    public void setCallback(ConfirmLineCallback callback) {
        this.callback = callback;
    }
}
