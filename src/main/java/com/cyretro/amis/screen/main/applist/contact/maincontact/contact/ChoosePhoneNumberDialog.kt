/*
 * Dialog that builds one tappable text row per phone number inside lnPhoneNumber. A tap hands that
 * number to the consumer and then dismisses the dialog; the width is set from the screen size.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.contact

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon

/**
 * Lists the phone numbers of a contact; the one tapped goes to the consumer (a call or an SMS) and the
 * dialog closes.
 */
class ChoosePhoneNumberDialog(
    private val listPhoneNumber: ArrayList<String>,
    private val consumer: (String) -> Unit
) : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_phone_number
    }

    override fun initView(view: View) {
        try {
            val lnPhoneNumber = view.findViewById<LinearLayout>(R.id.lnPhoneNumber)
            // Rows follow the list order; an empty list leaves the dialog with no rows.
            for (phoneNumber in listPhoneNumber) {
                val tvPhoneNumber = layoutInflater.inflate(R.layout.item_choose_phone_number, lnPhoneNumber, false) as TextView
                tvPhoneNumber.text = phoneNumber
                tvPhoneNumber.setOnClickListener {
                    MISACommon.disableView(it)
                    // The consumer runs before dismiss, so it acts while the dialog is still
                    // attached.
                    consumer.invoke(phoneNumber)
                    dismiss()
                }
                lnPhoneNumber.addView(tvPhoneNumber)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutWidth(): Int {
        // The width is the screen width minus 50 dp converted to pixels, leaving a margin at the
        // sides.
        return MISACommon.getScreenWidth(mActivity) - MISACommon.convertDpToPx(50f, mActivity)
    }
}
