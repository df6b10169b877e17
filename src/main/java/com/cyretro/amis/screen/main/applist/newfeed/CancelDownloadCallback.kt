/*
 * Wraps a download request as a no-argument function that cancels it.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import com.downloader.request.DownloadRequest

/**
 * Hàm hủy download file
 */
class CancelDownloadCallback(private val request: DownloadRequest): () -> Unit {
    override fun invoke() {
        request.cancel()
    }
}
