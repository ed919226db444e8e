/*
 * Reads, updates and deletes the TrainingFileUpload rows through the shared DatabaseManager.
 */
package com.solrodor.xueche.emp.utils;

import com.solrodor.xueche.emp.module.responseAttribute.TrainingFileUpload;
import com.solrodor.xueche.library.db.BaseModel;
import com.solrodor.xueche.library.db.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The training recordings waiting for upload.
 */
public class TrainingFileDao {

    public List<TrainingFileUpload> getUploadList() {
        List<TrainingFileUpload> list = DatabaseManager.getInstance().select(TrainingFileUpload.class);
        // Never returns null: a null select becomes an empty list, so callers can loop over it
        // without a check.
        return list == null ? new ArrayList<TrainingFileUpload>() : list;
    }

    public void deleteUpload(TrainingFileUpload upload) {
        // Matches by SQLite rowid, which is unique, so at most one row is removed.
        DatabaseManager.getInstance().delete(TrainingFileUpload.class, BaseModel.ROWID + " = ?",
                new String[] {String.valueOf(upload.getRowId())});
    }

    public void updateUpload(TrainingFileUpload upload) {
        // No where clause is passed; which rows change is left to DatabaseManager's update.
        DatabaseManager.getInstance().update(TrainingFileUpload.class, upload, null);
    }
}
