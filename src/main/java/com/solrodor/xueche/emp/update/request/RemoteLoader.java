/*
 * Loads a typed result from a URL. H5VersionLoader is its implementation and returns null when
 * loading fails.
 */
package com.solrodor.xueche.emp.update.request;

import android.content.Context;

public interface RemoteLoader<T> {
    T load(Context context, String url);
}
