/*
 * A dialog listing work addresses, fetched from apiService.getWorkAddress into a local list and
 * bound by an inline RecyclerView adapter. newInstance stores the earlier choice and the consumer
 * before the dialog is shown. initView builds the list and then starts the request; success
 * replaces the rows, and failure shows the error.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timesheet.WorkAddressData
import com.cyretro.amis.listener.ICallbackResponse

/**
 * The mission allowance's work places (the tenant's business locations); the one chosen before is
 * ticked, a tap hands the place back and closes the dialog.
 */
class ChooseListWorkAddressDialog : BaseDialogFragment() {
    private var current: WorkAddressData? = null
    private var consumer: ((WorkAddressData) -> Unit)? = null
    /**
     * Empty until the request succeeds, so the dialog first opens with no rows.
     */
    private val items = ArrayList<WorkAddressData>()

    /**
     * The dialog spans the screen width minus _24sdp.
     */
    override fun getLayoutWidth(): Int =
        MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)

    override fun getLayoutId(): Int = R.layout.dialog_choose_list_work_address

    override fun initView(view: View) {
        try {
            val rv = view.findViewById<RecyclerView>(R.id.rvData)
            rv.layoutManager = LinearLayoutManager(requireContext())
            rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_group_reason, parent, false)
                ) {}

                override fun getItemCount(): Int = items.size

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val item = items[position]
                    holder.itemView.findViewById<TextView>(R.id.tv).text = item.businessLocationName
                    // No row is ticked when there was no earlier choice or its businessLocationID
                    // is null.
                    holder.itemView.findViewById<ImageView>(R.id.icCheck).visibility =
                        if (current?.businessLocationID != null && current?.businessLocationID == item.businessLocationID) View.VISIBLE else View.GONE
                    holder.itemView.setOnClickListener {
                        // The choice goes to the consumer before dismiss. With a null consumer,
                        // the tap only closes the dialog.
                        consumer?.invoke(item)
                        dismiss()
                    }
                }
            }
            // Only the locations in use (status 1) are offered.
            model.async(compositeDisposable, apiService.getWorkAddress(1), object : ICallbackResponse<ArrayList<WorkAddressData>> {
                override fun onSuccess(response: ArrayList<WorkAddressData>?) {
                    // Clearing first keeps a repeated response from doubling the rows. A null
                    // response leaves the list empty.
                    items.clear()
                    items.addAll(response ?: arrayListOf())
                    rv.adapter?.notifyDataSetChanged()
                }

                override fun onFail(error: String?) {
                    // On failure the rows stay as they were, which is empty on a first load.
                    showMessage(error)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        fun newInstance(current: WorkAddressData?, consumer: (WorkAddressData) -> Unit): ChooseListWorkAddressDialog {
            val dialog = ChooseListWorkAddressDialog()
            dialog.current = current
            dialog.consumer = consumer
            return dialog
        }
    }
}
