package com.cyretro.amis.screen.main.applist.savedpost

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.savedpost.ArchiveFolder
import com.cyretro.amis.data.entities.savedpost.ArchivePost

/**
 * The saved posts page: the user's folders, the saved posts of a folder (0 = all) with their total,
 * and removing a post from the saved ones.
 */
interface ISavedPostPresenter : IBasePresenter {
    fun getAllFolder(postId: Int, consumer: ((list: ArrayList<ArchiveFolder>?) -> Unit))

    fun getArchivePost(folderId: Int, consumer: ((list: ArrayList<ArchivePost>?, totalItems: Int) -> Unit))

    fun unSavePost(postId: Int, consumer: (() -> Unit))
}
