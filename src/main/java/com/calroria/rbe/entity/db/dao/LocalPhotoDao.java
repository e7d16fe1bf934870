/*
 * Updates and deletes match on photo_path, so every row sharing a path changes together. Insert
 * sets no conflict strategy, so a constraint clash aborts.
 */
package com.calroria.rbe.entity.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.calroria.rbe.entity.db.photo.LocalPhoto;

import java.util.List;

/** The photos kept on the device, found by their file path. */
@Dao
public interface LocalPhotoDao {
    @Insert
    void insert(LocalPhoto... photos);

    @Query("SELECT * FROM localphoto ORDER BY photo_systemTime")
    List<LocalPhoto> loadAll();

    @Query("UPDATE localphoto SET photo_success = ? WHERE photo_path = ?")
    void updateSuccess(String success, String path);

    @Query("DELETE FROM localphoto WHERE photo_path = ?")
    void deleteByPath(String path);
}
