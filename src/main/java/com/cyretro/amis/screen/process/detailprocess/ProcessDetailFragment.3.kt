package com.cyretro.amis.screen.process.detailprocess

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.data.enums.ProcessExecutionEnum
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.R

class ProcessDetailFragment() : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    private var listFormLayout: ArrayList<InputConfig> = arrayListOf()
    private var adapter: FormAddProcessDelegate? = null
    private var currentProcessStepVersion: NextStepData? = null
    private var isDraft: Boolean = false

    companion object {
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?): Bundle {
            return bundleOf(
                "ID_PROCESS" to mIdProcess,
                "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId
            )
        }

        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val fragment = ProcessDetailFragment()
            fragment.mIdProcess = mIdProcess
            fragment.callBack = callBack
            return fragment
        }
    }

    /**
     * Both matchers compare by userID alone.
     */
    private fun matchUserFirst(uf: Option, u: ProcessEmployee): Boolean {
        return u.userID == uf.userID
    }

    private fun matchUserSecond(us: Option, u: ProcessEmployee): Boolean {
        return u.userID == us.userID
    }

    private fun addCommentImage() {
        mActivity.requestPermissions({
            parentFragmentManager.run {
                isChoosingAttactment = true
                ChooseImageDialogFragment.newInstance(
                    ArrayList(),
                    EChooseImageType.SINGLE
                ).setDoneConsumer(ImageAttachCallback(this@ProcessDetailFragment))
                    .setDismissConsumer(CommentFocusCallback(this@ProcessDetailFragment))
                    .show(this, null)
            }
        }, *if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 (TIRAMISU) on, image access uses the granular READ_MEDIA_*
            // permissions. Older versions use the external storage permissions.
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
            )
        } else {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        })

    }

    private fun buildUIWeSign() {
        // The first argument is true when the step execution list is null or empty.
        if (ProcessCommon.isAttachmentWeSign(
                mPresenter.mData?.stepExecution.isNullOrEmpty(), listFormLayout,
                mPresenter.mData?.executionConnected, currentProcessStepVersion
            )
        ) {
            val tvSend = view!!.findViewById<AppCompatTextView>(R.id.tvSend)
            // Appends the WeSign suffix only if it is missing, so repeated calls do not stack it.
            // For example, "Send" becomes "Send " plus the suffix once.
            if (!tvSend.text.toString()
                    .contains(getString(R.string.and_wesign))
            ) tvSend.text = StringBuilder(tvSend.text.toString()).append(
                " "
            ).append(getString(R.string.and_wesign))
        } else {
            if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Processing.code) {
                val tvSend = view!!.findViewById<AppCompatTextView>(R.id.tvSend)
                // The suffix is removed and trimmed only while the execution status is Processing.
                // In any other status the label keeps its current text.
                tvSend.text = tvSend.text.toString().replace(getString(R.string.and_wesign), "").trim()
            }
        }
    }


    private fun checkBottomButtonDraft() {
        // If the view is gone, view!! throws, and that exception is caught here rather than
        // crashing.
        try {
            if (isDraft) {
                // Only a draft opened by someone other than its creator loses the bottom bar.
                if (mPresenter.mData?.processExecution?.creatorID != AppPreferences.cacheUser.userID) {
                    view!!.findViewById<LinearLayout>(R.id.lnBottom).gone()
                }
                if (mPresenter.mData?.processExecution?.creatorID != AppPreferences.cacheUser.userID) {
                    // For a non-creator every field becomes read-only, and only fields with isShow
                    // == true are given to the adapter.
                    listFormLayout.forEach {
                        it.isAllowChange = false
                    }
                    adapter?.setData(listFormLayout.filter {
                        it.isShow == true
                    }.toMutableList())
                    adapter?.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
