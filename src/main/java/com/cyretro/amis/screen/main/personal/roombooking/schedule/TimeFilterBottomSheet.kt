/*
 * A bottom sheet that lists the time filters through TimeFilterAdapter, passing the current filter
 * down so it starts checked. On a tap it forwards the chosen enum to its own onclickConsumer and
 * then closes itself.
 */
package com.cyretro.amis.screen.main.personal.roombooking.schedule

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum

class TimeFilterBottomSheet(var currentTimeFilterEnum : TimeFilterEnum = TimeFilterEnum.TODAY, val onclickConsumer: (TimeFilterEnum) -> Unit) : BaseBottomSheetDialogFragment() {

    override fun getLayoutId() = R.layout.bottom_sheet_time_filter

    override fun initView(rootView: View) {
        try{

            // requireView throws if the fragment has no view yet; the catch then logs it and the
            // sheet shows no list.
            requireView().findViewById<RecyclerView>(R.id.rvData).run {
                layoutManager = LinearLayoutManager(this@TimeFilterBottomSheet.context,RecyclerView.VERTICAL,false)
                adapter = TimeFilterAdapter(currentTimeFilterEnum,{  timeFilterEnum ->
                    onclickConsumer.invoke(timeFilterEnum)
                    // The consumer runs before dismiss, so the caller gets the choice while the
                    // sheet is still attached.
                    dismiss()
                })
            }
        }catch (e: Exception){
            MISACommon.handleException(e)
        }

    }

}
