/*
 * Handles the three actions of the saved-post bottom sheet opened from search results: add the
 * post to another folder, move it, or unsave it. Both folder actions push a SavedFolderFragment
 * into the container with the post's IDs, each falling back to 0 when the post is null, plus a
 * callback that reruns the fragment's current search. Unsaving first asks for confirmation in a
 * DialogMessage.
 */
package com.cyretro.amis.screen.main.applist.savedpost.search

import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.savedpost.ArchivePost
import com.cyretro.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment
import com.cyretro.amis.screen.main.applist.savedpost.bottomsheet.ArchivePostBottomSheet

import vn.com.cyretro.ml.amis.R

class ArchivePostSheetCallback(private val fragment: SearchSavePostFragment, private val post: ArchivePost?) : ArchivePostBottomSheet.ICallback {
    override fun onAddToOtherFolder() {
        // The fourth argument is true here and false in onMoveFolder; that flag and the reload
        // callback are the only differences between the two actions.
        fragment.navigator.addFragment(R.id.container, SavedFolderFragment.newInstance(post?.archivePostID ?: 0, post?.archiveFolderID ?: 0, post?.postID ?: 0, true, ReloadSearchAfterAddFolder(fragment)))
    }

    override fun onMoveFolder() {
        fragment.navigator.addFragment(R.id.container, SavedFolderFragment.newInstance(post?.archivePostID ?: 0, post?.archiveFolderID ?: 0, post?.postID ?: 0, false, ReloadSearchAfterMoveFolder(fragment)))
    }

    override fun onUnSavePost() {
        val dialogMessage = DialogMessage.newInstance("", fragment.getString(com.cyretro.amis.R.string.un_save_post_confirm))
        dialogMessage.setOnClickAccept(UnSavePostAcceptListener(fragment, post))
        // Needs the fragment to still be attached, because fragmentManager is force-unwrapped.
        dialogMessage.show(fragment.fragmentManager!!)
    }

}
