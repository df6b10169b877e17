/*
 * Shows a list popup of EActionPopup choices, reports the tapped one through consumer, then closes
 * itself. initView creates the OptionDelegate adapter, and addItem or setUpData push the held data
 * list into it once it exists.
 */
package com.cyretro.amis.screen.process.detailprocess.popup

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.common.MISACommon

class DetailOptionPopup(context: Context, val consumer: (EActionPopup) -> Unit) :
    BasePopupWindow(context) {

    var adapter: OptionDelegate? = null
    var data: ArrayList<EActionPopup> = ArrayList()

    fun addItem(item: EActionPopup) {
        data.add(item)
        // Before initView has built the adapter this call is skipped, so the item is only kept in
        // data.
        adapter?.setNewData(data)
    }

    override fun getLayout(): Int {
        return R.layout.popup_list
    }

    override fun initView(rootView: View) {
        try {
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).layoutManager =
                LinearLayoutManager(rootView.context)
            adapter = OptionDelegate({
                consumer.invoke(it)
                // Dismissing after the callback means each tap closes the popup.
                dismiss()
            }, rootView.context)
            // The adapter starts empty here; items already held in data show up only after the
            // next addItem or setUpData.
            adapter?.setNewData(arrayListOf())
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).adapter = adapter
            rootView.findViewById<RecyclerView>(R.id.rvPopupList).setPadding(0, 0, 0, 0)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun setUpData(data: ArrayList<EActionPopup>) {
        try {
            // The caller's list is kept by reference, so later addItem calls append to that same
            // list.
            this.data = data
            adapter?.setNewData(data)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
