package com.calroria.rbe.entity.db.photo

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

/**
 * The unique index on historydiscipline allows one row per discipline, so the DAO replaces the
 * row of a repeated discipline.
 */
@Entity(tableName = "historyreport", indices = arrayOf(Index(value = ["systemTime"]), Index(value = ["historydiscipline"], unique = true)))
class HistoryReport {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var recordId: Int = 0


    @ColumnInfo(name = "historydiscipline")
    var discipline: String = ""


    @ColumnInfo(name = "systemTime")
    var systemTime: String = ""

}
