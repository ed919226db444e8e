/*
 * Loading dialog built from dialog_u3d_loading that exposes its loading and exit text views.
 * setLoadingText updates the loading message and skips the update when the layout has no
 * tv_loading view.
 */
package com.solrodor.xueche.emp.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.library.view.BaseDialog;

public class U3dLoadingDialog extends BaseDialog {
    public TextView loadingText;
    public TextView exitText;

    public U3dLoadingDialog(Context context) {
        super(context, R.style.BaseDialog, R.layout.dialog_u3d_loading, 1);
        // The constructor runs these setup steps in order, so the text views are found before any
        // caller can use them.
        initView();
        initData();
        initController();
    }

    @Override
    public void initView() {
        loadingText = findViewById(R.id.tv_loading);
        exitText = findViewById(R.id.tv_exit);
    }

    private void initData() {
    }

    @Override
    public void initController() {
    }

    public void setLoadingText(String text) {
        if (loadingText != null)
            loadingText.setText(text);
    }
}
