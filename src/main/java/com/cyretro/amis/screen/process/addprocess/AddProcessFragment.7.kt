package com.cyretro.amis.screen.process.addprocess

import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.EResultActionType
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {

    var adapter: FormAddProcessDelegate? = null

    /**
     * nếu như muốn ẩn hiển thị layout khi một input nào tác động
     * tìm kiếm theo inputCodeSelect để kiểm tra xem ai bị tác động
     * */
    private fun processDrawLayoutWhenSetting(item: InputConfig, drawFirst: Boolean = false) {
        try {
            // The changed input no longer shows a validation error.
            adapter?.data?.firstOrNull { it.inputCode == item.inputCode }?.apply {
                isErrorValidate = null
            }
            val listDisplayFieldSetting = (mPresenter as AddProcessPresenter).dataLayout?.displayFieldSetting?.filter {
                it.inputCode == item.inputCode
            }
            // Inputs driven by this one lose their value before the rules are applied again, so no
            // value from an earlier choice is left behind. On the first draw (drawFirst) their
            // checked options are kept.
            listDisplayFieldSetting?.forEach {
                adapter?.data?.firstOrNull { ife -> ife.inputCode == it.inputCodeSelect }?.inputValue?.listData = null
                adapter?.data?.firstOrNull { ife -> ife.inputCode == it.inputCodeSelect }?.inputValue?.valueInput = null

                if (!drawFirst) {
                    adapter?.data?.firstOrNull { ife -> ife.inputCode == it.inputCodeSelect }?.dataTypeSetting?.listOption?.forEach { opt ->
                        opt.isChecked = false
                    }
                }
            }
            // If the input has no list data, no valueInput and no id, stop here: its dependent
            // inputs stay cleared, no display rules run and the list is not redrawn. A listData
            // that is not an ArrayList throws here and is caught below.
            if (item.inputValue?.listData == null || (item.inputValue?.listData as ArrayList<Any>).isEmpty()) {
                if (item.inputValue?.valueInput == null && item.inputValue?.id == null){
                    return
                }
            }

            fun actionCheckDisPlayFieldSetting(cd: DisplayFieldSettingEntity) {
                when (cd.resultActionType) {
                    EResultActionType.SHOW.value -> {
                        //ham xu ly show layout
                        (mPresenter as AddProcessPresenter).processConditionShow(
                            item,
                            cd,
                            listFormLayout,
                            { adapter?.notifyDataSetChanged() }
                        )
                    }
                    EResultActionType.HIDE.value -> {
                        //ham xu ly hide layout
                        (mPresenter as AddProcessPresenter).processConditionHide(
                            item,
                            cd,
                            listFormLayout,
                            { adapter?.notifyDataSetChanged() }
                        )
                    }
                    else -> {
                        if (cd.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                            actionAddPeopleRelate(cd, item)
                        } else {
                            (mPresenter as AddProcessPresenter).processConditionChangeValue(
                                item,
                                cd,
                                listFormLayout,
                                false,
                                { adapter?.notifyDataSetChanged() }
                            )
                        }
                    }
                }
            }

            // Every setting for this input runs once here. For the list-based types below, the
            // matching settings run a second time.
            listDisplayFieldSetting?.forEach(::actionCheckDisPlayFieldSetting)
            when (item.dataType) {
                EDataTypeProcess.ApplicationScope.value,
                EDataTypeProcess.EmployeeType.value,
                EDataTypeProcess.LineDepartment.value -> {
                    // A setting is kept when at least one option is checked and its value list
                    // holds an entry whose id equals this input's id.
                    listDisplayFieldSetting?.filter { ife ->
                        (item.dataTypeSetting?.listOption?.filter { opt -> opt.isChecked }
                            ?.count { opt ->
                                return@count (ife.value?.listData?.count { iff -> item.inputValue?.id == iff.id } ?: 0) > 0
                            } ?: 0) > 0
                    }?.forEach(::actionCheckDisPlayFieldSetting)
                }
                EDataTypeProcess.Organization.value,
                EDataTypeProcess.ApplicationUnit.value -> {
                }
                EDataTypeProcess.Employee.value,
                EDataTypeProcess.JobPosition.value,
                EDataTypeProcess.Date.value,
                EDataTypeProcess.DateTime.value,
                EDataTypeProcess.Number.value,
                EDataTypeProcess.Year.value,
                EDataTypeProcess.Decimal.value -> {
                }
                else -> {
                    // A setting is kept when a checked option's optionID appears in its value
                    // list.
                    listDisplayFieldSetting?.filter { ife ->
                        (item.dataTypeSetting?.listOption?.filter { opt -> opt.isChecked }
                            ?.count { opt -> (ife.value?.listData?.count { ifew -> opt.optionID == ifew.optionID } ?: 0) > 0 } ?: 0) > 0
                    }?.forEach(::actionCheckDisPlayFieldSetting)
                }
            }
            adapter?.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Luu nhan vien len giao dien
     * @param employees danh sach nhan vien
     */
    fun processEmployee(item: InputConfig, employees: ArrayList<ProcessEmployee>) {
        try {
            // An InputValue is created when missing, because the safe call below would otherwise
            // drop the employee list.
            if (item.inputValue == null) {
                item.inputValue = InputValue(listData = employees)
            } else {
                item.inputValue?.listData = employees
            }
            adapter?.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // xu ly focus den cac layout  bi loi
    fun processFocusLayoutValidate(inputConfig: InputConfig?) {
        // The position is found by object equality, but the error flag is set on the first item
        // with the same inputCode.
        val position = adapter?.data?.indexOf(inputConfig)
        adapter?.data?.firstOrNull { it.inputCode == inputConfig?.inputCode }
            ?.apply {
            isErrorValidate = true
        }
        position?.let { adapter?.notifyItemChanged(it) }
        if (position != null) {
            // requireView throws if the fragment has no view yet.
            requireView().findViewById<RecyclerView>(R.id.rvDataFormLayout).smoothScrollToPosition(position)
        }
    }

}
