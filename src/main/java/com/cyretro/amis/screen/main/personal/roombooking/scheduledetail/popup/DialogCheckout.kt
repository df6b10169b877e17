/*
 * Dialog that confirms checking out of a room booking. It shows the booking's end time as HH:mm
 * inside an HTML-formatted message. When requireStatus is true, a text field appears, and the
 * checkout button stays dimmed and inactive until the field holds non-blank text. A tap then sends
 * the trimmed text to checkOutConsumer. Otherwise a tap sends null. Either accepted tap closes the
 * dialog.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.popup

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.chinalwb.are.android.inner.Html
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.roombooking.add.RoomBookingEntity
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue

import kotlinx.android.synthetic.main.dialog_check_out.view.*

class DialogCheckout : BaseDialogFragment() {
    // Only the value true turns on the text field, so null behaves like false in every check.
    var requireStatus: Boolean? = null
    var roomBookingEntity: RoomBookingEntity? = null
    // Receives the trimmed entered text when input is required, and null otherwise.
    var checkOutConsumer: ((String?) -> Unit)? = null

    companion object {
        fun newInstance(
            requireStatus: Boolean,
            roomBookingEntity: RoomBookingEntity,
            checkOutConsumer: ((String?) -> Unit)?,
        ) = DialogCheckout().apply {
            // The arguments bundle stays empty, and the three values live only in the fields set
            // below.
            val bundle = Bundle()
            arguments = bundle
            this.requireStatus = requireStatus
            this.roomBookingEntity = roomBookingEntity
            this.checkOutConsumer = checkOutConsumer
        }
    }


    override fun getLayoutWidth(): Int {
        // The dialog is as wide as the screen minus a fixed margin dimension.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun initView(view: View) {
        try {
            with(view) {
                tvCancel.setOnClickListener {
                    this@DialogCheckout.dismiss()
                }
                ivClose.setOnClickListener {
                    this@DialogCheckout.dismiss()
                }

                frEdt.visibility =
                    if (requireStatus == true) View.VISIBLE else View.GONE
                // Alpha 0.4 marks the button as inactive, because the field starts empty. The
                // click handler below does the real blocking.
                tvCheckOut.alpha = if (requireStatus == true) 0.4f else 1f

                // The end date string is parsed to a calendar, formatted as hours and minutes,
                // placed into the check_out_dialog format string, and rendered as HTML.
                tv.text = Html.fromHtml(String.format(
                    getString(R.string.check_out_dialog),
                    DateTimeUtil.convertDateToString(DateTimeUtil.convertStringToCalendar(roomBookingEntity?.endDate ?: "")
                        ?.time, "HH:mm")
                ))

                edt.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                    // This runs after every edit. For example, typing only spaces keeps alpha at
                    // 0.4, because the trimmed text is blank.
                    override fun afterTextChanged(s: Editable?) {
                        tvCheckOut.alpha =
                            if (s.toString()
                                    .trim().isNullOrEmptyOrBlankValue()
                            ) 0.4f else 1f
                    }
                })
                tvCheckOut.setOnClickListener {
                    // When input is required and the text is blank, the tap does nothing and the
                    // dialog stays open.
                    if (requireStatus == true) {
                        if (!edt.text.toString()
                                .trim().isNullOrEmptyOrBlankValue()
                        ) {
                            checkOutConsumer?.invoke(edt.text?.trim().toString())
                            dismiss()
                        }
                    } else {
                        checkOutConsumer?.invoke(null)
                        dismiss()
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_check_out
    }
}
