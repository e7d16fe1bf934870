/*
 * Shared constants; typeOne and typeTwo equal the row types that PhotoItemDelegate and
 * UploadingPhotoDelegate claim.
 */
package com.calroria.rbe.ui.taskdetail.adapter

interface PhotoUploadConstants{

    companion object {
        const val typeOne = 1
        const val typeTwo = 2
        const val valueThree = "3"
        const val valueFour = "4"
        const val valueFive = "5"
        const val valueSix = "6"
    }
}
