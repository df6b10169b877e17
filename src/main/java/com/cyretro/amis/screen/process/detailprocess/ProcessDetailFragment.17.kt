package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.amis.data.entities.process.addprocess.EResultActionType
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.checkuserinorg.CheckUserInOrgParam
import com.cyretro.amis.data.entities.process.checkuserinorg.ListCheckUserInOrg
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    /**
     * The visibility and selection rules above change this adapter's data in place. When it is
     * null, every field lookup is skipped.
     */
    var adapter: FormAddProcessDelegate? = null
    private var data: FormInputDataTypeObject? = null

    /**
     * Xử lý điều kiện liên quan đến con người
     */
    private fun processConditionPeopleRelate() {
        try {
            val processVersion = mPresenter.mData?.processVersion

            // Cấu hình hiển thị quy trình
            val displayFieldSettings: ArrayList<DisplayFieldSettingEntity> =
                arrayListOf()
            val displayFieldSetting = processVersion?.displayFieldSetting
            // điều kiện của con người
            displayFieldSetting?.filter {
                // Only settings whose inputCode equals this constant are processed. If mData or
                // processVersion is null, the list stays empty and nothing changes.
                it.inputCode == "00000000-0000-0000-0000-000000000000"
            }?.let { displayFieldSettings.addAll(it) }
            var checkUserInOrgParam: CheckUserInOrgParam? = null

            // Lấy cấu hình theo inputCode
            for (displaySetting in displayFieldSettings) {
                // The "=" and "<>" blocks are separate ifs, not if/else. "=" runs when the cached
                // user's userID appears in value.listData, and "<>" runs when it does not. A
                // setting with any other operator skips both.
                if (displaySetting.operator == "="
                    && displaySetting.value?.listData?.firstOrNull { it.userID == AppPreferences.cacheUser.userID } != null
                ) {
                    //Lấy danh sách nhân viên trong giá trị được chọn
                    displaySetting.listDataValueSelectItem?.forEach Outside@{ optionSelect ->
                        // Điều kiện theo nhân viên
                        if (displaySetting.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                            // Thêm mới nếu chưa có
                            ProcessCommon.addEmployee(optionSelect, listEmployee)
                                ?.let { it1 -> listEmployee.add(it1) }
                        } else {
                            // Every action here runs once per element of listDataValueSelectItem.
                            // If that list is null or empty, SHOW and HIDE are never applied, even
                            // when listFieldDisplay holds fields.
                            when (displaySetting.resultActionType) {
                                EResultActionType.CHANGE_VALUE.value -> {
                                    // return@Outside leaves only the current forEach step, like
                                    // continue. It does not stop the loop over settings.
                                    if (displaySetting.listDataValueSelectItem == null) return@Outside
                                    // Đổi giá trị lựa chọn
                                    for (configSelect in displaySetting.listDataValueSelectItem!!) {
                                        // Tìm kiếm
                                        this.adapter?.data?.firstOrNull { item ->
                                            (item as InputConfig).inputCode == displaySetting.inputCodeSelect
                                        }?.let { inputConfig ->
                                            // chọn giá trị tương ứng
                                            inputConfig.dataTypeSetting?.listOption?.forEach { obj ->
                                                obj.checkBox = obj.optionID == configSelect.optionID
                                            }
                                        }
                                    }
                                }
                                // SHOW and HIDE change only the first adapter item with a matching
                                // inputCode. Settings are applied in list order, so a later HIDE
                                // for the same field overrides an earlier SHOW, and the reverse.
                                EResultActionType.SHOW.value -> {
                                    if (displaySetting.listFieldDisplay == null) return@Outside
                                    // Xử lý theo trường hiển thị
                                    for (configSelect in displaySetting.listFieldDisplay!!) {
                                        // The cast throws if any adapter item is not an
                                        // InputConfig. The catch below then stops all remaining
                                        // settings, but changes already made stay in place.
                                        this.adapter?.data?.firstOrNull { item ->
                                            (item as InputConfig).inputCode == configSelect.inputCode
                                        }?.let { inputConfig -> inputConfig.isShow = true }
                                    }
                                }
                                EResultActionType.HIDE.value -> {
                                    if (displaySetting.listFieldDisplay == null) return@Outside
                                    // Xử lý theo trường hiển thị
                                    for (configSelect in displaySetting.listFieldDisplay!!) {
                                        this.adapter?.data?.firstOrNull { item ->
                                            (item as InputConfig).inputCode == configSelect.inputCode
                                        }?.let { inputConfig -> inputConfig.isShow = false }
                                    }
                                }
                            }
                        }
                    }
                }
                if (displaySetting.operator == "<>"
                    && displaySetting.value?.listData?.firstOrNull { it.userID == AppPreferences.cacheUser.userID } == null
                ) {
                    //Lấy danh sách nhân viên trong giá trị được chọn
                    displaySetting.listDataValueSelectItem?.forEach Outside@{ optionSelect ->
                        // Điều kiện theo nhân viên
                        if (displaySetting.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                            // Thêm mới nếu chưa có
                            ProcessCommon.addEmployee(optionSelect, listEmployee)
                                ?.let { it1 -> listEmployee.add(it1) }
                        } else {
                            when (displaySetting.resultActionType) {
                                EResultActionType.CHANGE_VALUE.value -> {
                                    if (displaySetting.listDataValueSelectItem == null) return@Outside
                                    // Đổi giá trị lựa chọn
                                    for (configSelect in displaySetting.listDataValueSelectItem!!) {
                                        // Tìm kiếm
                                        this.adapter?.data?.firstOrNull { item ->
                                            (item as InputConfig).inputCode == displaySetting.inputCodeSelect
                                        }?.let { inputConfig ->
                                            // chọn giá trị tương ứng
                                            inputConfig.dataTypeSetting?.listOption?.forEach { obj ->
                                                obj.checkBox = obj.optionID == configSelect.optionID
                                            }
                                        }
                                    }
                                }
                                EResultActionType.SHOW.value -> {
                                    if (displaySetting.listFieldDisplay == null) return@Outside
                                    // Xử lý theo trường hiển thị
                                    for (configSelect in displaySetting.listFieldDisplay!!) {
                                        this.adapter?.data?.firstOrNull { item ->
                                            (item as InputConfig).inputCode == configSelect.inputCode
                                        }?.let { inputConfig -> inputConfig.isShow = true }
                                    }
                                }
                                EResultActionType.HIDE.value -> {
                                    if (displaySetting.listFieldDisplay == null) return@Outside
                                    // Xử lý theo trường hiển thị
                                    for (configSelect in displaySetting.listFieldDisplay!!) {
                                        this.adapter?.data?.firstOrNull { item ->
                                            (item as InputConfig).inputCode == configSelect.inputCode
                                        }?.let { inputConfig -> inputConfig.isShow = false }
                                    }
                                }
                            }
                        }
                    }
                }
                // The check request is built only when at least one adapter item has isAllowChange
                // true. Otherwise this setting does nothing.
                if (displaySetting.operator == "OfParts") {

                    // Xử lý thuộc về
                    this.adapter?.data?.firstOrNull { item ->
                        (item as InputConfig).isAllowChange == true
                    }?.let { inputConfig ->
                        if (checkUserInOrgParam == null) checkUserInOrgParam =
                            CheckUserInOrgParam()
                        if (checkUserInOrgParam?.listCheckUserInOrg.isNullOrEmpty()) checkUserInOrgParam!!.listCheckUserInOrg =
                            arrayListOf()
                        val userId = AppPreferences.cacheUser.userID
                        val listOrganizationID: ArrayList<String> = arrayListOf()
                        val checkUserInOrg = ListCheckUserInOrg()
                        // Entries without an organizationUnitID are skipped. The list may end up
                        // empty, and the entry is still added and sent.
                        displaySetting.value?.listData?.forEach { value ->
                            value.organizationUnitID?.let {
                                listOrganizationID.add(
                                    it
                                )
                            }
                        }
                        checkUserInOrg.userID = userId
                        checkUserInOrg.listOrganizationID = listOrganizationID
                        checkUserInOrgParam?.listCheckUserInOrg?.add(
                            checkUserInOrg
                        )

                        // Kiểm tra người dùng có thuộc đơn vị không
                        if (checkUserInOrgParam?.listCheckUserInOrg.isNullOrEmpty() == false) {
                            // The callback receives this displaySetting, so the result is applied
                            // to the setting that made the request.
                            mPresenter.checkUserInOrg(
                                checkUserInOrgParam!!,
                                FieldVisibilityCallback(displaySetting, this)
                            )
                        }

                    }


                }
            }
        } catch (ex: java.lang.Exception) {
            // Any exception stops processing of the settings that follow. It is passed to
            // handleException and not rethrown.
            MISACommon.handleException(ex)
        }
    }
}
