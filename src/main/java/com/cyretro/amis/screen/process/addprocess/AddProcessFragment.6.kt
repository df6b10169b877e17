package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogChooseSingleDate
import com.cyretro.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.EResultActionType
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.ValueDataAny
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.dialog.ChooseMonthYearDialog
import java.util.ArrayList
import org.joda.time.DateTime

/**
 * Form screen for adding a process. Layout conditions decide which fields show, which options are
 * checked and which members go into the bottom input.
 */
class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {
    private var adapter: FormAddProcessDelegate? = null

    /**
     * Opens a month/year or single-date picker for the field. It starts from the field's stored
     * value, or from now when there is none. Any exception goes to MISACommon.handleException, so
     * no dialog opens and the screen does not crash.
     */
    private fun processChooseDate(item: InputConfig) {
        try {
            var date = DateTime.now().toDate()
            if (item.inputValue?.valueInput != null) {
                // The stored value is parsed from its string form. If parsing throws, the catch
                // below swallows it and no picker is shown.
                date = DateTimeUtil.convertStringToDate(item.inputValue?.valueInput.toString())
            }

            if (item.dataType != null && item.dataType == EDataTypeProcess.MonthYear.value) {
                ChooseMonthYearDialog(DateTime(date), MonthYearPickedCallback(item, this))
                    .show(parentFragmentManager)
            } else {
                // Every type other than MonthYear uses this picker, and only DateTime fields offer
                // hour selection.
                DialogChooseSingleDate().setCurrentDate(date)
                    .setShowHour(item.dataType != null && item.dataType == EDataTypeProcess.DateTime.value)
                    .setConsumer(DateSelectedCallback(item, this))
                    .show(parentFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Applies people-relate conditions against the cached current user, then merges
     * peopleRelateList into bottomInput.listMember. It changes bottomInput and adapter items in
     * place and does not notify the adapter here.
     */
    private fun processConditionPeopleRelate(data: DataLayoutAddProcessEntity?, bottomInput: InputConfig) {
        try {
            val listOptional = data?.displayFieldSetting?.filter {
                it.inputCode == "00000000-0000-0000-0000-000000000000"
            }

            listOptional?.forEach { item ->
                if (item.operator == "=") {
                    // A null value or null listData counts as no match for the current user.
                    val listUser: ValueDataAny? = if (item.value != null && item.value?.listData != null) {
                        item.value?.listData?.firstOrNull {
                            it.userID == AppPreferences.cacheUser.userID
                        }
                    } else {
                        null
                    }

                    if (listUser != null) {
                        item.listDataValueSelectItem?.forEach { option ->
                            if (item.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                                // Created on demand so added employees have a list; a null from
                                // addEmployee adds nothing.
                                if (bottomInput.listMember == null) bottomInput.listMember = ArrayList()
                                addEmployee(option)?.let { bottomInput.listMember?.add(it) }
                            } else {
                                when (item.resultActionType) {
                                    // Only adapter items whose inputCode matches listFieldDisplay
                                    // are touched; codes not in the adapter are skipped. This
                                    // repeats for each option with the same result.
                                    EResultActionType.SHOW.value -> {
                                        item.listFieldDisplay?.forEach { itemDisplay ->
                                            val itemAdapter = adapter?.getData()?.firstOrNull {
                                                it.inputCode == itemDisplay.inputCode
                                            }

                                            itemAdapter?.isShow = true
                                        }
                                    }
                                    EResultActionType.HIDE.value -> {
                                        item.listFieldDisplay?.forEach { itemDisplay ->
                                            val itemAdapter = adapter?.getData()?.firstOrNull {
                                                it.inputCode == itemDisplay.inputCode
                                            }

                                            itemAdapter?.isShow = false
                                        }
                                    }
                                    // Each pass checks only the option matching itemEnableOption
                                    // and unchecks the rest. After the loop only the last entry
                                    // stays checked, e.g. entries A then B leave just B checked.
                                    EResultActionType.CHANGE_VALUE.value -> {
                                        item.listDataValueSelectItem?.forEach { itemEnableOption ->
                                            val itemChangeValue = adapter?.getData()?.firstOrNull { change ->
                                                change.inputCode == item.inputCodeSelect
                                            }

                                            itemChangeValue?.dataTypeSetting?.listOption?.forEach {
                                                it.checkBox = it.optionID == itemEnableOption.optionID
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // "<>" fires when the current user is absent, including when value or listData is
                // null.
                if (item.operator == "<>") {
                    val listUser: ValueDataAny? = if (item.value != null && item.value?.listData != null) {
                        item.value?.listData?.firstOrNull {
                            it.userID == AppPreferences.cacheUser.userID
                        }
                    } else {
                        null
                    }

                    if (listUser == null) {
                        item.listDataValueSelectItem?.forEach { option ->
                            if (item.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                                if (bottomInput.listMember == null) bottomInput.listMember = ArrayList()
                                addEmployee(option)?.let { bottomInput.listMember?.add(it) }
                            } else {
                                when (item.resultActionType) {
                                    EResultActionType.SHOW.value -> {
                                        item.listFieldDisplay?.forEach { itemDisplay ->
                                            val itemAdapter = adapter?.getData()?.firstOrNull {
                                                it.inputCode == itemDisplay.inputCode
                                            }

                                            itemAdapter?.isShow = true
                                        }
                                    }
                                    EResultActionType.HIDE.value -> {
                                        item.listFieldDisplay?.forEach { itemDisplay ->
                                            val itemAdapter = adapter?.getData()?.firstOrNull {
                                                it.inputCode == itemDisplay.inputCode
                                            }

                                            itemAdapter?.isShow = false
                                        }
                                    }
                                    EResultActionType.CHANGE_VALUE.value -> {
                                        item.listDataValueSelectItem?.forEach { itemEnableOption ->
                                            val itemChangeValue = adapter?.getData()?.firstOrNull { change ->
                                                change.inputCode == item.inputCodeSelect
                                            }

                                            itemChangeValue?.dataTypeSetting?.listOption?.forEach {
                                                it.checkBox = it.optionID == itemEnableOption.optionID
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //Lấy lên người liên quan trên trường người liên quan
            if (bottomInput.listMember.isNullOrEmpty()) bottomInput.listMember = ArrayList()
            // An employee is added only if no member has the same userID, so members added by
            // conditions are not duplicated. An empty or null list is replaced with a new one
            // first.
            data?.peopleRelateList?.forEach { employee ->
                if (bottomInput.listMember?.firstOrNull { it.userID == employee.userID } == null) {
                    bottomInput.listMember?.add(employee)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
