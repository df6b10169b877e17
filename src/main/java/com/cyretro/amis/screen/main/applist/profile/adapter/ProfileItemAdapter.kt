/*
 * Lists GroupConfig entries from the base adapter's mData as profile rows and passes a tapped
 * row's entry to consumer. onCreateViewHolder inflates item_profile_item, the ViewHolder looks up
 * its views, and binData fills the name and warning icon and tags the root. onBindViewHolder then
 * attaches one click listener shared by all rows, which reads the entry back from the root's tag
 * rather than from a position.
 */
package com.cyretro.amis.screen.main.applist.profile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseListViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.profile.GroupConfig
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible

class ProfileItemAdapter(
    context: Context,
    val consumer: (GroupConfig) -> Unit
) : BaseListAdapter<GroupConfig, ProfileItemAdapter.ViewHolder>(
    context
) {

    class ViewHolder(itemView: View) : BaseListViewHolder<GroupConfig>(itemView) {
        lateinit var lnRoot: LinearLayout
        lateinit var ivWarning: AppCompatImageView
        lateinit var tvName: TextView
        lateinit var tvTitle: TextView
        lateinit var tvDescription: TextView

        /**
         * The lateinit fields are set only here. If a lookup throws, later use in binData throws
         * too and is caught there.
         */
        override fun findViewByID(itemView: View) {
            try {
                lnRoot = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.lnRoot)
                tvName = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.tvName)
                tvTitle = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.tvTitle)
                tvDescription = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.tvDescription)
                ivWarning = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.ivWarning)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun binData(entity: GroupConfig, position: Int) {
            try {
                tvName.text = entity.groupConfigName
                // The icon is hidden first because holders are reused, so a recycled row would
                // otherwise keep a previous entry's warning.
                ivWarning.gone()

                // Example: a status 2 item with a matching groupConfigCode shows the icon. If
                // entity.warning is true, any status 2 item shows it. If selfServiceData is null
                // or has no status 2 item, the icon stays hidden even when warning is true.
                AMISApplication.selfServiceData?.filter {
                    it.status == 2
                }?.forEach {
                    if (it.groupConfigCode == entity.groupConfigCode || entity.warning) {
                        ivWarning.visible()

                    }
                }

                // Title and description are hidden for every row.
                tvTitle.gone()
                tvDescription.gone()
                // The shared click listener recovers the entry from this tag.
                lnRoot.tag = entity
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    }

    /**
     * Built once in init and reused for every row, so it must not depend on a position.
     */
    private var clickListener: View.OnClickListener

    init {
        clickListener = View.OnClickListener {
            try {
                MISACommon.disableView(it)
                // If the tag is not a GroupConfig, the cast throws and handleException deals with
                // it.
                consumer(it.tag as GroupConfig)
            } catch (e: Exception) {
                MISACommon.handleException(e)

            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.binData(mData[position], position)
            // Attached after binData so the root's tag already holds this row's entry.
            holder.lnRoot.setOnClickListener(clickListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_profile_item, viewGroup, false)
        return ViewHolder(view)
    }


    override fun getFilter(): Filter {
        TODO("not implemented")
    }
}
