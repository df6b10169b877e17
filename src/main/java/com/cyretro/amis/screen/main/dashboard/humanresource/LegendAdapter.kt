/*
 * Fills a RecyclerView legend with one row per ContractAnalysisItem, inflated from
 * R.layout.legend, showing the item's text beside a coloured card. Colours follow row position
 * through a five-colour palette. Rows are read straight from listData when bound, so after the
 * list changes the adapter must be notified before the rows update.
 */
package com.cyretro.amis.screen.main.dashboard.humanresource

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.ContractAnalysisItem

class LegendAdapter(
    val listData: ArrayList<ContractAnalysisItem>,
) :
    RecyclerView.Adapter<LegendAdapter.ViewHolder>() {

    /**
     * The swatch colour is chosen by row position; these five entries repeat in turn for later rows.
     */
    val listColor = arrayListOf(
        R.color.report_color_1,
        R.color.report_color_2,
        R.color.report_color_3,
        R.color.report_color_4,
        R.color.report_color_5,
    )

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = listData[position]
        // Views are looked up by id on every bind. A failure is logged, and the row keeps whatever
        // it showed before.
        try {
            holder.itemView.apply {
                findViewById<TextView>(R.id.tvLegend).text = item.text
                // position % 5 picks the colour: rows 0 and 5 both get report_color_1, and row 7
                // gets report_color_3.
                findViewById<CardView>(R.id.viewColor).setCardBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        listColor[position % listColor.size]
                    )
                )
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.legend, parent, false)
        return ViewHolder(v)
    }

    /**
     * Holds no view references, which is why onBindViewHolder looks up each view by id.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)


}
