/*
 * Offers a full-width popup with two overtime type choices, code 1 on tvPaid and code 2 on
 * tvNotPaid. The current otType puts a check icon at the end of the matching option and clears any
 * drawable from the other. A null otType or any other value leaves both options as the layout
 * defines them. Tapping an option passes its code to consumer and then dismisses the popup.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyretro.amis.R

class OvertimeTypePopupWindow(context: Context,otType:Int?,consumer:(Int)->Unit) : PopupWindow() {
    private var inflater: LayoutInflater? = null

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater!!.inflate(R.layout.ot_type_popup, null, false)
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(null)
        width=ViewGroup.LayoutParams.MATCH_PARENT
        height=ViewGroup.LayoutParams.WRAP_CONTENT
        // For otType 1, tvPaid gets the end-side check and tvNotPaid loses any compound drawable;
        // otType 2 skips this block and takes the next one instead.
        if(otType!=null && otType==1){
            contentView.findViewById<TextView>(R.id.tvPaid).setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, ContextCompat.getDrawable(
                context,R.drawable.ic_check),null)
            contentView.findViewById<TextView>(R.id.tvNotPaid).setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
        }
        if(otType!=null && otType==2){
            contentView.findViewById<TextView>(R.id.tvNotPaid).setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, ContextCompat.getDrawable(
                context,R.drawable.ic_check),null)
            contentView.findViewById<TextView>(R.id.tvPaid).setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
        }
        contentView.findViewById<TextView>(R.id.tvPaid).setOnClickListener {
            // Unlike the shift popups, this callback runs before dismiss, so the popup is still
            // open while consumer handles the code.
            consumer.invoke(1)
            this.dismiss()
        }
        contentView.findViewById<TextView>(R.id.tvNotPaid).setOnClickListener {
            consumer.invoke(2)
            this.dismiss()
        }
    }
}
