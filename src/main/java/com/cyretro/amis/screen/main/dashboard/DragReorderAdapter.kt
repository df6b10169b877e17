/*
 * Shows each ReportWithSetting as a row with its report's name and an on/off switch. Flipping the
 * switch writes isDisplay straight onto the item held in listData and then calls
 * checkChangeConsumer. Tapping the row passes that same item to clickConsumer.
 */
package com.cyretro.amis.screen.main.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.suke.widget.SwitchButton
import kotlinx.android.synthetic.main.item_report_title.view.*

import java.util.ArrayList

class DragReorderAdapter(
    var clickConsumer: (ReportWithSetting) -> Unit,
    var listData: ArrayList<ReportWithSetting>,
    var checkChangeConsumer: () -> Unit
) : RecyclerView.Adapter<DragReorderAdapter.ViewHolder>() {
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun getItemCount(): Int = listData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position comes from RecyclerView and stays below getItemCount, which is listData.size.
        // Changes to listData only reach the rows after the adapter is notified of them.
        val reportWithSetting = listData[position]
        holder.itemView.apply {
            (tv as TextView).text = context.getString(reportWithSetting.eReport.reportName)
            (sw as SwitchButton).isChecked = reportWithSetting.isDisplay
            (sw as SwitchButton).setOnCheckedChangeListener { view, isChecked ->
                reportWithSetting.isDisplay = isChecked
                // The consumer gets no arguments, so whoever handles it must read the new display
                // flags back from listData.
                checkChangeConsumer.invoke()
            }
            setOnClickListener {
                clickConsumer.invoke(reportWithSetting)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_report_title, parent, false)
        return ViewHolder(view)
    }

}
