/*
 * Base for fragments that take their layout from subclasses. onCreateView is final: it asks
 * getLayoutView for the root view, binds that view's annotated fields with ButterKnife and keeps
 * the Unbinder, which onDestroyView releases. The hosting activity is cached in onCreate for
 * subclasses.
 */
package com.solrodor.xueche.emp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * <pre>
 *     desc   : BaseFragment
 * </pre>
 */
public abstract class BaseFragment extends Fragment  {
       /**
        * Set in onCreate; null before that call.
        */
       protected FragmentActivity activity;
    private Unbinder mUnbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
           activity = getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Subclasses must return a non-null view here, since it is bound and then returned as the
        // fragment's root.
        View layoutView = getLayoutView(inflater);
        mUnbinder = ButterKnife.bind(this, layoutView);
        return layoutView;
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract View getLayoutView(LayoutInflater inflater);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bindings made in onCreateView so view fields do not outlive the view
        // hierarchy.
        mUnbinder.unbind();
    }

    /**
     * Empty by default; subclasses override it to react to the back key when a caller forwards it.
     */
    public void onBackPressed() {
    }
}
