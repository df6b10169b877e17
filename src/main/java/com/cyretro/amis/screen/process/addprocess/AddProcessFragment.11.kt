package com.cyretro.amis.screen.process.addprocess

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.dialog.ENextStepStatus
import com.cyretro.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import com.cyretro.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

/**
 * Màn thêm mới quy trình
 */
class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {

    companion object {
        /**
         * Both values may be null and are stored under the keys "PROCESS_ID" and "TYPE_ADD".
         */
        fun newBundle(processID: String?, typeAdd: Int?): Bundle {
            return bundleOf(
                "PROCESS_ID" to processID,
                "TYPE_ADD" to typeAdd,
            )
        }
    }

    var adapter: FormAddProcessDelegate? = null

    val listActionData: ArrayList<ListActionData> = arrayListOf()

    override fun onSuccessNexStep(response: ResponseNextStep?) {
        try {
            // nếu trạng thái của bước gửi tiếp là đã hoàn thành -> thực hiện hoàn thành quy trình
            if (response?.nextStepStatus == ENextStepStatus.Completed.value) {
                // A completed next step finishes the process at once, and no next-step dialog is
                // shown.
                this.completeProcess()

                return
            }

            // điền userGroupID cho các bước tiếp theo chưa có userGroupID
            response?.nextStepData?.forEach { nextStepData ->
                if (nextStepData.userGroupID.isNullOrEmpty() && nextStepData.executor?.executorDetail?.firstOrNull()?.userGroupID.isNullOrEmpty()) {
                    val stringBuilderExecutor = StringBuilder()
                    if (nextStepData.executor?.executorDetail.isNullOrEmpty()) {
                        // nếu danh sách người thực hiện đang rỗng -> lấy người được gợi ý hoặc người chọn gần nhất, mặc định loại tự chọn
                        if (nextStepData.executor == null) nextStepData.executor = Executor()

                        // With no executors, exactly one entry is used: the suggested executor,
                        // else the most recently chosen person, else an empty ProcessEmployee.
                        nextStepData.executor?.executorDetail = arrayListOf(
                            (nextStepData.stepSuggestExecutor?.suggestExecutor
                                ?: nextStepData.peopleChosenRecent
                                ?: ProcessEmployee())
                        )
                        // An existing executor type is kept. Self_Select is used only when none is
                        // set.
                        nextStepData.executor?.executorType = nextStepData.executor?.executorType ?: EExecutorType.Self_Select.value
                    } else {
                        // lấy từng id của người thực hiện lưu vào nextStepData.userGroupID
                        nextStepData.executor?.executorDetail?.forEachIndexed { index, executorDetail ->
                            val valueExecutor = executorDetail.jobPositionID
                                ?: executorDetail.userGroupID
                                ?: executorDetail.jobGroupID
                                ?: executorDetail.organizationUnitID

                            // An entry with no job position, user group, job group or organization
                            // unit ID adds nothing to the joined string.
                            if (valueExecutor.isNullOrEmpty()) return@forEachIndexed

                            // chỉ có trả về dấu ';' khi mà danh sách người thực hiện lớn hơn 1 người
                            stringBuilderExecutor.append(valueExecutor)
                            // Separators go only between entries, e.g. IDs "a" and "b" give "a;b",
                            // and a single ID gives "a" with no ';'.
                            if (index != nextStepData.executor?.executorDetail?.lastIndex) {
                                if (!nextStepData.executor?.executorDetail.isNullOrEmpty())
                                    stringBuilderExecutor.append(";")
                            }
                        }
                    }

                    // userGroupID is set only when at least one ID was collected. Otherwise it
                    // keeps its empty value.
                    if (stringBuilderExecutor.isNotEmpty()) nextStepData.userGroupID = "$stringBuilderExecutor"
                } else if (nextStepData.userGroupID.isNullOrEmpty()) {
                    nextStepData.userGroupID = nextStepData.executor?.executorDetail?.firstOrNull()?.userGroupID
                }
            }



            // Declared before the lambdas that use it and assigned only further down. The lambdas
            // read the variable when they run, after the dialog exists, so they get the shown
            // dialog and not null.
            var sendToNextStepDialog: DialogFragment? = null
            val nextStepEmployee = { nextStepData: NextStepData ->
                if (nextStepData.userGroupID.isNullOrEmpty() && !nextStepData.executor?.executorDetail?.firstOrNull()?.userGroupID.isNullOrEmpty()) {
                    val stringBuilderExecutor = StringBuilder()
                    // Whether the first executor has a jobPositionID decides, for the whole list,
                    // between joining userGroupIDs and joining job positions or organization
                    // units.
                    if (nextStepData.executor?.executorDetail?.firstOrNull()?.jobPositionID == null) {
                        // lấy từng userGroupID của người thực hiện lưu vào nextStepData.userGroupID
                        nextStepData.executor?.executorDetail?.forEachIndexed { index, executorDetail ->
                            stringBuilderExecutor.append(executorDetail.userGroupID)
                            // chỉ có trả về dấu ';' khi mà danh sách người thực hiện lớn hơn 1 người
                            if (index != nextStepData.executor?.executorDetail?.lastIndex) {
                                if (!nextStepData.executor?.executorDetail.isNullOrEmpty())
                                    stringBuilderExecutor.append(";")
                            }
                        }
                    } else {
                        // trường hợp người thực hiện là Vị trí công việc trong phòng ban
                        val isOrganization = (nextStepData.executor?.executorType == EExecutorType.Organization.value)
                        if (isOrganization) {
                            // Every organizationUnitID is followed by ';', the last one too, e.g.
                            // "A;B;".
                            nextStepData.executor?.executorDetail?.forEach {
                                stringBuilderExecutor.append(it.organizationUnitID)
                                stringBuilderExecutor.append(";")
                            }

                            nextStepData.userGroupID = "$stringBuilderExecutor"
                        } else {
                            nextStepData.executor?.executorDetail?.forEachIndexed { index, executorDetail ->
                                stringBuilderExecutor.append(executorDetail.jobPositionID)
                                // chỉ có trả về dấu ';' khi mà danh sách người thực hiện lớn hơn 1 người
                                if (index != nextStepData.executor?.executorDetail?.lastIndex) {
                                    if (!nextStepData.executor?.executorDetail.isNullOrEmpty())
                                        stringBuilderExecutor.append(";")
                                }
                            }
                        }
                    }

                    nextStepData.userGroupID = "$stringBuilderExecutor"
                }

                val chooseEmployeeFragment = ChooseProcessEmployeeFragment.newInstance(
                    null,
                    listEmployeesSelected = nextStepData.executor?.executorDetail ?: arrayListOf(),
                    mode = EnumChooseEmployeeMode.SINGLE_MODE,
                    parentMenu = getString(R.string.implementer),
                    nextStepData = nextStepData,
                    selectedExecutorCallBack = ExecutorSelectCallback(
                        nextStepData = nextStepData,
                        sendToNextStepDialog = sendToNextStepDialog,
                        addProcessFragment = this
                    )
                )

                // nếu form có trường đơn vị áp dụng thì gán thêm khu vực và đơn vị quản lý
                val dataOrganization = adapter?.getData()
                    ?.firstOrNull { it.dataType == EDataTypeProcess.ApplicationUnit.value }
                if (dataOrganization != null) {
                    // listData is serialized to JSON and read back as a typed OrganizationEntity
                    // list. A null listData gives an empty list.
                    val listApplication = dataOrganization.inputValue?.listData?.toJson()?.let {
                        MISACommon.convertJsonToList<OrganizationEntity>(
                            it,
                            object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                        )
                    } ?: arrayListOf()
                    // Only the first application unit supplies the area and managing unit for the
                    // employee picker.
                    if (listApplication.isNotEmpty()) {
                        chooseEmployeeFragment.areaID = listApplication.first().areaId
                        chooseEmployeeFragment.organizationManagerID = listApplication.first().organizationUnitID
                    }
                }


                // nếu là loại tự định nghĩa mới validate điều kiện dữ liệu
                when (nextStepData.executor?.executorType) {
                    // Only Custom executors are checked against the form data first. The callback
                    // receives the dialog and the picker so it can act on the result.
                    EExecutorType.Custom.value -> {
                        mPresenter.validateConditionsStep(nextStepData = nextStepData, listProcessLayout = adapter?.getData(),
                            conditionStepCallback = ConditionStepCallback(
                                addProcess = this@AddProcessFragment,
                                dialog = sendToNextStepDialog,
                                fragment = chooseEmployeeFragment
                            ))
                    }

                    else -> {
                        (sendToNextStepDialog as SendToNextStepDialog?)?.dismissAllowingStateLoss()
                        // For every other type, the dialog is dismissed and the picker opens
                        // straight away.
                        navigator.addFragment(R.id.flRoot, chooseEmployeeFragment)
                    }
                }
            }
            // listActionData is cleared and rebuilt on every save, so earlier selections never
            // pile up.
            val actionSaveData = { nextStepData: ResponseNextStep ->
                listActionData.clear()
                nextStepData.nextStepData?.forEach {
                    it.executor?.executorDetail?.forEach { executorDetail ->
                        // lấy processStepID của bước có sortOrder = 10000
                        val firstNextStepID = mPresenter.data_2?.listStepVersion?.firstOrNull { stepVersion -> stepVersion.sortOrder == 10000 }?.processStepID
                        executorDetail.processStepID = firstNextStepID
                    }

                    // lấy processStepVersionID của bước có sortOrder = 10000
                    val currentStepID = mPresenter.data_2?.listStepVersion?.firstOrNull { stepVersion -> stepVersion.sortOrder == 10000 }?.processStepVersionID

                    // One action per next step. processStepID holds the processStepVersionID of
                    // the sortOrder 10000 step, and nextStepID holds the next step's own version
                    // ID.
                    listActionData.add(
                        ListActionData(
                            processStepID = currentStepID,
                            actionButtonType = 0,
                            isFastAction = false,
                            nextStepID = it.processStepVersionID,
                            executor = it.executor
                        )
                    )
                }

                // thực hiện lưu dữ liệu
                saveData()
            }

            val sendToNextStepData = mPresenter.data_2

            // Assigned after both lambdas are built. ChoosePeopleStepCallback gets a lambda rather
            // than the value, so it reads the dialog when called.
            sendToNextStepDialog = SendToNextStepDialog.newInstance(
                listStepVersion = sendToNextStepData?.listStepVersion,
                response = response,
                nextStepEmployee = nextStepEmployee,
                listStepsCallback = ChoosePeopleStepCallback(dialog = { sendToNextStepDialog }, addProcess = this@AddProcessFragment),
                actionSaveData = actionSaveData
            )

            (sendToNextStepDialog as SendToNextStepDialog).show(parentFragmentManager, null)
        } catch (e: Exception) {
            // Any failure while preparing the steps or the dialog goes to handleException, and the
            // dialog is not shown.
            MISACommon.handleException(e)
        }
    }
}
