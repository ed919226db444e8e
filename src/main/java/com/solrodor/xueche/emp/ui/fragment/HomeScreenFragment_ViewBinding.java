/*
 * Assigns HomeScreenFragment's mAppWebView from the view with id wv_content in the constructor and
 * sets it back to null in unbind; the field name is passed for the error raised when that view is
 * absent or of another type.
 */
package com.solrodor.xueche.emp.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.ui.view.AppWebView;

public class HomeScreenFragment_ViewBinding<T extends HomeScreenFragment> implements Unbinder {
    protected T target;

    public HomeScreenFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.mAppWebView = finder.findRequiredViewAsType(source, R.id.wv_content, "field 'mAppWebView'", AppWebView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind works once; a second call throws, because target was cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mAppWebView = null;
        this.target = null;
    }
}
