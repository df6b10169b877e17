/*
 * Binds one employee's review entry in a multitype RecyclerView list: a header with name, code,
 * job position and avatar, then one caption/value line per form column. onCreateViewHolder
 * inflates the item layout. onBindViewHolder scans the constructor-supplied result rows for the
 * one matching the item's employeeReviewID and resultItem's processID. It then parses that row's
 * nested table, named by formFieldsEntity.tableName, and keeps the entry whose "<tableName>ID"
 * equals parentObject's. Each remaining column's value from that entry is formatted according to
 * its typeControl.
 */
package com.cyretro.amis.screen.reviews.approval.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.review.detailapproval.ETypeControlForm
import com.cyretro.amis.data.entities.review.detailapproval.FormFieldsEntity
import com.cyretro.amis.data.entities.review.detailapproval.ResultReviewEntity
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.extensions.toLinkAvatarReview
import java.text.DecimalFormat
import java.text.SimpleDateFormat

/**
 * The constructor values are shared by every bind: result holds rows for all employees,
 * formFieldsEntity describes the table columns, parentObject selects the table entry and
 * resultItem supplies the processID.
 */
class EmployeeReviewDelegate(val result:ArrayList<JsonObject>,val formFieldsEntity: FormFieldsEntity,val parentObject :JsonObject,val resultItem :ResultReviewEntity) : ItemViewDelegate<ResultReviewEntity, EmployeeReviewDelegate.Holder>(){

    @SuppressLint("SimpleDateFormat")
    private fun convertTime(date: String): String? {
        // parse reads only from the start of the string, so trailing text such as a time part is
        // ignored; a string not matching the pattern makes parse throw ParseException.
        val inputFormat = SimpleDateFormat("yyyy-MM-dd")
        val outputFormat = SimpleDateFormat("dd/MM/yyyy")
        return inputFormat.parse(date)?.let { outputFormat.format(it) }
    }

    override fun onBindViewHolder(holder: Holder, item: ResultReviewEntity) {
        holder.itemView.apply {
            // Starts empty, so when no row matches, every column falls to the absent-value branch
            // and shows "0" or an empty string.
            var subCriteriaItem = JsonObject()
            // For a fullName "A" with employeeCode "E01" this gives "A (E01)"; a null fullName
            // leaves the text null.
            findViewById<AppCompatTextView>(R.id.tvEmployeeName).text = item.fullName?.let { StringBuilder(it).append(if(item.employeeCode?.isNotEmpty() == true) " (${item.employeeCode})" else "") }
            findViewById<AppCompatTextView>(R.id.tvJobPosition).text = StringBuilder().apply {
                if(item.jobPositionName?.isNotEmpty() == true){
                    append(item.jobPositionName)
                }
            }
            findViewById<AvatarView>(R.id.ivAvatar).setAvatarFromUrl(item.employeeReviewID?.toLinkAvatarReview())
            // Pick the row of this table that belongs to the employee, the process and the parent object
            result.forEach {
                // Each key is null-checked before asInt because a missing key yields null. The
                // loop never stops early, so if several entries match, the last one wins.
                if(it.get(EFieldNameReview.EmployeeReviewID.name)!= null){
                    if(it.get(EFieldNameReview.EmployeeReviewID.name).asInt == item.employeeReviewID){
                        if(it.get(EFieldNameReview.ProcessID.name) != null){
                            if(it.get(EFieldNameReview.ProcessID.name).asInt == resultItem.processID){
                                if(it.get(formFieldsEntity.tableName) != null){
                                    // The table value is turned back into JSON text and parsed
                                    // into a list of JsonObject; a null value becomes an empty
                                    // list.
                                    val targetObject = it.get(formFieldsEntity.tableName)?.toJson()
                                    val type = object : TypeToken<ArrayList<JsonObject>>() {}.type
                                    val list: List<JsonObject> = targetObject?.let { json -> MISACommon.convertJsonToList(json, type) } ?: arrayListOf()
                                    list.forEach { obj ->
                                        if(obj.get("${formFieldsEntity.tableName}ID")!= null){
                                            // For tableName "Target" the compared key is
                                            // "TargetID", read from both the entry and
                                            // parentObject.
                                            if(obj.get("${formFieldsEntity.tableName}ID").asInt == parentObject.get("${formFieldsEntity.tableName}ID").asInt){
                                                subCriteriaItem = obj
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Holders are recycled, so old field lines are cleared first; otherwise lines from an
            // earlier bind would pile up.
            findViewById<LinearLayout>(R.id.lnFieldTable).removeAllViews()
            formFieldsEntity.columns?.filter {
                // Skips the "<tableName>Name" column and the Proportion column.
                it.fieldName !in arrayListOf(formFieldsEntity.tableName+"Name",EFieldNameReview.Proportion.name)
            }?.forEach { column->
                    val view = LayoutInflater.from(context).inflate(R.layout.item_field_table_review, null)
                    view.findViewById<AppCompatTextView>(R.id.tvTitleField).text = column.caption
                    // A missing key returns null and an explicit JSON null returns true, so both
                    // go to the else branch.
                    if(subCriteriaItem.get(column.fieldName)?.isJsonNull == false){
                        when(column.typeControl){
                            ETypeControlForm.TEXT.value -> {
                                view.findViewById<AppCompatTextView>(R.id.tvPoint).text = subCriteriaItem.get(column.fieldName).asString
                            }
                            ETypeControlForm.Decimal.value, ETypeControlForm.NUMBER.value, ETypeControlForm.FORMULAR.value -> {
                                // "#,###.##" groups thousands and keeps at most two decimals:
                                // 1234.5 shows as "1,234.5" with default-locale separators.
                                view.findViewById<AppCompatTextView>(R.id.tvPoint).text = DecimalFormat("#,###.##").format(subCriteriaItem.get(column.fieldName).asDouble)
                            }
                            ETypeControlForm.PERCENTAGE.value -> {
                                // The stored fraction is scaled by 100: 0.875 shows as "87.5".
                                view.findViewById<AppCompatTextView>(R.id.tvPoint).text = DecimalFormat("#,###.##").format((subCriteriaItem.get(column.fieldName).asDouble)*100)
                            }
                            ETypeControlForm.DATETIME.value -> {
                                view.findViewById<AppCompatTextView>(R.id.tvPoint).text = convertTime(subCriteriaItem.get(column.fieldName).asString)
                            }
                            ETypeControlForm.RANK.value -> {
                                // Option ids are read as Double and truncated to Long, so an id of
                                // 3.0 matches a stored 3. When no option matches, the text is
                                // null.
                                view.findViewById<AppCompatTextView>(R.id.tvPoint).text = column.sourceData?.firstOrNull {
                                    (it.id as Double).toLong() == subCriteriaItem.get(column.fieldName).asLong
                                }?.name
                            }
                            ETypeControlForm.LIST.value -> {
                                // The option id's string form is compared with the stored value's
                                // string form.
                                view.findViewById<AppCompatTextView>(R.id.tvPoint).text = column.sourceData?.firstOrNull {
                                    it.id.toString() == subCriteriaItem.get(column.fieldName).asString
                                }?.name
                            }
                            else -> {
                                // Any other control type shows "--".
                                view.findViewById<AppCompatTextView>(R.id.tvPoint).text = "--"
                            }
                        }
                    }else{
                        // Numeric kinds show "0" for an absent value, and all others stay blank.
                        if(column.typeControl in listOf(ETypeControlForm.FORMULAR.value,ETypeControlForm.NUMBER.value,ETypeControlForm.PERCENTAGE.value,ETypeControlForm.Decimal.value)){
                            view.findViewById<AppCompatTextView>(R.id.tvPoint).text ="0"
                        }else{
                            view.findViewById<AppCompatTextView>(R.id.tvPoint).text = ""
                        }

                    }
                    // Lines are added in column order, after the filter.
                    findViewById<LinearLayout>(R.id.lnFieldTable).addView(view)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): Holder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val rootView = LayoutInflater.from(context).inflate(R.layout.item_review_employee, parent, false)
        return Holder(rootView)
    }
    /**
     * The Holder keeps no view references, so each bind looks views up by id.
     */
    class Holder(itemView: View): RecyclerView.ViewHolder(itemView)
}
