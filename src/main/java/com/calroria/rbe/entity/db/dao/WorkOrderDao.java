/*
 * The loads return RxJava Maybe, which AppDatabase turns into plain values with blockingGet on its
 * worker thread. A Maybe for one order completes empty when the flow has none, and blockingGet
 * then gives null. delete matches the entity by its primary key.
 */
package com.calroria.rbe.entity.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.calroria.rbe.entity.db.photo.WorkOrder;

import java.util.List;

import io.reactivex.Maybe;

/**
 * The work orders whose photos wait for upload, one per flow (flowId is unique, so an insert of a
 * flow already stored aborts).
 */
@Dao
public interface WorkOrderDao {
    @Insert
    void insert(WorkOrder... workOrder);

    @Delete
    void delete(WorkOrder workOrder);

    @Query("DELETE FROM workorder where flowId = ?")
    void deleteByFlowId(String flowId);

    @Query("select * from workorder where flowId = ?")
    Maybe<WorkOrder> loadByFlowId(String flowId);

    @Query("select * from workorder where userName = ?")
    Maybe<List<WorkOrder>> loadByUserName(String username);
}
