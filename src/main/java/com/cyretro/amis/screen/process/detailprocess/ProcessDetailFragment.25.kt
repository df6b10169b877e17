package com.cyretro.amis.screen.process.detailprocess

import android.os.Bundle
import android.os.Handler
import androidx.core.os.bundleOf
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.OnReloadProcess
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.amis.screen.process.ProcessApiUtils
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.amis.screen.process.addprocess.dialog.DialogRejectProcess
import com.cyretro.amis.screen.process.addprocess.dialog.ENextStepStatus
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {
    private var bottomStep: StepExecutionBottomSheet? = null

    private var typeAction: Int? = null

    var isEdit = false

    private var listActionData: ArrayList<ListActionData>? = null

    var isSend = false

    var isApproval = false

    var isComplete = false

    var isDraft = false

    var isForward = false

    var isInputForm = false

    var isChoosingAttactment = false

    var isActionClick = false

    var isEditComment = false

    var isAdvisor = false

    var listEmployee: ArrayList<ProcessEmployee> = arrayListOf()

    var listFormLayout: ArrayList<InputConfig> = arrayListOf()

    var adapter: FormAddProcessDelegate? = null

    var data: FormInputDataTypeObject? = null

    var lastParallelReason: String? = null

    companion object {
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
            return bundleOf(
                "ID_PROCESS" to mIdProcess,
                "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId
            )
        }

        /**
         * Unlike newBundle, the process ID and callback are set on the fields rather than put into
         * arguments.
         */
        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val fragment = ProcessDetailFragment()
            fragment.mIdProcess = mIdProcess
            fragment.callBack = callBack
            return fragment
        }
    }

    override fun insertAdvisorFailed() {
        MISACommon.showToastError(mActivity, getString(R.string.error_retry_1))
    }

    override fun insertAdvisorSucceed() {
        // A successful insert reloads the process data.
        getData(true)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only when this fragment is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onErrorSystemNewFeed() {
        val bundle = DialogConfirm.newInstance(
            getString(R.string.intro_title_4), getString(R.string.error_system_newfeed_process),
            getString(
                R.string.try_again
            ),
            getString(R.string.complete_step_process), {
                // Both choices repeat the last save, falling back to action 0 and an empty list;
                // the last argument is false to retry and true to complete the step.
                saveData(typeAction ?: 0, listActionData ?: arrayListOf(), false)
            }, {
                saveData(typeAction ?: 0, listActionData ?: arrayListOf(), true)
            }, false
        )
        bundle.show(parentFragmentManager)
    }

    override fun onFailPermissionConnect() {
        WarningProcessDialog(
            getString(R.string.process_no_connect_accounting),
            getString(R.string.notification)
        ).show(parentFragmentManager)
    }

    override fun onNoPermissionNewFeed() {
        WarningProcessDialog(
            getString(R.string.no_post_newfeed_process),
            getString(R.string.intro_title_4)
        ) { isConfirmed ->
            if (!isConfirmed) {
                // The screen closes only when the warning is not confirmed.
                mActivity.onBackPressed()
            }
        }.show(parentFragmentManager, null)
    }

    override fun onNoPermissionView(subCodeDetail: Int) {
        // Sub-code 404 gets its own message; in both cases the screen closes.
        if (subCodeDetail == 404) {
            showMessage(getString(R.string.process_no_permission))
        } else showMessage(getString(R.string.no_permission_view_process))
        mActivity.onBackPressed()
    }

    @Subscribe
    fun onReload(event: OnReloadProcess) {
        bottomStep?.dismissAllowingStateLoss()
        // Reloading waits 1000 ms after the bottom sheet is dismissed.
        Handler().postDelayed({
            getData(true)
            if (isEdit) {
                isEdit = false
                val mission = mPresenter.mData?.missions?.get(0)
                // After an edit, leave the screen when there are several step executions or the
                // first mission is not filled.
                if ((mPresenter.mData?.stepExecution?.size ?: 0) > 1 || mission?.isFill() != true) {
                    mActivity.onBackPressed()
                }
                // With exactly one step execution and a filled first mission, go on to execute the
                // step.
                if (mission?.isFill() == true && (mPresenter.mData?.stepExecution?.size
                        ?: 0) == 1
                ) {
                    toStepExecution()
                }
            }
        }, 1000)
    }

    override fun onResume() {
        super.onResume()
        // The permission call runs only while the app is in the foreground.
        if (AMISApplication.mInstance.isAppOnForceGround) {
            ProcessApiUtils.callApiPermission(mActivity)
        }
    }

    override fun onSuccessBackStep(response: ResponseNextStep?) {
        try {
            // Forward and complete keep MovePrevious; approval alone turns the action into a
            // rejection, which also picks the dialog title.
            var actionType = ActionExecutionEnum.MovePrevious.value
            if (isForward || isComplete) {
                actionType = ActionExecutionEnum.MovePrevious.value
            }
            if (isApproval) {
                actionType = ActionExecutionEnum.Rejected.value
            }
            val isJustComment =
                response?.nextStepStatus == ENextStepStatus.ParallelBranchRefuse.value
                        || response?.nextStepStatus == ENextStepStatus.ParallelBranchRefusePrevious.value
            // Parallel-branch refusals only record a comment, so their next steps keep the
            // executors the response sent.
            if (!isJustComment) {
                // Take the executors of the matching step executions and fill in a missing user group
                response?.nextStepData?.forEach { next ->
                    next.executor?.executorDetail = arrayListOf()
                    mPresenter.mData?.stepExecution?.forEach {
                        if (it.processStepID == next.processStepID) {
                            if (next.executor == null) next.executor = it.executor
                            next.executor?.executorDetail = it.executor?.executorDetail
                        }
                    }
                    if (next.userGroupID.isNullOrEmpty()) {
                        val builder = StringBuilder()
                        // The user group comes from the first executor detail when it has one;
                        // otherwise each detail's job position, or its organization unit when that
                        // is null, is joined with a trailing ";", e.g. job position 5 and unit 7
                        // give "5;7;".
                        if (!next.executor?.executorDetail?.firstOrNull()?.userGroupID.isNullOrEmpty()) {
                            next.userGroupID =
                                next.executor?.executorDetail?.firstOrNull()?.userGroupID
                        } else {
                            next.executor?.executorDetail?.forEach {
                                builder.append(it.jobPositionID ?: it.organizationUnitID)
                                builder.append(";")
                            }
                            next.userGroupID = builder.toString()
                        }
                    }

                }
            }
            val title = if (actionType != ActionExecutionEnum.Rejected.value)
                getString(R.string.process_return) else getString(R.string.reject)
            // Declared before assignment so the callbacks below can read the dialog's reason,
            // files and time once it exists.
            var dialogReject: DialogRejectProcess? = null

            dialogReject = DialogRejectProcess.newInstance(
                mPresenter.mData?.stepExecution,
                title, response,
                { parallelBranchData ->
                    lastParallelReason = parallelBranchData.reasonSelected?.reasonName
                    // A finished branch goes back with the chosen reason id; an interrupted one
                    // passes the extra true flag and no reason id; any other result turns the
                    // dialog into comment-only.
                    if (parallelBranchData.isEnd == true) {
                        mPresenter.backStep(
                            mIdProcess,
                            mProcessStepExecutionId,
                            typeAction, dialogReject?.getReason(), null,
                            dialogReject?.getFiles(), dialogReject?.getTime(),
                            isApproval, response,
                            parallelReason = parallelBranchData.reasonSelected, reasonId = parallelBranchData.reasonSelected?.reasonId
                        )
                    } else if (parallelBranchData.isInterrupted == true) {
                        mPresenter.backStep(
                            mIdProcess,
                            mProcessStepExecutionId,
                            typeAction, dialogReject?.getReason(), null,
                            dialogReject?.getFiles(), dialogReject?.getTime(),
                            isApproval, response,
                            true,
                            parallelReason = parallelBranchData.reasonSelected, reasonId = null
                        )
                    } else {
                        dialogReject?.justComment = true
                    }
                },
                { note, nextStepData ->
                    val listAction = arrayListOf<ListActionData>()
                    nextStepData.nextStepData?.forEach { nextStepData ->
                        if (nextStepData.executor == null) {
                            // A step with no executor gets one built from the most recently chosen
                            // person, with null details when there is none.
                            nextStepData.executor = Executor().apply {
                                executorDetail =
                                    nextStepData.peopleChosenRecent?.let { it1 -> arrayListOf(it1) }
                            }
                        }
                        // Prefer the active step execution assigned to the cached user, falling
                        // back to any active one.
                        val currentStepExecution = mPresenter.mData?.stepExecution?.find {
                            it.executorID == AppPreferences.cacheUser.userID
                                    && it.isActive == true
                        } ?: mPresenter.mData?.stepExecution?.find { it.isActive == true }
                        val idProcessVersion = mPresenter.mData?.processStepVersion?.find {
                            it.processStepID == currentStepExecution?.processStepID
                                    && it.isActive == true
                        }?.processStepVersionID
                        listAction.add(
                            ListActionData(
                                idProcessVersion,
                                currentStepExecution?.currentStepStatus,
                                nextStepData.processStepID == null,
                                nextStepData.processStepVersionID,
                                nextStepData.executor,
                                note
                            )
                        )
                    }
                    mPresenter.sendProcessByActionType(
                        false,
                        listEmployee,
                        if (!adapter?.data.isNullOrEmpty()) adapter?.data else this@ProcessDetailFragment.listFormLayout,
                        actionType,
                        listAction,
                        nextStepStatus = nextStepData.nextStepStatus
                    )
                }
            )
            // These are set after the dialog is built and before it is shown.
            dialogReject.justComment = isJustComment
            dialogReject.lastParallelReason = lastParallelReason
            dialogReject.lastParallel = response?.isLastParallel == true
            dialogReject.show(parentFragmentManager, null)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
