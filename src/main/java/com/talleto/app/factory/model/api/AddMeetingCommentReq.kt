/*
 * Comment request for a conference: commentId and replyId are nullable and may be omitted, while
 * conferenceId and content are required.
 */
package com.talleto.app.factory.model.api

data class AddMeetingCommentReq(val conferenceId: String,//数据ID
                                //	评论内容
                                val content: String,
                                //评论id
                                val commentId: String?,
                                //回复Id
                                val replyId: String?)
