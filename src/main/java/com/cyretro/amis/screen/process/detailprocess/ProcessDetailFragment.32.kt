package com.cyretro.amis.screen.process.detailprocess

import android.os.Bundle
import android.os.Handler
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.amis.data.entities.process.addprocess.buildTextPushApiDetail
import com.cyretro.amis.events.OnReloadProcess
import com.cyretro.amis.events.UndoProcessEvent
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.dialog.EditProcessTitleDialog
import com.cyretro.amis.screen.process.data.enums.ProcessExecutionEnum
import com.cyretro.amis.screen.process.enum_.EActivityLog
import kotlinx.android.synthetic.main.fragment_process_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ProcessDetailFragment :
    BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    var adapter: FormAddProcessDelegate? = null
    var callBack: (() -> Unit)? = null
    var data: FormInputDataTypeObject? = null
    var mIdProcess: Int? = null
    private var mProcessStepExecutionId: Int? = null
    private var typeActivityLog = EActivityLog.all
    private var commentPage = 1
    private val adapterActivity = MultiTypeAdapter()
    private var allActivityList = arrayListOf<Any>()

    override fun showOrHideEditTitle() {
        // Completed or cancelled processes can no longer have their title edited
        val listStatus = arrayListOf(ProcessExecutionEnum.Complete.code, ProcessExecutionEnum.Cancel.code)
        // A null status, such as before data loads, is not in the list and falls through to the
        // editable branch.
        if (listStatus.contains(mPresenter.mData?.processExecution?.status)) {

            tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tvTitle.compoundDrawablePadding = 0
        } else {
            // If the user is not in the step list, the drawable and padding are left as they were.
            if (mPresenter.isPersonInListStep()) {
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    if (mPresenter.mData?.processVersion?.isAllowEditingTitle == true) ContextCompat.getDrawable(
                        mActivity,
                        R.drawable.ic_edit_title_process
                    ) else null,
                    null
                )
                // The padding is in pixels.
                tvTitle.compoundDrawablePadding =
                    if (mPresenter.mData?.processVersion?.isAllowEditingTitle == true) 25 else 0
            }
        }

        // The listener is always attached, so the click repeats the status, permission and
        // membership checks that decide the icon.
        tvTitle.onClick {
            if (!arrayListOf(ProcessExecutionEnum.Complete.code, ProcessExecutionEnum.Cancel.code)
                    .contains(mPresenter.mData?.processExecution?.status)
            ) {
                if (mPresenter.mData?.processVersion?.isAllowEditingTitle == true) {
                    if (mPresenter.isPersonInListStep()) {
                        val strTextTemplate = buildTextPushApiDetail(
                            title = mPresenter.mData?.processExecution?.processExecutionTitle ?: "",
                            nameProcess = mPresenter.mData?.processExecution?.processName,
                            data = mPresenter.mData?.processExecution?.data,
                            isJSON = false
                        )
                        val dataLayout =
                            DataLayoutAddProcessEntity(dataLayout = adapter?.data, processName = mPresenter.mData?.processVersion?.processName)
                        // A successful title edit reloads everything with the shimmer shown.
                        EditProcessTitleDialog.newInstance(strTextTemplate, dataLayout) {
                            getData(true)
                        }.show(parentFragmentManager, null)
                    }
                }
            }
        }
    }

    @Subscribe
    fun undoProcessEvent(undoProcessEvent: UndoProcessEvent) {
        EventBus.getDefault().post(OnReloadProcess())
        // Runs 500 ms after the reload event is posted and needs mIdProcess to be set by then, or
        // the `!!` throws.
        Handler().postDelayed({
            mPresenter.getProcessExecutionByID(mIdProcess!!)
        }, 500)
    }

    override fun updateAdvisorFailed() {
        MISACommon.showToastError(mActivity, getString(R.string.error_retry_1))
    }

    override fun updateAdvisorSucceed() {
        getData(isShowShimmer = true)
    }

    private fun getData(isShowShimmer: Boolean) {
        if (isShowShimmer) {
            startShimmer()
        }
        // With no process id, only the activity log is reloaded.
        mIdProcess?.let {
            mPresenter.getProcessExecutionByID(it)
        }
        // Resets paging to page 1 and the filter to all, and empties the list before refetching,
        // so the activity log reloads from scratch rather than appending.
        commentPage = 1
        typeActivityLog = EActivityLog.all
        allActivityList.clear()
        adapterActivity.notifyDataSetChanged()
        getAllActivityLog()
    }

    override val presenter: ProcessDetailPresenter
        get() = ProcessDetailPresenter(this, compositeDisposable)

    override val layoutId: Int
        get() = R.layout.fragment_process_detail

    companion object {
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
            return bundleOf(
                "ID_PROCESS" to mIdProcess,
                "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId
            )
        }


        /**
         * Fields are assigned directly rather than through arguments, so the keys from newBundle
         * are not set here.
         */
        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val fragment = ProcessDetailFragment()
            fragment.also {
                it.mIdProcess = mIdProcess
                it.callBack = callBack
            }
            return fragment
        }
    }
}
