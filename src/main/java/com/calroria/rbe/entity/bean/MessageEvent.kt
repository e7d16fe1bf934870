package com.calroria.rbe.entity.bean

/** Posted by the upload service after each photo: uploaded (true) or marked failed (false). */
class MessageEvent(val uploaded: Boolean)
