/*
 * Room entity for a photo waiting to be uploaded, tied to its work order through flowId. The
 * upload service copies path, flowId, status, carNumber, source, lossId and lossType into its
 * request. The indexes on flowId and systemTime speed lookups by those columns.
 */
package com.calroria.rbe.entity.db.photo

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "photo", indices = arrayOf(Index(value = ["photo_flowId"]), Index(value = ["photo_systemTime"])))
class Photo {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var recordId: Int = 0

    @ColumnInfo(name = "userName")
    var userName: String=""


    @ColumnInfo(name = "photo_flowId")
    var flowId: String=""


    @ColumnInfo(name = "photo_path")
    var path: String=""

    @ColumnInfo(name = "photo_status")
    var status: String=""

    @ColumnInfo(name = "photo_source")
    var source: String=""

    @ColumnInfo(name = "photo_carnumber")
    var carNumber: String=""

    // The upload service writes "false" here when a photo still fails after its retries.
    @ColumnInfo(name = "photo_success")
    var success: String=""

    @ColumnInfo(name = "photo__id")
    var lossId: String=""

    @ColumnInfo(name = "photo_lossType")
    var lossType: String=""

    // The upload service passes this value to deletePhoto to remove the row once the photo is sent
    // or its file is empty.
    @ColumnInfo(name = "photo_systemTime")
    var systemTime: String=""

}
