/*
 * Wraps one download request as a no-argument function whose invocation cancels that request.
 */
package com.cyretro.amis.screen.notes.popup

import com.downloader.request.DownloadRequest

class CancelDownloadAction(private val request: DownloadRequest) : () -> Unit {
    override fun invoke() {
        cancelDownload()
    }

    private fun cancelDownload() {
        request.cancel()
    }
}
