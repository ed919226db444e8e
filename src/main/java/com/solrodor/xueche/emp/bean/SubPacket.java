/*
 * Holds one sub-packet: a long id, a serial number, a sub-packet number and the raw bytes, plus
 * the constant table name sub_packet.
 */
package com.solrodor.xueche.emp.bean;

import java.util.Arrays;

public class SubPacket {
	private long id;
	private int seri_no;
	private int sub_packet_no;
	private byte[] all_bytes;
	public static final String TABLE_NAME="sub_packet";
	/**
	 * 分包
	 */
	public SubPacket() {
		super();
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getSeriNo() {
		return seri_no;
	}
	public void setSeriNo(int seriNo) {
		this.seri_no = seriNo;
	}
	public int getSubPacketNo() {
		return sub_packet_no;
	}
	public void setSubPacketNo(int subPacketNo) {
		this.sub_packet_no = subPacketNo;
	}
	/**
	 * The array is stored and returned as given, so later changes by a caller show through.
	 */
	public byte[] getAllBytes() {
		return all_bytes;
	}
	public void setAllBytes(byte[] allBytes) {
		this.all_bytes = allBytes;
	}
	@Override
	public String toString() {
		// Prints every byte and leaves out id.
		return "SubPacket [seriNo=" + seri_no + ", subPacketNo="
				+ sub_packet_no + ", allBytes=" + Arrays.toString(all_bytes)
				+ "]";
	}
	
}
