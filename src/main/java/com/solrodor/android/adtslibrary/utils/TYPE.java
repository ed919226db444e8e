/*
 * Enumerates twelve kinds of values: numbers, text, boolean, dates, timestamps and blobs.
 */
package com.solrodor.android.adtslibrary.utils;

public enum TYPE {
    INTEGER, LONG, FLOAT, BYTE, CHAR, DOUBLE, SHORT, STRING, BOOLEAN, DATE, TIMESTAMP, BLOB;
}
