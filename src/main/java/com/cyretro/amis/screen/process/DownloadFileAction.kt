/*
 * No-argument callback that starts downloading the given url through ProcessCommon for this
 * activity.
 */
package com.cyretro.amis.screen.process

import androidx.appcompat.app.AppCompatActivity

class DownloadFileAction(
    private val url: String?,
    private val activity: AppCompatActivity
) : Function0<Unit> {
    override fun invoke() {
        // A null url makes invoke do nothing.
        url?.let {
            ProcessCommon.startDownloadFileInProcessComment(it, activity)
        }
    }
}
