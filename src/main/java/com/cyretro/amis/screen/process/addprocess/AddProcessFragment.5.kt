package com.cyretro.amis.screen.process.addprocess

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.DataTypeSetting
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.main.applist.newfeed.detaildocuments.ViewDocumentActivity
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.selectjobposition.ProcessJobPositionFragment
import com.cyretro.amis.screen.process.addprocess.selectoption.SelectOptionFragment
import com.cyretro.amis.screen.process.chooseunit.ProcessChooseApplicationUnitFragment
import com.cyretro.amis.screen.process.chooseunit.ProcessChooseOrganizationFragment
import com.cyretro.amis.services.process.ProcessAPIClient

/**
 * Screen for filling in a new process form; each field type opens its own picker, and a callback
 * writes the choice back into that field's InputConfig.
 */
class AddProcessFragment :
    BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {

    companion object {
        private const val PROCESS_ID = "PROCESS_ID"
        private const val TYPE_ADD = "TYPE_ADD"

        /**
         * Either value may be null, and the bundle then stores a null under that key.
         */
        fun newBundle(processID: String?, typeAdd: Int?): Bundle {
            return bundleOf(
                PROCESS_ID to processID,
                TYPE_ADD to typeAdd,
            )
        }
    }

    private var adapter: FormAddProcessDelegate? = null

    fun mapTitleWhenChangeValue() {
        try {
            // The title is read from the first form item before the list is attached to it; when
            // dataLayout is null the title step is skipped but the list is still attached.
            mPresenter.dataLayout?.apply {
                val title =
                    adapter?.data?.firstOrNull()?.data?.processExecutionTitle
                processExecutionTitle = title
            }
            // The first item's inputConfig is set to the whole adapter list, so that item carries
            // every field of the form, including itself.
            adapter?.data?.firstOrNull()?.data?.inputConfig = adapter?.data
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun openFileOffice(fileId: String?, isPdf: Boolean) {
        // "test" is used as the tenant code when none is stored.
        val tenantCode = AppPreferences.getString("TENANT_CODE", "test")
        val urlFileOffice =
            "${ProcessAPIClient.baseUrl}Download/file/$tenantCode/132/$fileId?temp=false"
        // PDFs open through the Google Docs viewer and other files through the Office Online
        // viewer, both of which load the download URL given as a parameter.
        val urlViewFile = if (isPdf) {
            "http://docs.google.com/viewer?embedded=true&url=$urlFileOffice"
        } else {
            "https://view.officeapps.live.com/op/embed.aspx?src=$urlFileOffice"
        }
        val intent = Intent(requireActivity(), ViewDocumentActivity::class.java)
        // The viewer gets both the display URL and the raw download URL, along with an attachment
        // holding only the file ID.
        intent.putExtra("LINK_URL", urlViewFile)
        intent.putExtra("LINK_DOWNLOAD", urlFileOffice)
        intent.putExtra("FILE_DETAIL", FileAttachment(fileId))
        requireActivity().startActivity(intent)
    }

    private fun processBack() {
        try {
            // The save-draft prompt appears only when the presenter reports that the form was
            // filled in; otherwise the screen closes at once.
            if (mPresenter.isEnterFormLayout(adapter?.data)) {
                DialogConfirm.newInstance(
                    getString(R.string.accept),
                    getString(R.string.confirm_save_draft),
                    getString(R.string.save_draft),
                    getString(R.string.no_save_process),
                    {
                        // The first button saves the form as a draft, and the second leaves
                        // without saving; the final false is passed on to the dialog.
                        mPresenter.saveProcess(
                            false,
                            adapter?.data,
                            ActionExecutionEnum.Draft.value,
                            null
                        )
                    },
                    { mActivity.onBackPressed() },
                    false
                ).show(parentFragmentManager)
            } else {
                mActivity.onBackPressed()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processChooseData(inputConfig: InputConfig) {
        try {
            if (inputConfig.dataType == EDataTypeProcess.EmployeeType.value ||
                inputConfig.dataType == EDataTypeProcess.LineDepartment.value
            ) {
                // Marks the currently selected option, then opens the option picker
                val callback: (List<Option>) -> Unit = { options ->
                    options.forEach { option ->
                        option.IsChecked = option.IDControl == inputConfig.inputValue?.ID
                    }
                    navigator.addFragment(
                        R.id.flRoot,
                        SelectOptionFragment.newInstance(
                            inputConfig.copy(
                                dataTypeSetting = DataTypeSetting(listComboValue = ArrayList(options))
                            ), CheckedOptionCallback(
                                inputConfig, this
                            )
                        )
                    )
                }
                // The outer check admits only EmployeeType and LineDepartment, so any type other
                // than EmployeeType here means LineDepartment.
                if (inputConfig.dataType != EDataTypeProcess.EmployeeType.value) {
                    mPresenter.getListLineDepartment(callback)
                } else {
                    mPresenter.getListEmployeeType(callback)
                }
            } else {
                when (inputConfig.dataType) {
                    EDataTypeProcess.ApplicationScope.value -> {
                        // The scope options are fixed with IDs 1 to 3, and an option is checked
                        // only when its ID equals the stored inputValue ID.
                        navigator.addFragment(
                            R.id.flRoot,
                            SelectOptionFragment.newInstance(
                                inputConfig.copy(
                                    dataTypeSetting = DataTypeSetting(
                                        listComboValue = arrayListOf(
                                            Option(
                                                IDControl = 1,
                                                code = "Đơn vị thành viên",
                                                IsChecked = inputConfig.inputValue?.ID == 1,
                                            ),
                                            Option(
                                                IDControl = 2,
                                                code = "Phòng ban chức năng thuộc Tập đoàn",
                                                IsChecked = inputConfig.inputValue?.ID == 2,
                                            ),
                                            Option(
                                                IDControl = 3,
                                                code = "Công ty ngành/ Đơn vị liên kết",
                                                IsChecked = inputConfig.inputValue?.ID == 3,
                                            )
                                        )
                                    )
                                ),
                                ApplicationScopeOptionCallback(inputConfig, this)
                            )
                        )
                    }
                    EDataTypeProcess.Organization.value -> {
                        // inputValue is created up front so it is never null once the organization
                        // picker opens.
                        if (inputConfig.inputValue == null) {
                            inputConfig.inputValue = InputValue()
                        }
                        var listSelected: ArrayList<OrganizationEntity>? = null
                        // listData is turned into JSON and parsed back so whatever it holds
                        // becomes a typed OrganizationEntity list; null listData gives an empty
                        // checked list.
                        val json = inputConfig.inputValue?.listData?.toJson()
                        if (json != null) {
                            listSelected = MISACommon.convertJsonToList(
                                json,
                                object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                            )
                        }
                        val listChecked = listSelected ?: arrayListOf()
                        navigator.addFragment(
                            R.id.flRoot,
                            ProcessChooseOrganizationFragment(
                                true,
                                listChecked,
                                true,
                                inputName = inputConfig.inputName,
                                callback = OrganizationSelectCallback(inputConfig, this)
                            )
                        )
                    }
                    EDataTypeProcess.ApplicationUnit.value -> {
                        // Application units depend on the application scope chosen beforehand
                        val applicationTypeId =
                            adapter?.data?.find { it.dataType == EDataTypeProcess.ApplicationScope.value }?.inputValue?.ID
                        // Without a chosen application scope, only a toast is shown and no picker
                        // opens, because the unit list is fetched for that scope ID.
                        if (applicationTypeId == null) {
                            MISACommon.showToastError(
                                requireContext(),
                                "Vui lòng chọn Phạm vi áp dụng trước khi chọn Đơn vị áp dụng."
                            )
                        } else {
                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            }
                            var listSelected: ArrayList<OrganizationEntity>? = null
                            val json = inputConfig.inputValue?.listData?.toJson()
                            if (json != null) {
                                listSelected = MISACommon.convertJsonToList(
                                    json,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                )
                            }
                            val listChecked = listSelected ?: arrayListOf()
                            navigator.addFragment(
                                R.id.flRoot,
                                ProcessChooseApplicationUnitFragment(
                                    applicationTypeId,
                                    listChecked,
                                    true,
                                    inputConfig.inputName,
                                    OrganizationListCallback(inputConfig, this)
                                )
                            )
                        }
                    }
                    EDataTypeProcess.JobPosition.value -> {
                        var listChecked: ArrayList<JobPositionEntity> = arrayListOf()
                        // Unlike the organization types, a null inputValue stays null here and the
                        // picker simply starts with nothing checked.
                        if (inputConfig.inputValue != null) {
                            var listSelected: ArrayList<JobPositionEntity>? = null
                            val json = inputConfig.inputValue?.listData?.toJson()
                            if (json != null) {
                                listSelected = MISACommon.convertJsonToList(
                                    json,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                )
                            }
                            listChecked = listSelected ?: arrayListOf()
                        }
                        navigator.addFragment(
                            R.id.flRoot,
                            ProcessJobPositionFragment.newInstance(
                                true, listChecked,
                                JobPositionSelectCallback(inputConfig, this)
                            )
                        )
                    }
                    else -> {
                        // Other types pass the config unchanged, so the picker shows the options
                        // already in its dataTypeSetting.
                        navigator.addFragment(
                            R.id.flRoot,
                            SelectOptionFragment.newInstance(
                                inputConfig,
                                DataTypeOptionCallback(inputConfig, this)
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Any error while opening a picker goes to the shared handler, so the form stays open
            // and no picker is shown.
            MISACommon.handleException(e)
        }
    }
}
