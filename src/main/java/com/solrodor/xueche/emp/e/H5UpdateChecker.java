package com.solrodor.xueche.emp.e;

public interface H5UpdateChecker {
    /**
     * @return true if need update, false if does not need update
     */
    boolean checkUpdate();

    boolean downloadUpdate();
}
