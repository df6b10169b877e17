package com.cyretro.amis.screen.main.applist.newfeed.postdetail.dialogs.comments

/** The actions offered on a long-pressed comment. */
enum class CommentActionEnum {
    COPY, REPLY, EDIT, DELETE
}
