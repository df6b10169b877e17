/*
 * Shows the reactions handed to the constructor as a list of names: the list is filtered and
 * turned into text once, then listSheetView builds the sheet's view from it.
 */
package com.cyretro.amis.screen.main.applist.newfeed.reactionbottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.screen.main.applist.newfeed.listSheetView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The people who reacted to a post or comment; removed reactions (isLike false) are left out.
 */
class ReactionBottomSheet(
    private val postLikes: ArrayList<PostLikeEntity>? = null
) : BottomSheetDialogFragment() {

    /**
     * A null isLike still counts as a reaction, since only false is dropped. Each name is
     * fullName, else userName, else empty text.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        listSheetView(this, postLikes.orEmpty().filter { it.isLike != false }.map { it.fullName ?: it.userName.orEmpty() })

    fun show(manager: FragmentManager) {
        super.show(manager, null)
    }
}
