/*
 * No-argument callback that cancels the wrapped DownloadRequest each time it is invoked.
 */
package com.cyretro.amis.screen.process

import com.downloader.request.DownloadRequest

class CancelPendingDownload(
    private val request: DownloadRequest
) : Function0<Unit> {
    override fun invoke() {
        request.cancel()
    }
}
