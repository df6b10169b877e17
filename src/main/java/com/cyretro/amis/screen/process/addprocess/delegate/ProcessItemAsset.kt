/*
 * Binds one asset-type form field to a row: it sets the title (red and shaken on a validation
 * error, or built from the required-title string when required), shows a guide icon, and decodes
 * the field's stored assets into a nested list drawn by a MultiTypeAdapter with AssetDelegate. The
 * layout switches between a bordered table-cell style and an inline style with an add row. User
 * actions leave through the nullable callbacks, which the owner sets before binding.
 * RemoveAssetAction shares the ArrayList shown by the adapter and writes it back into the field's
 * inputValue before firing removeConsumer.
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
import com.cyretro.amis.data.entities.process.detailprocess.AssetEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.extensions.visible

class ProcessItemAsset(
    itemView: View, val isScreenDetail: Boolean, val isTable: Boolean
) :
    BaseViewHolder<InputConfig>(itemView) {
    /**
     * Receives the field when the add row is tapped, or when the data cell is tapped in table
     * mode.
     */
    var consumer: ((inputConfig: InputConfig) -> Unit)? = null
    /**
     * Receives the title text on a long press; the listener returns false, so the long click is
     * not consumed.
     */
    var copyConsumer: ((inputConfig: String) -> Unit)? = null
    var warningConsumer: ((inputConfig: String) -> Unit)? = null
    var removeConsumer: (() -> Unit)? = null
    override fun bindData(entity: InputConfig, position: Int) {
        try {
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setOnLongClickListener {
                copyConsumer?.invoke(itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text.toString())
                false
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).gone()
            itemView.findViewById<AppCompatImageView>(R.id.ivWarning).onClick {
                warningConsumer?.invoke(entity.guide.toString())
            }
            // On the detail screen the guide icon is also hidden when the field is explicitly not
            // changeable; a null isAllowChange counts as changeable.
            if (isScreenDetail) {
                itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility =
                    if (entity.guide == null || entity.isAllowChange == false) View.GONE else View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility =
                    if (entity.guide == null) View.GONE else View.VISIBLE
            }
            // tvDescription was hidden above, so this text is set but not shown; it is the guide
            // HTML parsed in compact mode with surrounding whitespace trimmed.
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).text = HtmlCompat.fromHtml(entity.guide.toString(),HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
            // The error state takes priority over the required marker: the title is the plain
            // inputName in red, with a shake animation.
            if (entity.isErrorValidate == true) {
                itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(itemView.context, R.color.red))
                itemView.findViewById<AppCompatTextView>(R.id.tvTitle).startAnimation(MISACommon.shakeError())
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(Color.parseColor("#1f2223"))
                if (isScreenDetail) {
                    // On the detail screen the required marker is added only while the field is
                    // changeable; for example, isRequired true with isAllowChange false shows the
                    // bare name.
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = if (entity.isRequired?.isBoolean() == true && entity.isAllowChange != false) HtmlCompat.fromHtml(
                        itemView.context.getString(
                            R.string.require_title_process,
                            entity.inputName
                        ),HtmlCompat.FROM_HTML_MODE_COMPACT
                    ) else entity.inputName
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = if (entity.isRequired?.isBoolean() == true) HtmlCompat.fromHtml(
                        itemView.context.getString(
                            R.string.require_title_process,
                            entity.inputName
                        ),HtmlCompat.FROM_HTML_MODE_COMPACT
                    ) else entity.inputName
                }
            }
            // listData is serialized to JSON and parsed back as a list of AssetEntity, which gives
            // a fresh ArrayList whatever type listData held; a null inputValue or listData gives
            // an empty list.
            val listAsset: ArrayList<AssetEntity> =
                entity.inputValue?.listData?.toJson()?.let {
                    MISACommon.convertJsonToList(
                        it,
                        object : TypeToken<ArrayList<AssetEntity>>() {}.type
                    )
                } ?: arrayListOf()
            // The "- -" placeholder is shown only on the detail screen and only when there are no
            // assets.
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).visibility = if (listAsset.isNullOrEmpty() && isScreenDetail) View.VISIBLE else View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).text = "- -"
            // A new adapter is built on every bind, so the remove action holds only this bind's
            // list and adapter.
            val adapter = MultiTypeAdapter()
            itemView.findViewById<RecyclerView>(R.id.rvData)
                .layoutManager = LinearLayoutManager(itemView.context)
            adapter.register(
                AssetEntity::class.java,
                AssetDelegate(
                    isTable,
                    entity,
                    ((entity.isAllowChange != false || !isScreenDetail)),
                    RemoveAssetAction(listAsset, adapter, entity, this)
                )
            )
            adapter.items = listAsset
            itemView.findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            // The cast requires rlData's layout params to be LinearLayout params; a mismatch
            // throws and is caught below.
            val params = (itemView.findViewById<RelativeLayout>(R.id.rlData).layoutParams as LinearLayout.LayoutParams)
            // Table mode uses a bordered cell with margins, a minimum height and an arrow, and
            // hides the add row; a field that cannot be changed gets the disabled cell background.
            if (isTable) {
                params.marginStart = itemView.resources.getDimensionPixelOffset(R.dimen._15sdp)
                params.marginEnd =
                    itemView.resources.getDimensionPixelOffset(R.dimen._15sdp)
                itemView.findViewById<RelativeLayout>(R.id.rlData).minimumHeight =
                    itemView.resources.getDimensionPixelOffset(R.dimen._48sdp)
                itemView.findViewById<LinearLayout>(R.id.lnAdd).gone()
                itemView.findViewById<AppCompatImageView>(R.id.ivRight).visible()
                itemView.findViewById<RelativeLayout>(R.id.rlData).setBackgroundResource( if (entity.isAllowChange != false) R.drawable.style_edittext_border else R.drawable.bg_process_disable_cell)
            } else {
                params.marginStart = 0
                params.marginEnd = 0
                itemView.findViewById<RelativeLayout>(R.id.rlData).minimumHeight = 0
                itemView.findViewById<RecyclerView>(R.id.rvData).setBackgroundResource( 0)
                itemView.findViewById<AppCompatImageView>(R.id.ivRight).gone()
                // The add row is hidden only on the detail screen when the field cannot be
                // changed.
                itemView.findViewById<LinearLayout>(R.id.lnAdd).visibility =
                    if (entity.isAllowChange == false && isScreenDetail) View.GONE else View.VISIBLE
            }
            // Only an explicit false disables the cell; null keeps it enabled.
            itemView.findViewById<RelativeLayout>(R.id.rlData).isEnabled = if (entity.isAllowChange == false) false else true
            // Cell taps are forwarded only in table mode; inline mode uses the add row instead.
            itemView.findViewById<RelativeLayout>(R.id.rlData).onClick {
                if (isTable) {
                    consumer?.invoke(entity)
                }
            }
            itemView.findViewById<LinearLayout>(R.id.lnAdd).onClick {
                consumer?.invoke(entity)
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvTextButton).text = "${itemView.context.getString(R.string.add)}"
        } catch (ex: Exception) {
            // Any exception during binding goes to handleException, and the row keeps whatever was
            // bound before the failure.
            MISACommon.handleException(ex)
        }
    }

    /**
     * This removal callback is handed to AssetDelegate and closes over the same list the adapter
     * displays.
     */
    class RemoveAssetAction(
        val list: ArrayList<AssetEntity>,
        val adapter: MultiTypeAdapter,
        val config: InputConfig,
        val asset: ProcessItemAsset
    ) : (AssetEntity) -> Unit {
        override fun invoke(it: AssetEntity) {
            // remove drops the first entry equal to the given asset, and the whole list is then
            // redrawn.
            list.remove(it)
            adapter.notifyDataSetChanged()
            // The same list object is stored back so the field's value already reflects the
            // removal when removeConsumer notifies the owner.
            config.inputValue?.listData = list
            asset.removeConsumer?.invoke()
        }


    }
}
