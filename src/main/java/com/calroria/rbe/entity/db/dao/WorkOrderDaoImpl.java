/*
 * Maps WorkOrder objects to rows of the workorder table and back, through the RoomDatabase given
 * to the constructor. Each write runs synchronously inside its own transaction. The transaction is
 * marked successful only after the statement finishes without throwing, so a failure rolls back
 * the whole call. The constructor builds three statement holders that the write methods reuse on
 * every call. Reads bind their argument when called, but query the database only when the returned
 * Maybe is subscribed, and they build each WorkOrder from cursor columns looked up by name.
 */
package com.calroria.rbe.entity.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.calroria.rbe.entity.db.photo.WorkOrder;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class WorkOrderDaoImpl implements WorkOrderDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<WorkOrder> __insertionAdapterOfWorkOrder;
    private final EntityDeletionOrUpdateAdapter<WorkOrder> __deletionAdapterOfWorkOrder;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByFlowId;

    public WorkOrderDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Binds id, userName and flowId in that order to the three placeholders. The id passes
        // through nullif, so a record id of 0 is written as NULL, while an id of 7 stays 7. OR
        // ABORT makes a conflicting row throw, which skips setTransactionSuccessful in insert and
        // rolls back every row of that call.
        this.__insertionAdapterOfWorkOrder = new EntityInsertionAdapter<WorkOrder>(__db) {
            public String createQuery() {
                return "INSERT OR ABORT INTO `workorder`(`id`,`userName`,`flowId`) VALUES (nullif(?, 0),?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, WorkOrder value) {
                stmt.bindLong(1, (long)value.getRecordId());
                if (value.getUserName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserName());
                }

                if (value.getFlowId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFlowId());
                }

            }
        };
        // The delete matches on id alone, so only the record id of the passed object matters and
        // its other fields are ignored.
        this.__deletionAdapterOfWorkOrder = new EntityDeletionOrUpdateAdapter<WorkOrder>(__db) {
            public String createQuery() {
                return "DELETE FROM `workorder` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, WorkOrder value) {
                stmt.bindLong(1, (long)value.getRecordId());
            }
        };
        // Kept for the DAO's whole life and lent out per call through acquire and release.
        this.__preparedStmtOfDeleteByFlowId = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String _query = "DELETE FROM workorder where flowId = ?";
                return _query;
            }
        };
    }

    public void insert(WorkOrder... workOrder) {
        // All varargs objects share one transaction: either all are written or, if any one throws,
        // none are. An empty array commits nothing.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfWorkOrder.insert(workOrder);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    public void delete(WorkOrder workOrder) {
        this.__db.beginTransaction();

        try {
            this.__deletionAdapterOfWorkOrder.handle(workOrder);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    public void deleteByFlowId(String flowId) {
        // Acquired before the transaction and released in finally after it ends, so the statement
        // returns to its holder even when the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByFlowId.acquire();
        this.__db.beginTransaction();

        try {
            // A null flowId binds NULL, and because "flowId = NULL" is never true in SQL, the
            // delete then removes no rows.
            if (flowId == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, flowId);
            }

            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByFlowId.release(_stmt);
        }

    }

    public Maybe<WorkOrder> loadByFlowId(String flowId) {
        // The argument is bound now, but the query runs each time the Maybe is subscribed, reusing
        // this same bound query.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from workorder where flowId = ?", 1);
        if (flowId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, flowId);
        }

        // A null result from the callable makes the Maybe complete without a value. So no matching
        // row, including a null flowId, gives an empty Maybe rather than an error.
        return Maybe.fromCallable(new Callable<WorkOrder>() {
            public WorkOrder call() throws Exception {
                return loadOne();
            }

            public WorkOrder loadOne() throws Exception {
                Cursor recordCursor = WorkOrderDaoImpl.this.__db.query(query);
                WorkOrder recordResult;
                try {
                    // getColumnIndexOrThrow throws if the result lacks a column, and the Maybe
                    // reports that as an error.
                    int _cursorIndexOfId = recordCursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfUserName = recordCursor.getColumnIndexOrThrow("userName");
                    int _cursorIndexOfFlowId = recordCursor.getColumnIndexOrThrow("flowId");
                    // Only the first row is read. If several rows share the flowId, the others are
                    // ignored, and SQLite decides which row comes first.
                    if (recordCursor.moveToFirst()) {
                        recordResult = new WorkOrder();
                        recordResult.setRecordId(recordCursor.getInt(_cursorIndexOfId));
                        recordResult.setUserName(recordCursor.getString(_cursorIndexOfUserName));
                        recordResult.setFlowId(recordCursor.getString(_cursorIndexOfFlowId));
                    } else {
                        recordResult = null;
                    }
                } finally {
                    // Closed in finally so that a failure while mapping still frees the cursor.
                    recordCursor.close();
                }

                return recordResult;
            }

            // Returns the pooled query once the callable is no longer referenced.
            protected void finalize() {
                query.release();
            }
        });
    }

    public Maybe<List<WorkOrder>> loadByUserName(String username) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from workorder where userName = ?", 1);
        if (username == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, username);
        }

        return Maybe.fromCallable(new Callable<List<WorkOrder>>() {
            public List<WorkOrder> call() throws Exception {
                return loadAll();
            }

            public List<WorkOrder> loadAll() throws Exception {
                Cursor recordCursor = WorkOrderDaoImpl.this.__db.query(query);

                List<WorkOrder> listResult ;
                try {
                    int _cursorIndexOfId = recordCursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfUserName = recordCursor.getColumnIndexOrThrow("userName");
                    int _cursorIndexOfFlowId = recordCursor.getColumnIndexOrThrow("flowId");
                    // Sized to the row count so the list does not grow while filling. Zero rows
                    // give an empty list, which the Maybe emits as a value rather than completing
                    // empty.
                    listResult =new ArrayList<>(recordCursor.getCount());

                    // Starting before the first row, moveToNext visits each row exactly once.
                    while (recordCursor.moveToNext()) {
                        WorkOrder recordResult = new WorkOrder();
                        recordResult.setRecordId(recordCursor.getInt(_cursorIndexOfId));
                        recordResult.setUserName(recordCursor.getString(_cursorIndexOfUserName));
                        recordResult.setFlowId(recordCursor.getString(_cursorIndexOfFlowId));
                        listResult.add(recordResult);
                    }
                } finally {
                    recordCursor.close();
                }
                return listResult;
            }

            // Returns the pooled query once the callable is no longer referenced.
            protected void finalize() {
                query.release();
            }
        });
    }

}
