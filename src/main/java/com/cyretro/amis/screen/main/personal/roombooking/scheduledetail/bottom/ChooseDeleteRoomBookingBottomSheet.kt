/*
 * Asks whether to delete only the current booking or all of it, using three rows: current, all and
 * cancel. The first two pass the matching ETypeChooseDelete to the consumer given at construction
 * and then close the sheet. Cancel closes the sheet without calling the consumer. The default
 * consumer ignores the choice, so a sheet built without one only closes.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.bottom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.onClick

class ChooseDeleteRoomBookingBottomSheet(val consumer: (ETypeChooseDelete) -> Unit = {}): BottomSheetDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set before the dialog exists, which is why it is set in onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
        // Rebuilt by the system (rotation, process restore), it has lost the consumer its booking's
        // detail handed in: it closes instead of offering choices that reach no one.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_sheet_choose_delete_room_booking, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            requireView().findViewById<AppCompatTextView>(R.id.tvDeleteCurrent).onClick {
                // The consumer runs before the dismiss call, so a handler such as
                // DeleteChoiceHandler gets the choice while the sheet is still attached.
                consumer.invoke(ETypeChooseDelete.DELETE_CURRENT)
                dismissAllowingStateLoss()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvDeleteAll).onClick {
                consumer.invoke(ETypeChooseDelete.DELETE_ALL)
                dismissAllowingStateLoss()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvCancel).onClick {
                dismissAllowingStateLoss()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
