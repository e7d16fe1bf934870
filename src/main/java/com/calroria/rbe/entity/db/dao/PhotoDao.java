/*
 * Rows are read by flowId, deleted by their time string and marked by row id, so each method keys
 * on a different column.
 */
package com.calroria.rbe.entity.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.calroria.rbe.entity.db.photo.Photo;

import java.util.List;

/** The photos queued for upload, each under its work order's flowId. */
@Dao
public interface PhotoDao {
    @Insert
    void insert(Photo... photos);

    @Query("SELECT * FROM photo WHERE photo_flowId = ?")
    List<Photo> loadByFlowId(String flowId);

    @Query("DELETE FROM photo WHERE photo_systemTime = ?")
    void deleteBySystemTime(String systemTime);

    @Query("UPDATE photo SET photo_success = ? WHERE id = ?")
    void updateSuccess(String success, int recordId);
}
