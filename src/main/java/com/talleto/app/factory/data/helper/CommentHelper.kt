package com.talleto.app.factory.data.helper

import com.talleto.app.factory.net.Network

object CommentHelper {

    fun deleteComment(oid: String, id: String,
            userId: String, type: Int,
            success: (() -> Unit)?, fail: ((String) -> Unit)?) {

        val call = Network.remote().commentsDelete(oid, id, userId, type)
        // Typed as List<Void>, so success gets no value; only completion or the error message
        // reaches the caller.
        call.enqueue(HelperCallback<List<Void>>(success, fail))
    }
}
