package com.cyretro.amis.screen.process.addprocess

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.toJson

// Input validation of the add-process form. layoutData (DataLayoutAddProcessEntity?) is declared
// with the presenter's other members.
class AddProcessPresenter :
    BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(), IAddProcessContact.IAddProcessPresenter {

    /**
     * Checks only fields whose isRequired reads as true, in list order, and stops at the first
     * failure: it shows a message, passes the failing config to consumer and returns false.
     * Returns true when every required field passes.
     */
    override fun validate(
        listFormLayout: ArrayList<InputConfig>?,
        context: Context,
        consumer: (InputConfig.() -> Unit)?
    ): Boolean {
        // A null form list has nothing to check and falls through to true.
        listFormLayout?.let {
            it.filter { config ->
                config.isRequired?.isBoolean() == true
            }.forEach { config ->
                if (config.dataType == EDataTypeProcess.ApplicationScope.value || config.dataType == EDataTypeProcess.EmployeeType.value || config.dataType == EDataTypeProcess.LineDepartment.value) {
                    // Only the selected item's id is checked. Other inputValue fields are ignored.
                    if (config.inputValue?.id == null) {
                        view.showMessage(
                            context.getString(
                                R.string.validate_profile_input,
                                config.inputConfigName
                            )
                        )
                        consumer?.invoke(config)
                        // A non-local return from the inline forEach exits validate itself, so
                        // later fields are never checked.
                        return false
                    }
                } else if (config.dataType == EDataTypeProcess.Table.value) {
                    val listData: ArrayList<JsonObject>? = MISACommon.convertJsonToList(
                        config.inputValue?.listData?.toJson() ?: "",
                        object : TypeToken<ArrayList<JsonObject>>() {}.type
                    )
                    // An empty table only fails when it has required columns
                    if (listData?.isEmpty() == true) {
                        // AutoIncrement columns are filled automatically, so they never count as
                        // required.
                        val countRequiredField = config.dataTypeSetting?.listOption?.filter {
                            it.isRequired == true && (it.controlType != EDataTypeProcess.AutoIncrement.value)
                        }?.size ?: 0
                        if (countRequiredField > 0) {
                            view.showMessage(
                                context.getString(
                                    R.string.validate_profile_input,
                                    config.inputConfigName
                                )
                            )
                            consumer?.invoke(config)
                            return false
                        }
                    }

                    listData?.forEach { item ->
                        config.dataTypeSetting?.listOption?.filter {
                            it.isRequired == true && (it.controlType != EDataTypeProcess.AutoIncrement.value)
                        }?.forEach {
                            // A column with no settingColumn, or one shown on all steps, is
                            // checked on every row regardless of step.
                            if (it.settingColumn == null || it.settingColumn?.isShowAll?.isBoolean() == true) {
                                // Row cells are keyed "Header/" + optionID. A missing key fails
                                // the row.
                                if (item.get("Header/" + it.optionID) == null || item.get("Header/" + it.optionID).toString().isEmpty()) {
                                    view.showMessage(
                                        context.getString(
                                            R.string.validate_profile_input,
                                            config.inputConfigName
                                        )
                                    )
                                    consumer?.invoke(config)
                                    return false
                                }
                            } else {
                                // A column shown only on some steps is checked only when the current step can view it
                                if (it.settingColumn?.listStep?.firstOrNull { listStep -> listStep.stepID == layoutData?.listStepVersion?.firstOrNull()?.processStepID }
                                        ?.isView != true
                                ) return@forEach
                                // Reaching here means the column's step entry matching the first
                                // listStepVersion's processStepID has isView true. No match means
                                // the column is skipped.
                                if (item.get("Header/" + it.optionID) == null || item.get("Header/" + it.optionID).toString().isEmpty()) {
                                    view.showMessage(
                                        context.getString(
                                            R.string.validate_profile_input,
                                            config.inputConfigName
                                        )
                                    )
                                    consumer?.invoke(config)
                                    return false
                                }
                            }
                        }
                    }
                } else if (config.dataType == EDataTypeProcess.Checkbox.value || config.dataType == EDataTypeProcess.MultipleSelect.value || config.dataType == EDataTypeProcess.ValueSelect.value) {
                    // Needs at least one checked option. A null listOption also fails.
                    if (config.dataTypeSetting?.listOption?.filter { it.isChecked }
                            .isNullOrEmpty()) {
                        view.showMessage(
                            context.getString(
                                R.string.validate_profile_input,
                                config.inputConfigName
                            )
                        )
                        consumer?.invoke(config)
                        return false
                    }
                } else if (config.dataType == EDataTypeProcess.SubTasks.value) {

                    // SubTasks need every option checked, not just one. A null listOption makes
                    // both counts null, and an empty one makes both zero, so either case passes.
                    val countChecked = config.dataTypeSetting?.listOption?.filter { it.isChecked }?.size
                    val countList = config.dataTypeSetting?.listOption?.size
                    if (countChecked != countList){
                        // This message has no field name, unlike the other branches.
                        view.showMessage(
                            context.getString(
                                R.string.validate_sub_task_process
                            )
                        )
                        consumer?.invoke(config)
                        return false
                    }

                } else if (config.dataType == EDataTypeProcess.Employee.value || config.dataType == EDataTypeProcess.Profile.value
                    || config.dataType == EDataTypeProcess.UploadFile.value
                    || config.dataType == EDataTypeProcess.Organization.value || config.dataType == EDataTypeProcess.Email.value
                    || config.dataType == EDataTypeProcess.Supplier.value || config.dataType == EDataTypeProcess.RequestsForAdvances.value || config.dataType == EDataTypeProcess.JobPosition.value
                    || config.dataType == EDataTypeProcess.ApplicationUnit.value
                    || config.dataType == EDataTypeProcess.LoadFile.value
                ) {

                    // A null listData skips parsing and leaves the list null, which fails the
                    // check below.
                    val listValueSelect: ArrayList<Any>? = config.inputValue?.listData?.toJson()?.let { json ->
                        MISACommon.convertJsonToList(json, object : TypeToken<ArrayList<Any>>() {}.type)
                    }
                    if (listValueSelect.isNullOrEmpty()) {
                        view.showMessage(
                            context.getString(
                                R.string.validate_profile_input,
                                config.inputConfigName
                            )
                        )
                        consumer?.invoke(config)
                        return false
                    }
                } else {
                    // Any non-null value whose string form is non-empty passes, so a string of
                    // only spaces is accepted.
                    if (config.inputValue?.valueInput == null || config.inputValue?.valueInput.toString().isEmpty()) {
                        view.showMessage(
                            context.getString(
                                R.string.validate_profile_input,
                                config.inputConfigName
                            )
                        )
                        consumer?.invoke(config)
                        return false
                    }
                }
            }
            return true
        }

        return true
    }

}
