/*
 * Room entity that links a user name to a flowId, which groups the photos to upload.
 */
package com.calroria.rbe.entity.db.photo

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

/**
 * The unique flowId index allows at most one row per flowId; userName is indexed for the per-user
 * query.
 */
@Entity(tableName = "workorder", indices = arrayOf(
        Index(value = ["userName"]),
        Index(value = ["flowId"], unique = true)))
class WorkOrder {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var recordId: Int = 0

    @ColumnInfo(name = "userName")
    var userName: String=""

    @ColumnInfo(name = "flowId")
    var flowId: String=""

}
