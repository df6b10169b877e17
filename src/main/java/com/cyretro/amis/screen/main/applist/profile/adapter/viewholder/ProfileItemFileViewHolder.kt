/*
 * Binds one file-attachment profile field row: caption, required marker, add-file button, warning
 * styling, and a nested list holding the attached file. bindData sends both actions through the
 * single consumer and tells them apart by its first argument. A tap on the add area sends
 * ETypeControl.FILE.value, and a delete from the nested item sends ETypeControl.DELETE_FILE.value,
 * each with the row's entity. processWarning uses the same rules as the date-time holder and runs
 * before the file list is built. Exceptions go to MISACommon.handleException.
 */
package com.cyretro.amis.screen.main.applist.profile.adapter.viewholder

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.profile.CustomConfig
import com.cyretro.amis.data.entities.profile.ETypeControl
import com.cyretro.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible

class ProfileItemFileViewHolder(
    itemView: View,
    var isEdit: Boolean
) : BaseViewHolder<GroupFieldConfig>(itemView) {
    /**
     * The first argument is the action type (FILE or DELETE_FILE value); the second is the row's
     * field entity.
     */
    var consumer: ((type: Int?, groupFieldConfig: GroupFieldConfig) -> Unit)? = null
    private val context: Context
        get() = itemView.context
    /**
     * Same warning rules as the date-time holder. Here bindData never changes ivArrow's
     * visibility, so the icon margin follows whatever visibility the arrow already has.
     */
    private fun processWarning(
        entity: GroupFieldConfig,
        tvTitle: TextView?,
        ivWarning: AppCompatImageView?,
        isEdit: Boolean,
        ivArrow: AppCompatImageView
    ) {
        try {
            val customConfig = entity.customConfig?.let {
                MISACommon.convertJsonToObject(it, CustomConfig::class.java)
            }
            // A self-service status of 2 marks the field with a warning
            val isWarning = customConfig?.selfService_Status == 2
            if (isWarning) {
                tvTitle?.setTextColor(ContextCompat.getColor(context, R.color.orangeTag))
                ivWarning?.visible()
            } else {
                if (isEdit) {
                    tvTitle?.setTextColor(ContextCompat.getColor(context, R.color.textBlue))
                } else {
                    tvTitle?.setTextColor(ContextCompat.getColor(context, R.color.textGray))
                }
                ivWarning?.gone()
            }
            val paramsWarning = ivWarning?.layoutParams as LinearLayout.LayoutParams
            if (ivArrow.visibility == View.GONE) {
                paramsWarning.marginEnd = context.resources.getDimensionPixelOffset(R.dimen._16sdp)
            } else {
                paramsWarning.marginEnd = 0
            }
            paramsWarning.gravity = Gravity.CENTER_VERTICAL
            ivWarning?.layoutParams = paramsWarning
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun bindData(entity: GroupFieldConfig, position: Int) {
        try {
            // The view is hidden first and shown again below only when there is no file to list.
            itemView.findViewById<View>(R.id.view).gone()
            itemView.findViewById<TextView>(R.id.tvTitle).text = entity.caption

            // The add icon appears only in edit mode, but the rlAddFile click listener is set in
            // both modes and always reports FILE.
            itemView.findViewById<AppCompatImageView>(R.id.ivAddFile).isVisible = isEdit

            itemView.findViewById<RelativeLayout>(R.id.rlAddFile).onClick {
                consumer?.invoke(ETypeControl.FILE.value, entity)
            }

            if (isEdit) {
                itemView.findViewById<TextView>(R.id.tvRequire).isVisible = entity.isRequire == true
            } else {
                itemView.findViewById<TextView>(R.id.tvRequire).gone()
            }

            processWarning(
                entity = entity,
                tvTitle = itemView.findViewById(R.id.tvTitle),
                ivWarning = itemView.findViewById(R.id.ivWarning),
                isEdit = isEdit,
                ivArrow = itemView.findViewById(R.id.ivArrow)
            )

            // There are three cases. With null, the list is hidden, the view is shown and no
            // adapter is set. With an empty string, the visibility is the same but an adapter is
            // still built. With a non-empty string, the list is shown and the view is hidden.
            if (entity.value != null) {
                if (entity.value.toString().isNotEmpty()) {
                    itemView.findViewById<RecyclerView>(R.id.rcvData).visible()
                    itemView.findViewById<View>(R.id.view).gone()
                } else {
                    itemView.findViewById<RecyclerView>(R.id.rcvData).gone()
                    itemView.findViewById<View>(R.id.view).visible()
                }
                itemView.findViewById<RecyclerView>(R.id.rcvData).layoutManager =
                    LinearLayoutManager(itemView.context)
                itemView.findViewById<RecyclerView>(R.id.rcvData).setHasFixedSize(true)
                // A new adapter and nested holder are created on each bind. The nested holder
                // takes isEdit's value at this moment, so it sees a later change only after a
                // rebind.
                val adapter = MultiTypeAdapter()
                val fileItemViewHolder = FileItemViewHolder(isEdit)
                // A delete from the nested item is passed on as DELETE_FILE with this row's
                // entity, not with the file item.
                fileItemViewHolder.consumer = {
                    consumer?.invoke(ETypeControl.DELETE_FILE.value, entity)
                }
                adapter.register(
                    DataUploadFileEntity::class.java,
                    fileItemViewHolder
                )
                // The list always holds exactly one item: the first two arguments are null, the
                // third comes from valueText and the fourth from value.
                adapter.items = arrayListOf(
                    DataUploadFileEntity(
                        null,
                        null,
                        entity.valueText.toString(),
                        entity.value.toString()
                    )
                )
                itemView.findViewById<RecyclerView>(R.id.rcvData).adapter = adapter

            } else {
                itemView.findViewById<RecyclerView>(R.id.rcvData).gone()
                itemView.findViewById<View>(R.id.view).visible()
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
