/*
 * Binds one section row of a multi-type search list. The heading comes from the subclass, but the
 * results come from the list last passed to setListProcess, not from the row's own item. Each
 * result is drawn by a nested adapter that is built anew on every bind. The result list and the
 * expanded flag are held on the binder, so each binder serves one section. Tapping the toggle
 * flips the flag and reports it through onViewMore; the row shows the new state only when it is
 * bound again.
 */
package com.cyretro.amis.screen.process.needprocess.search.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.onClick

/**
 * One section of the "All" search tab (by ID, title, performer or process): a heading, the first
 * results and "view more" to show them all. The section's row in the adapter is a placeholder of
 * type T; the results come through setListProcess.
 */
abstract class SearchSectionBinder<T>(val keySearch: String) :
    ItemViewBinder<T, SearchSectionBinder.ViewHolder>() {

    /** Results shown before "view more" is tapped. */
    private val countCollapsed = 3
    /**
     * Replaced whole by setListProcess and read on each bind, so a new list appears only after the
     * row is bound again.
     */
    private var listProcess = arrayListOf<T>()
    /**
     * Shared by every row this binder binds; while false, at most countCollapsed results show.
     */
    private var isExpand = false

    abstract fun getHeading(holder: ViewHolder): String
    abstract fun getTitle(item: T): String?
    abstract fun getSubTitle(item: T): String?
    abstract fun onViewMore(isExpand: Boolean)
    abstract fun onClickItem(item: T)

    fun setListProcess(list: ArrayList<T>) {
        listProcess = list
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_search_process_section, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: T) {
        try {
            holder.tvHeading.text = getHeading(holder)
            // With five results, the collapsed state shows the first three and the toggle is
            // visible. With three or fewer, all of them show and the toggle is gone, because the
            // visibility check below uses the same threshold.
            val shown = if (isExpand) listProcess else listProcess.take(countCollapsed)
            holder.rvResult.layoutManager = LinearLayoutManager(holder.itemView.context)
            // A fresh adapter is made on each bind, so a recycled row never keeps another
            // section's results.
            holder.rvResult.adapter = ResultAdapter(shown)
            holder.tvViewMore.visibility = if (listProcess.size > countCollapsed) View.VISIBLE else View.GONE
            holder.tvViewMore.text = holder.itemView.context.getString(if (isExpand) R.string.view_less else R.string.view_more)
            // The listener is replaced on every bind. The flag flips before the subclass is told,
            // so onViewMore receives the new state.
            holder.tvViewMore.onClick {
                isExpand = !isExpand
                onViewMore(isExpand)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHeading: TextView = itemView.findViewById(R.id.tvHeadingSearch)
        val rvResult: RecyclerView = itemView.findViewById(R.id.rvResultSearch)
        val tvViewMore: TextView = itemView.findViewById(R.id.tvViewMoreSearch)
    }

    private inner class ResultAdapter(val items: List<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_process_result, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val context = holder.itemView.context
            // The search key is highlighted inside the title; a null title is drawn as empty text.
            holder.itemView.findViewById<TextView>(R.id.tvTitleResult).text = MISACommon.spannableTextColor(
                context, keySearch, getTitle(item) ?: "", R.color.color_status_search_process_waiting_approve
            )
            holder.itemView.findViewById<TextView>(R.id.tvSubTitleResult).text = getSubTitle(item)
            holder.itemView.onClick { onClickItem(item) }
        }
    }
}
