/*
 * Lists room-booking custom fields with a visibility switch for each. The list given to the
 * constructor is passed by reference to CustomFieldViewHideAdapter, which writes switch changes
 * straight into those entities. When the view is destroyed, that same edited list goes back
 * through consumer. No separate save step is needed.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add.bottomsheet

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.CustomFieldRoomBookingEntity
import com.cyretro.amis.screen.main.personal.roombooking.add.bottomsheet.adapter.CustomFieldViewHideAdapter
import kotlinx.android.synthetic.main.bottom_sheet_view_hide_custom_field.view.*

class ViewHideCustomFieldBottomSheet(
    var customFields: ArrayList<CustomFieldRoomBookingEntity> = arrayListOf(),
    var consumer: ((ArrayList<CustomFieldRoomBookingEntity>) -> Unit)? = null
) : BaseBottomSheetDialogFragment() {

    override fun initView(rootView: View) {
        try {
            requireView().rvCustomFieldVisibility.layoutManager = LinearLayoutManager(requireContext())
            // The adapter receives this same list, so toggles change the entities the consumer
            // later gets.
            adapter = CustomFieldViewHideAdapter(customFields)
            requireView().rvCustomFieldVisibility.adapter = adapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bottom_sheet_view_hide_custom_field
    }

    // Hands the edited visibility list back when the sheet closes
    override fun onDestroyView() {
        // Runs however the sheet closes, and before the super call.
        consumer?.invoke(customFields)
        super.onDestroyView()
    }

    // Stays null until initView assigns it; set only to keep a reference.
    var adapter: CustomFieldViewHideAdapter? = null

}
