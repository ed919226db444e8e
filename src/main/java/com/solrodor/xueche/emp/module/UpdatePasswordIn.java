/*
 * Carries a password change: the old and new passwords, a check code and the id of that check
 * code. All four are plain strings with no checks, so empty or null values pass through as given.
 */
package com.solrodor.xueche.emp.module;

public class UpdatePasswordIn {
    private String checkCodeId;
    private String oldPsw;
    private String newPsw;
    private String checkCode;

    public String getCheckCodeId() {
        return checkCodeId;
    }

    public void setCheckCodeId(String checkCodeId) {
        this.checkCodeId = checkCodeId;
    }

    public String getOldPsw() {
        return oldPsw;
    }

    public void setOldPsw(String oldPsw) {
        this.oldPsw = oldPsw;
    }

    public String getNewPsw() {
        return newPsw;
    }

    public void setNewPsw(String newPsw) {
        this.newPsw = newPsw;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }
}
