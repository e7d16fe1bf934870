package com.calroria.rbe.entity.bean

/** Posted by the upload service when the queue is empty: every photo is uploaded. */
class UploadStatusEvent(val finished: Boolean)
