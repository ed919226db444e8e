/*
 * Decodes a five-byte item-status report into per-item states for one exam subject. The
 * constructor binds the instance to the shared list for subject 2 or 3. parseData expands the
 * bytes into bits, writes a 0 to 3 status into each list entry, and records the name of the last
 * item in state 1. Because the list is shared, every instance of the same subject sees the latest
 * parse.
 */
package com.solrodor.xueche.emp.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class TrainItemStatus {
	private Date dateTime;
	private int subject;
	private byte[] data;
	private String nowTrainingItemName;
	public String getNowTrainingItemName() {
		return nowTrainingItemName;
	}
	public void setNowTrainingItemName(String nowTrainingItemName) {
		this.nowTrainingItemName = nowTrainingItemName;
	}
	private ArrayList<ItemStatusBean> list;

	@Override
	public String toString() {
		return "TrainItemStatus{" +
				"dateTime=" + dateTime +
				", subject=" + subject +
				", data=" + Arrays.toString(data) +
				", list=" + list +
				'}';
	}

	/**
	 * Compares the stored bytes with b element by element; gives false if nothing was stored yet
	 * or the lengths differ. It overloads Object.equals and does not override it.
	 */
	public boolean equals(byte[] b) {
		boolean flag=false;
		if(data!=null){
			if(data.length==b.length){
				flag=true;
				for (int i = 0; i < b.length; i++) {
					if(data[i]!=b[i]){
						flag=false;
						break;
					}
				}
			}else{
				flag=false;
			}
		}else{
			flag=false;
		}
		return flag;
	}
	public TrainItemStatus(int subject) {
		// For any other subject the list stays null, and parseData then throws on a five-byte
		// input.
		if (subject == 2) {
			list = TrainItemListContainer.sub2list;
		} else if (subject == 3) {
			list = TrainItemListContainer.sub3list;
		}
		this.subject = subject;
	}

	public boolean parseData(byte[] bData, Date date) {
		boolean flag = false;
		this.dateTime=date;
		// Any length other than 5 returns false and leaves data and statuses untouched, but
		// dateTime has already been replaced.
		if (bData.length == 5) {
			this.data = bData;
			flag = true;
			// 按字节倒序展开为位数组，每个项目占两位状态
			byte[] bits = new byte[bData.length * 8];
			for (int i = 0; i < bData.length; i++) {
				// The last byte is read first, high bit first, so bits[0] is bit 7 of byte 4: a
				// last byte of 0x40 gives item 0 high 0 and low 1, so status 1.
				bits[i * 8 + 0] = (byte) ((bData[bData.length - 1 - i] >> 7) & 0x01);
				bits[i * 8 + 1] = (byte) ((bData[bData.length - 1 - i] >> 6) & 0x01);
				bits[i * 8 + 2] = (byte) ((bData[bData.length - 1 - i] >> 5) & 0x01);
				bits[i * 8 + 3] = (byte) ((bData[bData.length - 1 - i] >> 4) & 0x01);

				bits[i * 8 + 4] = (byte) ((bData[bData.length - 1 - i] >> 3) & 0x01);
				bits[i * 8 + 5] = (byte) ((bData[bData.length - 1 - i] >> 2) & 0x01);
				bits[i * 8 + 6] = (byte) ((bData[bData.length - 1 - i] >> 1) & 0x01);
				bits[i * 8 + 7] = (byte) ((bData[bData.length - 1 - i] >> 0) & 0x01);
			}
			// Each status is high bit times 2 plus low bit, so it ranges from 0 to 3. Every item
			// takes its status; the last item with status 1 names the item now in training.
			// If no item has status 1, nowTrainingItemName keeps its earlier value.
			for (int i = 0; i < list.size(); i++) {
				byte high = bits[i * 2];
				byte low = bits[i * 2 + 1];
				list.get(i).setStatus(high * 2 + low);
				if (high * 2 + low == 1) {
					this.nowTrainingItemName=list.get(i).getItemName();
				}
			}
		}
		return flag;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public int getSubject() {
		return subject;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public ArrayList<ItemStatusBean> getList() {
		return list;
	}

	public void setList(ArrayList<ItemStatusBean> list) {
		this.list = list;
	}
}
