/*
 * Turns a no-argument lambda into the dialog's accept callback and runs it each time the user
 * accepts.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.amis.customview.dialogs.DialogMessage

class ConfirmBeforeVoteListener(
    private val acceptConsumer: () -> Unit
) : DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        acceptConsumer()
    }
}
