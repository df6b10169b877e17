/*
 * Builds a full-width dialog in two steps. newInstance stores the title, the total and the
 * entities; initView shows the title and total and lists each WorkLocateEntity through a
 * MultiTypeAdapter with WorkLocateHolder. Close dismisses the dialog.
 */
package com.cyretro.amis.screen.main.personal.payslip.dialogandpopup

import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.screen.main.personal.payslip.holder.worklocation.WorkLocateEntity
import com.cyretro.amis.screen.main.personal.payslip.holder.worklocation.WorkLocateHolder

/**
 * A payslip amount split by work location: the row's title and total, then one row per work
 * location with its part. typeValue is how the parts are formatted (as in WorkLocateHolder).
 */
class WorkLocationDetailDialog : BaseDialogFragment() {
    private var total: Any? = null
    private var title: String? = null
    private var items: ArrayList<Any> = arrayListOf()

    companion object {
        fun newInstance(total: Any?, title: String?, list: ArrayList<WorkLocateEntity>, typeValue: Int = 4) =
            WorkLocationDetailDialog().apply {
                this.total = total
                this.title = title
                // Only entities without their own typeValue take the default, so 4 fills gaps
                // without overriding; this sets the field on the caller's own objects.
                list.forEach { if (it.typeValue == null) it.typeValue = typeValue }
                // The copy holds the same entities, but later adding to or removing from the
                // caller's list leaves the rows unchanged.
                items = ArrayList(list)
            }
    }

    override fun getLayoutWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT

    override fun getLayoutId(): Int = R.layout.dialog_work_location_detail

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tvWorkLocationTitle).text = title
        // A null total sets null text, so the total line is empty.
        view.findViewById<TextView>(R.id.tvWorkLocationTotal).text = total?.toString()
        val adapter = MultiTypeAdapter()
        // WorkLocateHolder gets the same list the adapter shows.
        adapter.register(WorkLocateEntity::class.java, WorkLocateHolder(items))
        adapter.items = items
        view.findViewById<RecyclerView>(R.id.rvWorkLocation).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        view.findViewById<TextView>(R.id.tvWorkLocationClose).setOnClickListener { dismiss() }
    }
}
