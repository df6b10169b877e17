/*
 * Binds one form field whose value is a list of advance-request rows. It shows the field's title,
 * an optional guide icon and a nested RecyclerView of rows. The rows are read from the field's
 * inputValue.listData through a JSON round trip. Deleting a row writes the shortened list back
 * into the field and then tells the owner through removeConsumer. isTable switches between a
 * bordered, tappable cell and an inline list with an add button, while isScreenDetail together
 * with isAllowChange decides what a locked field may show or edit.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.detailprocess.RequestsForAdvancesEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.extensions.visible
import java.lang.reflect.Type

class ProcessRequestsForAdvances(itemView: View, val isScreenDetail: Boolean, val isTable: Boolean) : BaseViewHolder<InputConfig>(itemView = itemView) {
    /**
     * Receives the whole field when the user asks to open or add to it, either by tapping the cell
     * in table mode or by tapping the add button.
     */
    var consumer: ((InputConfig) -> Unit)? = null

    /**
     * Called after a row has been removed and the new list has been stored in the field.
     */
    var removeConsumer: (() -> Unit)? = null

    /**
     * Receives the title text when the title is long-pressed.
     */
    var copyConsumer: ((String) -> Unit)? = null

    /**
     * Receives the guide text when the warning icon is tapped.
     */
    var warningConsumer: ((String) -> Unit)? = null
    @SuppressLint("SetTextI18n")
    override fun bindData(entity: InputConfig, position: Int) {
        try {
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setOnLongClickListener {
                copyConsumer?.invoke(itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text.toString())
                // Returning false leaves the long click unconsumed.
                false
            }

            // The description stays hidden on every bind even though its text is filled in below.
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).gone()
            itemView.findViewById<AppCompatImageView>(R.id.ivWarning).onClick {
                warningConsumer?.invoke(entity.guide.toString())
            }
            if (isScreenDetail) {
                // On the detail screen a locked field (isAllowChange false) hides the icon; a null
                // isAllowChange counts as changeable.
                itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility =
                    if (entity.guide != null && entity.isAllowChange != false) View.VISIBLE else View.GONE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility = if (entity.guide != null) View.VISIBLE else View.GONE
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).text = HtmlCompat.fromHtml(entity.guide.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
            // Default title; the branch below replaces it whenever validation has not failed.
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
            // A failed validation shows the plain name in red with a shake, without the required
            // marker.
            if (entity.isErrorValidate == true) {
                itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(itemView.context, R.color.red))
                itemView.findViewById<AppCompatTextView>(R.id.tvTitle).startAnimation(MISACommon.shakeError())
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(Color.parseColor("#1f2223"))
                if (isScreenDetail) {
                    // The required marker is added only when isRequired?.isBoolean() is true and,
                    // on the detail screen, the field is not locked.
                    if (entity.isRequired?.isBoolean() == true && entity.isAllowChange != false) {
                        itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = HtmlCompat.fromHtml(
                            itemView.context.getString(R.string.require_title_process, entity.inputName),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
                    }
                } else {
                    if (entity.isRequired?.isBoolean() == true) {
                        itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = HtmlCompat.fromHtml(
                            itemView.context.getString(R.string.require_title_process, entity.inputName),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
                    }
                }
            }
            // listData is serialized and parsed back into a typed list, and a null listData yields
            // an empty one. The row adapter and the removal callback both work on this list.
            val list: ArrayList<RequestsForAdvancesEntity> =
                entity.inputValue?.listData?.toJson()?.let { json ->
                    val type: Type = object : TypeToken<ArrayList<RequestsForAdvancesEntity>>() {}.type
                    MISACommon.convertJsonToList<RequestsForAdvancesEntity>(json, type)
                } ?: ArrayList()
            // The "- -" placeholder appears only on the detail screen when there are no rows.
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).visibility = if (list.isEmpty() && isScreenDetail) View.VISIBLE else View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).text = "- -"

            // A new layout manager and adapter are created on every bind.
            itemView.findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(itemView.context)
            val adapter = MultiTypeAdapter()
            adapter.register(
                RequestsForAdvancesEntity::class.java,
                ProcessItemRequestsForAdvance(isTable, entity.isAllowChange != false || !isScreenDetail) { item ->
                    list.remove(item)
                    adapter.notifyDataSetChanged()
                    // Writing the list back keeps the field value in step with the rows shown.
                    entity.inputValue?.listData = list
                    removeConsumer?.invoke()
                }
            )
            adapter.items = list
            itemView.findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            // The cast requires rlData to sit inside a LinearLayout, and the margins are changed
            // on this params object.
            var params = itemView.findViewById<RelativeLayout>(R.id.rlData).layoutParams as LinearLayout.LayoutParams
            // Table mode indents the cell by _15sdp on each side, sets a minimum height, shows the
            // chevron, hides the add button and uses the disabled background for a locked field.
            if (isTable) {
                params.marginStart = itemView.resources.getDimensionPixelOffset(R.dimen._15sdp)
                params.marginEnd = itemView.resources.getDimensionPixelOffset(R.dimen._15sdp)
                itemView.findViewById<RelativeLayout>(R.id.rlData).minimumHeight = itemView.resources.getDimensionPixelOffset(R.dimen._48sdp)
                itemView.findViewById<LinearLayout>(R.id.lnAdd).gone()
                itemView.findViewById<AppCompatImageView>(R.id.ivRight).visible()
                itemView.findViewById<RelativeLayout>(R.id.rlData).setBackgroundResource(if (entity.isAllowChange != false) R.drawable.style_edittext_border else R.drawable.bg_process_disable_cell)
            } else {
                // Inline mode sets margins, minimum height and the list background to zero.
                params.marginStart = 0
                params.marginEnd = 0
                itemView.findViewById<RelativeLayout>(R.id.rlData).minimumHeight = 0
                itemView.findViewById<RecyclerView>(R.id.rvData).setBackgroundResource(0)
                itemView.findViewById<AppCompatImageView>(R.id.ivRight).gone()
                // The add button is hidden only for a locked field on the detail screen.
                itemView.findViewById<LinearLayout>(R.id.lnAdd).visibility = if (entity.isAllowChange == false && isScreenDetail) View.GONE else View.VISIBLE
            }
            itemView.findViewById<RelativeLayout>(R.id.rlData).isEnabled = entity.isAllowChange != false
            itemView.findViewById<RelativeLayout>(R.id.rlData).onClick {
                // Tapping the cell opens the field only in table mode; inline mode relies on the
                // add button.
                if (isTable) {
                    consumer?.invoke(entity)
                }
            }
            itemView.findViewById<LinearLayout>(R.id.lnAdd).onClick {
                consumer?.invoke(entity)
            }
        } catch (ex: Exception) {
            // Any failure while binding is passed to the shared handler, and the row keeps
            // whatever was already set.
            MISACommon.handleException(ex)
        }
    }
}
