/*
 * Marker interface for the units that codecs decode and channels send.
 */
package com.solrodor.android.adtslibrary.b;

public interface Packet {

}
