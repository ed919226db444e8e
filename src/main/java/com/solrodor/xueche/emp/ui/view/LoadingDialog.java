/*
 * A waiting dialog that can't be cancelled, built from the loading layout with its exit control
 * hidden; setMessage replaces its text.
 */
package com.solrodor.xueche.emp.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.library.view.BaseDialog;

/**
 * A waiting dialog with a message (the default text when the message is empty).
 */
public class LoadingDialog extends BaseDialog {
    private TextView loadingText;

    public LoadingDialog(Context context) {
        // The view lookups run after the super constructor, so they search the layout passed to
        // it.
        super(context, R.style.BaseDialog, R.layout.dialog_u3d_loading, -1);
        initView();
        initController();
    }

    @Override
    protected void initView() {
        loadingText = (TextView) findViewById(R.id.tv_loading);
        findViewById(R.id.tv_exit).setVisibility(View.GONE);
    }

    @Override
    protected void initController() {
        // Back presses and outside touches don't close it, so code must dismiss it.
        setCancelable(false);
    }

    public void setMessage(String message) {
        // A null or empty message keeps whatever text is showing, either the layout's default or
        // an earlier message.
        if (!TextUtils.isEmpty(message)) {
            loadingText.setText(message);
        }
    }
}
