/*
 * Wraps a DownloadRequest as a no-argument callback that cancels it when invoked.
 */
package com.cyretro.amis.screen.process

import com.downloader.request.DownloadRequest

class CancelDownloadRequest(
    private val request: DownloadRequest
) : Function0<Unit> {
    override fun invoke() {
        request.cancel()
    }
}
