/*
 * LocalPhotoDao is implemented with one insertion adapter and two shared prepared statements, all
 * built once in the constructor. Each write runs in a transaction and releases its statement in
 * finally so the next call can reuse it. loadAll maps each cursor row to a new LocalPhoto in
 * photo_systemTime order.
 */
package com.calroria.rbe.entity.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.calroria.rbe.entity.db.photo.LocalPhoto;

import java.util.ArrayList;
import java.util.List;

public class LocalPhotoDaoImpl implements LocalPhotoDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<LocalPhoto> __insertionAdapterOfLocalPhoto;
    /**
     * A SharedSQLiteStatement hands out one compiled statement and reuses it across calls, so
     * every acquire must be paired with a release.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateSuccess;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByPath;

    public LocalPhotoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLocalPhoto = new EntityInsertionAdapter<LocalPhoto>(__db) {
            public String createQuery() {
                // With OR ABORT, a constraint clash throws, and the enclosing transaction then
                // rolls back the whole batch.
                return "INSERT OR ABORT INTO `localphoto`(`id`,`photo_path`,`photo_success`,`photo_source`,`photo_systemTime`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, LocalPhoto value) {
                // A recordId of 0 binds as NULL through nullif, so SQLite assigns the id; a
                // nonzero recordId is written as given.
                stmt.bindLong(1, (long)value.getRecordId());
                stmt.bindString(2, value.getPath());
                // Path, success, source and time must all be non-null, since bindString rejects
                // null.
                stmt.bindString(3, value.getSuccess());
                stmt.bindString(4, value.getSource());
                stmt.bindString(5, value.getSystemTime());
            }
        };
        this.__preparedStmtOfUpdateSuccess = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "UPDATE localphoto SET photo_success = ? WHERE photo_path = ?";
            }
        };
        this.__preparedStmtOfDeleteByPath = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM localphoto WHERE photo_path = ?";
            }
        };
    }

    public void insert(LocalPhoto... photos) {
        this.__db.beginTransaction();

        try {
            // All photos of one call share this transaction, so they are stored together or not at
            // all.
            this.__insertionAdapterOfLocalPhoto.insert(photos);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    public List<LocalPhoto> loadAll() {
        // Rows with equal photo_systemTime values come back in no fixed order relative to each
        // other.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM localphoto ORDER BY photo_systemTime", 0);
        Cursor recordCursor = this.__db.query(query);
        try {
            int _cursorIndexOfId = recordCursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfPath = recordCursor.getColumnIndexOrThrow("photo_path");
            int _cursorIndexOfSuccess = recordCursor.getColumnIndexOrThrow("photo_success");
            int _cursorIndexOfSource = recordCursor.getColumnIndexOrThrow("photo_source");
            int _cursorIndexOfSystemTime = recordCursor.getColumnIndexOrThrow("photo_systemTime");
            // getCount fixes the list's capacity, and moveToNext starts before the first row, so
            // an empty table yields an empty list.
            List<LocalPhoto> listResult = new ArrayList<>(recordCursor.getCount());

            while (recordCursor.moveToNext()) {
                LocalPhoto recordResult = new LocalPhoto();
                recordResult.setRecordId(recordCursor.getInt(_cursorIndexOfId));
                recordResult.setPath(recordCursor.getString(_cursorIndexOfPath));
                recordResult.setSuccess(recordCursor.getString(_cursorIndexOfSuccess));
                recordResult.setSource(recordCursor.getString(_cursorIndexOfSource));
                recordResult.setSystemTime(recordCursor.getString(_cursorIndexOfSystemTime));
                listResult.add(recordResult);
            }
            return listResult;
        } finally {
            recordCursor.close();
            query.release();
        }
    }

    public void updateSuccess(String success, String path) {
        // The statement is acquired before beginTransaction and released in finally after
        // endTransaction, even when the update throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateSuccess.acquire();
        this.__db.beginTransaction();

        try {
            // Unlike deleteByPath, these binds have no null branch, so success and path must be
            // non-null.
            _stmt.bindString(1, success);
            _stmt.bindString(2, path);
            // This changes every row with this path and reports no count; zero matches is not an
            // error.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateSuccess.release(_stmt);
        }

    }

    public void deleteByPath(String path) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByPath.acquire();
        this.__db.beginTransaction();

        try {
            // A null path binds NULL, which matches no row.
            if (path == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, path);
            }

            // A path with no row deletes nothing and still commits.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByPath.release(_stmt);
        }

    }
}
