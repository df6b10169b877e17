/*
 * Inflates a sheet with three actions. Each tap is handed to callback and then the sheet is
 * dismissed with state loss allowed, so it still closes after the host's state is saved. The
 * callback methods take no arguments, so the receiver must know which post the sheet was opened
 * for; ListSavedPostFragment captures it in its callback object.
 */
package com.cyretro.amis.screen.main.applist.savedpost.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.savedpost.ArchivePost
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The actions on one saved post: add it to another folder, move it to another folder, unsave it.
 * The sheet closes after the tapped action is handed to the callback.
 */
class ArchivePostBottomSheet : BottomSheetDialogFragment() {
    var archivePost: ArchivePost? = null
    /**
     * With a null callback, a tap only closes the sheet.
     */
    var callback: ICallback? = null

    interface ICallback {
        fun onAddToOtherFolder()
        fun onMoveFolder()
        fun onUnSavePost()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_sheet_archive_post, container, false)
        // The action runs before the dismiss, so the callback still runs with the sheet attached.
        view.findViewById<View>(R.id.tvAddToOtherFolder).setOnClickListener { callback?.onAddToOtherFolder(); dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.tvMoveFolder).setOnClickListener { callback?.onMoveFolder(); dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.tvUnSavePost).setOnClickListener { callback?.onUnSavePost(); dismissAllowingStateLoss() }
        return view
    }

    companion object {
        fun newInstance(archivePost: ArchivePost?, callback: ICallback): ArchivePostBottomSheet =
            ArchivePostBottomSheet().apply {
                this.archivePost = archivePost
                this.callback = callback
            }
    }
}
