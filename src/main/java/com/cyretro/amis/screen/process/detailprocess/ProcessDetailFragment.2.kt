package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

/**
 * Screen for a process's details. It keeps the working employee list that the people-related
 * display conditions add to and remove from.
 */
class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(), IProcessDetailContact.IProcessDetailView {
    private var listEmployee = arrayListOf<ProcessEmployee>()
    private var adapter: FormAddProcessDelegate? = null

    // Applies the people-related display field settings (employees, organizations, job positions)
    // to the employee list and refreshes the adapter.
    private fun actionAddPeopleRelate(cd: DisplayFieldSettingEntity?, inputConfig: InputConfig) {
        try {
            //khi add user theo Tham gia
            when (cd?.inputCode == inputConfig.inputCode) {
                true -> {
                    // The operator checks are separate ifs rather than else-ifs. Because operator
                    // holds a single value, at most one of them runs per call.
                    if (cd?.operator == "=") {
                        //kiểm tra mục Tham gia của người add quy trình
                        var total = 0
                        cd.value?.listData?.forEach {
                            if (it.optionID != null) {
                                // Only options marked checked are counted, so an optionID that
                                // matches an unchecked option adds nothing to total.
                                val option = inputConfig.dataTypeSetting?.listOption?.filter { option ->
                                    option.isChecked
                                }?.find { option -> option.optionID == it.optionID }
                                if (option != null) {
                                    total++
                                }
                            }
                            if (it.organizationUnitID != null) {
                                // The untyped inputValue.listData is turned into JSON and parsed
                                // back as a typed list. This happens again for every condition
                                // entry that has an organizationUnitID.
                                val lst = inputConfig.inputValue?.listData?.toJson()?.let { json ->
                                    MISACommon.convertJsonToList<OrganizationEntity>(json, object :
                                        TypeToken<MutableList<OrganizationEntity>>() {}.type)
                                }
                                lst?.forEach { odv ->
                                    lst.find { od ->
                                        od.organizationUnitID == odv.organizationUnitID
                                    }?.let {
                                        total++
                                    }
                                }
                            }
                            if (it.jobPositionID != null) {
                                val lst = inputConfig.inputValue?.listData?.toJson()?.let { json ->
                                    MISACommon.convertJsonToList<JobPositionEntity>(json, object :
                                        TypeToken<MutableList<JobPositionEntity>>() {}.type)
                                }
                                lst?.forEach { odv ->
                                    lst.find { od ->
                                        od.jobPositionID == odv.jobPositionID
                                    }?.let { total++ }
                                }
                            }
                            if (it.userID != null) {
                                val lst = inputConfig.inputValue?.listData?.toJson()?.let { json ->
                                    MISACommon.convertJsonToList<ProcessEmployee>(json, object : TypeToken<ArrayList<ProcessEmployee>>() {}.type)
                                }
                                lst?.forEach { odv ->
                                    lst.find { od ->
                                        od.userID == odv.userID
                                    }?.let { total++ }
                                }
                            }
                        }

                        //isValid để kiểm tra tất cả các muc tham gia phải =
                        val isValid = cd.value?.listData?.size == total
                        // The total > 0 check keeps an empty condition list from passing, since
                        // there size 0 would equal total 0.
                        if (isValid && total > 0) {
                            val lst = arrayListOf<ProcessEmployee>()
                            cd.listDataValueSelectItem?.forEach {
                                // Selected items for which addEmployee returns null are skipped.
                                // All additions reach listEmployee together in the addAll below.
                                ProcessCommon.addEmployee(it, getListEmployee())?.let { ut ->
                                    lst.add(ut)
                                }
                            }
                            listEmployee.addAll(lst)
                        } else {
                            if (listEmployee.isNotEmpty()) {
                                // This drops duplicates left by earlier additions, using
                                // ProcessEmployee equality. It produces a new list instead of
                                // changing the existing one.
                                listEmployee = ArrayList(listEmployee.distinct())
                            }
                        }
                    }
                    // Here total also counts entries whose optionID has no checked option. That
                    // includes entries with a null optionID.
                    if (cd?.operator == "<>") {
                        //kiểm tra mục Tham gia của người add quy trình
                        var total = 0
                        cd.value?.listData?.forEach {
                            val option = inputConfig.dataTypeSetting?.listOption?.filter { option ->
                                option.isChecked
                            }?.find { option -> option.optionID == it.optionID }
                            if (option == null) {
                                total++
                            }
                            if (it.organizationUnitID != null) {
                                val lst = inputConfig.inputValue?.listData?.toJson()?.let { json ->
                                    MISACommon.convertJsonToList<OrganizationEntity>(json, object :
                                        TypeToken<MutableList<OrganizationEntity>>() {}.type)
                                }
                                lst?.forEach { odv ->
                                    if (lst.find { od ->
                                            od.organizationUnitID == odv.organizationUnitID
                                        } == null) {
                                        total++
                                    }
                                }
                            }
                            if (it.jobPositionID != null) {
                                val lst = inputConfig.inputValue?.listData?.toJson()?.let { json ->
                                    MISACommon.convertJsonToList<JobPositionEntity>(json, object :
                                        TypeToken<MutableList<JobPositionEntity>>() {}.type)
                                }
                                lst?.forEach { odv ->
                                    if (lst.find { od ->
                                            od.jobPositionID == odv.jobPositionID
                                        } == null) {
                                        total++
                                    }
                                }
                            }
                            if (it.userID != null) {
                                val lst = inputConfig.inputValue?.listData?.toJson()?.let { json ->
                                    MISACommon.convertJsonToList<ProcessEmployee>(json, object : TypeToken<ArrayList<ProcessEmployee>>() {}.type)
                                }
                                lst?.forEach { odv ->
                                    if (lst.find { od ->
                                            od.userID == odv.userID
                                        } == null) {
                                        total++
                                    }
                                }
                            }
                        }

                        //isValid để kiểm tra tất cả các muc tham gia phải =
                        val isValid = cd.value?.listData?.size == total
                        // This has the same equality rule as the "=" branch: every condition entry
                        // must contribute, and at least one count is required.
                        if (isValid && total > 0) {
                            val lst = arrayListOf<ProcessEmployee>()
                            cd.listDataValueSelectItem?.forEach {
                                ProcessCommon.addEmployee(it, getListEmployee())?.let { ut ->
                                    lst.add(ut)
                                }
                            }
                            listEmployee.addAll(lst)
                        } else {
                            // On failure, any employee whose userID equals a selected item's
                            // extendData is removed from the list returned by getListEmployee().
                            cd.listDataValueSelectItem?.forEach { el ->
                                getListEmployee().removeIf { employee -> employee.userID == el.extendData }
                            }
                        }
                    }
                    // Unlike "=" and "<>", there is no size comparison here. Any positive total
                    // adds the selected employees.
                    if (cd?.operator == "contains") {
                        //kiểm tra mục Tham gia của người add quy trình
                        var total = 0
                        // If cd.value is null, total stays 0 and the else branch removes the
                        // selected employees.
                        cd.value?.let {
                            it.listData?.forEach { data ->
                                val option = inputConfig.dataTypeSetting?.listOption?.filter { option ->
                                    option.isChecked
                                }?.find { option ->
                                    option.optionID == data.optionID
                                }
                                if (option == null) {
                                    total++
                                }
                                if (data.organizationUnitID != null) {
                                    val lst = inputConfig.inputValue?.listData?.toJson()?.let { json ->
                                        MISACommon.convertJsonToList<OrganizationEntity>(json, object :
                                            TypeToken<MutableList<OrganizationEntity>>() {}.type)
                                    }
                                    lst?.forEach { odv ->
                                        lst.find { od ->
                                            od.organizationUnitID == odv.organizationUnitID
                                        }?.let {
                                            total++
                                        }
                                    }
                                }
                                if (data.jobPositionID != null) {
                                    val lst = inputConfig.inputValue?.listData?.toJson()?.let { json ->
                                        MISACommon.convertJsonToList<JobPositionEntity>(json, object :
                                            TypeToken<MutableList<JobPositionEntity>>() {}.type)
                                    }
                                    lst?.forEach { odv ->
                                        lst.find { od ->
                                            od.jobPositionID == odv.jobPositionID
                                        }?.let { total++ }
                                    }
                                }
                                if (data.userID != null) {
                                    val lst = inputConfig.inputValue?.listData?.toJson()?.let { json ->
                                        MISACommon.convertJsonToList<ProcessEmployee>(json, object : TypeToken<ArrayList<ProcessEmployee>>() {}.type)
                                    }
                                    lst?.forEach { odv ->
                                        lst.find { od ->
                                            od.userID == odv.userID
                                        }?.let { total++ }
                                    }
                                }
                            }
                        }

                        if (total > 0) {
                            val lst = arrayListOf<ProcessEmployee>()
                            cd.listDataValueSelectItem?.forEach {
                                ProcessCommon.addEmployee(it, getListEmployee())?.let { ut ->
                                    lst.add(ut)
                                }
                            }
                            listEmployee.addAll(lst)
                        } else {
                            // This is the same removal rule as the "<>" branch, matching userID
                            // against extendData.
                            cd.listDataValueSelectItem?.forEach { el ->
                                getListEmployee().removeIf { employee -> employee.userID == el.extendData }
                            }
                        }
                    }
                    // The refresh runs whenever inputCode matched, even if no operator branch
                    // applied.
                    adapter?.notifyDataSetChanged()
                }
                // When the input codes differ, the list is left unchanged and the adapter is not
                // refreshed.
                false -> {
                }
            }
        } catch (ex: Exception) {
            // The exception is handled here and not rethrown. Any changes made to the employee
            // list before the failure stay in place, and the adapter is not refreshed.
            MISACommon.handleException(ex)
        }
    }

}
