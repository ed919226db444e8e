/*
 * Describes one training item by code, number and name, with a status that only setStatus changes.
 */
package com.solrodor.xueche.emp.bean;

/**
 * A training item and its state: 0 not started, 1 in progress, 2 passed, 3 failed.
 */
public class ItemStatusBean {
    private String itemCode;
    private String itemNo;
    private String itemName;
    private int status;

    /**
     * Status is not a parameter, so a new item starts at 0 until setStatus is called.
     */
    public ItemStatusBean(String itemCode, String itemNo, String itemName) {
        this.itemCode = itemCode;
        this.itemNo = itemNo;
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints all four fields, e.g. status=2 for a passed item.
        return "ItemStatusBean{itemCode='" + itemCode + "', itemNo='" + itemNo + "', itemName='" + itemName + "', status=" + status + "}";
    }
}
