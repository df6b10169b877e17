/*
 * Lists the voters of one poll option in a bottom sheet through listSheetView. The first row is
 * always the option's description, blank when it is null. After it comes one row per answer.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.cyretro.amis.data.entities.poll.PollAnswer
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Who voted for a poll option: the option's text first, then each voter with their unit.
 */
class VoteDetailBottomSheet(
    private val description: String? = null,
    private val listPollAnswer: ArrayList<PollAnswer>? = null
) : BottomSheetDialogFragment() {

    /**
     * Each voter row joins the answer's non-null name and unit with " - ". An answer with only a
     * name shows just the name, and one with neither shows an empty row.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        listSheetView(this, listOf(description.orEmpty()) + listPollAnswer.orEmpty().map { answer ->
            listOfNotNull(answer.fullName, answer.organizationUnitName).joinToString(" - ")
        })

    fun show(manager: FragmentManager) {
        super.show(manager, null)
    }
}
