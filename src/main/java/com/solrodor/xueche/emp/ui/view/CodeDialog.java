/*
 * Single-button notice for an expired QR code. initView sets a fixed text, and confirming
 * dismisses the dialog and finishes the activity passed to the constructor, so the caller's screen
 * closes with it. setMessage can replace the default text after construction.
 */
package com.solrodor.xueche.emp.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.library.view.BaseDialog;

/**
 * <pre>
 *     desc   : 二维码过期提示
 * </pre>
 */
public class CodeDialog extends BaseDialog {
    private TextView messageView;
    private Button confirmButton;
    private Activity activity;
    public static final String logTag = LogoutDialog.class.getSimpleName();
    @Override
    protected void initView() {
        confirmButton = (Button) findViewById(R.id.btn_logout_confirm);
        messageView = (TextView) findViewById(R.id.tv_dialogMsg);
        messageView.setText("扫描失败，二维码已过期，请更新二维码！");

    }

    @Override
    protected void initController() {

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CodeDialog.this.dismiss();
                // Finishes the activity given at construction, which need not be the context the
                // dialog was built with.
                activity.finish();
            }
        });
    }

    public CodeDialog(Context context, Activity activity) {
        super(context, R.style.BaseDialog_Dim, R.layout.layout_codedialog, -1);
        // Kept only so the confirm handler can finish it.
        this.activity = activity;
        initView();
        initController();
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
