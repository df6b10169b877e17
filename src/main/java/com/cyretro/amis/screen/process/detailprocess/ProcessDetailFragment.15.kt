package com.cyretro.amis.screen.process.detailprocess

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogChooseSingleDate
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.contact.JobPositionEntity
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.DataTypeSetting
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.selectjobposition.ProcessJobPositionFragment
import com.cyretro.amis.screen.process.addprocess.selectoption.SelectOptionFragment
import com.cyretro.amis.screen.process.chooseunit.ProcessChooseApplicationUnitFragment
import com.cyretro.amis.screen.process.chooseunit.ProcessChooseOrganizationFragment
import com.cyretro.amis.screen.process.dialog.ChooseMonthYearDialog
import org.joda.time.DateTime
import java.io.File

/**
 * Detail form for one process. isInputForm records whether the user has changed a field, so
 * leaving the screen asks for confirmation first.
 */
class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(), IProcessDetailContact.IProcessDetailView {
    companion object {
        private const val ID_PROCESS = "ID_PROCESS"
        private const val ID_PROCESS_STEP_EXECUTION = "ID_PROCESS_STEP_EXECUTION"

        /**
         * Both values are set as plain fields, not fragment arguments, so they exist only on this
         * instance.
         */
        fun newInstance(
            mIdProcess: Int?,
            callBack: (() -> Unit)?
        ): ProcessDetailFragment {
            return ProcessDetailFragment().apply {
                this.mIdProcess = mIdProcess
                this.callBack = callBack
            }
        }

        /**
         * Either id may be null; the keys are the private constants above.
         */
        fun newBundle(
            mIdProcess: Int?,
            mProcessStepExecutionId: Int?
        ): Bundle {
            return bundleOf(
                ID_PROCESS to mIdProcess,
                ID_PROCESS_STEP_EXECUTION to mProcessStepExecutionId
            )
        }
    }

    var callBack: (() -> Unit)? = null

    var mIdProcess: Int? = null
    private var captureImageFile: File? = null
    var isActionClick: Boolean = false
    var isInputForm: Boolean = false
    var adapter: FormAddProcessDelegate? = null
    var data: FormInputDataTypeObject? = null

    override fun getTagLog(): String {
        return "ProcessDetailFragment.kt"
    }

    /**
     * With unsaved input, back goes through a confirm dialog. Only the positive action pops the
     * screen; the negative action does nothing.
     */
    private fun processBack() {
        try {
            if (isInputForm) {
                val dialogConfirm = DialogConfirm.newInstance(
                    getString(R.string.accept),
                    getString(R.string.confirm_save_detail),
                    getString(R.string.yes_process),
                    getString(R.string.no),
                    { mActivity.onBackPressed() }, {}, false
                )
                dialogConfirm.show(parentFragmentManager)
            } else {
                mActivity.onBackPressed()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The people-involved row is rebuilt on every call. It is removed when the returned id parses
     * to 5 and added otherwise. A missing "id" key falls back to "0", and a null map gives a null
     * id, so both of those add the row.
     */
    private fun getPeopleInvolve() {
        try {
            mPresenter.getPeopleInvolve(mIdProcess, callBack = { peopleInvolve ->
                val id = peopleInvolve?.getOrDefault("id", "0")?.toDoubleOrNull()
                data =
                    FormInputDataTypeObject(inputType = InputType.FORM_INPUT_PROCESS_FIELD_PARAM_PEOPLE_INVOLVE.value)
                data?.let {
                    if (id == 5.0) {
                        adapter?.remove(it)
                    } else {
                        adapter?.addData(it, false)
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Nothing changes unless the presenter reports isCheck as true and the adapter has data.
     */
    private fun getAutomationStepChecking() {
        try {
            mPresenter.processAutomationStepChecking(mIdProcess, null, null,
                isCheck = { isCheck ->
                    if (!isCheck) {
                        return@processAutomationStepChecking
                    }

                    val adapterData = adapter?.data ?: return@processAutomationStepChecking
                    val maxDepartment = adapterData.any { item ->
                        if (item is InputConfig) {
                            val idParam = item.idParam
                            idParam == EIdParam.DefaultInputValueCurrentUserDepartmentManager.value
                        } else false
                    }

                    when {
                        // The department-manager default row is present. The three default rows
                        // are collected as copies whose title takes valueInput. The
                        // people-involved row is refreshed before they are removed from listData.
                        maxDepartment -> {
                            val targetIdParams = listOf(
                                EIdParam.DefaultInputValueCurrentUserDepartmentManager.value,
                                EIdParam.DefaultInputValueCurrentUserOrganizationManager.value,
                                EIdParam.DefaultInputValueGroupOfCurrentUser.value
                            )

                            val newConfigs = ArrayList<InputConfig>()

                            // A target idParam with no matching row is skipped, so newConfigs can
                            // hold fewer than three entries.
                            targetIdParams.forEach { targetIdParam ->
                                val config = adapterData.firstOrNull { item ->
                                    item is InputConfig && item.idParam == targetIdParam
                                } as? InputConfig

                                config?.let {
                                    val newValue = InputValue(
                                        id = it.inputValue?.id,
                                        code = it.inputValue?.code,
                                        reportingGroupCode = it.inputValue?.reportingGroupCode,
                                        name = it.inputValue?.name,
                                        title = it.inputValue?.valueInput,
                                    )
                                    newConfigs.add(it.copy(inputValue = newValue))
                                }
                            }
                            getPeopleInvolve()
                            adapter?.listData?.removeAll(newConfigs)
                            adapter?.notifyDataSetChanged()
                        }

                        else -> {
                            val idParamDepartmentManager =
                                EIdParam.DefaultInputValueCurrentUserDepartmentManager.value
                            adapterData.find { item ->
                                if (item is InputConfig) {
                                    val idParam = item.idParam
                                    idParam == idParamDepartmentManager
                                } else false
                            }?.let { adapter?.remove(it) }
                        }
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Launcher cho lấy kết quả của comment
    val startForResultComment = registerForActivityResult<Intent, ActivityResult>(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        try {
            // A cancelled capture or pick is ignored.
            if (result.resultCode == RESULT_OK) {
                processLoadComment(result)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Camera permission is requested first. The photo goes to captureImageFile, which is kept on
     * the fragment so the result handler can find it.
     */
    private fun processCameraComment() {
        try {
            mActivity.requestPermissionCameras {
                // Stored before launch because, with EXTRA_OUTPUT set, the camera writes to this
                // file and returns no image data in the result.
                captureImageFile = MISACommon.imageUrlPng
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    MISACommon.getUriFromFileProvider(mActivity, captureImageFile!!)
                )
                startForResultComment.launch(takePictureIntent)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processLoadComment(data: ActivityResult?) {
        try {
            // A result with no data URI is treated as a camera capture saved to captureImageFile.
            // Otherwise the returned URI is the image picked from the gallery.
            val uriImage: Uri?
            if (data?.data == null) {
                //Ảnh trong camera
                uriImage = Uri.parse(captureImageFile!!.absolutePath)
            } else {
                //Ảnh trong thư viện
                uriImage = data.data?.data
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens the picker that matches the field's data type. Every picker writes its answer back
     * through a callback bound to this inputConfig and this fragment.
     */
    private fun processChooseData(inputConfig: InputConfig) {
        try {
            val dataType = inputConfig.dataType
            var isEmployeeOrLineDept =
                (dataType == EDataTypeProcess.EmployeeType.value || dataType == EDataTypeProcess.LineDepartment.value)

            when {
                isEmployeeOrLineDept -> {
                    // An option is checked when its IDControl equals the saved inputValue ID, so
                    // the picker opens showing the current choice. The list is passed on a copy of
                    // inputConfig, so the original's dataTypeSetting is left as it was.
                    val callback: (List<Option>) -> Unit = { data ->
                        val optionList = data.map { e ->
                            e.IsChecked = e.IDControl == inputConfig.inputValue?.ID
                            e
                        }.let { ArrayList(it) }

                        navigator.addFragment(
                            R.id.flRoot, SelectOptionFragment.newInstance(inputConfig.copy(
                                dataTypeSetting = DataTypeSetting(
                                    listOption = optionList
                                )
                            ), OptionSelectCallback(
                                inputConfig,
                                this
                            )
                            )
                        )
                    }

                    // Within this branch, any type other than EmployeeType is LineDepartment.
                    if (inputConfig.dataType != EDataTypeProcess.EmployeeType.value) {
                        mPresenter.getListLineDepartment(callback)
                    } else {
                        mPresenter.getListEmployeeType(callback)
                    }
                }

                // The application unit depends on the chosen application scope. Its ID is read
                // from the first ApplicationScope row.
                dataType == EDataTypeProcess.ApplicationUnit.value -> {
                    // Đơn vị áp dụng phụ thuộc vào Phạm vi áp dụng đã chọn
                    val idApp =
                        (adapter?.data?.firstOrNull { data -> (data as InputConfig).dataType == EDataTypeProcess.ApplicationScope.value } as? InputConfig)?.inputValue?.ID

                    when {
                        // Without a chosen scope, a toast is shown and the picker does not open.
                        idApp == null -> {
                            MISACommon.showToastError(
                                requireContext(),
                                "Vui lòng chọn Phạm vi áp dụng trước khi chọn Đơn vị áp dụng."
                            )
                        }

                        else -> {
                            // inputValue is created before the picker opens, so the updater always
                            // has an object to write into.
                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            }
                            // The stored listData is round-tripped through JSON to get typed
                            // OrganizationEntity items. A null list gives an empty selection.
                            val selectedList =
                                inputConfig.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList<OrganizationEntity>(
                                        it,
                                        object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                    )
                                } ?: arrayListOf()
                            // The scope ID (1, 2 or 3 from the scope options) is passed as the
                            // unit type.
                            val unitType = idApp
                            val unitName = inputConfig.inputName
                            val update = OrganizationListUpdater(inputConfig, this)

                            navigator.addFragment(
                                R.id.flRoot,
                                ProcessChooseApplicationUnitFragment(
                                    unitType, selectedList,
                                    true, unitName,
                                    update
                                )
                            )
                        }
                    }
                }

                dataType == EDataTypeProcess.ApplicationScope.value -> {
                    // The IDControl values 1 to 3 become inputValue.ID, which the ApplicationUnit
                    // branch later passes as unitType.
                    val optionList: ArrayList<Option> = arrayListOf(
                        Option(
                            IDControl = 1,
                            title = "Đơn vị thành viên",
                            IsChecked = inputConfig.inputValue?.ID == 1
                        ),
                        Option(
                            IDControl = 2,
                            title = "Phòng ban chức năng thuộc Tập đoàn",
                            IsChecked = inputConfig.inputValue?.ID == 2
                        ),
                        Option(
                            IDControl = 3,
                            title = "Công ty ngành/ Đơn vị liên kết",
                            IsChecked = inputConfig.inputValue?.ID == 3
                        )
                    )
                    navigator.addFragment(
                        R.id.flRoot, SelectOptionFragment.newInstance(inputConfig.copy(
                            dataTypeSetting = DataTypeSetting(
                                listOption = optionList
                            )
                        ), ApplicationScopeSelectCallback(
                            inputConfig,
                            this
                        )
                        )
                    )
                }

                dataType == EDataTypeProcess.Organization.value -> {
                    // Ensures inputValue exists before its listData is read and later written.
                    if (inputConfig.inputValue == null) {
                        inputConfig.inputValue = InputValue()
                    }
                    val selectedList = inputConfig.inputValue?.listData?.toJson()?.let {
                        MISACommon.convertJsonToList<OrganizationEntity>(
                            it,
                            object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                        )
                    } ?: arrayListOf()
                    val unitName = inputConfig.inputName
                    // After an organization change, the form is marked dirty and the new list is
                    // stored. The layout is then redrawn and titles remapped, and the automation
                    // step and people involved are checked again before the list refreshes.
                    val update: (ArrayList<OrganizationEntity>?) -> Unit = { list ->
                        isInputForm = true
                        if (inputConfig.inputValue == null) {
                            inputConfig.inputValue = InputValue()
                        }
                        isActionClick = true
                        inputConfig.inputValue?.listData = list
                        processDrawLayoutWhenSetting(inputConfig)
                        this.mapTitleWhenChangeValue()
                        this.getAutomationStepChecking()
                        this.getPeopleInvolve()
                        adapter?.notifyDataSetChanged()
                    }

                    navigator.addFragment(
                        R.id.flRoot,
                        ProcessChooseOrganizationFragment(true, selectedList, true, inputName = unitName, callback = update)
                    )
                }

                dataType == EDataTypeProcess.JobPosition.value -> {
                    // Here inputValue is not created first, so a field with no value opens with an
                    // empty selection.
                    val selectedList =
                        inputConfig.inputValue?.listData?.toJson()
                            ?.let {
                                MISACommon.convertJsonToList<JobPositionEntity>(
                                    it,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                )
                            } ?: arrayListOf()

                    navigator.addFragment(
                        R.id.flRoot,
                        ProcessJobPositionFragment.newInstance(
                            multiSelection = true,
                            listChosen = selectedList,
                            callback = InputDataListCallback(inputConfig, this)
                        )
                    )
                }

                else -> {
                    navigator.addFragment(
                        R.id.flRoot,
                        SelectOptionFragment.newInstance(inputConfig, OptionListCallback(inputConfig, this))
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The dialog is seeded with the saved value, or with the current time when none is saved.
     */
    private fun processChooseDate(mInputConfig: InputConfig) {
        try {
            var currentDate = DateTime.now().toDate()
            mInputConfig.inputValue?.valueInput?.let {
                currentDate = DateTimeUtil.convertStringToDate(it.toString())
            }

            // MonthYear fields get the month-year dialog. Every other type gets the single-date
            // dialog, which shows the hour only for DateTime.
            if (mInputConfig.dataType == EDataTypeProcess.MonthYear.value) {
                val chooseMonthYearDialog = ChooseMonthYearDialog(
                    DateTime(currentDate),
                    MonthYearPickedAction(mInputConfig, this)
                )
                chooseMonthYearDialog.show(parentFragmentManager)
            } else {
                val chooseDateDialog = DialogChooseSingleDate()
                    .setCurrentDate(currentDate)
                    .setShowHour(mInputConfig.dataType == EDataTypeProcess.DateTime.value)
                    .setConsumer(DatePickedAction(mInputConfig, this))
                chooseDateDialog.show(parentFragmentManager)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
