/*
 * Room entity for a locally kept photo record, holding its path, success marker, source and
 * capture time as strings. The indexes on path and systemTime speed lookups by those columns, and
 * Room fills recordId on insert.
 */
package com.calroria.rbe.entity.db.photo

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "localphoto", indices = arrayOf(Index(value = ["photo_path"]), Index(value = ["photo_systemTime"])))
class LocalPhoto {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var recordId: Int = 0

    @ColumnInfo(name = "photo_path")
    var path: String = ""

    @ColumnInfo(name = "photo_success")
    var success: String = ""

    @ColumnInfo(name = "photo_source")
    var source: String = ""

    @ColumnInfo(name = "photo_systemTime")
    var systemTime: String = ""
}
