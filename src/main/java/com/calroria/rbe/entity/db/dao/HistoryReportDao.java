/*
 * HistoryReportDaoImpl implements both methods; they block, so AppDatabase calls them only on its
 * executor thread.
 */
package com.calroria.rbe.entity.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.calroria.rbe.entity.db.photo.HistoryReport;

import java.util.List;

/** The report queries made on this device; a repeated query replaces its row with a new time. */
@Dao
public interface HistoryReportDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HistoryReport report);

    @Query("SELECT * FROM historyreport ORDER BY systemTime DESC")
    List<HistoryReport> loadAll();
}
