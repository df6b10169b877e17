/*
 * Renders one profile group as a titled card whose body is a nested vertical list of that group's
 * field configs. On each bind, the holder writes the title, then `initRvData` builds a fresh
 * `ProfileItemDetailAdapter` for the row's `rcvData`. It copies the binder's `isEdit` into that
 * adapter and routes the adapter's field callbacks to the binder's `consumer`. The binder holds
 * `adapterFamily`, `isEdit` and `consumer` for all rows, so these apply to whichever rows are
 * bound next.
 */
package com.cyretro.amis.screen.main.applist.profile.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.profile.GroupConfig
import com.cyretro.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.amis.screen.main.applist.profile.adapter.ProfileItemDetailAdapter
import kotlinx.android.synthetic.main.item_header_add_family.view.*

class AddProfileGridViewHolder() : ItemViewBinder<GroupConfig, AddProfileGridViewHolder.Holder>() {
    // Overwritten on every bind, so it points at the adapter of the row bound most recently, not
    // at any particular group.
    var adapterFamily: ProfileItemDetailAdapter? = null
    // Read only while a row is bound; changing it later affects only rows bound afterwards.
    var isEdit = false
    var consumer: ((position: Int, groupFieldConfig: GroupFieldConfig) -> Unit)? = null

    class Holder(itemView: View) : BaseViewHolder<GroupConfig>(itemView) {

        override fun bindData(entity: GroupConfig, position: Int) {
            try {
                itemView.apply {
                    // Any exception is passed to `MISACommon.handleException` instead of escaping
                    // the bind.
                    tvTitle.text = entity.groupConfigName
                }

            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_header_add_family, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, item: GroupConfig) {
        try {
            holder.bindData(item, holder.adapterPosition)
            with(holder.itemView) {
                // Runs after `bindData`, so the title is set even when building the nested list
                // throws, because that failure is caught separately.
                initRvData(this, item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRvData(itemView: View, entity: GroupConfig) {
        try {
            with(itemView) {
                // A new adapter and layout manager are created per bind, so a recycled row never
                // keeps the previous group's fields.
                adapterFamily = ProfileItemDetailAdapter(context)
                rcvData.layoutManager = LinearLayoutManager(context)
                adapterFamily?.isEdit = isEdit
                // The lambda reads the binder's `consumer` only when a field event fires, so a
                // consumer assigned after binding is still reached.
                adapterFamily?.consumer = { position, groupFieldConfig ->
                    consumer?.invoke(position, groupFieldConfig)
                }
                // A group with null `groupFieldConfigs` shows an empty nested list.
                adapterFamily?.setData(entity.groupFieldConfigs ?: arrayListOf())
                rcvData.adapter = adapterFamily
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
