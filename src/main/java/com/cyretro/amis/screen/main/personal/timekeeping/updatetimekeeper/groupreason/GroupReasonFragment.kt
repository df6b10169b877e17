/*
 * Shows a picker screen that lists reason categories and reports the chosen one back through a
 * callback. The caller passes the list, the current choice and the callback to newInstance, which
 * stores them in fields before any view exists. initView then wires the back button and builds the
 * RecyclerView adapter from those fields. Tapping a row records it, calls the callback with it and
 * pops the screen. Tapping back pops the screen and calls the callback with the unchanged choice.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.groupreason

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.updatetimekeeper.ReasonCategory
import java.util.ArrayList

class GroupReasonFragment : BaseFragment<BaseEmptyPresenter>() {

    /**
     * Holds the current choice. It changes only when a row is tapped, so the back button returns
     * exactly what newInstance was given.
     */
    private var selected: ReasonCategory? = null
    private var items: ArrayList<ReasonCategory>? = null
    private var adapter: ReasonUpdateAdapter? = null
    private var consumer: ((ReasonCategory?) -> Unit)? = null

    private fun initEvents() {
        try {
            // Consume clicks on the container
            requireView().findViewById<LinearLayout>(R.id.container).setOnClickListener {
            }

            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                navigator.popFragment()
                consumer?.invoke(selected)
            }

        } catch (e: Exception) {

            MISACommon.handleException(e)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initRcv() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

            // The row callback calls the consumer before popping, while the back button pops first
            // and then calls it.
            adapter = ReasonUpdateAdapter {

                selected = it
                consumer?.invoke(it)

                navigator.popFragment()
            }

            // A null list from newInstance is shown as an empty list.
            adapter?.items = items ?: arrayListOf()
            adapter?.selected = selected
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            initEvents()
            initRcv()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.group_reason_fragment
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    companion object {

        fun newInstance(
            items: ArrayList<ReasonCategory>? = null,
            selected: ReasonCategory? = null,
            consumer: ((ReasonCategory?) -> Unit)? = null
        ) =
            GroupReasonFragment().apply {
                // The bundle stays empty, so the list, the choice and the callback live only in
                // these fields.
                arguments = Bundle()
                this.selected = selected
                this.items = items
                this.consumer = consumer
            }
    }
}
