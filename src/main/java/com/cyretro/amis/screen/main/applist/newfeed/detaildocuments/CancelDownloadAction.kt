/*
 * Wraps a download request as a no-argument function, so invoking it cancels that request.
 */
package com.cyretro.amis.screen.main.applist.newfeed.detaildocuments

import com.downloader.request.DownloadRequest

class CancelDownloadAction(private val request: DownloadRequest) : Function0<Unit> {
    fun cancelDownload() {
        request.cancel()
    }

    override fun invoke() {
        cancelDownload()
    }
}
