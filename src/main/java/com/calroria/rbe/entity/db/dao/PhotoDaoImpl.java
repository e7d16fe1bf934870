/*
 * PhotoDao is implemented with an insertion adapter for new photos, two shared prepared statements
 * for delete and update, and a pooled query for loadByFlowId. Every write runs in its own
 * transaction, and the statement or query goes back to its pool in finally. loadByFlowId copies
 * all eleven columns of each row into a fresh Photo in cursor order.
 */
package com.calroria.rbe.entity.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.calroria.rbe.entity.db.photo.Photo;

import java.util.ArrayList;
import java.util.List;

public class PhotoDaoImpl implements PhotoDao {
    private final RoomDatabase __db;
    /**
     * It is compiled once for the DAO's lifetime, and insert reuses it for every photo.
     */
    private final EntityInsertionAdapter<Photo> __insertionAdapterOfPhoto;
    private final SharedSQLiteStatement __preparedStmtOfDeleteBySystemTime;
    private final SharedSQLiteStatement __preparedStmtOfUpdateSuccess;

    public PhotoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPhoto = new EntityInsertionAdapter<Photo>(__db) {
            public String createQuery() {
                // The eleven placeholders are positional and follow this column order, so bind
                // must fill them in the same order; photo__id carries the lossId.
                return "INSERT OR ABORT INTO `photo`(`id`,`userName`,`photo_flowId`,`photo_path`,`photo_status`,`photo_source`,`photo_carnumber`,`photo_success`,`photo__id`,`photo_lossType`,`photo_systemTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, Photo value) {
                // nullif(?, 0) makes a recordId of 0 bind as NULL, so SQLite assigns the id; any
                // other recordId is written as given.
                stmt.bindLong(1, (long)value.getRecordId());
                // All ten string fields go through bindString, which rejects null, so each must be
                // set, even to empty text.
                stmt.bindString(2, value.getUserName());
                stmt.bindString(3, value.getFlowId());
                stmt.bindString(4, value.getPath());
                stmt.bindString(5, value.getStatus());
                stmt.bindString(6, value.getSource());
                stmt.bindString(7, value.getCarNumber());
                stmt.bindString(8, value.getSuccess());
                // lossId is stored in the photo__id column, and loadByFlowId reads it back from
                // there.
                stmt.bindString(9, value.getLossId());
                stmt.bindString(10, value.getLossType());
                stmt.bindString(11, value.getSystemTime());
            }
        };
        this.__preparedStmtOfDeleteBySystemTime = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM photo WHERE photo_systemTime = ?";
            }
        };
        this.__preparedStmtOfUpdateSuccess = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "UPDATE photo SET photo_success = ? WHERE id = ?";
            }
        };
    }

    public void insert(Photo... photos) {
        this.__db.beginTransaction();

        try {
            // The adapter loops over the varargs inside this one transaction, so an abort on the
            // third photo also rolls back the first two.
            this.__insertionAdapterOfPhoto.insert(photos);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    public List<Photo> loadByFlowId(String flowId) {
        // The 1 is the argument count; acquire may return a pooled instance, which the release in
        // finally restores.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM photo WHERE photo_flowId = ?", 1);
        // A null flowId binds NULL, so the query matches no rows and the list is empty.
        if (flowId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, flowId);
        }
        // The query runs on the calling thread; AppDatabase calls it only from its executor.
        Cursor recordCursor = this.__db.query(query);
        try {
            int _cursorIndexOfId = recordCursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfUserName = recordCursor.getColumnIndexOrThrow("userName");
            int _cursorIndexOfFlowId = recordCursor.getColumnIndexOrThrow("photo_flowId");
            int _cursorIndexOfPath = recordCursor.getColumnIndexOrThrow("photo_path");
            int _cursorIndexOfStatus = recordCursor.getColumnIndexOrThrow("photo_status");
            int _cursorIndexOfSource = recordCursor.getColumnIndexOrThrow("photo_source");
            int _cursorIndexOfCarNumber = recordCursor.getColumnIndexOrThrow("photo_carnumber");
            int _cursorIndexOfSuccess = recordCursor.getColumnIndexOrThrow("photo_success");
            int _cursorIndexOfLossId = recordCursor.getColumnIndexOrThrow("photo__id");
            int _cursorIndexOfLossType = recordCursor.getColumnIndexOrThrow("photo_lossType");
            int _cursorIndexOfSystemTime = recordCursor.getColumnIndexOrThrow("photo_systemTime");
            List<Photo> listResult = new ArrayList<>(recordCursor.getCount());

            // Each row gets a new Photo whose recordId holds the real row id, which
            // updatePhotoSuccess needs to find the row again.
            while (recordCursor.moveToNext()) {
                Photo recordResult = new Photo();
                recordResult.setRecordId(recordCursor.getInt(_cursorIndexOfId));
                recordResult.setUserName(recordCursor.getString(_cursorIndexOfUserName));
                recordResult.setFlowId(recordCursor.getString(_cursorIndexOfFlowId));
                recordResult.setPath(recordCursor.getString(_cursorIndexOfPath));
                recordResult.setStatus(recordCursor.getString(_cursorIndexOfStatus));
                recordResult.setSource(recordCursor.getString(_cursorIndexOfSource));
                recordResult.setCarNumber(recordCursor.getString(_cursorIndexOfCarNumber));
                recordResult.setSuccess(recordCursor.getString(_cursorIndexOfSuccess));
                recordResult.setLossId(recordCursor.getString(_cursorIndexOfLossId));
                recordResult.setLossType(recordCursor.getString(_cursorIndexOfLossType));
                recordResult.setSystemTime(recordCursor.getString(_cursorIndexOfSystemTime));
                listResult.add(recordResult);
            }
            return listResult;
        } finally {
            recordCursor.close();
            query.release();
        }
    }

    public void deleteBySystemTime(String systemTime) {
        // The statement is acquired before the transaction begins and released in finally after it
        // ends, whether or not the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteBySystemTime.acquire();
        this.__db.beginTransaction();

        try {
            // A null time binds NULL, which matches no row.
            if (systemTime == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, systemTime);
            }

            // This removes every row whose time string equals systemTime exactly; zero matches
            // still commits.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteBySystemTime.release(_stmt);
        }

    }

    public void updateSuccess(String success, int recordId) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateSuccess.acquire();
        this.__db.beginTransaction();

        try {
            // success is bound first and the id second, matching the placeholder order in the SQL,
            // and success must be non-null for bindString.
            _stmt.bindString(1, success);
            _stmt.bindLong(2, (long)recordId);
            // An id with no row updates nothing and raises no error.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateSuccess.release(_stmt);
        }

    }
}
