/*
 * The kinds of database operation handed to listener callbacks.
 */
package com.solrodor.xueche.library.db;

public enum DatabaseOptionType {
    INSERT, UPDATE, DELETE, SELECT
}
