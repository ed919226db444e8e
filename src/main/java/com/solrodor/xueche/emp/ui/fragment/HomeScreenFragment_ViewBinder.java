/*
 * Factory that, given a HomeScreenFragment and a source to search, creates the binding object that
 * fills its web view field and returns it as the Unbinder.
 */
package com.solrodor.xueche.emp.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomeScreenFragment_ViewBinder implements ViewBinder<HomeScreenFragment> {
    @Override
    public Unbinder bind(final Finder finder, final HomeScreenFragment target, Object source) {
        return new HomeScreenFragment_ViewBinding<>(target, finder, source);
    }
}
