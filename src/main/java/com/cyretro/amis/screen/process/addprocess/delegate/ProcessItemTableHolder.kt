/*
 * Renders one table-type form field as a grid of views inside a view holder. The grid has a row of
 * column captions, one row per data record and an optional sum row. bindData builds a header list
 * from the field's ListHeader, or from its options when that list is empty, and shows only the
 * columns that isColumnVisible allows for stepCurrent. For each record it inflates one cell per
 * visible option, choosing a layout by control type: supplier or advance, employee, file list,
 * profile, asset, or a plain text cell whose string comes from getCellStringValue. isVisibleEdit
 * decides each cell's edit icon. User actions leave the holder only through the nullable callback
 * properties, so the owner must set them before binding. tenantId and tenantCode are read once at
 * construction and go into avatar URLs.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chinalwb.are.android.inner.Html
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.Header
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.detailprocess.AssetEntity
import com.cyretro.amis.data.entities.process.detailprocess.RequestsForAdvancesEntity
import com.cyretro.amis.data.entities.process.detailprocess.SupplierEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.toDate
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

import java.text.DecimalFormat

import kotlin.math.roundToInt

/**
 * isScreenDetail switches the rules for the warning icon, the required mark, the add-row button
 * and the edit icons. stepCurrent is matched against StepID entries in column settings and against
 * the field's listStepID. isWatchBefore hides every edit icon and the add-row button, and turns
 * the profile button into a download button.
 */
class ProcessItemTableHolder(
    itemView: View,
    val isScreenDetail: Boolean,
    val listData: ArrayList<InputConfig>,
    val stepCurrent: String? = null,
    val isWatchBefore: Boolean
) : BaseViewHolder<InputConfig>(itemView) {

    /**
     * Receives entity.guide as text when the warning icon is tapped. The icon is hidden whenever
     * guide is null, so this callback fires only while a guide exists.
     */
    var warningConsumer: ((String) -> Unit)? = null
    /**
     * Receives the title's current text on a long press. That text may be the required-mark
     * version built from require_title_process. The listener returns false, so the long click is
     * not marked as consumed.
     */
    var copyConsumer: ((String) -> Unit)? = null
    /**
     * Invoked with the whole bound field when the add-row button is tapped. The button's view is
     * passed to MISACommon.disableView first.
     */
    var addRowConsumer: ((InputConfig) -> Unit)? = null
    /**
     * Invoked from a profile cell's button only when the current step is listed in the field's
     * listStepID.
     */
    var updateProfile: ((InputConfig) -> Unit)? = null
    /**
     * Invoked from a profile cell's button when the current step is not listed in listStepID. It
     * fires only if an employee was parsed for that cell.
     */
    var downloadFile: ((InputConfig, ProcessEmployee) -> Unit)? = null
    /**
     * Invoked with the tapped attachment entity from a file cell.
     */
    var clickItemFile: ((UploadFileChatEntity) -> Unit)? = null
    /**
     * Overwritten from CacheEnvironment each time an employee or profile cell is built. It is then
     * used as the first part of the avatar URL.
     */
    var cdnConfig = ""
    /**
     * Invoked from an employee cell's quota label. The label is shown only when the option's
     * IsViewQuota is true, and the call is skipped when no employee was parsed.
     */
    var viewQuotaEmployee: ((ProcessEmployee) -> Unit)? = null
    /**
     * Second part of the avatar URL path. It is set once in init, so a holder keeps this value for
     * its whole lifetime.
     */
    var tenantId: String? = null
    /**
     * Third part of the avatar URL path, used as the file name before ".jpg". Like tenantId, it is
     * set once in init.
     */
    var tenantCode: String? = null
    /**
     * Receives a 1-based row number and the field. Every edit icon passes index + 1, so the first
     * record (index 0) is reported as row 1.
     */
    var onEditRow: ((Int, InputConfig) -> Unit)? = null

    /**
     * Reads both tenant values from the cached user once per holder. Later binds reuse them and do
     * not read preferences again.
     */
    init {
        tenantId = AppPreferences.cacheUser.tenantID
        tenantCode = AppPreferences.cacheUser.tenantCode
    }

    /**
     * Returns the display text for a plain text cell, which may contain HTML. It returns "" for
     * null, JsonNull, the empty String or an empty ArrayList. Otherwise it branches on
     * option.ControlType, and a branch that does not return falls through to the quote-stripped
     * raw text. Any exception also returns the raw text, so a malformed value still shows
     * something. Example: a JsonPrimitive holding abc has the toString form "abc" with quotes,
     * which becomes abc.
     */
    private fun getCellStringValue(cellValue: Any?, option: Option?): String {
        var cell = ""
        // The comparison with "" only matches a real String. A JSON primitive holding an empty
        // string passes this check, and its text becomes "" once the quotes are removed.
        if (cellValue != null && cellValue !is JsonNull && cellValue != "" && !(cellValue is ArrayList<*> && cellValue.isEmpty())) {
            // Removing every double quote lets JSON string primitives be compared and parsed as
            // bare text. Quotes that sit inside the text are removed as well.
            val cellText = cellValue.toString().replace("\"", "")
            try {
                if (option?.ControlType != null) {
                    if (option.ControlType == EDataTypeProcess.ValueSelect.value) {
                        // The !! throws when the option has no select table. The catch below then
                        // returns the raw text. Keys are compared without case, and the first
                        // matching key's value is returned. When no key matches, control reaches
                        // the raw-text return.
                        val listDataSelectTable = option.listDataSelectTable!!
                        for ((key, value) in listDataSelectTable) {
                            if (key.equals(cellText, ignoreCase = true)) {
                                return value.toString()
                            }
                        }
                    } else if (option.ControlType == EDataTypeProcess.Recipe.value) {
                        // Builds the DecimalFormat pattern for a formula value. The pattern
                        // "#,###" groups thousands and shows no fraction. When the result type is
                        // Decimal, a "." and one optional "#" per afterCommaReturn digit are
                        // added. Example: afterCommaReturn 2 gives "#,###.##", so 1234.5 shows as
                        // "1,234.5", because optional digits drop trailing zeros.
                        var formatNumber = "#,###"
                        if (option.dataTypeSetting?.typeReturn == EDataTypeProcess.Decimal.value) {
                            val sb = StringBuilder("#,###")
                            // With afterCommaReturn 0 or null, the range 1..0 is empty, and the
                            // pattern stays "#,###" even for the Decimal type.
                            for (i in 1..(option.dataTypeSetting?.afterCommaReturn ?: 0)) {
                                if (i == 1) sb.append(".")
                                sb.append("#")
                            }
                            formatNumber = sb.toString()
                        }
                        // An object value carries the result under ValueInput. When that element's
                        // text has no "{", it is read as a number. Otherwise it holds a JSON
                        // string, which is parsed into InputValue. An object without ValueInput
                        // shows "#Error" if ValueInputErorr is present, else an empty cell.
                        cell = if (cellValue is JsonObject) {
                            if (cellValue["ValueInput"] != null) {
                                if (!cellValue["ValueInput"].toString().contains("{")) {
                                    DecimalFormat(formatNumber)
                                        .format(cellValue["ValueInput"].asDouble)
                                } else {
                                    val inputValue = MISACommon.convertJsonToObject(
                                        cellValue["ValueInput"].asString,
                                        InputValue::class.java
                                    )
                                    // The parsed valueInput is formatted when it is present and
                                    // not empty. Otherwise "#Error" appears if the error field is
                                    // set, and an empty cell appears if it is not.
                                    if (inputValue.valueInput != null && inputValue.valueInput.toString() != "") {
                                        DecimalFormat(formatNumber)
                                            .format(inputValue.valueInput?.toString()?.toDouble())
                                    } else if (inputValue.ValueInputErorr != null) {
                                        "#Error"
                                    } else ""
                                }
                            } else if (cellValue["ValueInputErorr"] != null) {
                                "#Error"
                            } else ""
                        } else {
                            // A non-object formula value is parsed from its text. Text that is not
                            // a number throws, and the catch returns that text unchanged.
                            DecimalFormat(formatNumber)
                                .format(cellText.toDouble())
                        }
                        return cell
                    } else if (option.ControlType == EDataTypeProcess.Email.value) {
                        // The value is serialized back to JSON and read as a list of Option. Each
                        // OptionInputName becomes underlined, coloured HTML followed by ", ". trim
                        // removes the final space and dropLast(1) removes the final comma.
                        // Example: two names give "<u>…a…</u>, <u>…b…</u>". An empty or null list
                        // gives "".
                        val jsonValue = cellValue.toJson()
                        val type = object : TypeToken<ArrayList<Option>>() {}.type
                        val listEmail = MISACommon.convertJsonToList<Option>(jsonValue, type)
                        val sb = StringBuilder()
                        listEmail?.forEach { email ->
                            sb.append("<u><font color ='#02a3ec'>${email.OptionInputName}</font></u>")
                            sb.append(", ")
                        }
                        return sb.toString().trim().dropLast(1)
                    } else if (option.ControlType == EDataTypeProcess.AutoIncrement.value) {
                        // The number is truncated to an integer before printing, so "3.0" shows as
                        // "3" and "3.9" shows as "3".
                        return cellText.toDouble().toInt().toString()
                    } else if (option.ControlType == EDataTypeProcess.MonthYear.value) {
                        // Text that already contains "T" is passed to toDate as a full timestamp.
                        // Other text has its slashes turned into dashes, and a fixed midnight time
                        // with offset is appended before the conversion.
                        return if (cellText.contains("T")) {
                            cellText.toDate("MM/yyyy")
                        } else (cellText.replace("/", "-") + "T00:00:00.000+07:00").toDate("MM/yyyy")
                    } else if (option.ControlType == EDataTypeProcess.DateTime.value) {
                        // The value is shown with both date and time.
                        return cellText.toDate("dd/MM/yyyy HH:mm")
                    } else if (option.ControlType == EDataTypeProcess.Date.value) {
                        // The column format picks the pattern. "date" and any other or null format
                        // show only the date, and "datetime" (any case) adds hours and minutes.
                        return if (option.formatColumn.equals("date", ignoreCase = true)) {
                            cellText.toDate("dd/MM/yyyy")
                        } else if (option.formatColumn.equals("datetime", ignoreCase = true)) {
                            cellText.toDate("dd/MM/yyyy HH:mm")
                        } else cellText.toDate("dd/MM/yyyy")
                    } else if (option.ControlType == EDataTypeProcess.Employee.value) {
                        // A JSON value whose text contains "[" is read as a list of employees, and
                        // the first full name is used. Any other JSON value is read as a single
                        // employee. If there is no name, the `?: return cell` exits with "". A map
                        // value returns its FullName entry as text.
                        if (cellValue is JsonElement) {
                            cell = if (cellValue.toString().contains("[")) {
                                val listUser = MISACommon.convertJsonToList<ProcessEmployee>(
                                    cellValue.toJson(),
                                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                )
                                listUser?.firstOrNull()?.fullName ?: return cell
                            } else {
                                val employee = Gson().fromJson(
                                    cellValue.toString(), ProcessEmployee::class.java
                                )
                                employee?.fullName ?: return cell
                            }
                            return cell
                        } else if (cellValue is LinkedTreeMap<*, *>) {
                            return cellValue["FullName"].toString()
                        }
                    } else if (option.ControlType == EDataTypeProcess.Organization.value) {
                        // Shows the parent units' name and falls back to the unit's own name, then
                        // to "". A map value returns its OrganizationUnitParentsName entry as
                        // text.
                        if (cellValue is JsonElement) {
                            val organization = Gson().fromJson(
                                cellValue.toString(),
                                OrganizationEntity::class.java
                            )
                            cell = organization.organizationUnitParentsName
                                ?: organization.organizationUnitName ?: ""
                            return cell
                        } else if (cellValue is LinkedTreeMap<*, *>) {
                            return cellValue["OrganizationUnitParentsName"].toString()
                        }
                    } else if (option.ControlType == EDataTypeProcess.Number.value) {
                        // A Double is rounded by DecimalFormat, while a JSON value is truncated to
                        // Int first. Example: 1234.7 shows "1,235" as a Double and "1,234" as a
                        // JSON value. Other value types fall through to the raw text.
                        if (cellValue is Double) {
                            return DecimalFormat("#,###").format(cellValue).toString()
                        } else if (cellValue is JsonElement) {
                            return DecimalFormat("#,###").format(cellValue.asDouble.toInt()).toString()
                        }
                    } else if (option.ControlType == EDataTypeProcess.Percent.value) {
                        // Shows at most two fraction digits followed by " %". Example: 12.5 shows
                        // "12.5 %". Double, JSON and String values are accepted, and a String that
                        // is not a number throws into the catch.
                        if (cellValue is Double) {
                            return DecimalFormat("#,###.##").format(cellValue) + " %"
                        } else if (cellValue is JsonElement) {
                            return DecimalFormat("#,###.##").format(cellValue.asDouble) + " %"
                        } else if (cellValue is String) {
                            return DecimalFormat("#,###.##").format(cellValue.toDouble()) + " %"
                        }
                    } else if (option.ControlType == EDataTypeProcess.Decimal.value) {
                        // Same two-digit format as the percent branch but without the suffix.
                        // Example: 1000.25 shows "1,000.25".
                        if (cellValue is Double) {
                            return DecimalFormat("#,###.##").format(cellValue).toString()
                        } else if (cellValue is JsonElement) {
                            return DecimalFormat("#,###.##").format(cellValue.asDouble).toString()
                        } else if (cellValue is String) {
                            return DecimalFormat("#,###.##").format(cellValue.toDouble()).toString()
                        }
                    } else if (option.ControlType == EDataTypeProcess.JobPosition.value) {
                        // JSON input is read as a list of job positions, and the first one's name
                        // is shown when it is not blank. Otherwise the cell is "". For a list of
                        // maps, the first map's JobPositionName is used.
                        if (cellValue is JsonElement) {
                            val jobPosition = Gson().fromJson<ArrayList<JobPositionEntity>>(
                                cellValue.toString(),
                                object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                            )
                            if (!jobPosition.isNullOrEmpty() && !jobPosition[0].jobPositionName.isNullOrBlank()) {
                                cell = jobPosition[0].jobPositionName.toString()
                            }
                            return cell
                        } else if (cellValue is ArrayList<*>) {
                            if (cellValue.isEmpty()) return ""
                            if (cellValue[0] is LinkedTreeMap<*, *>) {
                                return (cellValue[0] as LinkedTreeMap<*, *>)["JobPositionName"].toString()
                            }
                        }
                    }
                }
                // Reached when ControlType is null or unmatched, or when a branch returned nothing
                // for this value type.
                return cellText
            } catch (e: Exception) {
                e.printStackTrace()
                return cellText
            }
        }
        // Only reached for null, JsonNull, "" or an empty ArrayList.
        return ""
    }

    /**
     * A column is visible when it has no column setting, when IsShowAll passes isBoolean(), or
     * when the first ListStep entry whose StepID equals stepCurrent has IsView true. Only that
     * first matching entry is consulted. The header row, the sum row, the title and the edit-icon
     * placement all use this test.
     */
    private fun isColumnVisible(header: Header): Boolean =
        header.SettingColumn == null || header.SettingColumn?.IsShowAll?.isBoolean() == true || header.SettingColumn?.ListStep?.firstOrNull { it.StepID == stepCurrent }?.IsView == true

    /**
     * Returns one record's formula value for the sum row. An object without ValueInput counts as
     * 0. A plain element is used as it is. Text without "{" is read with asDouble. Otherwise the
     * embedded JSON string is parsed, and its valueInput counts as 0 when it is missing or not
     * numeric. Example: ValueInput 12.5 adds 12.5. An error-only value adds 0, whereas
     * getCellStringValue would show "#Error" for it.
     */
    private fun getRecipeSumValue(cell: JsonElement): Double {
        val value = if (cell is JsonObject) cell["ValueInput"] ?: return 0.0 else cell
        return if (!value.toString().contains("{")) value.asDouble
        else MISACommon.convertJsonToObject(value.asString, InputValue::class.java)
            ?.valueInput?.toString()?.toDoubleOrNull() ?: 0.0
    }

    /**
     * Treats the argument as a dp amount and returns its pixel size for this screen's density,
     * rounded to the nearest integer. Example: 16 at a density of 2.0 returns 32.
     */
    private fun getDimensionInDp(dimensionInPixel: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dimensionInPixel,
            itemView.context.resources.displayMetrics
        ).roundToInt()
    }

    /**
     * Shows the edit button only on the last column, depending on the edit permissions of the current step.
     */
    private fun isVisibleEdit(
        view: View,
        listHeader: ArrayList<Header>,
        entity: InputConfig,
        option: Option,
        isWatchBefore: Boolean
    ) {
        // In watch-before mode no cell shows an edit icon, whatever the permissions.
        if (isWatchBefore) {
            view.gone()
        } else {
            // Only the cell whose option matches the last visible header gets an edit icon, so
            // each row shows at most one.
            if (listHeader.lastOrNull { isColumnVisible(it) }?.id == option.optionID) {
                // Outside the detail screen, the cell in the last visible column always gets the
                // icon. On the detail screen, the checks below apply.
                if (isScreenDetail) {
                    // Each header's column setting decides. The step check uses the ListStep entry
                    // whose StepID equals stepCurrent; when stepCurrent is null, only an entry with
                    // a null StepID can match.
                    if (listHeader.firstOrNull { it.SettingColumn?.IsEditAll == true } == null
                        && entity.dataTypeSetting?.IsAddLine?.isBoolean() != true
                        && entity.isAllowChange != true
                    ) {
                        // With no edit-all column, no add-line setting and no change permission,
                        // the icon depends on per-step rights. If no header grants IsEdit for this
                        // step, it is hidden.
                        if (listHeader.firstOrNull { header ->
                                header.SettingColumn?.ListStep?.firstOrNull { it.StepID == stepCurrent }?.IsEdit == true
                            } != null) {
                            // Re-checks the same per-step entries, but requires IsEdit to pass
                            // isBoolean(). Only then does the icon become visible.
                            view.visibility =
                                if (listHeader.any { header -> header.SettingColumn?.ListStep?.firstOrNull { it.StepID == stepCurrent }?.IsEdit?.isBoolean() == true }) {
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }
                        } else {
                            view.gone()
                        }
                        // Stops here so that the unconditional VISIBLE below only applies when
                        // edit-all, add-line or change permission is present.
                        return
                    }
                    // Reached when some header has IsEditAll, or the field allows adding lines, or
                    // isAllowChange is true.
                    view.visibility = View.VISIBLE
                } else {
                    // Outside the detail screen, no permission check is made.
                    view.visible()
                }
            } else view.gone()
        }
    }

    /**
     * Rebuilds the whole field on every bind. It sets up the title and warning, builds the header
     * list, and adds a header row, one row per record and the sum cells. Every step sits in one
     * try block. An exception stops the build and goes to handleException, and the views already
     * added stay on screen.
     */
    @SuppressLint("SetTextI18n")
    override fun bindData(entity: InputConfig, position: Int) {
        try {
            // The listener reads the title text when the press happens, not at bind time. This
            // gives the copy callback whatever the title shows after the code below changes it.
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setOnLongClickListener {
                copyConsumer?.invoke(itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text.toString())
                false
            }
            // The listener captures this bind's entity. A rebind replaces the listener, so a tap
            // always reports the field currently bound.
            itemView.findViewById<LinearLayout>(R.id.lnAddRow).setOnClickListener {
                MISACommon.disableView(it)

                addRowConsumer?.invoke(entity)
            }
            // The description line is always hidden here, even though its text is filled below.
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription)
                .gone()
            // The tap sends entity.guide as text. Visibility is decided just below.
            itemView.findViewById<AppCompatImageView>(R.id.ivWarning).onClick {
                warningConsumer?.invoke(entity.guide.toString())
            }
            // On the detail screen, the guide icon also needs isAllowChange to be anything but
            // false, so null counts as allowed. Elsewhere a non-null guide is enough.
            if (isScreenDetail) {
                itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility =
                    if (entity.guide != null && entity.isAllowChange != false) View.VISIBLE else View.GONE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility =
                    if (entity.guide != null) View.VISIBLE else View.GONE
            }

            // The guide is rendered from HTML and trimmed, so leading and trailing whitespace is
            // removed.
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).text =
                HtmlCompat.fromHtml(entity.guide.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)
                    .trim()
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
            // A field that failed validation gets a red title and a shake animation. In this
            // branch the title keeps the plain inputName, without the required mark.
            if (entity.isErrorValidate == true) {
                itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.red)
                )
                itemView.findViewById<AppCompatTextView>(R.id.tvTitle)
                    .startAnimation(MISACommon.shakeError())
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tvTitle)
                    .setTextColor(Color.parseColor("#1f2223"))
                // On the detail screen, the required mark from require_title_process is added only
                // when change is not forbidden. Off the detail screen, only isRequired matters.
                // The formatted string is parsed as HTML, so the mark can carry its own colour.
                val isRequired = entity.isRequired?.isBoolean() == true
                if (isScreenDetail) {
                    if (isRequired && entity.isAllowChange != false) {
                        itemView.findViewById<AppCompatTextView>(R.id.tvTitle)
                            .text = HtmlCompat.fromHtml(
                            itemView.context.getString(
                                R.string.require_title_process,
                                entity.inputName
                            ), HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    } else itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text =
                        entity.inputName
                } else {
                    if (isRequired) {
                        itemView.findViewById<AppCompatTextView>(R.id.tvTitle)
                            .text = HtmlCompat.fromHtml(
                            itemView.context.getString(
                                R.string.require_title_process,
                                entity.inputName
                            ), HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    } else itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text =
                        entity.inputName
                }
            }
            // The holder is reused, so every previous row and sum-free child is removed first.
            // Without this, rows from the last bind would remain above the new ones.
            itemView.findViewById<LinearLayout>(R.id.lnLayout).removeAllViews()
            // Container for the caption row. The values -1 and -2 are MATCH_PARENT and
            // WRAP_CONTENT.
            val listLayout = LinearLayout(itemView.context)
            //Thiết lập lại kích thước cho cell
            listLayout.layoutParams = ViewGroup.LayoutParams(-1, -2)
            listLayout.orientation = LinearLayout.HORIZONTAL
            listLayout.setBackgroundResource(R.drawable.bg_border_color_line)
            // The column list used by the header row, the edit-icon placement, the title
            // visibility and the sum row.
            val listHeader = ArrayList<Header>()
            // When the value has no ListHeader, one Header is built per option, in option order.
            // Its id is the option's id, and its width is 70 for AutoIncrement columns and 200
            // otherwise.
            if (entity.inputValue?.ListHeader.isNullOrEmpty()) {
                entity.dataTypeSetting?.listOption?.forEach {
                    listHeader.add(
                        Header(
                            caption = it.OptionInputName,
                            ControlType = it.ControlType,
                            SettingColumn = it.SettingColumn,
                            id = it.optionID,
                            isRequired = it.isRequired,
                            IsSumColumns = it.IsSumColumns,
                            width = if (it.ControlType == EDataTypeProcess.AutoIncrement.value) 70 else 200
                        )
                    )

                }
            } else {
                // addAll copies references, so the headers are the objects held in
                // entity.inputValue. Assigning SettingColumn below therefore changes the entity's
                // own header data.
                entity.inputValue?.ListHeader?.let { listHeader.addAll(it) }
                for (header in listHeader) {
                    val option =
                        entity.dataTypeSetting?.listOption?.find { item -> item.optionID == header.id }
                    // Each header takes the column setting of the option matching it, or null when
                    // no option matches. The visibility checks below read it per header.
                    header.SettingColumn = option?.SettingColumn

                }


            }
            // Caption cells are added in header order, one per visible header.
            for (header in listHeader) {
                // A column is shown when there is no column setting, when it is set to show in all
                // steps, or when the current step may view it. The body cells, the sum row and the
                // title use the same isColumnVisible, so they stay in agreement.
                if (isColumnVisible(header)) {
                    val cell =
                        LayoutInflater.from(itemView.context)
                            .inflate(R.layout.item_process_table_cell, null)

                    // The caption is built as HTML. When the header is required, a space and a
                    // coloured asterisk are appended.
                    val textValue = java.lang.StringBuilder()

                    textValue.append(header.caption)
                    if (header.isRequired == true) {
                        textValue.append(" ")
                        textValue.append("<font color ='#e54848'>*</font>")

                    }
                    cell.findViewById<TextView>(R.id.tv).text =
                        Html.fromHtml(
                            "${textValue}", HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    cell.findViewById<TextView>(R.id.tv).setTextAppearance(R.style.TextNormalBold)
                    // Width rule: AutoIncrement gets _50sdp. Profile, file, employee, supplier,
                    // advance, asset and asset-type columns get _250sdp, and all others get
                    // _200sdp. Body cells and sum cells use the same rule, so columns line up.
                    val w =
                        if (header.ControlType != EDataTypeProcess.AutoIncrement.value) {
                            if (arrayListOf(
                                    EDataTypeProcess.Profile.value,
                                    EDataTypeProcess.LoadFile.value,
                                    EDataTypeProcess.Employee.value,
                                    EDataTypeProcess.Supplier.value,
                                    EDataTypeProcess.RequestsForAdvances.value,
                                    EDataTypeProcess.Asset.value,
                                    EDataTypeProcess.TypeAsset.value
                                ).contains(header.ControlType)
                            ) cell.resources.getDimensionPixelOffset(
                                R.dimen._250sdp
                            ) else cell.resources.getDimensionPixelOffset(R.dimen._200sdp)
                        } else cell.resources.getDimensionPixelOffset(R.dimen._50sdp)
                    cell.findViewById<LinearLayout>(R.id.lnContent).layoutParams.width =
                        w
                    listLayout.addView(cell)

                }
            }

            // The caption row is added as lnLayout's first child, so the record rows added later
            // sit below it.
            itemView.findViewById<LinearLayout>(R.id.lnLayout).addView(listLayout)


            // The records are round-tripped through JSON into JsonObjects, so each cell can be
            // read by the key "Header/" plus the option id. A null listData gives no rows, and its
            // sum totals are 0.
            val listValue = entity.inputValue?.listData?.toJson()?.let {
                MISACommon.convertJsonToList<JsonObject>(
                    it,
                    object : TypeToken<ArrayList<JsonObject>>() {}.type
                )
            }
            // index is the 0-based record position. Edit icons report it as index + 1.
            listValue?.forEachIndexed { index, jsonObject ->
                val listLayout2 = LinearLayout(itemView.context)
                //Thiết lập lại kích thước cho cell
                listLayout2.layoutParams = ViewGroup.LayoutParams(-1, -2)
                listLayout2.orientation = LinearLayout.HORIZONTAL
                listLayout2.setBackgroundResource(R.drawable.bg_border_color_line)
                // Body cells iterate options, not headers. The filter repeats the visibility rule
                // on the option's own column setting, but compares IsShowAll with true instead of
                // using isBoolean(). Columns line up with the captions only while both lists give
                // the same visible order.
                entity.dataTypeSetting?.listOption?.filter { item ->
                    item.SettingColumn == null || item.SettingColumn?.IsShowAll == true || item.SettingColumn?.ListStep?.firstOrNull { it.StepID == stepCurrent }?.IsView == true
                }
                    ?.forEach { option ->
                        val width = if (option.ControlType == EDataTypeProcess.AutoIncrement.value) {
                            itemView.resources.getDimensionPixelOffset(R.dimen._50sdp)
                        } else if (arrayListOf(
                                EDataTypeProcess.Profile.value,
                                EDataTypeProcess.LoadFile.value,
                                EDataTypeProcess.Employee.value,
                                EDataTypeProcess.Supplier.value,
                                EDataTypeProcess.RequestsForAdvances.value,
                                EDataTypeProcess.Asset.value,
                                EDataTypeProcess.TypeAsset.value
                            ).contains(option.ControlType)
                        ) {
                            itemView.resources.getDimensionPixelOffset(R.dimen._250sdp)
                        } else {
                            itemView.resources.getDimensionPixelOffset(R.dimen._200sdp)
                        }
                        val view: View
                        // Supplier and advance cells share one layout. The name line and the
                        // tax-code line hold different text for each type.
                        if (option.ControlType == EDataTypeProcess.Supplier.value || option.ControlType == EDataTypeProcess.RequestsForAdvances.value) {
                            view = LayoutInflater.from(itemView.context)
                                .inflate(R.layout.item_supplier, null)
                            // Advance branch. The value is tried first as a list. If that yields
                            // nothing, it is read as a single object, and the first list item or
                            // that object is used.
                            if (option.ControlType != EDataTypeProcess.Supplier.value) {
                                if (jsonObject["Header/${option.optionID}"] != null) {
                                    val requestsForAdvances = MISACommon.convertJsonToList<RequestsForAdvancesEntity>(
                                        jsonObject["Header/${option.optionID}"].toJson(),
                                        object : TypeToken<ArrayList<RequestsForAdvancesEntity>>() {}.type
                                    )
                                    val advanceFromObject = if (requestsForAdvances.isNullOrEmpty()) {
                                        MISACommon.convertJsonToObject(
                                            jsonObject["Header/${option.optionID}"].toJson(),
                                            RequestsForAdvancesEntity::class.java
                                        )
                                    } else null
                                    val advance = requestsForAdvances?.firstOrNull() ?: advanceFromObject
                                    val format = DecimalFormat("#,###")
                                    // The name line shows "ID: " and the execution id. The second
                                    // line shows the total amount formatted with grouping and no
                                    // fraction, defaulting to "0", plus " VND". A total that is
                                    // not numeric throws into the outer catch.
                                    view.findViewById<AppCompatTextView>(R.id.tvNameSupplier).text =
                                        "ID: ${advance?.processExecutionID}"
                                    view.findViewById<AppCompatTextView>(R.id.tvTaxCode).text =
                                        view.context.getString(
                                            R.string.process_advance,
                                            format.format((advance?.totalAmount ?: "0").toDouble())
                                        ) + " VND"
                                } else {
                                    // With no value for this column, both lines are blanked, so
                                    // text from the inflated layout does not show.
                                    view.findViewById<AppCompatTextView>(R.id.tvNameSupplier).text = ""
                                    view.findViewById<AppCompatTextView>(R.id.tvTaxCode).text = ""
                                }
                            } else if (jsonObject["Header/${option.optionID}"] == null) {
                                view.findViewById<AppCompatTextView>(R.id.tvNameSupplier).text = ""
                                view.findViewById<AppCompatTextView>(R.id.tvTaxCode).text = ""
                            } else {
                                // Supplier branch. It uses the same list-then-object fallback and
                                // shows the supplier name and a tax-code line.
                                val supplierEntity = MISACommon.convertJsonToList<SupplierEntity>(
                                    jsonObject["Header/${option.optionID}"].toJson(),
                                    object : TypeToken<ArrayList<SupplierEntity>>() {}.type
                                )
                                val supplierFromObject = if (supplierEntity.isNullOrEmpty()) {
                                    MISACommon.convertJsonToObject(
                                        jsonObject["Header/${option.optionID}"].toJson(),
                                        SupplierEntity::class.java
                                    )
                                } else null
                                val supplier = supplierEntity?.firstOrNull() ?: supplierFromObject
                                view.findViewById<AppCompatTextView>(R.id.tvNameSupplier).text =
                                    supplier?.account_object_name
                                view.findViewById<AppCompatTextView>(R.id.tvTaxCode).text =
                                    view.context.getString(R.string.process_taxt_code, supplier?.tax_code)
                            }
                            // The separator line is hidden for every supplier, advance and asset
                            // cell.
                            view.findViewById<View>(R.id.viewLineSupplier).gone()
                            view.findViewById<LinearLayout>(R.id.lnItem).layoutParams.width = width
                            // The edit icon appears only if this option is the last visible column
                            // and permissions allow it.
                            isVisibleEdit(
                                view.findViewById<AppCompatImageView>(R.id.imgEditSupplier),
                                listHeader, entity, option, isWatchBefore
                            )
                            view.findViewById<AppCompatImageView>(R.id.imgEditSupplier).onClick {
                                onEditRow?.invoke(index + 1, entity)
                            }
                        } else if (option.ControlType == EDataTypeProcess.Employee.value) {
                            // Employee cell. The value is parsed as a list only when its JSON
                            // starts with "[" and ends with "]", and the first element is used.
                            // Otherwise it is parsed as one object.
                            view = LayoutInflater.from(itemView.context)
                                .inflate(R.layout.item_process_member, null)
                            cdnConfig = CacheEnvironment.getString("URL_ENVIRONMENT", "https://portal.example") ?: ""
                            var employee: ProcessEmployee? = null
                            if (jsonObject["Header/${option.optionID}"] != null) {
                                employee = if (jsonObject["Header/${option.optionID}"].toJson().startsWith("[")
                                    && jsonObject["Header/${option.optionID}"].toJson().endsWith("]")
                                ) {
                                    MISACommon.convertJsonToList<ProcessEmployee>(
                                        jsonObject["Header/${option.optionID}"].toJson(),
                                        object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                    )?.firstOrNull()
                                } else {
                                    MISACommon.convertJsonToObject(
                                        jsonObject["Header/${option.optionID}"].toJson(),
                                        ProcessEmployee::class.java
                                    )
                                }
                            }
                            // The avatar URL joins the environment base, the tenant id, the tenant
                            // code and the user id. It asks for an 80 by 80 image.
                            val avatarUrl = String.format(
                                "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=80&height=80",
                                cdnConfig, tenantId, tenantCode, employee?.userID
                            )
                            // The email falls back from office email to contact email to Email.
                            val email = employee?.officeEmail ?: employee?.contactEmail ?: employee?.Email
                            // Without a full name, the avatar shows the first two letters of the
                            // email in upper case on a light background. Otherwise the picture is
                            // loaded from the URL.
                            if (employee?.fullName == null) {
                                view.findViewById<AvatarView>(R.id.ivAvatar)
                                    .setTextAvatar(email?.take(2)?.uppercase(), "#f0f2f5", false)
                                view.findViewById<AvatarView>(R.id.ivAvatar).tvTextAvatar
                                    .setTextColor(ContextCompat.getColor(view.context, R.color.textBlack))
                            } else {
                                view.findViewById<AvatarView>(R.id.ivAvatar).setAvatarFromUrl(avatarUrl)
                            }
                            view.findViewById<AvatarView>(R.id.ivAvatar).layoutParams.width =
                                view.resources.getDimensionPixelOffset(R.dimen._24sdp)
                            view.findViewById<AvatarView>(R.id.ivAvatar).layoutParams.height =
                                view.resources.getDimensionPixelOffset(R.dimen._24sdp)
                            // The avatar is hidden whenever the user id is null or empty, even if
                            // initials were set above.
                            view.findViewById<AvatarView>(R.id.ivAvatar).visibility =
                                if (employee?.userID?.isNotEmpty() == true) View.VISIBLE else View.GONE
                            // The quota label is shown only for options with IsViewQuota. A tap
                            // forwards the parsed employee.
                            view.findViewById<AppCompatTextView>(R.id.tvNorm).visibility =
                                if (option.IsViewQuota == true) View.VISIBLE else View.GONE
                            view.findViewById<AppCompatTextView>(R.id.tvNorm).onClick {
                                employee?.let { viewQuotaEmployee?.invoke(it) }
                            }
                            // Vertical padding and the column width are applied to the row
                            // container so the cell matches the caption width.
                            view.findViewById<LinearLayout>(R.id.lnItem).setPadding(
                                0,
                                view.resources.getDimensionPixelOffset(R.dimen._16sdp),
                                0,
                                view.resources.getDimensionPixelOffset(R.dimen._16sdp)
                            )
                            view.findViewById<LinearLayout>(R.id.lnItem).layoutParams.width = width
                            view.findViewById<AppCompatTextView>(R.id.tvFullName).text =
                                android.text.Html.fromHtml(
                                    String.format(
                                        "<font color ='#1f2223'>%s</font> <font color ='#616265'>(%s)</font>",
                                        employee?.fullName, employee?.employeeCode
                                    ), HtmlCompat.FROM_HTML_MODE_COMPACT
                                )
                            // With no job position, only the unit name is shown. Otherwise the
                            // text is "position - unit".
                            val jobInfo = if (employee?.jobPositionName.isNullOrEmpty()) {
                                employee?.organizationUnitName
                            } else if (!employee?.jobPositionName.isNullOrEmpty()) {
                                String.format("%s - %s", employee?.jobPositionName, employee?.organizationUnitName)
                            } else {
                                employee?.jobPositionName
                            }
                            // The job line and the email line are each hidden when empty. The name
                            // line is hidden only when both the name and the email are missing.
                            view.findViewById<AppCompatTextView>(R.id.tvJob).visibility =
                                if (!jobInfo.isNullOrEmpty()) View.VISIBLE else View.GONE
                            view.findViewById<AppCompatTextView>(R.id.tvJob).text = jobInfo
                            view.findViewById<AppCompatTextView>(R.id.tvEmail).text = email
                            view.findViewById<AppCompatTextView>(R.id.tvEmail).visibility =
                                if (!email.isNullOrEmpty()) View.VISIBLE else View.GONE
                            view.findViewById<AppCompatTextView>(R.id.tvFullName).visibility =
                                if (employee?.fullName.isNullOrEmpty() && email.isNullOrEmpty()) View.GONE else View.VISIBLE
                            // The cancel and download icons of the shared member layout are not
                            // used in table cells.
                            view.findViewById<AppCompatImageView>(R.id.ivCancel).gone()
                            view.findViewById<AppCompatImageView>(R.id.ivDownload).gone()
                            // A tap on the cell body only passes the view to disableView. No
                            // callback is invoked.
                            view.onClick {
                                MISACommon.disableView(view)
                            }
                            view.findViewById<ImageView>(R.id.imgEditEmployee).onClick {
                                onEditRow?.invoke(index + 1, entity)
                            }
                            isVisibleEdit(
                                view.findViewById<ImageView>(R.id.imgEditEmployee),
                                listHeader, entity, option, isWatchBefore
                            )
                        } else if (option.ControlType == EDataTypeProcess.LoadFile.value) {
                            // File cell. It is a vertical stack with one attachment view per
                            // uploaded file, all at the column width.
                            val fileLayout = LinearLayout(itemView.context)
                            fileLayout.layoutParams = ViewGroup.LayoutParams(-2, -2)
                            fileLayout.orientation = LinearLayout.VERTICAL
                            if (jsonObject["Header/${option.optionID}"] != null) {
                                val listUpload = MISACommon.convertJsonToList<UploadFileChatEntity>(
                                    jsonObject["Header/${option.optionID}"].toJson(),
                                    object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type
                                )
                                listUpload?.forEach { file ->
                                    val attachment = LayoutInflater.from(itemView.context)
                                        .inflate(R.layout.item_proces_attachment_table, null)
                                    // File extension, used to pick the icon
                                    val extension = try {
                                        // The extension is taken from the last "." and includes
                                        // the dot. Example: "a.PDF" gives ".pdf". A name without a
                                        // dot makes substring(-1) throw, so the catch yields "",
                                        // which gets the generic icon. A null fileID yields
                                        // "null".
                                        file.fileID?.substring(file.fileID?.lastIndexOf(".") ?: 0).toString().lowercase()
                                    } catch (e: Exception) {
                                        MISACommon.handleException(e)
                                        ""
                                    }
                                    attachment.findViewById<AppCompatImageView>(R.id.ivImage).visible()
                                    attachment.findViewById<AppCompatImageView>(R.id.ivImage).setPadding(0, 0, 0, 0)
                                    // The checks use contains and run in this order. Example:
                                    // ".docx" matches the Word check and ".pptx" matches "ppt".
                                    if (extension.contains("doc") || extension.contains("docx")) {
                                        Glide.with(attachment.context).asBitmap()
                                            .load(R.drawable.ic_word_process)
                                            .into(attachment.findViewById<AppCompatImageView>(R.id.ivImage))
                                    } else if (extension.contains("pdf")) {
                                        Glide.with(attachment.context).asBitmap()
                                            .load(R.drawable.ic_pdf_process)
                                            .into(attachment.findViewById<AppCompatImageView>(R.id.ivImage))
                                    } else if (extension.contains("xls") || extension.contains("xlsx") || extension.contains("ods")) {
                                        Glide.with(attachment.context).asBitmap()
                                            .load(R.drawable.ic_excel_process)
                                            .into(attachment.findViewById<AppCompatImageView>(R.id.ivImage))
                                    } else if (extension.contains("ppt")) {
                                        Glide.with(attachment.context).asBitmap()
                                            .load(R.drawable.ic_pp_process)
                                            .into(attachment.findViewById<AppCompatImageView>(R.id.ivImage))
                                    } else if (extension.contains("png") || extension.contains("jpg") || extension.contains("jpeg")) {
                                        // An image with no local file is loaded from
                                        // getLinkImageProcess(fileID, false). Otherwise the local
                                        // file is loaded. Both are centre-cropped with rounded
                                        // corners.
                                        if (file.file == null) {
                                            Glide.with(attachment.context)
                                                .load(file.fileID?.let { MISACommon.getLinkImageProcess(it, false) })
                                                .transform(
                                                    CenterCrop(),
                                                    RoundedCorners(
                                                        attachment.context.resources
                                                            .getDimensionPixelSize(R.dimen.radius_medium)
                                                    )
                                                )
                                                .into(attachment.findViewById<AppCompatImageView>(R.id.ivImage))
                                        } else {
                                            Glide.with(attachment.context).asBitmap()
                                                .load(file.file)
                                                .transform(
                                                    CenterCrop(),
                                                    RoundedCorners(
                                                        attachment.context.resources
                                                            .getDimensionPixelSize(R.dimen.radius_medium)
                                                    )
                                                )
                                                .into(attachment.findViewById<AppCompatImageView>(R.id.ivImage))
                                        }
                                    } else {
                                        // Other file types get the generic icon with a small
                                        // padding. The padding was reset to 0 above for every
                                        // other type.
                                        attachment.findViewById<AppCompatImageView>(R.id.ivImage).setPadding(3, 3, 3, 3)
                                        Glide.with(attachment.context).asBitmap()
                                            .load(R.drawable.ic_process_other_attachment)
                                            .into(attachment.findViewById<AppCompatImageView>(R.id.ivImage))
                                    }
                                    // Each attachment in the stack gets its own edit icon. All of
                                    // them report the same row number.
                                    isVisibleEdit(
                                        attachment.findViewById<AppCompatImageView>(R.id.ivEditAttachment),
                                        listHeader, entity, option, isWatchBefore
                                    )
                                    attachment.findViewById<AppCompatImageView>(R.id.ivEditAttachment).onClick {
                                        onEditRow?.invoke(index + 1, entity)
                                    }
                                    attachment.findViewById<AppCompatTextView>(R.id.tvName).text = file.fileName
                                    attachment.findViewById<RelativeLayout>(R.id.lnItemAttachment).layoutParams.width = width
                                    attachment.onClick {
                                        clickItemFile?.invoke(file)
                                    }
                                    fileLayout.addView(attachment)
                                }
                            } else {
                                // With no value, one empty attachment view is still added at the
                                // column width, so the row keeps the column's size.
                                val attachment = LayoutInflater.from(itemView.context)
                                    .inflate(R.layout.item_proces_attachment_table, null)
                                attachment.findViewById<RelativeLayout>(R.id.lnItemAttachment).layoutParams.width = width
                                fileLayout.addView(attachment)
                            }
                            view = fileLayout
                        } else if (option.ControlType == EDataTypeProcess.Profile.value) {
                            // Profile cell. It uses the member layout like an employee cell, but
                            // detects a list by "[" and "]" anywhere in the JSON and parses
                            // toString() text instead of toJson().
                            view = LayoutInflater.from(itemView.context)
                                .inflate(R.layout.item_process_member, null)
                            cdnConfig = CacheEnvironment.getString("URL_ENVIRONMENT", "https://portal.example") ?: ""
                            var employee: ProcessEmployee? = null
                            if (jsonObject["Header/${option.optionID}"] != null) {
                                employee = if (jsonObject["Header/${option.optionID}"].toJson().contains("[")
                                    && jsonObject["Header/${option.optionID}"].toJson().contains("]")
                                ) {
                                    MISACommon.convertJsonToList<ProcessEmployee>(
                                        jsonObject["Header/${option.optionID}"].toString(),
                                        object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                    )?.firstOrNull()
                                } else {
                                    MISACommon.convertJsonToObject(
                                        jsonObject["Header/${option.optionID}"].toString(),
                                        ProcessEmployee::class.java
                                    )
                                }
                            }
                            val avatarUrl = String.format(
                                "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=80&height=80",
                                cdnConfig, tenantId, tenantCode, employee?.userID
                            )
                            val email = employee?.officeEmail ?: employee?.contactEmail ?: employee?.Email
                            if (employee?.fullName == null) {
                                view.findViewById<AvatarView>(R.id.ivAvatar)
                                    .setTextAvatar(email?.take(2)?.uppercase(), "#f0f2f5", false)
                                view.findViewById<AvatarView>(R.id.ivAvatar).tvTextAvatar
                                    .setTextColor(ContextCompat.getColor(view.context, R.color.textBlack))
                            } else {
                                view.findViewById<AvatarView>(R.id.ivAvatar).setAvatarFromUrl(avatarUrl)
                            }
                            view.findViewById<AvatarView>(R.id.ivAvatar).layoutParams.width =
                                view.resources.getDimensionPixelOffset(R.dimen._24sdp)
                            view.findViewById<AvatarView>(R.id.ivAvatar).layoutParams.height =
                                view.resources.getDimensionPixelOffset(R.dimen._24sdp)
                            view.findViewById<AvatarView>(R.id.ivAvatar).visibility =
                                if (employee?.userID?.isNotEmpty() == true) View.VISIBLE else View.GONE
                            // Padding and width go to lnItemEmployee here, whereas the employee
                            // cell sets them on lnItem.
                            view.findViewById<LinearLayout>(R.id.lnItemEmployee).setPadding(
                                0,
                                view.resources.getDimensionPixelOffset(R.dimen._16sdp),
                                0,
                                view.resources.getDimensionPixelOffset(R.dimen._16sdp)
                            )
                            view.findViewById<LinearLayout>(R.id.lnItemEmployee).layoutParams.width = width
                            view.findViewById<AppCompatTextView>(R.id.tvFullName).text =
                                android.text.Html.fromHtml(
                                    String.format(
                                        "<font color ='#1f2223'>%s</font> <font color ='#616265'>(%s)</font>",
                                        employee?.fullName, employee?.employeeCode
                                    ), HtmlCompat.FROM_HTML_MODE_COMPACT
                                )
                            val jobInfo = if (employee?.jobPositionName.isNullOrEmpty()) {
                                employee?.organizationUnitName
                            } else if (!employee?.jobPositionName.isNullOrEmpty()) {
                                String.format("%s - %s", employee?.jobPositionName, employee?.organizationUnitName)
                            } else {
                                employee?.jobPositionName
                            }
                            // Without an email the job info is shown in the email line instead
                            view.findViewById<AppCompatTextView>(R.id.tvJob).visibility =
                                if (!email.isNullOrEmpty()) View.VISIBLE else View.GONE
                            view.findViewById<AppCompatTextView>(R.id.tvJob).text =
                                if (email.isNullOrEmpty()) "" else jobInfo
                            // Without an email, the job info takes the email line. The job line is
                            // then hidden and blanked.
                            view.findViewById<AppCompatTextView>(R.id.tvEmail).text = email ?: jobInfo
                            view.findViewById<AppCompatTextView>(R.id.tvFullName).visibility =
                                if (employee?.fullName.isNullOrEmpty() && email.isNullOrEmpty()) View.GONE else View.VISIBLE
                            view.findViewById<AppCompatImageView>(R.id.ivCancel).gone()
                            view.findViewById<AppCompatImageView>(R.id.ivDownload).gone()
                            view.onClick {
                                MISACommon.disableView(view)
                            }
                            // True when the current step is listed in the field's listStepID. It
                            // decides both the button's look and what a tap on it does.
                            val isStepProfile =
                                entity.dataTypeSetting?.listStepID?.firstOrNull { it == stepCurrent } != null
                            // The button starts hidden. Each branch below makes it visible under
                            // its own rule.
                            view.findViewById<LinearLayout>(R.id.lnAddProfile).gone()
                            // Watch-before mode always offers a download button.
                            if (isWatchBefore) {
                                view.findViewById<LinearLayout>(R.id.lnAddProfile).visible()
                                view.findViewById<AppCompatTextView>(R.id.tvTextButtonProfile).text =
                                    view.context.getString(R.string.download_file)
                                view.findViewById<AppCompatImageView>(R.id.ivIconButtonProfile)
                                    .setImageResource(R.drawable.ic_download_profile)
                            } else if (isStepProfile) {
                                view.findViewById<LinearLayout>(R.id.lnAddProfile).visible()
                                // When the profile is already updated, the button shows the
                                // updated label and the done icon in green, and the extra edit
                                // icon appears.
                                if (option.isUpDateProfile == true) {
                                    view.findViewById<AppCompatTextView>(R.id.tvTextButtonProfile)
                                        .setTextColor(Color.parseColor("#53d475"))
                                    view.findViewById<AppCompatTextView>(R.id.tvTextButtonProfile).text =
                                        view.context.getString(R.string.process_updated)
                                    view.findViewById<AppCompatImageView>(R.id.ivIconButtonProfile)
                                        .setImageResource(R.drawable.ic_done_profile)
                                    view.findViewById<AppCompatImageView>(R.id.ivEdit).visible()
                                } else {
                                    // When the profile is not yet updated and an employee is
                                    // present, the bound field is marked as needing a profile
                                    // update. This marking happens during bind, not on a tap.
                                    if (employee != null) {
                                        entity.isRequireProfile = true
                                    }
                                    view.findViewById<AppCompatTextView>(R.id.tvTextButtonProfile).text =
                                        view.context.getString(R.string.update_new_version_apply)
                                    view.findViewById<AppCompatImageView>(R.id.ivIconButtonProfile)
                                        .setImageResource(R.drawable.ic_update_profile)
                                }
                            } else {
                                // Outside the profile step, the button offers a download. It is
                                // hidden when the employee is flagged isNew.
                                view.findViewById<AppCompatTextView>(R.id.tvTextButtonProfile).text =
                                    view.context.getString(R.string.download_file)
                                view.findViewById<AppCompatImageView>(R.id.ivIconButtonProfile)
                                    .setImageResource(R.drawable.ic_download_profile)
                                if (employee?.isNew != true) {
                                    view.findViewById<LinearLayout>(R.id.lnAddProfile).visible()
                                }
                            }
                            // The tap is routed by step, not by the label. In the profile step the
                            // field goes to updateProfile. Otherwise the employee goes to
                            // downloadFile, and nothing happens when there is no employee.
                            view.findViewById<LinearLayout>(R.id.lnAddProfile).onClick {
                                if (isStepProfile) {
                                    updateProfile?.invoke(entity)
                                } else {
                                    employee?.let { downloadFile?.invoke(entity, it) }
                                }
                            }
                            view.findViewById<ImageView>(R.id.imgEditEmployee).onClick {
                                onEditRow?.invoke(index + 1, entity)
                            }
                            isVisibleEdit(
                                view.findViewById<ImageView>(R.id.imgEditEmployee),
                                listHeader, entity, option, isWatchBefore
                            )
                            // Runs last, so a cell without an employee never shows the profile
                            // button, whatever the branches above set.
                            if (employee == null) {
                                view.findViewById<LinearLayout>(R.id.lnAddProfile).gone()
                            }
                        } else if (option.ControlType == EDataTypeProcess.Asset.value || option.ControlType == EDataTypeProcess.TypeAsset.value) {
                            // Asset and asset-type cells use the supplier layout. Only the first
                            // list item is shown.
                            view = LayoutInflater.from(itemView.context)
                                .inflate(R.layout.item_supplier, null)
                            if (jsonObject["Header/${option.optionID}"] == null) {
                                view.findViewById<AppCompatTextView>(R.id.tvNameSupplier).text = ""
                                view.findViewById<AppCompatTextView>(R.id.tvTaxCode).text = ""
                            } else {
                                val item = MISACommon.convertJsonToList<AssetEntity>(
                                    jsonObject["Header/${option.optionID}"].toJson(),
                                    object : TypeToken<ArrayList<AssetEntity>>() {}.type
                                )?.firstOrNull()
                                // An asset-type cell shows the type name and type code, with a
                                // group-name line. An asset cell shows the asset name and asset
                                // code, with an asset-type line.
                                val assetText = "<font color ='#00131c'>${
                                    if (option.ControlType == EDataTypeProcess.TypeAsset.value) item?.assetTypeName else item?.assetName
                                }</font> <font color ='#b6b6b6'>(${
                                    if (option.ControlType == EDataTypeProcess.Asset.value) item?.assetCode else item?.assetTypeCode
                                })</font> "
                                view.findViewById<AppCompatTextView>(R.id.tvNameSupplier).text =
                                    android.text.Html.fromHtml(assetText, HtmlCompat.FROM_HTML_MODE_COMPACT)
                                view.findViewById<AppCompatTextView>(R.id.tvTaxCode).text =
                                    if (option.ControlType == EDataTypeProcess.TypeAsset.value) {
                                        view.context.getString(R.string.group_name_format, item?.assetCategoryName)
                                    } else {
                                        view.context.getString(R.string.process_type_asset, item?.assetTypeName)
                                    }
                                // The delete icon is hidden only when a value exists. An empty
                                // cell keeps the layout's default.
                                view.findViewById<AppCompatImageView>(R.id.ivDelete).gone()
                            }
                            view.findViewById<View>(R.id.viewLineSupplier).gone()
                            view.findViewById<LinearLayout>(R.id.lnItem).layoutParams.width = width
                            isVisibleEdit(
                                view.findViewById<AppCompatImageView>(R.id.imgEditSupplier),
                                listHeader, entity, option, isWatchBefore
                            )
                            view.findViewById<AppCompatImageView>(R.id.imgEditSupplier).onClick {
                                onEditRow?.invoke(index + 1, entity)
                            }
                        } else {
                            // Every other control type becomes a text cell. Its HTML string from
                            // getCellStringValue has newlines removed before parsing.
                            view = LayoutInflater.from(itemView.context)
                                .inflate(R.layout.item_process_table_cell, null)
                            view.findViewById<TextView>(R.id.tv).text = Html.fromHtml(
                                getCellStringValue(
                                    jsonObject["Header/${option.optionID}"], option
                                ).replace("\n", ""), HtmlCompat.FROM_HTML_MODE_COMPACT
                            )
                            // AutoIncrement numbers are centred. Other types are only centred
                            // vertically.
                            view.findViewById<TextView>(R.id.tv).gravity =
                                if (option.ControlType == EDataTypeProcess.AutoIncrement.value) Gravity.CENTER else Gravity.CENTER_VERTICAL
                            // An organization column with IsViewQuota shows the quota label and
                            // gets a minimum width. Otherwise both are reset, because inflated
                            // cells are not reused.
                            if (option.ControlType == EDataTypeProcess.Organization.value && option.IsViewQuota == true) {
                                view.findViewById<LinearLayout>(R.id.lnItemText).minimumWidth =
                                    view.context.resources.getDimensionPixelOffset(R.dimen._100sdp)
                                view.findViewById<AppCompatTextView>(R.id.tvNormText).visible()
                            } else {
                                view.findViewById<AppCompatTextView>(R.id.tvNormText).gone()
                                view.findViewById<LinearLayout>(R.id.lnItemText).minimumWidth = 0
                            }
                            view.findViewById<LinearLayout>(R.id.lnContent).layoutParams.width = width
                            view.findViewById<ImageView>(R.id.imgEdit).onClick {
                                onEditRow?.invoke(index + 1, entity)
                            }
                            // Makes links in the rendered HTML respond to taps.
                            view.findViewById<TextView>(R.id.tv).movementMethod = LinkMovementMethod.getInstance()
                            isVisibleEdit(
                                view.findViewById<ImageView>(R.id.imgEdit),
                                listHeader, entity, option, isWatchBefore
                            )
                        }
                        // Cells are added in the filtered option order.
                        listLayout2.addView(view)

                    }
                // Each record row is added below the caption row and any earlier records.
                itemView.findViewById<LinearLayout>(R.id.lnLayout).addView(listLayout2)
            }
            // The add-row button is always shown off the detail screen. On the detail screen it is
            // hidden in watch-before mode, and shown only when adding lines or changing is
            // allowed.
            if (!isScreenDetail) {
                itemView.findViewById<LinearLayout>(R.id.lnAddRow).visible()
            } else if (isWatchBefore) {
                itemView.findViewById<LinearLayout>(R.id.lnAddRow).gone()
            } else if (entity.dataTypeSetting?.IsAddLine?.isBoolean() != true && entity.isAllowChange != true) {
                itemView.findViewById<LinearLayout>(R.id.lnAddRow).gone()
            } else {
                itemView.findViewById<LinearLayout>(R.id.lnAddRow).visible()
            }
            // The title shows when some header's column setting is null, has IsShowAll, or lets
            // the current step view it.
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).visibility =
                if (listHeader.any { isColumnVisible(it) }) View.VISIBLE else View.GONE
            // The sum row is shown when any header, visible or not, has IsSumColumns.
            val showSum = listHeader.firstOrNull { it.IsSumColumns == true } != null
            if (showSum) itemView.findViewById<LinearLayout>(R.id.lnSum).visible()
            else itemView.findViewById<LinearLayout>(R.id.lnSum).gone()
            // Sum cells from an earlier bind are removed before new ones are added.
            itemView.findViewById<LinearLayout>(R.id.lnSum).removeAllViews()
            // One sum cell is added per visible header, in header order, using the same width rule
            // so that it lines up with the columns.
            listHeader.filter { isColumnVisible(it) }.forEachIndexed { index, header ->
                val sumView = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.item_process_tab_sum_text, null)
                // Only number, decimal, percent and formula columns get a total. Each record's
                // value is read by header.id, or by optionID when id is null.
                if (arrayListOf(
                        EDataTypeProcess.Number.value,
                        EDataTypeProcess.Decimal.value,
                        EDataTypeProcess.Percent.value,
                        EDataTypeProcess.Recipe.value
                    ).contains(header.ControlType)
                ) {
                    var total = 0.0
                    listValue?.forEach { jsonObject ->
                        if (jsonObject["Header/${header.id ?: header.optionID}"] != null) {
                            if (arrayListOf(
                                    EDataTypeProcess.Number.value,
                                    EDataTypeProcess.Decimal.value,
                                    EDataTypeProcess.Percent.value
                                ).contains(header.ControlType)
                            ) {
                                // Plain numeric types are read with asDouble, and a value that is
                                // not numeric throws into the outer catch. Formula values go
                                // through getRecipeSumValue, so error results count as 0.
                                total += jsonObject["Header/${header.id ?: header.optionID}"].asDouble
                            } else {
                                total += getRecipeSumValue(jsonObject["Header/${header.id ?: header.optionID}"])
                            }
                        }
                    }
                    // Totals use up to two fraction digits. Percent adds "%" with no space, unlike
                    // the " %" in body cells. Example: 1.5 and 2.25 give "3.75".
                    sumView.findViewById<AppCompatTextView>(R.id.tvSumText).text =
                        DecimalFormat("#,###.##").format(total) + if (header.ControlType == EDataTypeProcess.Percent.value) "%" else ""
                } else if (index == 0) {
                    sumView.findViewById<AppCompatTextView>(R.id.tvSumText).text =
                        "   " + sumView.context.getString(R.string.total)
                } else {
                    sumView.findViewById<AppCompatTextView>(R.id.tvSumText).text = ""
                }
                // Uses the same width rule as the caption and body cells, so each sum sits under
                // its column.
                val w =
                    if (header.ControlType != EDataTypeProcess.AutoIncrement.value) {
                        if (arrayListOf(
                                EDataTypeProcess.Profile.value,
                                EDataTypeProcess.LoadFile.value,
                                EDataTypeProcess.Employee.value,
                                EDataTypeProcess.Supplier.value,
                                EDataTypeProcess.RequestsForAdvances.value,
                                EDataTypeProcess.Asset.value,
                                EDataTypeProcess.TypeAsset.value
                            ).contains(header.ControlType)
                        ) sumView.resources.getDimensionPixelOffset(
                            R.dimen._250sdp
                        ) else sumView.resources.getDimensionPixelOffset(R.dimen._200sdp)
                    } else sumView.resources.getDimensionPixelOffset(R.dimen._50sdp)
                sumView.findViewById<LinearLayout>(R.id.lnContentSum).layoutParams.width = w
                itemView.findViewById<LinearLayout>(R.id.lnSum).addView(sumView)
            }
        } catch (e: Exception) {
            // An exception from any step lands here. The rows and cells already added stay, and
            // the rest of the table is not built.
            MISACommon.handleException(e)
        }
    }
}
