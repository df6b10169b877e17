/*
 * The adapter keeps its own list in data, which setNewData replaces wholesale before a full
 * refresh. Each bind looks up the name and count views by id, applies the two display flags and
 * attaches the tap consumer.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.contact

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.applist.AppListEntity

/**
 * Lưới ứng dụng của tab cá nhân: mỗi ô là một ứng dụng (tên, số việc cần làm); bấm ô gọi consumer.
 * isShowCount: hiện số đếm (trên 99 hiện "99+"), isShowName: hiện tên ứng dụng.
 */
class AppListAdapter(
    private val isShowCount: Boolean,
    private val context: Context,
    private val isShowName: Boolean,
    private val consumer: (AppListEntity) -> Unit
) : RecyclerView.Adapter<AppListAdapter.ViewHolder>() {

    /**
     * Owned by the adapter; callers change it through setNewData so that the refresh follows.
     */
    val data: ArrayList<AppListEntity> = arrayListOf()

    /**
     * The list's items are copied in, so later changes to the caller's list do not show here.
     */
    fun setNewData(list: List<AppListEntity>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    /**
     * Inflates with the constructor's context rather than the parent's.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = data[position]
            val tvName = holder.itemView.findViewById<TextView>(R.id.tvName)
            val tvCount = holder.itemView.findViewById<TextView>(R.id.tvCount)
            tvName.text = item.name
            tvName.visibility = if (isShowName) View.VISIBLE else View.GONE
            // A null count is treated as 0.
            val count = item.count ?: 0
            // Anything above 99 is capped: 150 shows "99+", while 99 shows "99".
            tvCount.text = if (count > 99) "99+" else count.toString()
            // A zero or null count hides the badge even when isShowCount is true.
            tvCount.visibility = if (isShowCount && count > 0) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener {
                MISACommon.disableView(it)
                // The view is disabled before the consumer runs.
                consumer(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
