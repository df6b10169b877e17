package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * An input of a request form with the value filled in for it; the request title names the input by its
 * formInputDataID and shows its value in its place.
 */
class FormInputDataExecution(
    @SerializedName("FormInputDataID") var formInputDataID: Int? = null,
    @SerializedName("DataType") var dataType: Int? = null,
    @SerializedName("Value") var value: Value? = null
) {
    /**
     * A typed value (valueInput) or the options or people chosen (listData).
     */
    class Value(
        @SerializedName("ValueInput") var valueInput: Any? = null,
        @SerializedName("ListData") var listData: ArrayList<Option>? = null
    )

    class Option(
        @SerializedName("OptionInputName") var optionInputName: String? = null,
        @SerializedName("FullName") var fullName: String? = null,
        @SerializedName("IsChecked") var isChecked: Boolean = false
    )
}
