/*
 * Converts a process title between plain text holding selected values and HTML holding dx-mention
 * spans, driven by the process's list of InputConfig entries. The text-filling direction replaces
 * the {#}ProcessName{#}, {#}ProcessCreatedBy{#} and {#}ProcessCreatedDate{#} tokens. It also
 * replaces each {#}formInput<code>{#} placeholder, and the input's name, with the rendered value
 * or with nothing. The HTML direction searches the text for each input's rendered value, or its
 * name, and swaps in a span built by buildTitleHtml or buildTitleHtmlInputCode, with every
 * attribute and text passed through escapeHtml. Both directions render date inputs through toDate
 * with a fixed pattern and list inputs by joining one name field per JSON element. The HTML
 * direction finds values by literal text, so a value has to render to the same string both ways
 * for the swap to hit. DataLayoutAddProcessEntity is the Gson-mapped layout whose inputConfig list
 * buildTextTitle reads.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.toDate
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import java.text.DecimalFormat
import org.joda.time.DateTime

/**
 * Turns a title that already shows values into mention HTML. It fills the process tokens, then for
 * each non-Table input finds the text that input renders to and replaces it with the span from
 * buildTitleHtml. isSpace is passed on so that visible spans get a space on each side of their
 * inner text, and the result is trimmed.
 */
fun String.buildTextPushApiDetail(
    data: String?,
    inputConfigList: ArrayList<InputConfig>?,
    isSpace: Boolean = false
): String {
    var textReplace = this
    // The three process tokens are replaced with ignoreCase = true, so {#}processname{#} matches
    // as well. The input searches further down are case-sensitive.
    textReplace = textReplace.replace("{#}ProcessName{#}", data ?: "", true)
    // The creator is the user cached in AppPreferences, read at call time rather than taken from
    // the process, and a null fullName becomes empty.
    textReplace = textReplace.replace(
        "{#}ProcessCreatedBy{#}",
        AppPreferences.getCacheUser().fullName ?: "",
        true
    )
    // The created date is today's date, not the process's CreatedDate. DateTime.now().toDate() is
    // Joda's own conversion to java.util.Date, because a member function wins over the imported
    // String.toDate extension of the same name.
    textReplace = textReplace.replace(
        "{#}ProcessCreatedDate{#}",
        DateTimeUtil.convertServerTime(DateTime.now().toDate(), "dd/MM/yyyy"),
        true
    )

    // With a null list only the tokens are filled and the rest of the text is returned as is.
    if (inputConfigList != null) {
        for (item in inputConfigList) {
            // Table inputs are skipped entirely, so their values and placeholders pass through
            // untouched.
            if (item.dataType != EDataTypeProcess.Table.value) {
                // There are three cases: a scalar valueInput, a listData, or neither. When both
                // are set, the scalar wins and listData is ignored.
                if (item.inputValue?.valueInput != null) {
                    val valueInput = when (item.dataType) {
                        EDataTypeProcess.Date.value -> {
                            // The value text goes through the String.toDate extension with the
                            // display pattern. Its result, not the raw value, is what gets
                            // searched, and buildTitleHtml uses the same patterns so the span
                            // shows that same text.
                            item.inputValue?.valueInput.toString().toDate("dd/MM/yyyy")
                        }
                        EDataTypeProcess.MonthYear.value -> {
                            item.inputValue?.valueInput.toString().toDate("MM/yyyy")
                        }
                        EDataTypeProcess.DateTime.value -> {
                            item.inputValue?.valueInput.toString().toDate("dd/MM/yyyy HH:mm")
                        }
                        else -> {
                            item.inputValue?.valueInput
                        }
                    }
                    // An empty rendering is skipped, because replacing an empty string would
                    // insert the span before every character: "ab".replace("", X) gives XaXbX.
                    // Every other occurrence of the value text is replaced, including occurrences
                    // inside longer words.
                    if (valueInput.toString().isNotEmpty())
                        textReplace = textReplace.replace(
                            valueInput.toString(),
                            buildTitleHtml(item, isSpace)
                        )
                } else {
                    // listData is serialized to JSON and parsed back as JsonObject elements so
                    // each element can be read by key. A null JSON string or a null parse result
                    // falls back to an empty list.
                    if (item.inputValue?.listData != null) {
                        val listData = item.inputValue?.listData?.toJson()
                        val listValue: ArrayList<JsonObject> =
                            listData?.let {
                                // The anonymous TypeToken subclass keeps the ArrayList<JsonObject>
                                // type argument available at runtime, which type erasure would
                                // otherwise drop.
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<JsonObject>>() {}.type
                                )
                            } ?: arrayListOf()
                        val builder = StringBuilder()
                        // Each element adds the one name field that fits the input's data type.
                        // The typed branches read their key without a null check, so elements of
                        // those types must carry the key.
                        listValue.forEachIndexed { i, jsonItem ->
                            when (item.dataType) {
                                // The element keys are the JSON names as received. The same
                                // key-per-type table is repeated in every builder in this file, so
                                // a key change has to be made in each copy.
                                EDataTypeProcess.Organization.value -> {
                                    builder.append(jsonItem.get("OrganizationUnitName").asString)
                                    // The joined text is searched literally, so its separators
                                    // must match the text exactly: lists join with ", " as
                                    // buildTextTitleAfterMapData renders them.
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.Employee.value -> {
                                    builder.append(jsonItem.get("FullName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.JobPosition.value -> {
                                    builder.append(jsonItem.get("JobPositionName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.Supplier.value -> {
                                    builder.append(jsonItem.get("account_object_name").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.RequestsForAdvances.value -> {
                                    builder.append(jsonItem.get("JournalMemo").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.Asset.value -> {
                                    builder.append(jsonItem.get("AssetName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.TypeAsset.value -> {
                                    builder.append(jsonItem.get("AssetTypeName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                else -> {
                                    // Any other type reads OptionInputName and skips elements that
                                    // lack it.
                                    if (jsonItem.get("OptionInputName") != null) {
                                        builder.append(jsonItem.get("OptionInputName").asString)
                                        if (i != listValue.size - 1) {
                                            // Option names are joined with a bare comma. This
                                            // matches how buildTextTitleAfterMapData writes
                                            // options: a comma after each name, then the trailing
                                            // commas stripped. For example, Red and Blue give
                                            // Red,Blue in both places.
                                            builder.append(",")
                                        }
                                    }
                                }
                            }
                        }
                        val stringValue = builder.toString()
                        // If nothing was joined, because the list was empty or no element had a
                        // name, the input's name is swapped for the span instead. When the name is
                        // null, the placeholder is used, so an input with no usable list still
                        // becomes a mention.
                        if (builder.isNotEmpty()) {
                            textReplace =
                                textReplace.replace(
                                    stringValue.toString(),
                                    buildTitleHtml(
                                        item,
                                        isSpace
                                    )
                                )
                        } else {
                            textReplace =
                                textReplace.replace(
                                    item.inputName
                                        ?: "{#}formInput${item.inputCode}{#}",
                                    buildTitleHtml(
                                        item,
                                        isSpace
                                    )
                                )
                        }
                    } else {
                        // With neither a value nor a list, the same name-or-placeholder search is
                        // used.
                        textReplace =
                            textReplace.replace(
                                item.inputName
                                    ?: "{#}formInput${item.inputCode}{#}",
                                buildTitleHtml(
                                    item,
                                    isSpace
                                )
                            )
                    }
                }

            }
        }
    }
    // trim removes only leading and trailing whitespace; spacing inside the text is kept.
    return textReplace.trim()
}

/**
 * Convert text create work value ve dang layout
 * */
fun String.buildTextTitle(data: DataLayoutAddProcessEntity?): String {
    // Builds the starting title from the template. The process tokens are filled and every input
    // placeholder is removed, so the title holds only fixed text and process details until values
    // are mapped in.
    var textReplace = this
    // A null data leaves ProcessName empty and skips the input loop below.
    textReplace = textReplace.replace("{#}ProcessName{#}", data?.processName ?: "", true)
    textReplace = textReplace.replace(
        "{#}ProcessCreatedBy{#}",
        AppPreferences.getCacheUser().fullName ?: "",
        true
    )
    // Trimming happens at this step, before the placeholder loop runs.
    textReplace = textReplace.replace(
        "{#}ProcessCreatedDate{#}",
        DateTimeUtil.convertServerTime(DateTime.now().toDate(), "dd/MM/yyyy"),
        true
    ).trim()
    if (data?.inputConfig != null) {
        // inputConfig is a mutable var property, so Kotlin cannot smart-cast it after the null
        // check, which is why the !! is needed here.
        for (item in data.inputConfig!!) {
            // An item with a null inputCode has no placeholder, so the text stays as it is.
            textReplace = if (item.inputCode != null) {
                // Placeholder matching is exact and case-sensitive. A placeholder whose code
                // matches no input in the list stays in the text.
                textReplace.replace("{#}formInput${item.inputCode}{#}", "")
            } else {
                textReplace
            }
        }
    }
    return textReplace
}

/**
 * Builds the dx-mention span for one input. Visible inputs (isShow true) get data-marker # and use
 * the input's name as data-mention-value. Other inputs get a hidden span with display: none, whose
 * data-mention-value and text are both the value. Both forms carry the {#}formInput<code>{#}
 * placeholder in data-id, which ties the span back to its input.
 */
private fun buildTitleHtml(inputConfig: InputConfig?, isSpace: Boolean = false): String {
    // A single value: the formatted input value, the joined list values, or empty
    val stringValue: String? = if (inputConfig?.inputValue?.valueInput != null) {
        // Date types are rendered with the toDate patterns; every other type uses the raw value's
        // toString.
        when (inputConfig.dataType) {
            EDataTypeProcess.Date.value -> {
                inputConfig.inputValue?.valueInput.toString().toDate("dd/MM/yyyy")
            }
            EDataTypeProcess.DateTime.value -> {
                inputConfig.inputValue?.valueInput.toString().toDate("dd/MM/yyyy HH:mm")
            }
            EDataTypeProcess.MonthYear.value -> {
                inputConfig.inputValue?.valueInput.toString().toDate("MM/yyyy")
            }
            else -> {
                inputConfig.inputValue?.valueInput.toString()
            }
        }
    } else if (inputConfig?.inputValue?.listData != null) {
        // The list is rebuilt as JsonObject elements through the same JSON round trip used in the
        // other builders.
        val listData = inputConfig.inputValue?.listData?.toJson()
        val listValue: ArrayList<JsonObject> =
            listData?.let {
                MISACommon.convertJsonToList(
                    it,
                    object : TypeToken<ArrayList<JsonObject>>() {}.type
                )
            } ?: arrayListOf()
        val builder = StringBuilder()
        // Every branch here joins with ", ", option inputs included, and Email is read from
        // OptionInputName like the options.
        listValue.forEachIndexed { i, item ->
            when (inputConfig.dataType) {
                EDataTypeProcess.Organization.value -> {
                    builder.append(item.get("OrganizationUnitName").asString)
                    if (i != listValue.size - 1) {
                        builder.append(", ")
                    }
                }
                EDataTypeProcess.Employee.value -> {
                    builder.append(item.get("FullName").asString)
                    if (i != listValue.size - 1) {
                        builder.append(", ")
                    }
                }
                EDataTypeProcess.Email.value -> {
                    builder.append(item.get("OptionInputName").asString)
                    if (i != listValue.size - 1) {
                        builder.append(", ")
                    }
                }
                EDataTypeProcess.JobPosition.value -> {
                    builder.append(item.get("JobPositionName").asString)
                    if (i != listValue.size - 1) {
                        builder.append(", ")
                    }
                }
                EDataTypeProcess.Supplier.value -> {
                    builder.append(item.get("account_object_name").asString)
                    if (i != listValue.size - 1) {
                        builder.append(", ")
                    }
                }
                EDataTypeProcess.RequestsForAdvances.value -> {
                    builder.append(item.get("JournalMemo").asString)
                    if (i != listValue.size - 1) {
                        builder.append(", ")
                    }
                }
                EDataTypeProcess.Asset.value -> {
                    builder.append(item.get("AssetName").asString)
                    if (i != listValue.size - 1) {
                        builder.append(", ")
                    }
                }
                EDataTypeProcess.TypeAsset.value -> {
                    builder.append(item.get("AssetTypeName").asString)
                    if (i != listValue.size - 1) {
                        builder.append(", ")
                    }
                }
                else -> {
                    if (item.get("OptionInputName") != null) {
                        builder.append(item.get("OptionInputName").asString)
                        if (i != listValue.size - 1) {
                            builder.append(", ")
                        }
                    }
                }
            }
        }
        // An empty join falls back to the input's name, which can itself be null.
        builder.toString().ifEmpty {
            inputConfig.inputName
        }
    } else {
        ""
    }
    // isSpace puts one space inside the visible span on each side of the inner text; the hidden
    // span never gets it.
    val showSpace = if (isSpace) " " else ""
    // Example: name Amount, code 5, value 100 and isShow true give an outer span with
    // data-mention-value Amount and data-id {#}formInput5{#}, around a non-editable inner span
    // showing 100. With an empty value, the inner span shows Amount. A null value is not swapped
    // for the name and prints as the text null.
    return if (inputConfig?.isShow == true) {
        "<span class=\"dx-mention\" spellcheck=\"false\" data-marker=\"#\" data-mention-value=\"${escapeHtml(inputConfig.inputName)}\" data-id=\"{#}formInput${escapeHtml(inputConfig.inputCode)}{#}\">$showSpace" +
                "<span contenteditable=\"false\">${escapeHtml(if (stringValue?.isEmpty() == true) inputConfig.inputName else stringValue)}</span>" +
                "$showSpace</span>"
    } else {
        "<span class=\"dx-mention\" spellcheck=\"false\" data-marker=\"\" data-mention-value=\"${
            escapeHtml(if (stringValue?.isEmpty() == true) inputConfig?.inputName else stringValue)
        }\" data-id=\"{#}formInput${escapeHtml(inputConfig?.inputCode)}{#}\" style=\"display: none;\">${escapeHtml(if (stringValue?.isEmpty() == true) inputConfig?.inputName else stringValue)}</span>"
    }
}

/**
 * Escapes the five characters that could close a quoted attribute or open a tag, so one escaped
 * value works both in double-quoted attributes and as element text. For example, Tom & "Jo"
 * becomes Tom &amp; &quot;Jo&quot;. A null value becomes the text "null".
 */
private fun escapeHtml(value: Any?): String {
    val text = value.toString()
    val builder = StringBuilder(text.length)
    // Each character is checked exactly once, so an ampersand written by one of the entities is
    // never escaped a second time. A chain of String.replace calls would need & to be handled
    // first to get the same effect.
    for (c in text) {
        when (c) {
            '&' -> builder.append("&amp;")
            '<' -> builder.append("&lt;")
            '>' -> builder.append("&gt;")
            '"' -> builder.append("&quot;")
            '\'' -> builder.append("&#39;")
            else -> builder.append(c)
        }
    }
    return builder.toString()
}

/**
 * Builds a visible dx-mention span for one input, whatever its isShow says, and has no spacing
 * option. The inner text is the rendered scalar value or, when listData is set, the input's
 * placeholder. When the value is empty, the input's name is shown instead.
 */
private fun buildTitleHtmlInputCode(inputConfig: InputConfig?): String {
    // Starts from the rendered scalar value, or from empty text when there is none.
    var valueInput: String? = if (inputConfig?.inputValue?.valueInput != null) {
        when (inputConfig.dataType) {
            EDataTypeProcess.Date.value -> {
                inputConfig.inputValue?.valueInput.toString().toDate("dd/MM/yyyy")
            }
            EDataTypeProcess.DateTime.value -> {
                inputConfig.inputValue?.valueInput.toString().toDate("dd/MM/yyyy HH:mm")
            }
            EDataTypeProcess.MonthYear.value -> {
                inputConfig.inputValue?.valueInput.toString().toDate("MM/yyyy")
            }
            else -> {
                inputConfig.inputValue?.valueInput.toString()
            }
        }
    } else {
        ""
    }
    if (inputConfig?.inputValue?.listData != null) {
        val listData = inputConfig.inputValue?.listData?.toJson()
        // Only JSON that contains both [ and ] is parsed as a list; anything else leaves
        // valueInput as it was.
        if (listData != null && (listData.contains("[") && listData.contains("]"))
        ) {
            val listValue: ArrayList<JsonObject> =
                MISACommon.convertJsonToList(
                    listData,
                    object : TypeToken<ArrayList<JsonObject>>() {}.type
                ) ?: arrayListOf()
            val builder = StringBuilder()
            // Names are concatenated here with no separator between them.
            listValue.forEachIndexed { i, item ->
                when (inputConfig.dataType) {
                    EDataTypeProcess.Organization.value -> {
                        builder.append(item.get("OrganizationUnitName").asString)
                    }
                    EDataTypeProcess.Employee.value -> {
                        builder.append(item.get("FullName").asString)
                    }
                    EDataTypeProcess.Email.value -> {
                        builder.append(item.get("OptionInputName").asString)
                    }
                    EDataTypeProcess.JobPosition.value -> {
                        builder.append(item.get("JobPositionName").asString)
                    }
                    EDataTypeProcess.Supplier.value -> {
                        builder.append(item.get("account_object_name").asString)
                    }
                    EDataTypeProcess.RequestsForAdvances.value -> {
                        builder.append(item.get("JournalMemo").asString)
                    }
                    EDataTypeProcess.Asset.value -> {
                        builder.append(item.get("AssetName").asString)
                    }
                    EDataTypeProcess.TypeAsset.value -> {
                        builder.append(item.get("AssetTypeName").asString)
                    }
                    else -> {
                        if (item.get("OptionInputName") != null) {
                            builder.append(item.get("OptionInputName").asString)
                        }
                    }
                }
            }
            valueInput = builder.toString()
        }
        // An empty result becomes the input's placeholder.
        if (valueInput?.isEmpty() == true) {
            valueInput = "{#}formInput${inputConfig.inputCode}{#}"
        }
        // Replacing the whole string with the placeholder leaves valueInput equal to
        // {#}formInput<code>{#} whenever it is non-null, so a span for a list input shows the
        // placeholder. Example: inputCode 7 and the joined text Red give {#}formInput7{#}.
        valueInput = valueInput?.let { it.replace(it, "{#}formInput${inputConfig.inputCode}{#}") }
    }
    // The attributes match the visible branch of buildTitleHtml: the name in data-mention-value
    // and the placeholder in data-id, with no spaces around the inner span.
    val htmlString =
        "<span class=\"dx-mention\" spellcheck=\"false\" data-marker=\"#\" data-mention-value=\"${escapeHtml(inputConfig?.inputName)}\" data-id=\"{#}formInput${escapeHtml(inputConfig?.inputCode)}{#}\">" +
                "<span contenteditable=\"false\">${
                    escapeHtml(if (valueInput?.isEmpty() == true) inputConfig?.inputName else valueInput)
                }</span>" +
                "</span>"
    return htmlString
}

/**
 * Map selected value vao tag innerText
 * */
fun String.buildTextTitleAfterMapData(
    data: String?,
    inputConfigList: ArrayList<InputConfig>?,
    hasMapInputName: Boolean = true
): String {
    // Writes the selected values into the title as plain text. For each input, the placeholder and
    // every occurrence of the input's name are replaced by the rendered value, or removed when
    // isShow is not true. The process tokens are filled only inside the loop branches, so with a
    // null or empty list they stay in the text.
    var textReplace = this
    if (inputConfigList != null) {
        for (item in inputConfigList) {
            // Branches are checked in order: scalar value, then listData, then neither. Within
            // each branch, isShow decides whether the value is written or the markers are removed.
            if (item.inputValue?.valueInput != null) {
                if (item.isShow == true) {
                    val valueInput = when (item.dataType) {
                        EDataTypeProcess.Date.value -> {
                            item.inputValue?.valueInput.toString().toDate("dd/MM/yyyy")
                        }
                        EDataTypeProcess.MonthYear.value -> {
                            // A MonthYear value that contains T is handed to toDate as is.
                            // Otherwise the fixed time-and-offset suffix is appended and slashes
                            // become dashes, so toDate gets text in the same T-separated form
                            // before formatting it as MM/yyyy.
                            if (item.inputValue?.valueInput.toString().contains("T")) {
                                val dobServer = item.inputValue?.valueInput.toString()
                                dobServer.toDate("MM/yyyy")
                            } else {
                                val dobServer = item.inputValue?.valueInput.toString() + "T10:00:00.997+07:00"
                                dobServer.replace("/","-").toDate("MM/yyyy")
                            }
                        }
                        EDataTypeProcess.DateTime.value -> {
                            item.inputValue?.valueInput.toString().toDate("dd/MM/yyyy HH:mm")
                        }
                        EDataTypeProcess.Recipe.value -> {
                            // Recipe values are formatted with DecimalFormat. The pattern starts
                            // as #,###, grouped with no decimals. A Decimal return type appends a
                            // point and afterCommaReturn optional digits.
                            var decimalFormat = "#,###"
                            if (item.dataTypeSetting?.typeReturn == EDataTypeProcess.Decimal.value) {
                                val builder = StringBuilder("#,###")
                                val endDecimal = item.dataTypeSetting?.afterCommaReturn ?: 0
                                // The range 1..endDecimal is empty for zero or a negative count,
                                // which leaves #,###. Example: afterCommaReturn 2 builds #,###.##,
                                // which formats 1234.5 as 1,234.5 and 1234.567 as 1,234.57 in a
                                // locale that uses , and . as separators.
                                for (i in 1..endDecimal) {
                                    if (i == 1) {
                                        builder.append(".")
                                    }
                                    builder.append("#")
                                }
                                decimalFormat = builder.toString()
                            }
                            if (item.inputValue?.valueInput!= null && item.inputValue?.valueInput.toString() != "null" && item.inputValue?.valueInput.toString().isNotEmpty()) {
                                // DecimalFormat(pattern) takes its separators from the default
                                // locale and rounds HALF_EVEN. With no decimals, 1234.5 becomes
                                // 1,234 and 1235.5 becomes 1,236.
                                val format = DecimalFormat(
                                   decimalFormat
                                )
                                format.format(item.inputValue?.valueInput.toString().toDouble())
                            }
                            else {
                                ""
                            }
                        }
                        else -> {
                            // Other types keep the raw value, and the toString calls below turn it
                            // into text.
                            item.inputValue?.valueInput
                        }
                    }
                    textReplace = textReplace.replace("{#}ProcessName{#}", data ?: "", true)
                    textReplace = textReplace.replace(
                        "{#}ProcessCreatedBy{#}",
                        AppPreferences.getCacheUser().fullName ?: "",
                        true
                    )
                    textReplace = textReplace.replace(
                        "{#}ProcessCreatedDate{#}",
                        DateTimeUtil.convertServerTime(DateTime.now().toDate(), "dd/MM/yyyy"),
                        true
                    )
                    // The placeholder is replaced first and the input's name second. Name matching
                    // is exact and case-sensitive and also hits the name inside longer words.
                    textReplace = textReplace.replace(
                        "{#}formInput${item.inputCode}{#}",
                        valueInput.toString()
                    )
                    textReplace = textReplace.replace(
                        item.inputName ?: "98adsfkj8sdf7",
                        valueInput.toString()
                    )
                } else {
                    textReplace = textReplace.replace("{#}ProcessName{#}", data ?: "", true)
                    textReplace = textReplace.replace(
                        "{#}ProcessCreatedBy{#}",
                        AppPreferences.getCacheUser().fullName ?: "",
                        true
                    )
                    textReplace = textReplace.replace(
                        "{#}ProcessCreatedDate{#}",
                        DateTimeUtil.convertServerTime(DateTime.now().toDate(), "dd/MM/yyyy"),
                        true
                    )
                    // For a hidden input, both the placeholder and the name are removed.
                    textReplace = textReplace.replace(
                        "{#}formInput${item.inputCode}{#}",
                        ""
                    )
                    textReplace = textReplace.replace(
                        item.inputName ?: "98adsfkj8sdf7",
                        ""
                    )
                }
            } else if (item.inputValue?.listData != null) {
                // A visible list input gets its joined names written in place of its placeholder
                // and name.
                if (item.isShow == true) {
                    val listData = item.inputValue?.listData?.toJson()
                    // A list whose JSON is not bracketed is skipped without touching the text, and
                    // the process tokens are not filled for it either.
                    if (listData != null &&
                        (listData.contains("[") &&
                                listData.contains("]"))
                    ) {
                        val listValue: ArrayList<JsonObject> =
                            MISACommon.convertJsonToList(
                                listData,
                                object : TypeToken<ArrayList<JsonObject>>() {}.type
                            ) ?: arrayListOf()
                        val builder = StringBuilder()
                        listValue.forEachIndexed { i, jsonItem ->
                            when (item.dataType) {
                                EDataTypeProcess.Organization.value -> {
                                    builder.append(jsonItem.get("OrganizationUnitName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.Employee.value -> {
                                    builder.append(jsonItem.get("FullName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.Email.value -> {
                                    builder.append(jsonItem.get("OptionInputName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.Supplier.value -> {
                                    builder.append(jsonItem.get("account_object_name").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.JobPosition.value -> {
                                    builder.append(jsonItem.get("JobPositionName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.RequestsForAdvances.value -> {
                                    builder.append(jsonItem.get("JournalMemo").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.Asset.value -> {
                                    builder.append(jsonItem.get("AssetName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.TypeAsset.value -> {
                                    builder.append(jsonItem.get("AssetTypeName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                else -> {
                                    // Items that have IsChecked contribute only when checked.
                                    // Every name gets a trailing comma, and the last one is
                                    // stripped after the loop.
                                    if (jsonItem.get("IsChecked") != null) {
                                        if (jsonItem.get("IsChecked").asBoolean && jsonItem.get("OptionInputName") != null) {
                                            builder.append(jsonItem.get("OptionInputName").asString)
                                            builder.append(",")
                                        }
                                    } else if (jsonItem.get("OptionInputName") != null) {
                                        builder.append(jsonItem.get("OptionInputName").asString)
                                        builder.append(",")
                                    }
                                }
                            }
                        }
                        var stringValue = builder.toString()
                        // Drop trailing commas
                        var value = ""
                        // Walks back from the end to the last character that is not a comma and
                        // keeps everything up to and including it. Example: Red,Blue, gives
                        // Red,Blue. A string made only of commas, or an empty one, leaves value
                        // empty.
                        for (i in stringValue.length - 1 downTo 0) {
                            if(stringValue[i].toString() != ","){
                                value = stringValue.substring(0,i+1)
                                break
                            }
                        }
                        textReplace =
                            textReplace.replace("{#}ProcessName{#}", data ?: "", true)
                        textReplace = textReplace.replace(
                            "{#}ProcessCreatedBy{#}",
                            AppPreferences.getCacheUser().fullName
                                ?: "",
                            true
                        )
                        textReplace = textReplace.replace(
                            "{#}ProcessCreatedDate{#}",
                            DateTimeUtil.convertServerTime(DateTime.now().toDate(), "dd/MM/yyyy"),
                            true
                        )
                        // The same joined value replaces both the placeholder and the name.
                        textReplace = textReplace.replace(
                            "{#}formInput${item.inputCode}{#}",
                            value
                        )
                        textReplace = textReplace.replace(
                            item.inputName ?: "98adsfkj8sdf7",
                            value
                        )
                    }
                } else {
                    // For a hidden list input, the placeholder and name are removed only when the
                    // list JSON is bracketed; otherwise the text is left as it was.
                    val listData = item.inputValue?.listData?.toJson()
                    if (listData != null &&
                        (listData.contains("[") &&
                                listData.contains("]"))
                    ) {
                        val listValue: ArrayList<JsonObject> =
                            MISACommon.convertJsonToList(
                                listData,
                                object : TypeToken<ArrayList<JsonObject>>() {}.type
                            ) ?: arrayListOf()
                        val builder = StringBuilder()
                        listValue.forEachIndexed { i, jsonItem ->
                            when (item.dataType) {
                                EDataTypeProcess.Organization.value -> {
                                    builder.append(jsonItem.get("OrganizationUnitName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.Employee.value -> {
                                    builder.append(jsonItem.get("FullName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.Email.value -> {
                                    builder.append(jsonItem.get("OptionInputName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.Supplier.value -> {
                                    builder.append(jsonItem.get("account_object_name").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.JobPosition.value -> {
                                    builder.append(jsonItem.get("JobPositionName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.RequestsForAdvances.value -> {
                                    builder.append(jsonItem.get("JournalMemo").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.Asset.value -> {
                                    builder.append(jsonItem.get("AssetName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.TypeAsset.value -> {
                                    builder.append(jsonItem.get("AssetTypeName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                else -> {
                                    if (jsonItem.get("IsChecked") != null) {
                                        if (jsonItem.get("IsChecked").asBoolean && jsonItem.get("OptionInputName") != null) {
                                            builder.append(jsonItem.get("OptionInputName").asString)
                                            builder.append(",")
                                        }
                                    } else if (jsonItem.get("OptionInputName") != null) {
                                        builder.append(jsonItem.get("OptionInputName").asString)
                                        builder.append(",")
                                    }
                                }
                            }
                        }
                        val stringValue = builder.toString()
                        var value = ""
                        for (i in stringValue.length - 1 downTo 0) {
                            if(stringValue[i].toString() != ","){
                                value = stringValue.substring(0,i+1)
                                break
                            }
                        }
                        textReplace =
                            textReplace.replace("{#}ProcessName{#}", data ?: "", true)
                        textReplace = textReplace.replace(
                            "{#}ProcessCreatedBy{#}",
                            AppPreferences.getCacheUser().fullName
                                ?: "",
                            true
                        )
                        textReplace = textReplace.replace(
                            "{#}ProcessCreatedDate{#}",
                            DateTimeUtil.convertServerTime(
                                DateTime.now().toDate(),
                                "dd/MM/yyyy"
                            ),
                            true
                        )
                        textReplace = textReplace.replace(
                            "{#}formInput${item.inputCode}{#}",
                            ""
                        )
                        textReplace = textReplace.replace(
                            item.inputName ?: "98adsfkj8sdf7",
                            ""
                        )
                    }
                }
            } else {
                // With no value and no list, a visible input shows its own name when
                // hasMapInputName is true and nothing when it is false. A hidden input is removed
                // either way.
                if (item.isShow == true) {
                    // With hasMapInputName true, the placeholder becomes the name and replacing
                    // the name with itself changes nothing. A null name goes through toString and
                    // becomes the text null.
                    val code = when (hasMapInputName) {
                        true -> {
                            item.inputName
                        }
                        false -> {
                            ""
                        }
                    }
                    textReplace = textReplace.replace("{#}ProcessName{#}", data ?: "", true)
                    textReplace = textReplace.replace(
                        "{#}ProcessCreatedBy{#}",
                        AppPreferences.getCacheUser().fullName ?: "",
                        true
                    )
                    textReplace = textReplace.replace(
                        "{#}ProcessCreatedDate{#}",
                        DateTimeUtil.convertServerTime(DateTime.now().toDate(), "dd/MM/yyyy"),
                        true
                    )
                    textReplace = textReplace.replace(
                        "{#}formInput${item.inputCode}{#}",
                        code.toString()
                    )
                    textReplace = textReplace.replace(
                        item.inputName ?: "98adsfkj8sdf7",
                        code.toString()
                    )
                } else {
                    textReplace = textReplace.replace("{#}ProcessName{#}", data ?: "", true)
                    textReplace = textReplace.replace(
                        "{#}ProcessCreatedBy{#}",
                        AppPreferences.getCacheUser().fullName ?: "",
                        true
                    )
                    textReplace = textReplace.replace(
                        "{#}ProcessCreatedDate{#}",
                        DateTimeUtil.convertServerTime(DateTime.now().toDate(), "dd/MM/yyyy"),
                        true
                    )
                    textReplace = textReplace.replace(
                        "{#}formInput${item.inputCode}{#}",
                        ""
                    )
                    textReplace = textReplace.replace(
                        item.inputName ?: "98adsfkj8sdf7",
                        ""
                    )
                }
            }
        }
    }

    // A final sweep over the pieces returned by MISACommon.splitProcessMixingField: each piece
    // containing formInput is removed unless some input's inputCode contains that piece, and a
    // null result skips the sweep. The pieces come from the text as it stood before the sweep, so
    // removing one does not change which pieces are visited.
    MISACommon.splitProcessMixingField(textReplace)?.forEach {
        if (it.contains("formInput") == true) {
            val matchInput = inputConfigList?.firstOrNull { item ->
                item.inputCode?.contains(it) == true
            }
            if (matchInput == null) {
                textReplace = textReplace.replace(it, "")
            }
        }
    }
    // The result is trimmed only at the ends.
    return textReplace.trim()
}

/**
 * Does the same search-and-swap as buildTextPushApiDetail, but leaves the process tokens alone and
 * builds every span with buildTitleHtmlInputCode. Every span is therefore a visible mention,
 * whatever isShow says, and none has spacing.
 */
fun String.convertTextToHtml(
    inputConfigList: ArrayList<InputConfig>?
): String {
    var textReplace = this
    if (inputConfigList != null) {
        for (item in inputConfigList) {
            // Table inputs are skipped here too.
            if (item.dataType != EDataTypeProcess.Table.value) {
                if (item.inputValue?.valueInput != null) {
                    val valueInput = when (item.dataType) {
                        EDataTypeProcess.Date.value -> {
                            item.inputValue?.valueInput.toString().toDate("dd/MM/yyyy")
                        }
                        EDataTypeProcess.MonthYear.value -> {
                            item.inputValue?.valueInput.toString().toDate("MM/yyyy")
                        }
                        EDataTypeProcess.DateTime.value -> {
                            item.inputValue?.valueInput.toString().toDate("dd/MM/yyyy HH:mm")
                        }
                        else -> {
                            item.inputValue?.valueInput
                        }
                    }
                    // The same empty-text guard applies, so an empty rendering never matches
                    // between characters.
                    if (valueInput.toString().isNotEmpty())
                        textReplace = textReplace.replace(
                            valueInput.toString(),
                            buildTitleHtmlInputCode(item)
                        )
                } else {
                    if (item.inputValue?.listData != null) {
                        val listData = item.inputValue?.listData?.toJson()
                        val listValue: ArrayList<JsonObject> =
                            listData?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<JsonObject>>() {}.type
                                )
                            } ?: arrayListOf()
                        val builder = StringBuilder()
                        listValue.forEachIndexed { i, jsonItem ->
                            when (item.dataType) {
                                EDataTypeProcess.Organization.value -> {
                                    builder.append(jsonItem.get("OrganizationUnitName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.Employee.value -> {
                                    builder.append(jsonItem.get("FullName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.JobPosition.value -> {
                                    builder.append(jsonItem.get("JobPositionName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.Supplier.value -> {
                                    builder.append(jsonItem.get("account_object_name").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.RequestsForAdvances.value -> {
                                    builder.append(jsonItem.get("JournalMemo").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.Asset.value -> {
                                    builder.append(jsonItem.get("AssetName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                EDataTypeProcess.TypeAsset.value -> {
                                    builder.append(jsonItem.get("AssetTypeName").asString)
                                    if (i != listValue.size - 1) {
                                        builder.append(", ")
                                    }
                                }
                                else -> {
                                    if (jsonItem.get("OptionInputName") != null) {
                                        builder.append(jsonItem.get("OptionInputName").asString)
                                        if (i != listValue.size - 1) {
                                            // Option names join with ", " here, so the text
                                            // searched for a Red and Blue option list is Red,
                                            // Blue.
                                            builder.append(", ")
                                        }
                                    }
                                }
                            }
                        }
                        val stringValue = builder.toString()
                        // If nothing was joined, the input's name, or its placeholder when the
                        // name is null, is what gets swapped for the span.
                        if (builder.isNotEmpty()) {
                            textReplace =
                                textReplace.replace(
                                    stringValue.toString(),
                                    buildTitleHtmlInputCode(item)
                                )
                        } else {
                            textReplace =
                                textReplace.replace(
                                    item.inputName
                                        ?: "{#}formInput${item.inputCode}{#}",
                                    buildTitleHtmlInputCode(item)
                                )
                        }
                    } else {
                        textReplace =
                            textReplace.replace(
                                item.inputName
                                    ?: "{#}formInput${item.inputCode}{#}",
                                buildTitleHtmlInputCode(item)
                            )
                    }
                }

            }
        }
    }
    // Only the ends of the result are trimmed.
    return textReplace.trim()
}

/**
 * The form of a process version as the add screen lays it out: its inputs, steps and display settings,
 * with the execution title and the people involved that the screen fills in.
 */
class DataLayoutAddProcessEntity(
    @SerializedName("CreatedBy")
    var createdBy: String? = null,
    @SerializedName("CreatedDate")
    var createdDate: String? = null,
    @SerializedName("Description")
    var description: String? = null,
    @SerializedName("DisplayFieldSetting")
    var displayFieldSetting: ArrayList<DisplayFieldSettingEntity>? = null,
    @SerializedName("EditVersion")
    var editVersion: Int? = null,
    @SerializedName("InputConfig")
    var inputConfig: ArrayList<InputConfig>? = null,
    @SerializedName("IsShowAllInputConfigFromFirstStep")
    var isShowAllInputConfigFromFirstStep: Boolean? = null,
    @SerializedName("ListStepVersion")
    var listStepVersion: ArrayList<com.cyretro.amis.data.entities.process.detailprocess.StepExecution>? = null,
    @SerializedName("IsTriggerSendMail")
    var isTriggerSendMail: Boolean? = null,
    @SerializedName("Version")
    var version: Int? = null,
    @SerializedName("ProcessID")
    var processID: String? = null,
    @SerializedName("ProcessName")
    var processName: String? = null,
    @SerializedName("ProcessVersionID")
    var processVersionID: String? = null,
    @SerializedName("ProcessGroupName")
    var processGroupName: String? = null,
    @SerializedName("TenantID")
    var tenantID: String? = null,
    @SerializedName("TitleTemplate")
    var titleTemplate: String? = null,
    @SerializedName("IsAllowEditingTitle")
    var isAllowEditingTitle: Boolean? = null,
    @SerializedName("RecentData")
    var recentData: ArrayList<InputConfig>? = null,
    @SerializedName("ProcessExecutionID")
    var processExecutionID: String? = null,
    @SerializedName("ProcessGroupID")
    var processGroupID: String? = null,
    @SerializedName("ProcessExecutionTitle")
    var processExecutionTitle: String? = null,
    @SerializedName("PeopleRelateList")
    var peopleRelateList: ArrayList<ProcessEmployee>? = null,
    @SerializedName("DataLayout")
    var dataLayout: ArrayList<InputConfig>? = null
)
