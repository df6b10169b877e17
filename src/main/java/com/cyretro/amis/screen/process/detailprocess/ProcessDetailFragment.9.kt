package com.cyretro.amis.screen.process.detailprocess

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.extensions.fixSwipeToRefresh
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.amis.screen.process.addprocess.dialog.DialogExecAdvisorProcess
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.screen.process.popup.ActivityLogPopup
import java.util.ArrayList

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    var adapter: FormAddProcessDelegate? = null

    var currentProcessStepVersion: NextStepData? = null
    var currentStepExecution: StepExecution? = null

    var bottomStep: StepExecutionBottomSheet? = null

    var isApproval: Boolean = false
    var isComplete: Boolean = false
    var isDraft: Boolean = false
    var isForward: Boolean = false

    var mProcessStepExecutionId: Int? = null

    var listEmployee: ArrayList<ProcessEmployee> = ArrayList()

    /**
     * Any edit hides the comment options, and they come back only once the box is empty again.
     * Clearing the text fires onTextChanged (hide) and then afterTextChanged (show), so the
     * options end up shown.
     */
    private val textWc: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            hideShowOptionComment(false)
        }

        override fun afterTextChanged(editable: Editable?) {
            if (editable.isNullOrEmpty()) {
                hideShowOptionComment(true)
            }
        }
    }

    companion object {
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
            return bundleOf(
                "ID_PROCESS" to mIdProcess,
                "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId
            )
        }

        /**
         * Unlike newBundle, this sets the id and callback straight on the fragment instead of
         * putting them in a Bundle.
         */
        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val fragment = ProcessDetailFragment()
            fragment.mIdProcess = mIdProcess
            fragment.callBack = callBack
            return fragment
        }
    }

    private fun initListener() {
        // An exception stops the wiring at the line that failed, so listeners after that point
        // stay unset.
        try {
            val nestedScrollView = requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
            val swipeFresh = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeFresh)
            fixSwipeToRefresh(nestedScrollView, swipeFresh)

            // The watcher is removed before it is added, so calling initListener again does not
            // attach it twice and double every callback.
            requireView().findViewById<EditText>(R.id.edtComment).removeTextChangedListener(textWc)
            requireView().findViewById<EditText>(R.id.edtComment).addTextChangedListener(textWc)

            requireView().findViewById<RelativeLayout>(R.id.rlCurrentStep).isEnabled =
                mProcessStepExecutionId == null
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setImageResource(
                if (mProcessStepExecutionId == null) R.drawable.ic_binhchon_cancel else R.drawable.ic_back24_process_new
            )

            requireView().findViewById<RelativeLayout>(R.id.rlCurrentStep).onClick {
                // This guard repeats the isEnabled rule above, so the sheet never opens when the
                // screen is showing a specific step execution.
                if (mProcessStepExecutionId != null) {
                    return@onClick
                }
                if (!mPresenter?.mData?.stepExecution.isNullOrEmpty()) {
                    // The presenter's own step list is preferred, and the list from mData is used
                    // only while that one is empty.
                    val listSteps = if ((mPresenter as ProcessDetailPresenter).mListStepExecution.isEmpty()) {
                        mPresenter?.mData?.stepExecution
                    } else {
                        (mPresenter as ProcessDetailPresenter).mListStepExecution
                    }

                    bottomStep = StepExecutionBottomSheet(
                        listSteps ?: ArrayList(),
                        mPresenter?.mData?.listStepGroup ?: arrayListOf(),
                        { getData(true) },
                        { bottomStep?.dismiss() }
                    )
                    bottomStep?.show(childFragmentManager)
                }
            }

            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeFresh).setOnRefreshListener {
                pullToRefresh()
            }

            requireView().findViewById<AppCompatImageView>(R.id.icForward).onClick {
                hideShowOptionComment(true)
            }

            requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClick {
                processBack()
            }

            // Absorbs clicks on the root layout
            requireView().findViewById<RelativeLayout>(R.id.rlParent).onClick { }

            requireView().findViewById<AppCompatTextView>(R.id.tvSend).onClick {
                // An advisor found for this step takes priority over every other send path. The
                // dialog runs the advisor action with approval.
                val advisor = findExecAdvisor()
                if (advisor != null) {
                    DialogExecAdvisorProcess.newInstance("Đồng ý") { execAdvisor(advisor, true) }
                        .show(childFragmentManager, null)
                    return@onClick
                }

                // The checks run in a fixed order: advisor, then the WeSign attachment warning,
                // then time, then the form. Confirming the WeSign warning calls processClickSend
                // directly and skips the time and form checks.
                val isAttachmentWeSign =
                    ProcessCommon.isAttachmentWeSign(isDraft, adapter?.data, mPresenter.mData?.executionConnected, currentProcessStepVersion)

                if (isAttachmentWeSign) {
                    val contentAttachment = getString(R.string.notification_chat)
                    val title = getString(R.string.process_message_wesign)
                    val dialog: BaseDialogFragment = WarningProcessDialog(title, contentAttachment) { processClickSend() }
                    dialog.show(parentFragmentManager)
                    return@onClick
                }

                val isValidateTimeWhenClickSend = ProcessCommon.validateTimeWhenClickSendProcess(listFormLayout)
                if (isValidateTimeWhenClickSend) {
                    showMessage(getString(R.string.process_validate_time))
                    return@onClick
                }

                val isValidateSend = ProcessCommon.validateFormLayout(adapter?.data, mPresenter.mData, currentProcessStepVersion?.processStepID) {
                    adapter?.notifyDataSetChanged()
                }
                if (isValidateSend) {
                    // When the trigger-mail flag is on, nothing is sent here. The presenter first
                    // fetches the trigger email list. If paramSendEmailTrigger returns null, the
                    // tap does nothing.
                    if (mPresenter.mData?.processVersion?.isTriggerSendMail?.isBoolean() == true) {
                        val paramSendMail = ProcessCommon.paramSendEmailTrigger(mPresenter.mData, adapter?.data)
                        paramSendMail?.let {
                            mPresenter.getTakeListTriggerEmail(it)
                        }
                    } else {
                        processClickSend()
                    }
                }
            }

            requireView().findViewById<AppCompatTextView>(R.id.tvReturn).onClick {
                // As with send, an advisor found here replaces the whole return flow. The action
                // is passed as not approved.
                val advisor = findExecAdvisor()
                if (advisor != null) {
                    DialogExecAdvisorProcess.newInstance("Từ chối") { execAdvisor(advisor, false) }
                        .show(childFragmentManager, null)
                    return@onClick
                }

                // Saving as draft does not return, so the reject and move-previous checks below
                // still run in the same tap.
                if (isDraft) {
                    //thu hồi
                    mPresenter.saveProcessSend(false, listEmployee, adapter?.data, ActionExecutionEnum.Draft.value)
                }

                // A step in a parallel group only ever rejects and returns here. Otherwise
                // isApproval and isForward/isComplete can both be true, and then Rejected and
                // MovePrevious are both requested.
                if (!currentStepExecution?.parallelStepGroupID.isNullOrEmpty()) {
                    mPresenter.validateReturnByActionType(adapter?.data, ActionExecutionEnum.Rejected.value, getMActivity())
                    return@onClick
                } else if (isApproval) {
                    //trả về
                    mPresenter.validateReturnByActionType(adapter?.data, ActionExecutionEnum.Rejected.value, getMActivity())
                }
                if (isForward || isComplete) {
                    //Quay lai buoc truoc
                    mPresenter.validateReturnByActionType(adapter?.data, ActionExecutionEnum.MovePrevious.value, getMActivity())
                }
            }

            requireView().findViewById<TextView>(R.id.tvViewMoreDetail).setOnClickListener {
                // The flag lives on ProcessCommon, not on this fragment, so the toggle stays in
                // effect after this screen is gone.
                ProcessCommon.canView = !ProcessCommon.canView
                updateBottomView()
                // Which reload runs depends on the mode: the whole process detail, or the
                // correspondence for one step execution.
                if(mProcessStepExecutionId == null){
                    mPresenter?.getDetailProcess()
                }else{
                    mPresenter?.getProcessCorrespondence()
                }
            }

            requireView().findViewById<AppCompatImageView>(R.id.ivRight).onClick {
                openOptionDetail()
            }

            requireView().findViewById<LinearLayout>(R.id.lnAllActivity).onClick { view ->
                //open window
                val popUp = ActivityLogPopup(
                    getMActivity(),
                    {
                        // Each filter option sets the type and then reloads from the start instead
                        // of appending.
                        typeFilter = TYPE_ALL
                        pullToRefresh()
                    },
                    {
                        typeFilter = TYPE_COMMENT
                        pullToRefresh()
                    },
                    {
                        typeFilter = TYPE_DIARY
                        pullToRefresh()
                    }
                )
                popUp.showAsDropDown(view)
                MISACommon.dimBehind(popUp)
            }

            requireView().findViewById<TextView>(R.id.tvShowMoreActivity).setOnClickListener {
                typeFilter = TYPE_ALL
                pullToRefresh()
            }

            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
                .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                    val view = (v as NestedScrollView).getChildAt(v.getChildCount() - 1)
                    val diff = view.bottom - (v.height + v.scrollY)
                    // Loading more runs only when the view is scrolled exactly to the bottom and
                    // the loaded count is a whole multiple of limit. With limit 20, 40 items means
                    // the last page was full and more may exist, while 35 means the list is
                    // complete. An empty list (0 % limit == 0) also passes.
                    if (diff == 0 && !mLoading && adapter?.data?.size!! % limit == 0 && mPresenter?.isLoadMore == false) {
                        loadMore()
                    }
                })

            requireView().findViewById<AppCompatTextView>(R.id.tvTitleProcess).setOnLongClickListener {
                copyDataPasteTextView(getMActivity(), mPresenter.mData?.submitForm, it)
            }

            requireView().findViewById<TextView>(R.id.tvID).setOnLongClickListener {
                copyDataPasteTextView(getMActivity(), mPresenter.mData?.code, it)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
