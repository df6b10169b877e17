package com.cyretro.amis.screen.process.detailprocess

import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.recycleviews.ExtRecyclerView
import com.cyretro.amis.data.entities.DetailPermissionPropose
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.adapters.MentionAdapter
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.delegate.ProcessEmployeeInvolvedDelegate
import com.cyretro.amis.screen.process.addprocess.sendemail.SendEmailProcessFragment
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.screen.process.detailprocess.commentholder.CommentProcessHolder
import com.cyretro.amis.screen.process.enum_.EActivityLog

class ProcessDetailFragment :
    BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {
    companion object {
        fun newBundle(
            mIdProcess: Int?,
            mProcessStepExecutionId: Int?
        ): Bundle {
            // A null id is stored as a null value under its key.
            return bundleOf(
                "ID_PROCESS" to mIdProcess,
                "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId
            )
        }

        /**
         * These values go on fields, not in the arguments bundle, so they are not kept in the
         * fragment's arguments.
         */
        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val fragment = ProcessDetailFragment()
            fragment.mIdProcess = mIdProcess
            fragment.callBack = callBack
            return fragment
        }
    }

    var mProcessStepExecutionId: Int? = null
    var mIdProcess: Int? = null
    var typeActivityLog = EActivityLog.all

    lateinit var rvMentionUser: ExtRecyclerView<MentionUser, MentionAdapter.MentionVH>

    lateinit var mentionAdapter: MentionAdapter

    var adapter: FormAddProcessDelegate? = null

    var bottomStep: StepExecutionBottomSheet? = null

    var currentStepExecution: StepExecution? = null
    var currentProcessStepVersion: NextStepData? = null
    var currentItem: InputConfig? = null
    var data: FormInputDataTypeObject? = null

    var permission: DetailPermissionPropose? = null

    var callBack: (() -> Unit)? = null
    var peopleInvolvedHolder: ProcessEmployeeInvolvedDelegate? = null
    var commentProcessHolder: CommentProcessHolder? = null

    var isEdit: Boolean = false
    var isForward: Boolean = false
    var isAdvisor: Boolean = false
    var isDraft: Boolean = false
    var isApproval: Boolean = false
    var isChoosingAttactment: Boolean = false
    var isComplete: Boolean = false
    var isEditComment = false
    var isInputForm = false
    var isSend = false
    var listFormLayout: ArrayList<InputConfig> = ArrayList()
    var listStepExecution: ArrayList<StepExecution> = ArrayList()
    var listEmployee: ArrayList<ProcessEmployee> = ArrayList()
    var isActionClick = false
    var commentPage = 1

    var allActivityList: ArrayList<Any> = ArrayList()
    var items: ArrayList<Any> = ArrayList()

    /**
     * A locally set permission wins over the presenter's. The result is null when neither is set.
     */
    fun getDataPermission(): DetailPermissionPropose? {
        return if (permission != null) {
            permission
        } else {
            (mPresenter.processApproval)?.permission
        }
    }

    /**
     * Any missing response, or one with isTriggerSendMail false, sends straight away. A completed
     * process sends with the returned model. Otherwise the email screen opens only when the
     * current step differs from the last visible execution's step.
     */
    override fun onSuccessTakeListTriggerEmail(response: TriggerSendMailModel?) {
        if (response != null && response.isTriggerSendMail) {
            if (isComplete) {
                mPresenter.triggerSendMailModel = response
                processClickSend()
            } else {
                // This runs before currentProcessStepVersion is read below.
                getCurrentStepProcess()
                // Step of the last visible execution
                val currentStep =
                    mPresenter.mListStepExecution.findLast { x -> x.isHidden == false }?.processStepID
                // Equal steps send at once with the returned model; a null current step and a null
                // last visible step also count as equal.
                if (currentStep == currentProcessStepVersion?.processStepID) {
                    mPresenter.triggerSendMailModel = response
                    processClickSend()
                } else {
                    navigator.addFragment(
                        R.id.flRoot,
                        SendEmailProcessFragment.newInstance(response,
                            { t ->
                                mPresenter.triggerSendMailModel = t
                                // The model returned by the email screen replaces the trigger
                                // model before sending.
                                processClickSend()
                            }, object : (TriggerSendMailModel) -> Unit {
                                override fun invoke(p1: TriggerSendMailModel) {

                                }

                            })
                    )
                }
            }
        } else {
            processClickSend()
        }
    }


    /**
     * Files land in currentItem's inputValue in one of three ways: a new InputValue is created, an
     * empty listData is set, or the files are appended to the existing list. A null response
     * leaves listData null in the first two cases and unchanged in the third. Any exception goes
     * to handleException.
     */
    override fun onSuccessUploadFile(response: ArrayList<UploadFileChatEntity>?) {
        try {
            if (currentItem?.inputValue == null) {
                currentItem?.inputValue = InputValue()
                currentItem?.inputValue?.listData = response
                buildUIWeSign()
                adapter?.notifyDataSetChanged()
            } else {
                if (currentItem?.inputValue?.listData == null) {
                    currentItem?.inputValue?.listData = response
                    buildUIWeSign()
                    adapter?.notifyDataSetChanged()
                } else {
                    // Append the uploaded files to the ones already attached
                    var data: ArrayList<UploadFileChatEntity>? =
                        MISACommon.convertJsonToList(
                            MISACommon.convertObjectToJson(currentItem?.inputValue?.listData!!),
                            object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type
                        )

                    response?.let { data?.addAll(it) }
                    currentItem?.inputValue?.listData = data
                    adapter?.notifyDataSetChanged()
                    buildUIWeSign()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    var lastParallelReason: String? = null

    override fun refuseLastParallel(notes: String?, actionType: Int?) {
        // The note is kept before validation starts.
        lastParallelReason = notes
        mPresenter.validateReturnByActionType(
            adapter?.data, actionType, mActivity, true
        )
    }

}
