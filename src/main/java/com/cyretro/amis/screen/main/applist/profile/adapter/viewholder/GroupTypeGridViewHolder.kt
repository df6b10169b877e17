/*
 * Binds one Gson JsonObject per row into the shared item_profile_item layout. The binder picks
 * which text views to show and what they hold from groupConfig's code, and falls back to the keys
 * in keyMap for codes it does not list. The owner sets keyMap, groupConfig, consumer and
 * listItemPaymentPeriod before rows bind, and each call to onBindViewHolder reads them again. All
 * work runs in onBindViewHolder, which looks up views by id on every bind. Any exception goes to
 * MISACommon.handleException, so a row can be left partly filled.
 */
package com.cyretro.amis.screen.main.applist.profile.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.drakeet.multitype.ItemViewBinder
import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.profile.CustomConfig
import com.cyretro.amis.data.entities.profile.GroupConfig
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.string
import com.cyretro.amis.extensions.toDate
import com.cyretro.amis.extensions.visible
import java.text.DecimalFormat

class GroupTypeGridViewHolder: ItemViewBinder<JsonObject, GroupTypeGridViewHolder.Holder>() {
    /**
     * bindData is empty because the binder fills the views in onBindViewHolder, which can read the
     * binder's own fields.
     */
    class Holder(itemView: View) : BaseViewHolder<JsonObject>(itemView) {
        override fun bindData(entity: JsonObject, position: Int) {

        }
    }

    /**
     * Ordered JSON keys that the VaccinationInfo and fallback branches read by index.
     * VaccinationInfo reads indices 0 to 3, and the fallback reads up to three entries. An index
     * past the end throws IndexOutOfBoundsException, and first() on an empty list throws
     * NoSuchElementException, and the catch below absorbs both.
     */
    var keyMap: ArrayList<String>? = null
    /**
     * Its groupConfigCode selects the when branch. A null config or code matches no string case,
     * so the row goes to the fallback branch.
     */
    var groupConfig: GroupConfig? = null
    /**
     * Called with the bound item when the row root is clicked. While this is null, clicks do
     * nothing.
     */
    var consumer: ((JsonObject?) -> Unit)? = null
    /**
     * Items compared against the bound item to find rows that share a SalaryDate. The comparison
     * uses the JsonElement's toString, so it matches the JSON text, quotes included, and two items
     * that both lack SalaryDate both give "null" and count as equal.
     */
    var listItemPaymentPeriod = arrayListOf<JsonObject>()

    override fun onBindViewHolder(holder: Holder, item: JsonObject) {
        try {
            // The listener is set again on each bind, so a recycled view calls consumer with its
            // current item, not a stale one.
            holder.itemView.findViewById<LinearLayout>(R.id.lnRoot).onClick {
                consumer?.invoke(item)
            }

            // The period label shows only for PaymentHistory rows when isMisa() is true,
            // PaymentPeriod is present, and more than one list entry has the same SalaryDate text.
            // For example, two rows sharing a date give a filtered size of 2, so the label is
            // VISIBLE, while a unique date gives 1, so it is GONE. The Allowances, Deducations and
            // EmployeeTraining branches below overwrite this visibility.
            holder.itemView.findViewById<TextView>(R.id.tvPeriodNameForPaymentSalary).visibility = if (groupConfig?.groupConfigCode == "PaymentHistory" && MISACommon.isMisa() && item.get("PaymentPeriod") != null) {
                var listSamePaymentPeriod = listItemPaymentPeriod.filter { item.get("SalaryDate").toString() == it.get("SalaryDate").toString() }
                if (listSamePaymentPeriod.size > 1) View.VISIBLE
                else View.GONE
            } else View.GONE

            // Each branch sets visibility and text only for the views it touches. Views it leaves
            // alone keep whatever a recycled row last gave them.
            when(groupConfig?.groupConfigCode) {
                "Allowances" -> {
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).gone()
                    holder.itemView.findViewById<TextView>(R.id.tvDescription).gone()
                    holder.itemView.findViewById<AppCompatImageView>(R.id.ivNav).gone()
                    holder.itemView.findViewById<TextView>(R.id.tvPeriodNameForPaymentSalary).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvName).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvName).text = item.get("AllowanceName").string()
                    val valueAllowance = item.get("ValueAllowance")?.string() ?: "0"
                    if (valueAllowance.isNotEmpty()) {
                        holder.itemView.findViewById<TextView>(R.id.tvPeriodNameForPaymentSalary).text =
                            DecimalFormat("#,###.##").format(valueAllowance.toDouble())
                    } else holder.itemView.findViewById<TextView>(R.id.tvPeriodNameForPaymentSalary).text = ""

                    // A disabled root does not deliver clicks, so consumer is not called for
                    // allowance rows.
                    holder.itemView.findViewById<LinearLayout>(R.id.lnRoot).isEnabled = false
                }

                "Deducations" -> {
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).gone()
                    holder.itemView.findViewById<TextView>(R.id.tvDescription).gone()
                    holder.itemView.findViewById<AppCompatImageView>(R.id.ivNav).gone()
                    holder.itemView.findViewById<TextView>(R.id.tvPeriodNameForPaymentSalary).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvName).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvName).text = item.get("DeducationName").string()
                    // Same handling as allowances, with the amount read from ValueDeducation.
                    val valueDeducation = item.get("ValueDeducation")?.string() ?: "0"
                    if (valueDeducation.isNotEmpty()) {
                        holder.itemView.findViewById<TextView>(R.id.tvPeriodNameForPaymentSalary).text =
                            DecimalFormat("#,###.##").format(valueDeducation.toDouble())
                    } else holder.itemView.findViewById<TextView>(R.id.tvPeriodNameForPaymentSalary).text = ""

                    holder.itemView.findViewById<LinearLayout>(R.id.lnRoot).isEnabled = false
                }

                "PaymentHistory" -> {
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).text = ""
                    // SalaryDate goes through toDate with the pattern MMMM/yyyy, and its first
                    // letter is upper-cased. A missing date passes an empty string to toDate.
                    holder.itemView.findViewById<TextView>(R.id.tvName).text = (item.get("SalaryDate")?.string() ?: "").toDate("MMMM/yyyy").capitalize()
                    val totalAmount = item.get("TotalPayAmount")?.string() ?: "0"
                    // An empty TotalPayAmount is shown as is. A missing one is formatted from "0".
                    if (totalAmount.isNotEmpty()) {
                        holder.itemView.findViewById<TextView>(R.id.tvDescription).text = DecimalFormat("#,###.##").format(totalAmount.toDouble())
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tvDescription).text = totalAmount
                    }
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).gone()
                    holder.itemView.findViewById<TextView>(R.id.tvName).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvDescription).visible()
                    // PaymentPeriod is read as JSON text with its quotes stripped, so a missing
                    // key prints "null". Whether this label is visible was decided before the
                    // when.
                    holder.itemView.findViewById<TextView>(R.id.tvPeriodNameForPaymentSalary).text = String.format("%s: %s", holder.itemView.context.getString(R.string.payment_period), item.get("PaymentPeriod").toString().replace("\"",""))
                }

                "SalaryHistory" -> {
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.get("OrganizationUnitName")?.string() ?: ""
                    // The fraction is dropped before grouping, and grouping commas become dots.
                    // For example, 15000000.9 becomes 15000000, then "15,000,000", then
                    // "15.000.000". The value is converted to Long, so amounts above Int.MAX_VALUE
                    // are shown in full.
                    holder.itemView.findViewById<TextView>(R.id.tvName).text = DecimalFormat("#,###").format(
                        (item.get("SalaryBasic")?.string() ?: "0").toDouble().toLong()
                    ).replace(",", ".")
                    // EffectiveDate goes through toDate with the pattern dd/MM/yyyy, and a missing
                    // value passes an empty string.
                    holder.itemView.findViewById<TextView>(R.id.tvDescription).text = (item.get("EffectiveDate")?.string() ?: "").toDate("dd/MM/yyyy")
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvName).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvDescription).visible()
                }

                "PerformanceReview"  -> {
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvName).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvDescription).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.get("PeriodText")?.string() ?: ""
                    holder.itemView.findViewById<TextView>(R.id.tvName).text = item.get("ApproveLevelText")?.string() ?: ""
                    // Score is read with asInt inside a string template, so a missing Score prints
                    // the text "null".
                    holder.itemView.findViewById<TextView>(R.id.tvDescription).text = "${item.get("Score")?.asInt}"
                }

                "HealthInfo" -> {
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).gone()
                    holder.itemView.findViewById<TextView>(R.id.tvName).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvDescription).gone()

                    // tvTitle gets the period caption even though it was hidden above. Only
                    // tvName, which repeats the caption before the MM/yyyy date, is visible.
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).text = holder.itemView.context.getString(R.string.heal_period)
                    holder.itemView.findViewById<TextView>(R.id.tvName).text = String.format(
                        "%s %s", holder.itemView.context.getString(R.string.heal_period),
                        DateTimeUtil.convertDateTime(item.get("Period")?.string() ?: "", "MM/yyyy")
                    )
                }

                "VaccinationInfo" -> {
                    // The key at index 0 is parsed as dd/MM/yyyy and followed by the value of
                    // index 1 in parentheses. tvName joins the values of indices 2 and 3 with " -
                    // ". Fewer than four keys throws, and the catch below absorbs it.
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).text = "${(item.get(keyMap?.first())?.string() ?: "").toDate("dd/MM/yyyy")}(${
                        (item.get(keyMap?.get(1))?.string() ?: "")
                    })"
                    holder.itemView.findViewById<TextView>(R.id.tvName).text = "${
                        (item.get(keyMap?.get(2))?.string() ?: "")
                    } - ${
                        (item.get(keyMap?.get(3))?.string() ?: "")
                    }"
                    holder.itemView.findViewById<TextView>(R.id.tvDescription).text = ""
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvName).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvDescription).gone()
                }

                "EmployeeTraining" -> {
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvDescription).visible()
                    holder.itemView.findViewById<AppCompatImageView>(R.id.ivNav).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvPeriodNameForPaymentSalary).gone()
                    holder.itemView.findViewById<TextView>(R.id.tvName).visible()
                    holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.get("TrainingCode")?.string() ?: ""
                    holder.itemView.findViewById<TextView>(R.id.tvName).text = item.get("TrainingName")?.string() ?: ""
                    // EndDate is converted to dd/MM/yyyy only when the lookup yields a string.
                    // Otherwise the description is cleared, so a recycled row shows no stale date.
                    holder.itemView.findViewById<TextView>(R.id.tvDescription).text = if (item.get("EndDate")?.string() != null) {
                            DateTimeUtil.convertDateTime(item.get("EndDate")?.string() ?: "", "dd/MM/yyyy")
                        } else ""
                }

                else -> {
                    // The fallback layout depends on how many keys there are: three or more fill
                    // title, name and description from the first three keys; exactly two hide the
                    // title and fill name and description; anything else shows only the name, from
                    // the first key.
                    if ((keyMap?.size ?: 0) >= 3) {
                        holder.itemView.findViewById<TextView>(R.id.tvTitle).visible()
                        holder.itemView.findViewById<TextView>(R.id.tvName).visible()
                        holder.itemView.findViewById<TextView>(R.id.tvDescription).visible()
                        val title = (item.get(keyMap?.first())?.string() ?: "")
                        val middle = (item.get(keyMap?.get(1))?.string() ?: "")
                        val bottom = (item.get(keyMap?.get(2))?.string() ?: "")
                        // Each value is rewritten to dd/MM/yyyy only when MISACommon.isValidDate
                        // accepts it. Otherwise the raw text is shown.
                        if (MISACommon.isValidDate(title)) {
                            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = DateTimeUtil.convertDateTime(title, "dd/MM/yyyy")
                        } else {
                            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = title
                        }

                        if (MISACommon.isValidDate(middle)) {
                            holder.itemView.findViewById<TextView>(R.id.tvName).text = DateTimeUtil.convertDateTime(middle, "dd/MM/yyyy")
                        } else {
                            holder.itemView.findViewById<TextView>(R.id.tvName).text = middle
                        }

                        if (MISACommon.isValidDate(bottom)) {
                            holder.itemView.findViewById<TextView>(R.id.tvDescription).text = DateTimeUtil.convertDateTime(bottom, "dd/MM/yyyy")
                        } else {
                            holder.itemView.findViewById<TextView>(R.id.tvDescription).text = bottom
                        }
                    } else if ((keyMap?.size ?: 0) == 2) {
                        // With two keys, key 0 moves down to tvName and key 1 to tvDescription,
                        // because the title line is hidden.
                        holder.itemView.findViewById<TextView>(R.id.tvTitle).gone()
                        holder.itemView.findViewById<TextView>(R.id.tvName).visible()
                        holder.itemView.findViewById<TextView>(R.id.tvDescription).visible()
                        val title = (item.get(keyMap?.first())?.string() ?: "")
                        val middle = (item.get(keyMap?.get(1))?.string() ?: "")

                        if (MISACommon.isValidDate(title)) {
                            holder.itemView.findViewById<TextView>(R.id.tvName).text = DateTimeUtil.convertDateTime(title, "dd/MM/yyyy")
                        } else {
                            holder.itemView.findViewById<TextView>(R.id.tvName).text = title
                        }

                        if (MISACommon.isValidDate(middle)) {
                            holder.itemView.findViewById<TextView>(R.id.tvDescription).text = DateTimeUtil.convertDateTime(middle, "dd/MM/yyyy")
                        } else {
                            holder.itemView.findViewById<TextView>(R.id.tvDescription).text = middle
                        }
                    } else {
                        // With one key, only tvName shows. An empty keyMap makes first() throw
                        // before any text is set.
                        holder.itemView.findViewById<TextView>(R.id.tvTitle).gone()
                        holder.itemView.findViewById<TextView>(R.id.tvName).visible()
                        holder.itemView.findViewById<TextView>(R.id.tvDescription).gone()
                        var title = (item.get(keyMap?.first())?.string() ?: "")

                        if (MISACommon.isValidDate(title)) {
                            holder.itemView.findViewById<TextView>(R.id.tvName).text = DateTimeUtil.convertDateTime(title, "dd/MM/yyyy")
                        } else {
                            holder.itemView.findViewById<TextView>(R.id.tvName).text = title
                        }
                    }

                    // Planning phase rows show title and name without line limit
                    if (groupConfig?.groupConfigCode == "PlanningPhase") {
                        holder.itemView.findViewById<TextView>(R.id.tvTitle).apply {
                            maxLines = Int.MAX_VALUE
                        }
                        holder.itemView.findViewById<TextView>(R.id.tvName).apply {
                            maxLines = Int.MAX_VALUE
                        }
                    }
                }
            }

            // CustomConfig is parsed from the element's JSON text. The warning icon shows only
            // when selfService_Status equals 2 and is hidden in every other case, including when
            // the key is missing.
            if (item.get("CustomConfig") != null) {
                var customConfigData: CustomConfig = MISACommon.convertJsonToObject(item.get("CustomConfig").toString(), CustomConfig::class.java)
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility = if (customConfigData.selfService_Status == 2) View.VISIBLE
                else View.GONE
            } else holder.itemView.findViewById<AppCompatImageView>(R.id.ivWarning).gone()
        } catch (e: Exception) {
            // Views that were set before the exception keep their new values, and the rest keep
            // what the recycled row last held.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false because the RecyclerView adds the row view itself, while parent
        // still supplies the layout params.
        val view = inflater.inflate(R.layout.item_profile_item, parent, false)
        return Holder(view)
    }


}
