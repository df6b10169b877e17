/*
 * Maps each field's typeControl to one of four view types and makes the matching holder. On each
 * bind it passes the adapter's current isEdit and callbacks into the holder, then calls bindData.
 * The callbacks are read only when a row is tapped, so callers may set them after setData. isEdit
 * reaches a holder both when it is made and on every bind. No filter is offered.
 */
package com.cyretro.amis.screen.main.applist.profile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.profile.ETypeControlProfile
import com.cyretro.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.amis.screen.main.applist.profile.adapter.viewholder.ProfileItemDateTimeViewHolder
import com.cyretro.amis.screen.main.applist.profile.adapter.viewholder.ProfileItemFileViewHolder
import com.cyretro.amis.screen.main.applist.profile.adapter.viewholder.ProfileItemListViewHolder
import com.cyretro.amis.screen.main.applist.profile.adapter.viewholder.TextTittleHolder

/**
 * The fields of one profile group, each row by its control type: a title, a date, a file, or a
 * value. isEdit shows them editable; a tap on a row goes to consumer with its position, a tap on a
 * file row (add or delete, ETypeControl) to fileConsumer.
 */
class ProfileItemDetailAdapter(context: Context) :
    BaseListAdapter<GroupFieldConfig, BaseViewHolder<GroupFieldConfig>>(context) {

    var isEdit = false
    var consumer: ((position: Int, groupFieldConfig: GroupFieldConfig) -> Unit)? = null
    var fileConsumer: ((type: Int?, groupFieldConfig: GroupFieldConfig) -> Unit)? = null
    var longClickConsumer: ((content: String) -> Unit)? = null

    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_VALUE = 1
        private const val TYPE_DATE = 2
        private const val TYPE_FILE = 3
        private val dateTypes = listOf(
            ETypeControlProfile.Date.value, ETypeControlProfile.DateTime.value, ETypeControlProfile.MonthYear.value,
            ETypeControlProfile.Year.value, ETypeControlProfile.TextMonthYear.value
        )
        private val fileTypes = listOf(ETypeControlProfile.UploadImage.value, ETypeControlProfile.UploadDocument.value)
    }

    /**
     * The title check comes first, then the date types, then the file types; any other
     * typeControl, null included, falls to TYPE_VALUE. Example: DateTime gives TYPE_DATE and
     * UploadDocument gives TYPE_FILE.
     */
    override fun getItemViewType(position: Int): Int {
        val type = mData[position].typeControl
        return when {
            type == ETypeControlProfile.TittleDataCustom.value -> TYPE_TITLE
            type in dateTypes -> TYPE_DATE
            type in fileTypes -> TYPE_FILE
            else -> TYPE_VALUE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<GroupFieldConfig> {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_TITLE -> TextTittleHolder(inflater.inflate(R.layout.item_planning_phase_tittle, parent, false))
            TYPE_DATE -> ProfileItemDateTimeViewHolder(inflater.inflate(R.layout.item_profile_field, parent, false), isEdit)
            TYPE_FILE -> ProfileItemFileViewHolder(inflater.inflate(R.layout.item_profile_file, parent, false), isEdit)
            else -> ProfileItemListViewHolder(inflater.inflate(R.layout.item_profile_field, parent, false), isEdit)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<GroupFieldConfig>, position: Int) {
        try {
            when (holder) {
                is ProfileItemListViewHolder -> {
                    // isEdit is set again on bind because a recycled holder may have been made
                    // under another flag.
                    holder.isEdit = isEdit
                    // The position is read at tap time, not bind time, so a row that has moved
                    // reports where it is now; a row no longer in the list gives -1 (NO_POSITION).
                    holder.consumer = { consumer?.invoke(holder.adapterPosition, it) }
                    holder.longClickConsumer = longClickConsumer
                }
                is ProfileItemDateTimeViewHolder -> {
                    holder.isEdit = isEdit
                    holder.consumer = { consumer?.invoke(holder.adapterPosition, it) }
                    holder.longClickConsumer = longClickConsumer
                }
                is ProfileItemFileViewHolder -> {
                    holder.isEdit = isEdit
                    holder.consumer = { type, config -> fileConsumer?.invoke(type, config) }
                }
            }
            holder.bindData(mData[position], position)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getFilter(): Filter? = null
}
