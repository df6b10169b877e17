package com.cyretro.amis.screen.main.applist.newfeed.savedpost

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.savedpost.ArchiveFolder

/**
 * The saved-post folders of the user: list them, add one, save a post into some of them or move a
 * saved post to others.
 */
interface ISavedFolderPresenter : IBasePresenter {
    fun getAllFolder(postId: Int?, consumer: (arrListArchiveFolder: ArrayList<ArchiveFolder>?) -> Unit)

    fun insertArchiveFolder(folderName: String, consumer: (id: Int?) -> Unit)

    fun insertArchivePost(listArchiveFolder: List<Int>, postId: Int?, insertArchivePostConsumer: () -> Unit)

    fun changeFolderOrAddToNewFolder(
        listArchiveFolder: List<Int>,
        postId: Int?,
        archivePostId: Int?,
        archiveFolderId: Int?,
        tenantId: String?,
        state: Int?,
        insertArchivePostConsumer: () -> Unit
    )
}
