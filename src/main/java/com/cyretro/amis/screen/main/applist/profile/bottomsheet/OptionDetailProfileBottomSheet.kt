/*
 * A bottom sheet that offers edit and delete actions for one profile group item. A tap on either
 * row passes an action code (EDIT or DELETE) to the optional consumer callback and then closes the
 * sheet. The delete row is shown or hidden from the item's isDeleted flag and the state passed in.
 * State, item and callback are plain constructor-backed vars that are read when the view is built.
 */
package com.cyretro.amis.screen.main.applist.profile.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.profile.EStateMaster
import com.cyretro.amis.data.entities.profile.GroupConfig
import com.cyretro.amis.extensions.onClick

/**
 * state and profileItem are read only in onViewCreated, so changing them after the view exists
 * does not update the delete row.
 */
class OptionDetailProfileBottomSheet constructor(
    var state: Int? = EStateMaster.NONE.value,
    var profileItem: GroupConfig? = null,
    var consumer: ((Int) -> Unit)? = null
) : BottomSheetDialogFragment() {

    /**
     * Action codes handed to consumer; callers compare the received Int against these.
     */
    companion object {
        const val EDIT = 1
        const val DELETE = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style must be applied before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomSheetNormal)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.popup_action_newsfeed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any failure while binding views goes to handleException; the sheet then stays open with
        // whatever listeners were already attached.
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivEditActionV2)
                .setImageResource(R.drawable.ic_chinhsua)
            requireView().findViewById<LinearLayout>(R.id.lnEdit).onClick {
                // With no consumer the tap only closes the sheet.
                consumer?.invoke(EDIT)
                // Allowing state loss avoids an exception if the tap lands after the host has
                // saved its state.
                dismissAllowingStateLoss()
            }
            requireView().findViewById<LinearLayout>(R.id.lnDelete).onClick {
                consumer?.invoke(DELETE)
                dismissAllowingStateLoss()
            }
            // Delete is only offered for deleted items or while adding
            requireView().findViewById<LinearLayout>(R.id.lnDelete).visibility =
                if ((profileItem?.isDeleted == true || state == EStateMaster.ADD.value)) View.VISIBLE else View.GONE
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Adds nothing beyond the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
