/*
 * Action that asks the item listener to download and view a file, skipping the call when the file
 * id is null.
 */
package com.cyretro.amis.screen.process.detailprocess.commentholder

class DownloadFileAction(
    private val fileId: String?,
    private val listener: CommentProcessHolder.ItemListener
) : () -> Unit {
    override fun invoke() {
        downloadFileIfPresent()
    }

    fun downloadFileIfPresent() {
        if (fileId != null) {
            listener.downloadAndViewFile(fileId)
        }
    }
}
