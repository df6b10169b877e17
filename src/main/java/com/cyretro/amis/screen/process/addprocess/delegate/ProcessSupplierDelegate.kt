/*
 * Binds one supplier-type InputConfig field into a row with a title, an optional guide icon and a
 * nested list of SupplierEntity items decoded from the field's listData. Two constructor flags
 * steer the layout: isScreenDetail ties the required marker, guide icon and empty "- -"
 * placeholder to isAllowChange, while isTable switches between a bordered tappable cell and an
 * inline list with an add/change button. The host sets the callbacks before binding. Taps hand the
 * entity back through consumer, and deleting an item writes the shrunk list back into
 * entity.inputValue.listData before calling removeConsumer.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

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
import com.cyretro.amis.data.entities.process.detailprocess.SupplierEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.extensions.visible

/**
 * Function: Hiển thị danh sách nhà cung cấp
 */
class ProcessSupplierDelegate(
    itemView: View,
    val isScreenDetail: Boolean,
    val isTable: Boolean
) :
    BaseViewHolder<InputConfig>(itemView) {
    /**
     * Receives the whole entity when the add/change button is tapped, or when the data cell is
     * tapped in table mode.
     */
    var consumer: ((item: InputConfig) -> Unit)? = null
    /**
     * Receives the title's current text on a long press.
     */
    var copyConsumer: ((value: String) -> Unit)? = null
    var warningConsumer: ((value: String) -> Unit)? = null
    /**
     * Called with no arguments after a deleted supplier has already been written back to the
     * entity.
     */
    var removeConsumer: (() -> Unit)? = null
    /**
     * Function: Gán dữ liệu
     */
    override fun bindData(entity: InputConfig, position: Int) {
        // Any exception while binding goes to MISACommon.handleException, so a failure leaves the
        // row partly bound instead of crashing.
        try {
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setOnLongClickListener {
                copyConsumer?.invoke(itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text.toString())
                // Returning false leaves the long press unconsumed.
                false
            }
            // The description view is hidden on every bind, though its text is still filled in
            // below.
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).gone()
            itemView.findViewById<AppCompatImageView>(R.id.ivWarning).onClick {
                warningConsumer?.invoke(entity.guide.toString())
            }
            // On detail screens the icon also needs isAllowChange not to be false, and null counts
            // as allowed; for example, guide set with isAllowChange null shows the icon.
            if (isScreenDetail) {
                itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility =
                    if (entity.guide != null && entity.isAllowChange != false) View.VISIBLE else View.GONE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility =
                    if (entity.guide != null) View.VISIBLE else View.GONE
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).text =
                HtmlCompat.fromHtml(entity.guide.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT).trim()

            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
            // A validation error takes priority over the required marker: the title turns red,
            // shakes and shows the plain inputName.
            if (entity.isErrorValidate == true) {
                itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(itemView.context, R.color.red))
                itemView.findViewById<AppCompatTextView>(R.id.tvTitle).startAnimation(MISACommon.shakeError())
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(Color.parseColor("#1f2223"))
                // Branch order matters: on detail screens the required marker also needs
                // isAllowChange not false, while elsewhere isRequired passing isBoolean() is
                // enough.
                when {
                    isScreenDetail -> {
                        if (entity.isRequired != null && entity.isRequired!!.isBoolean() && entity.isAllowChange != false)
                            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = HtmlCompat.fromHtml(itemView.context.getString(R.string.require_title_process, entity.inputName), HtmlCompat.FROM_HTML_MODE_COMPACT)
                        else
                            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
                    }
                    entity.isRequired != null && entity.isRequired!!.isBoolean() -> {
                        itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = HtmlCompat.fromHtml(itemView.context.getString(R.string.require_title_process, entity.inputName), HtmlCompat.FROM_HTML_MODE_COMPACT)

                    }
                    else -> {
                        itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName

                    }
                }
            }
            // The placeholder is visible only when the decoded list is empty on a detail screen.
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).text = "- -"
            // listData is serialised to JSON and parsed back into an ArrayList<SupplierEntity>. A
            // null anywhere in that chain falls back to an empty mutable list.
            val list =
                entity.inputValue?.listData?.toJson()?.let {
                    MISACommon.convertJsonToList<SupplierEntity>(
                        it,
                        object : TypeToken<ArrayList<SupplierEntity>>() {}.type
                    )
                } ?: arrayListOf()
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).visibility =
                if (list.isEmpty() && isScreenDetail) View.VISIBLE else View.GONE
            // A new layout manager and adapter are created on every bind.
            itemView.findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(itemView.context)
            val adapter = MultiTypeAdapter()
            // The boolean passed here is true unless this is a detail screen with isAllowChange
            // false.
            adapter.register(
                SupplierEntity::class.java,
                ProcessItemSupplierDelegate(
                    isTable,
                    if (entity.isAllowChange != false || !isScreenDetail) {
                        true
                    } else {
                        false
                    },
                    deleteConsumer = {
                        list.remove(it)
                        adapter.notifyDataSetChanged()
                        itemView.findViewById<AppCompatTextView>(R.id.tvTextButton).text =
                            itemView.context.getString(if (list.isEmpty()) R.string.process_more_suppliers else R.string.process_change_supplier)
                        itemView.findViewById<AppCompatImageView>(R.id.ivIconButton).setImageResource(if (list.isEmpty()) R.drawable.ic_add_member_process else R.drawable.ic_process_update)
                        entity.inputValue?.listData = list
                        removeConsumer?.invoke()
                    }
                )
            )

            // The adapter holds the same list instance the delete handler removes from, so
            // notifyDataSetChanged shows the removal. The handler also reapplies the
            // empty/non-empty button rule used at the end of this method.
            adapter.items = list
            itemView.findViewById<RecyclerView>(R.id.rvData).adapter = adapter

            // The cast requires rlData's layout params to be LinearLayout.LayoutParams. Otherwise
            // the ClassCastException is caught and the rest of binding is skipped.
            val params = itemView.findViewById<RelativeLayout>(R.id.rlData).layoutParams as LinearLayout.LayoutParams
            // Table mode indents the cell by _15sdp on each side, gives it a _48sdp minimum
            // height, hides the add button and shows the right arrow.
            if (isTable) {
                params.marginStart = itemView.resources.getDimensionPixelOffset(R.dimen._15sdp)
                params.marginEnd = itemView.resources.getDimensionPixelOffset(R.dimen._15sdp)

                itemView.findViewById<RelativeLayout>(R.id.rlData).minimumHeight =
                    itemView.resources.getDimensionPixelOffset(R.dimen._48sdp)
                itemView.findViewById<LinearLayout>(R.id.lnAdd).gone()
                itemView.findViewById<AppCompatImageView>(R.id.ivRight).visible()
                itemView.findViewById<RelativeLayout>(R.id.rlData).setBackgroundResource(
                    if (entity.isAllowChange != false) R.drawable.style_edittext_border else R.drawable.bg_process_disable_cell
                )
            } else {
                params.marginStart = 0
                params.marginEnd = 0

                itemView.findViewById<RelativeLayout>(R.id.rlData).minimumHeight = 0
                itemView.findViewById<RecyclerView>(R.id.rvData).background = null

                itemView.findViewById<AppCompatImageView>(R.id.ivRight).gone()
                // The add button is shown unless this is a detail screen whose field has
                // isAllowChange false.
                itemView.findViewById<LinearLayout>(R.id.lnAdd).visibility = if (entity.isAllowChange != false || !isScreenDetail) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            // The cell is disabled only when isAllowChange is exactly false.
            itemView.findViewById<RelativeLayout>(R.id.rlData).isEnabled = entity.isAllowChange != false
            // Taps are forwarded only in table mode; in list mode the lnAdd button handles them
            // instead.
            itemView.findViewById<RelativeLayout>(R.id.rlData).onClick {
                if (isTable) consumer?.invoke(entity)
            }
            // An empty list picks process_more_suppliers with the add icon, otherwise
            // process_change_supplier with the update icon.
            itemView.findViewById<AppCompatTextView>(R.id.tvTextButton).text =
                if (list.isEmpty()) itemView.context.getString(R.string.process_more_suppliers) else itemView.context.getString(
                    R.string.process_change_supplier
                )
            itemView.findViewById<AppCompatImageView>(R.id.ivIconButton).setImageResource(if (list.isEmpty()) R.drawable.ic_add_member_process else R.drawable.ic_process_update)
            itemView.findViewById<LinearLayout>(R.id.lnAdd).onClick {
                consumer?.invoke(entity)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
