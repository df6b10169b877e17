package com.cyretro.amis.screen.process.detailprocess

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.EProcessProfile
import com.cyretro.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.advisor.AdvisorObj
import com.cyretro.amis.data.entities.process.advisor.DeleteAdvisorParam
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.applist.profile.CopyBottomSheet
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.data.enums.ProcessExecutionEnum
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    private var adapter: FormAddProcessDelegate? = null
    private var listActionData: ArrayList<ListActionData>? = null
    private var listEmployee: ArrayList<ProcessEmployee> = ArrayList()
    private var mIdProcess: Int? = null
    private var mProcessStepExecutionId: Int? = null
    private var currentStepExecution: StepExecution? = null
    private var isDraft: Boolean = false
    private var data: FormInputDataTypeObject? = null

    private val adapterPeopleInvolved: MultiTypeAdapter = MultiTypeAdapter()

    /**
     * Decides whether the bottom action bar is shown. With no step execution ID, a draft always
     * shows it with the draft buttons and hides comments; otherwise it is hidden for a complete or
     * cancelled process or when no step is active and visible, and left unchanged in every other
     * case.
     */
    private fun checkButtonMore(dataProcess: DetailProcessResponse?) {
        try {
            if (mProcessStepExecutionId == null) {
                if (isDraft) {
                    requireView().findViewById<LinearLayout>(R.id.lnComment).gone()
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).visible()
                    checkBottomButtonDraft()
                    return
                }
                // Hide the bottom bar for a completed or cancelled process, or when no step is active and shown
                if (dataProcess?.processExecution?.status == ProcessExecutionEnum.Complete.code || mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Cancel.code || mPresenter.mData?.stepExecution?.none { it.isActive == true && it.isHidden == false } == true) {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                    return
                }
            } else {
                if (mPresenter.mListStepExecution.firstOrNull { it.processStepExecutionID == getMProcessStepExecutionId() } != null) {
                    if (mPresenter.mListStepExecution.firstOrNull { it.processStepExecutionID == getMProcessStepExecutionId() }?.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value) {
                        if (mPresenter.mListStepExecution.firstOrNull { it.processStepExecutionID == getMProcessStepExecutionId() }?.executorID == AppPreferences.cacheUser.userID) {
                            // When the current step has a connected execution and any step is
                            // waiting to sign, the status of that connection decides whether the
                            // bar is hidden.
                            if (mPresenter?.mData?.executionConnected?.firstOrNull { it.processStepID == getCurrentStepExecution()?.processStepID } != null && mPresenter?.mData?.stepExecution?.firstOrNull { it.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToSign.value } != null) {
                                if (ProcessCommon.isHideBottomWeSign(mPresenter?.mData?.executionConnected?.firstOrNull { it.processStepID == getCurrentStepExecution()?.processStepID }?.status)) {
                                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                                    return
                                }
                            }
                            requireView().findViewById<LinearLayout>(R.id.lnBottom).visible()
                            return
                        }
                    }
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                    return
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                    return
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    private fun checkCallApiProfile() {
        if (mProcessStepExecutionId != null) {
            adapter?.isWatchBefore = true
            adapter?.notifyDataSetChanged()
        } else {
            val listTable = ArrayList<InputConfig>()
            adapter?.data?.forEach {
                val item = it as InputConfig
                if (item.dataType == EDataTypeProcess.Table.value) {
                    listTable.add(item)
                }
            }
            // Requests are made once per table that has a profile column, so two such tables can
            // trigger the same request twice; the true flag marks them as table requests.
            listTable.forEach {
                val item = it.dataTypeSetting?.listOption?.firstOrNull { option ->
                    option.controlType == EDataTypeProcess.Profile.value
                }
                if (item != null) {
                    if (mPresenter.checkCallApiProfileCNTTInTable(it.dataTypeSetting?.listOption)) {
                        mPresenter.getResourceExecution(
                            EProcessProfile.PROFILE_CNTT.value,
                            getMIdProcess(),
                            true
                        )
                    }
                    if (mPresenter.checkCallApiProfileSourceInTable(it.dataTypeSetting?.listOption)) {
                        mPresenter.getResourceExecution(
                            EProcessProfile.PROFILE_SOURCE.value,
                            getMIdProcess(),
                            true
                        )
                    }
                }
            }
            // Top-level profile fields use the false flag, unlike the table columns above.
            if (adapter?.data?.firstOrNull { it.dataType == EDataTypeProcess.Profile.value } != null) {
                if (mPresenter.checkCallApiProfileCNTT(adapter?.data)) {
                    mPresenter.getResourceExecution(
                        EProcessProfile.PROFILE_CNTT.value,
                        mIdProcess,
                        false
                    )
                }
                if (mPresenter.checkCallApiProfileSource(adapter?.data)) {
                    mPresenter.getResourceExecution(
                        EProcessProfile.PROFILE_SOURCE.value,
                        mIdProcess,
                        false
                    )
                }
            }
        }
    }

    /**
     * Shows at most three people; for example, 5 people give 3 rows and a "view more" label with
     * 2.
     */
    private fun checkViewMorePeoRelate() {
        if (listEmployee.size > 3) {
            // subList is a view over listEmployee, not a copy; a structural change to listEmployee
            // makes the view throw on its next access.
            val listEmpTemp = listEmployee.subList(0, 3)
            adapterPeopleInvolved.items = listEmpTemp
            adapterPeopleInvolved.notifyDataSetChanged()
            requireView().findViewById<TextView>(R.id.tvViewMoreDetail).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvViewMoreDetail).text =
                getString(R.string.view_more_number, (listEmployee.size - 3).toString())
        } else {
            requireView().findViewById<TextView>(R.id.tvViewMoreDetail).visibility = View.GONE
            adapterPeopleInvolved.items = listEmployee
            adapterPeopleInvolved.notifyDataSetChanged()
        }
    }


    private fun completeProcess() {
        listActionData?.clear()
        // After clear() the list is always empty, so a new list is always assigned here.
        if (listActionData.isNullOrEmpty())
            listActionData = arrayListOf()
        // Completion always sends exactly one action, built from the first step execution in the
        // presenter's list; that version ID is null when the list is empty.
        listActionData?.add(
            ListActionData(
                mPresenter.mListStepExecution.firstOrNull()?.processStepVersionID,
                0,
                false, null,
                Executor(), ""
            )
        )
        listActionData?.let {
            saveData(ActionExecutionEnum.Complete.value, it)
        }
    }

    private fun copyText(text: String) {
        // The clipboard is written only when the bottom sheet invokes this callback, with the app
        // name as the clip label.
        val dialogBottom = CopyBottomSheet {
            val clipboard =
                mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(getString(R.string.app_name), text)
            clipboard.setPrimaryClip(clip)
        }
        dialogBottom.show(parentFragmentManager, null)
    }

    fun deleteAdvisor(advisor: AdvisorObj) {
        mPresenter.deleteAdvisor(
            DeleteAdvisorParam(
                advisor.advisorTopicID,
                advisor.processExecutionID
            )
        )
    }

    /**
     * The send icon's tint and its enabled state change together, so its look always matches
     * whether it can be tapped.
     */
    fun enableWriteComment(isEnable: Boolean) {
        try {
            if (isEnable) {
                requireView().findViewById<AppCompatImageView>(R.id.icSendComment).setColorFilter(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.color_button_blue
                    )
                )
                requireView().findViewById<AppCompatImageView>(R.id.icSendComment).isEnabled = true
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.icSendComment).setColorFilter(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.gray_dark
                    )
                )
                requireView().findViewById<AppCompatImageView>(R.id.icSendComment).isEnabled = false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
