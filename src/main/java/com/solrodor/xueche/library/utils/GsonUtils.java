/*
 * Builds a Gson builder that writes null fields and leaves characters such as < and = unescaped.
 */
package com.solrodor.xueche.library.utils;

import com.google.gson.GsonBuilder;

public class GsonUtils {
    public static GsonBuilder createCommonBuilder() {
        return new GsonBuilder().serializeNulls().disableHtmlEscaping();
    }
}
