package com.solrodor.xueche.library.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog with its theme and layout; subclasses call initView and initController after super.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId, int layoutResId, int x) {
        super(context, themeResId);
        setContentView(layoutResId);
    }

    protected abstract void initView();

    protected abstract void initController();
}
