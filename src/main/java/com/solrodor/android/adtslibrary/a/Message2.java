/*
 * Marker interface with no members that any class may implement.
 */
package com.solrodor.android.adtslibrary.a;

public interface Message2 {

}
