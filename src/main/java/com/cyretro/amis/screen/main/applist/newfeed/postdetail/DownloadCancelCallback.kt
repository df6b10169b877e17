/*
 * Wraps a DownloadRequest as a no-argument function that cancels that request each time it is
 * called.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.downloader.request.DownloadRequest

class DownloadCancelCallback(private val request: DownloadRequest) : () -> Unit {
    override fun invoke() {
        // cancel download
        request.cancel()
    }

}
