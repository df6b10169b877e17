package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.DetailPermissionPropose
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedParam
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.chat.util.MISACache
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.data.enums.ProcessExecutionEnum
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    // bước cần xử lý
    private var currentProcessStepVersion: NextStepData? = null

    // id tiến trình
    var mProcessStepExecutionId: Int? = null

    // data hiện tại
    var currentStepExecution: StepExecution? = null

    var data: FormInputDataTypeObject? = null

    private var adapter: FormAddProcessDelegate? = null

    private var permission: DetailPermissionPropose? = null

    /**
     *@description lấy bước cần hiển thị
     */
    private fun getCurrentStepProcess() {
        // nếu đang ở bản nháp -> lấy bước thấp nhất
        if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Draft.code) {
            // A draft has no step in progress, so the step whose sortOrder is 10000 is shown. The
            // early return leaves currentStepExecution unchanged and skips setStepCurrent.
            currentProcessStepVersion = mPresenter.mData?.processStepVersion?.find { it.sortOrder == 10000 }
            return
        }
        // nếu didi 1 luồng trở lên và có 1 bước đang active
        if (mPresenter.mData?.executionConnected?.firstOrNull() != null) {
            var currentExe =
                mPresenter.mData?.stepExecution?.find { it.isActive == true }
            if (currentExe == null) {
                currentExe =
                    mPresenter.mData?.stepExecution?.find {
                        it.processStepID == mPresenter.mData?.executionConnected?.firstOrNull()?.processStepID
                    }
                // This writes into the presenter's data. The connected step then counts as active
                // in the checks below.
                currentExe?.isActive = true
            }

        }
        // More than one visible active step means branching. The step listing the cached user as
        // an executor wins, then the first visible active step, then the first visible step.
        if (mPresenter.mData?.stepExecution?.isNotEmpty() == true
            && mPresenter.mData?.stepExecution?.count { it.isHidden == false && it.isActive == true }!! > 1
        ) {
            // lấy đúng bước đang xử lý
            currentStepExecution = mPresenter.mData?.stepExecution?.filter { it.isHidden == false }?.find {
                // nếu có logic rẽ nhánh -> nhiều step đang đc active(isActive == true)
                // lấy bước có chứa người dùng hiện tại trong danh sách thực hiện.
                // -> mở ra bước mà người dùng hiện tại đang duyệt(view)
                it.isActive == true && it.executor?.executorDetail?.find { user ->
                    user.userID == AppPreferences.getCacheUser().userID
                } != null
            } ?: run {
                // nếu đang xem 1 luồng k có logic rẽ nhánh và có nhiều hơn 1 bước đang active
                // lấy bước active đầu tiên
                mPresenter.mData?.stepExecution?.filter { it.isHidden == false }?.firstOrNull {
                    it.isActive == true
                } ?: run {
                    // lấy bước không bị ẩn đầu tiên
                    mPresenter.mData?.stepExecution?.firstOrNull {
                        it.isHidden == false
                    }
                }
            }
        } else {
            // With at most one visible active step, that step is used. Otherwise it falls back to
            // the last step with an executor, then the first visible step.
            currentStepExecution =
                mPresenter.mData?.stepExecution?.filter { it.isHidden == false }?.find {
                    it.isActive == true
                } ?: run {
                    // lấy bước cuối cùng có người thực hiện
                    mPresenter.mData?.stepExecution?.lastOrNull {
                        it.executor?.executorDetail?.firstOrNull()?.userID != null
                    } ?: run {
                        mPresenter.mData?.stepExecution?.firstOrNull { it.isHidden == false }
                    }
                }
        }

        // If no visible version matches the chosen execution, the last visible version is used.
        // The result can still be null.
        currentProcessStepVersion = mPresenter.mData?.processStepVersion
            ?.filter { it.isHidden == false }
            ?.find {
                it.processStepID == currentStepExecution?.processStepID
            } ?: mPresenter.mData?.processStepVersion?.lastOrNull { it.isHidden == false }

        // This can pass null when no step execution was found.
        mPresenter.setStepCurrent(currentStepExecution?.processStepID)
    }

    /**
     * @description lấy dữ liệu màn trước chuyển sang
     */
    private fun getDataBundle() {
        try {
            arguments?.let { bundle ->
                mIdProcess = bundle.getInt("ID_PROCESS")
                // id tiến trình được giao
                mProcessStepExecutionId = bundle.getInt("ID_PROCESS_STEP_EXECUTION")
                // getInt returns 0 for a missing key, so 0 becomes null, meaning no assigned
                // execution.
                if (mProcessStepExecutionId == 0) {
                    mProcessStepExecutionId = null
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * @description hàm tạo dữ liệu user trả lời comment
     */
    private fun getMentionUserReply(commentEntity: ProcessComment): MentionUser? {
        return try {
            var temp = MentionUser(
                userID = commentEntity.userID,
                fullName = commentEntity.fullName
            ).apply {
                // The mention covers the whole name from position 0. For example, "An Binh" gives
                // length 7, and a null name gives length 0.
                lenght = commentEntity.fullName?.length ?: 0
                startPosition = 0
            }
            temp
        } catch (e: Exception) {
            MISACommon.handleException(e)
            null
        }
    }

    /**
     * Method get people involve
     */
    private fun getPeopleInvolve() {
        val inputConfigs: ArrayList<InputConfig> = ArrayList()
        // Only dataType, inputCode, inputName and inputValue are copied. With no adapter, only the
        // creator entry is sent.
        adapter?.getData()?.forEach {
            inputConfigs.add(
                InputConfig(
                    dataType = it.dataType,
                    inputCode = it.inputCode,
                    inputName = it.inputName,
                    inputValue = it.inputValue
                )
            )


        }
        // The creator entry is inserted at index 0, so it comes before every form input.
        inputConfigs.add(
            0, InputConfig(
                dataType = EDataTypeProcess.Employee.value,
                inputCode = "00000000-0000-0000-0000-000000000000",
                inputValue = InputValue(
                    inputValue = arrayListOf(
                        ProcessEmployee(
                            employeeID = mPresenter.mData?.processExecution?.creatorID
                        )
                    )
                )
            )
        )
        // processVersionID is null until getCurrentStepProcess has set currentProcessStepVersion.
        mPresenter.getPeopleInvolve(
            PeopleInvolvedParam(
                inputConfig = inputConfigs,
                processVersionID = currentProcessStepVersion?.processVersionID
            )
        )
    }

    /**
     * Method get process permission
     */
    private fun getProcessPremission() {
        try {
            // Parsing happens only for a non-empty cached string. If parsing throws, it is handled
            // here and permission keeps its previous value.
            if (MISACache.getInstance().getString("PROCESS_PERMISSION").isNullOrEmpty().not()) {
                permission = MISACommon.convertJsonToObject(
                    MISACache.getInstance().getString("PROCESS_PERMISSION"),
                    DetailPermissionPropose::class.java
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
