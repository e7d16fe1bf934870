/*
 * HistoryReportDao is implemented over a RoomDatabase. insert writes through a prepared insertion
 * adapter inside a transaction, and loadAll runs a pooled query and copies each cursor row into a
 * new HistoryReport. Both block the calling thread.
 */
package com.calroria.rbe.entity.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.calroria.rbe.entity.db.photo.HistoryReport;

import java.util.ArrayList;
import java.util.List;

public class HistoryReportDaoImpl implements HistoryReportDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<HistoryReport> __insertionAdapterOfHistoryReport;

    public HistoryReportDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The adapter compiles the SQL from createQuery once and calls bind for each entity it
        // inserts.
        this.__insertionAdapterOfHistoryReport = new EntityInsertionAdapter<HistoryReport>(__db) {
            public String createQuery() {
                // A repeated discipline replaces the old row (the unique index), so its time is
                // the latest one.
                return "INSERT OR REPLACE INTO `historyreport`(`id`,`historydiscipline`,`systemTime`) VALUES (nullif(?, 0),?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, HistoryReport value) {
                // nullif(?, 0) makes a recordId of 0 bind as NULL, so SQLite assigns the id; any
                // other recordId is written as given.
                stmt.bindLong(1, (long)value.getRecordId());
                // bindString rejects null, so discipline and systemTime must both be set.
                stmt.bindString(2, value.getDiscipline());
                stmt.bindString(3, value.getSystemTime());
            }
        };
    }

    public void insert(HistoryReport report) {
        // setTransactionSuccessful is reached only if the insert returns, so endTransaction
        // commits in that case and rolls back after an exception.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfHistoryReport.insert(report);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    public List<HistoryReport> loadAll() {
        // acquire hands out a pooled query with zero arguments, and the release in finally returns
        // it after the cursor is closed.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM historyreport ORDER BY systemTime DESC", 0);
        Cursor recordCursor = this.__db.query(query);
        try {
            // Columns are looked up by name, so a renamed column makes getColumnIndexOrThrow throw
            // before any row is read.
            int _cursorIndexOfId = recordCursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfDiscipline = recordCursor.getColumnIndexOrThrow("historydiscipline");
            int _cursorIndexOfSystemTime = recordCursor.getColumnIndexOrThrow("systemTime");
            List<HistoryReport> listResult = new ArrayList<>(recordCursor.getCount());

            while (recordCursor.moveToNext()) {
                HistoryReport recordResult = new HistoryReport();
                recordResult.setRecordId(recordCursor.getInt(_cursorIndexOfId));
                recordResult.setDiscipline(recordCursor.getString(_cursorIndexOfDiscipline));
                recordResult.setSystemTime(recordCursor.getString(_cursorIndexOfSystemTime));
                listResult.add(recordResult);
            }
            return listResult;
        } finally {
            recordCursor.close();
            query.release();
        }
    }
}
