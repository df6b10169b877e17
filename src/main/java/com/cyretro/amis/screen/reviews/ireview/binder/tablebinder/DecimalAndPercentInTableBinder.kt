/*
 * Binds a Column to the decimal review row. The row shows the caption, a required marker, an input
 * that is enabled or dimmed, and the value formatted with grouping and at most two decimals. The
 * value comes from result_2 when set; otherwise it comes from the field's entry in result, which
 * is then copied into result_2. A TextWatcher kept on the ViewHolder parses edits back into
 * result_2, and for the Criteria ReviewMark decimal field a rule link opens ReviewRuleDialog for
 * the matching dataReview row.
 */
package com.cyretro.amis.screen.reviews.ireview.binder.tablebinder

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.BlockReviewsEntity
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.data.entities.review.detailapproval.Criteria
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.reviews.ReviewRuleDialog
import com.cyretro.amis.screen.reviews.ireview.enum_.TypeControlsEnum
import java.text.DecimalFormat

class DecimalAndPercentInTableBinder(blockReviewsEntity: BlockReviewsEntity) :
    ItemViewBinder<Column, DecimalAndPercentInTableBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: Column) {
        try {
            val view = holder.itemView
            // This runs before any setText below because a recycled holder's watcher still points
            // at its previous Column, so leaving it attached would write this row's text into that
            // item.
            holder.textWatcher?.let { view.findViewById<EditText>(R.id.edt).removeTextChangedListener(it) }
            view.findViewById<TextView>(R.id.tvDecimal).text = item.caption
            if (item.isRequired == true) {
                view.findViewById<TextView>(R.id.tvRequire).visible()
            } else {
                view.findViewById<TextView>(R.id.tvRequire).gone()
            }
            if (item.isEdit == true) {
                view.findViewById<EditText>(R.id.edt).alpha = 1f
                view.findViewById<EditText>(R.id.edt).isEnabled = true
            } else {
                view.findViewById<EditText>(R.id.edt).alpha = 0.5f
                view.findViewById<EditText>(R.id.edt).isEnabled = false
            }
            // The rule link appears only for the ReviewMark field of the Criteria table with a
            // Decimal control, and every other column hides it so recycled rows don't keep it.
            if(item.fieldName == "ReviewMark" && item.tableName == "Criteria"  && item.typeControl==TypeControlsEnum.Decimal.code)
                view.findViewById<LinearLayout>(R.id.lnReviewRule).visible() else  view.findViewById<LinearLayout>(R.id.lnReviewRule).gone()
            if (item.result_2 != null) {
                if (item.result_2.toString().isEmpty()) {
                    view.findViewById<EditText>(R.id.edt).setText("")
                } else {
                    // The pattern groups digits by threes and keeps at most two fraction digits,
                    // using the default locale's symbols; for example, 1234567.891 shows as
                    // 1,234,567.89 where the comma is the grouping mark.
                    val decimalFormat = DecimalFormat("#,###,###.##")
                    val formattedNumber = decimalFormat.format(item.result_2 as Double)
                    view.findViewById<EditText>(R.id.edt).setText(formattedNumber)
                }
            } else {
                // Reads this field's entry from result, then keeps the bare number in result_2
                // so it matches what the text watcher stores.
                view.findViewById<EditText>(R.id.edt).setText("")
                val entity = item.result?.get(item.fieldName)
                entity?.let {
                    val decimalFormat = DecimalFormat("#,###,###.##")
                    val formattedNumber = decimalFormat.format(it.asDouble)
                    item.result_2 = it.asDouble
                    view.findViewById<EditText>(R.id.edt).setText(formattedNumber)
                }
            }
            // The watcher is attached only after the text above is set, so the initial setText
            // does not feed back into result_2.
            holder.textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    try {
                        // Clearing the field stores an empty string rather than null, which the
                        // bind above treats as "show nothing" instead of falling back to result.
                        if (s == null || s.isEmpty()) {
                            item.result_2 = ""
                        } else {
                            // This parses with the same pattern used for display, so typed 1,234.5
                            // stores 1234.5. Text whose start cannot be parsed throws; the
                            // exception is logged below and result_2 keeps its earlier value.
                            item.result_2 = DecimalFormat("#,###,###.##").parse(s.toString()).toDouble()
                        }
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }
            }.also { view.findViewById<EditText>(R.id.edt).addTextChangedListener(it) }
            view.findViewById<LinearLayout>(R.id.lnReviewRule).setOnClickListener {
                try {
                    // This looks up this column's table rows in dataReview by tableName, and a
                    // missing table leaves dataTable null so the click does nothing.
                    val dataTable = item.dataReview?.get(item.tableName)?.asJsonArray
                    val itemResult = JsonObject()
                    dataTable?.forEach { itemData ->
                        val jsonObject = itemData.asJsonObject

                        // The row key is tableName plus "ID", read as the element's JSON text and
                        // compared case-sensitively with tableID.
                        val tableId =
                            jsonObject?.get(item.tableName + "ID")?.toString()
                        if (tableId.equals(item.tableID, ignoreCase = false)) {
                            if (jsonObject?.get("Source") != null) {
                                val source = jsonObject?.get("Source")
                                // The dialog opens only when Source is present and its JSON text
                                // is not judged empty by isNullOrEmptyOrBlankValue; the whole row
                                // is then converted to Criteria.
                                if (source != null && !source.toJson().isNullOrEmptyOrBlankValue()) {
                                    val mCriteria = MISACommon.convertJsonToObject(jsonObject?.toJson() ?: "", Criteria::class.java)
                                    // This needs the item view's context to be a BaseActivity for
                                    // its fragment manager; any other context throws a cast
                                    // exception that the catch below logs.
                                    val dialog = ReviewRuleDialog.newInstance(mCriteria)
                                    (view.context as BaseActivity<*>).supportFragmentManager.let { fragmentManager ->
                                        dialog.show(fragmentManager)
                                    }
                                }
                            }
                        }
                    }
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_review_decimal, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Holds the watcher added in the last bind so the next bind of this holder can detach it.
         */
        var textWatcher: TextWatcher? = null
    }
}
