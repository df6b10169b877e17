package com.cyretro.amis.screen.process.detailprocess

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.FileUtility
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.advisor.AdvisorObj
import com.cyretro.amis.data.entities.process.advisor.InsertAdvisorParam
import com.cyretro.amis.data.entities.process.advisor.UpdateAdvisorParam
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.dialog.DialogAdvisor
import com.cyretro.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import java.io.File
import java.util.UUID

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    private var isComplete: Boolean = false
    private var isSend: Boolean = false
    private var isApproval: Boolean = false
    private var isForward: Boolean = false
    private var isDraft: Boolean = false
    private var isAdvisor: Boolean = false
    private var isChoosingAttactment: Boolean = false

    var currentStepExecution: StepExecution? = null
    var adapter: FormAddProcessDelegate? = null
    internal var fileAttachComment: FileModel? = null
    internal var imageAttachComment: FileModel? = null

    // region showEditAdvisoryOpinionBottomSheet
    internal fun showEditAdvisoryOpinionBottomSheet(
        b: AdvisorObj,
        selectedPersons: List<ProcessEmployee> = emptyList<ProcessEmployee>(),
        notes: String? = null
    ) {
        // The chooser callback does not update this dialog. It opens a new one with the chosen
        // employees and the note typed so far. The advisors already on b are rebuilt from scratch
        // each time.
        val ad = DialogAdvisor.newInstance(
            title = "Tham mưu", // Tên bottom sheet mặc định
            defaultTitle = notes, // Giá trị mặc định cho lý do tham mưu
            persons = emptyList(), // Danh sách ban đầu của người được tham mưu
            onAddPerson = { orgPersons, note ->
                val selectedUser = ProcessEmployee(AppPreferences.cacheUser.userID)
                navigator.addFragment(
                    R.id.flRoot,
                    ChooseProcessEmployeeFragment.newInstance(
                        data = null,
                        selectedEmployees = ArrayList(orgPersons),
                        chooseMode = EnumChooseEmployeeMode.MULTIPLE_MODE,
                        title = "Người tham mưu",
                        onChoseEmployeeDone = { employees ->
                            showEditAdvisoryOpinionBottomSheet(b, employees, note)
                        },
                        currentUser = selectedUser
                    )
                )
            },
            onSubmit = { listCurrent, listAdded, listRemoved, note ->
                // Xử lý khi người dùng nhấn "Tham mưu"
                val updateAdvisorParam = UpdateAdvisorParam(
                    advisorTopicID = b.advisorTopicID,
                    processStepExecutionID = currentStepExecution?.processStepExecutionID,
                    processExecutionID = currentStepExecution?.processExecutionID,
                    replyDesc = note,
                    listCurrentAdvisorID = listCurrent,
                    listAddAdvisorID = listAdded,
                    listRemoveAdvisorID = listRemoved
                )
                mPresenter.updateAdvisor(updateAdvisorParam)
            },
        )
        // orgPersons is always refilled from b.listAdvisoryDetails, even after returning from the
        // chooser. It always holds the advisors currently saved on b, while persons holds the
        // selection being edited.
        ad.orgPersons.clear()
        b.listAdvisoryDetails?.forEach {
            val employee = ProcessEmployee()
            employee.userID = it.advisorID
            employee.fullName = it.advisorName
            ad.orgPersons.add(employee)
        }
        // An empty selection means the sheet opened first, so the existing advisors are
        // preselected. A non-empty list came back from the chooser and replaces them.
        if (selectedPersons.isNotEmpty()) {
            ad.persons.clear()
            ad.persons.addAll(selectedPersons)
        } else {
            ad.persons.clear()
            ad.persons.addAll(ad.orgPersons)
        }
        // notes is null only on the first open, so the topic name is shown. After the chooser, the
        // note carried through the round-trip is kept instead.
        if (notes != null)
            ad.notes = notes
        else
            ad.notes = b.advisorTopicName
        ad.show(childFragmentManager, null)
    }
    // endregion

    // region show bottom sheet
    internal fun showRequestAdvisoryOpinionBottomSheet(
        selectedPersons: List<ProcessEmployee> = emptyList<ProcessEmployee>(),
        notes: String? = null
    ) {
        // Same round-trip as the edit sheet, but there are no existing advisors. The initial
        // selection is whatever the chooser returned, or nothing.
        val ad = DialogAdvisor.newInstance(
            title = "Tham mưu", // Tên bottom sheet mặc định
            defaultTitle = notes, // Giá trị mặc định cho lý do tham mưu
            persons = emptyList(), // Danh sách ban đầu của người được tham mưu
            onAddPerson = { orgPersons, note ->
                val selectedUser = ProcessEmployee(AppPreferences.cacheUser.userID)
                navigator.addFragment(
                    R.id.flRoot,
                    ChooseProcessEmployeeFragment.newInstance(
                        data = null,
                        selectedEmployees = ArrayList(orgPersons),
                        chooseMode = EnumChooseEmployeeMode.MULTIPLE_MODE,
                        title = "Người tham mưu",
                        onChoseEmployeeDone = { employees ->
                            showRequestAdvisoryOpinionBottomSheet(employees, note)
                        },
                        currentUser = selectedUser
                    )
                )
            },
            onSubmit = { listCurrent, _, _, note ->
                // Xử lý khi người dùng nhấn "Tham mưu"
                val insertAdvisorParam = InsertAdvisorParam(
                    processStepExecutionID = currentStepExecution?.processStepExecutionID,
                    processExecutionID = currentStepExecution?.processExecutionID,
                    adviseDesc = note,
                    listAdvisorID = listCurrent
                )
                mPresenter.insertAdvisor(insertAdvisorParam)
            },
        )
        ad.persons.clear()
        ad.persons.addAll(selectedPersons)
        ad.show(childFragmentManager, null)
    }
    // endregion

    private var captureImageFile: File? = null
    var data: FormInputDataTypeObject? = null
    var currentItem: InputConfig? = null
    /**
     * The content and action bar are hidden while the shimmer placeholder runs. stopShimmer
     * decides whether the bar comes back.
     */
    private fun startShimmer() {
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).gone()
        requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visible()
    }

    private fun stopShimmer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).stopShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).gone()
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).visible()

        // The bottom action bar is shown only when at least one action is available for this step.
        // Otherwise it stays hidden after loading ends.
        if (isComplete || isDraft || isSend || isApproval || isForward || isAdvisor) {
            requireView().findViewById<LinearLayout>(R.id.lnBottom).visible()
        }else{
            requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
        }

    }

    companion object {
        /**
         * Only RESULT_OK is handled. A cancelled capture leaves attachments and the view
         * unchanged.
         */
        private fun onCaptureImageResult(
            fragment: ProcessDetailFragment,
            result: ActivityResult
        ) {
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    val fileModel = FileModel()
                    // The upload name is a random UUID, not the capture file's name, so repeated
                    // captures never share a name.
                    fileModel.fileName = UUID.randomUUID().toString() + ".jpg"
                    fileModel.path = fragment.captureImageFile?.absolutePath
                    fileModel.fileType = EFileType.CAMERA_IMAGE.code
                    fileModel.file = fragment.captureImageFile
                    // This makes sure a list exists before adding. When currentItem is null the
                    // add is skipped, but uploadFile still runs.
                    if (fragment.currentItem?.attachments.isNullOrEmpty()) {
                        fragment.currentItem?.attachments = ArrayList()
                    }
                    fragment.currentItem?.attachments?.add(fileModel)
                    fragment.mPresenter.uploadFile(arrayListOf(fileModel))
                    fragment.adapter?.notifyDataSetChanged()
                }
            }
        }

        private fun onCommentCaptureResult(
            fragment: ProcessDetailFragment,
            result: ActivityResult
        ) {
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    val fileModel = FileModel()
                    fileModel.fileName = UUID.randomUUID().toString() + ".jpg"
                    fileModel.path = fragment.captureImageFile?.absolutePath
                    fileModel.fileType = EFileType.CAMERA_IMAGE.code
                    fileModel.file = fragment.captureImageFile
                    fragment.enableWriteComment(true)
                    // A comment holds one pending attachment kind. Taking a photo clears any
                    // pending file so only the image is sent.
                    fragment.fileAttachComment = null
                    fragment.imageAttachComment = fileModel
                    fragment.requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility =
                        View.VISIBLE
                    fragment.requireView().findViewById<ConstraintLayout>(R.id.lnFileAttach).visibility =
                        View.GONE
                    fragment.requireView().findViewById<LinearLayout>(R.id.lnImg).visibility =
                        View.VISIBLE
                    Glide.with(fragment.mActivity)
                        .asBitmap()
                        .load(fragment.imageAttachComment!!.file)
                        .fitCenter()
                        .apply(
                            RequestOptions.bitmapTransform(
                                RoundedCorners(
                                    fragment.mActivity.resources.getDimensionPixelSize(
                                        R.dimen.radius_normal
                                    )
                                )
                            )
                        )
                        .into(fragment.requireView().findViewById<ImageView>(R.id.imgAttach))

                    val edtComment = fragment.requireView().findViewById<EditText>(R.id.edtComment)
                    MISACommon.setFocusDelay(fragment.mActivity, edtComment)
                    // This marks that a comment attachment is pending. The typing layout replaces
                    // the placeholder and the action bar is hidden while composing.
                    fragment.isChoosingAttactment = true
                    fragment.requireView().findViewById<LinearLayout>(R.id.layoutTyping)
                        ?.visibility = View.VISIBLE
                    fragment.requireView().findViewById<LinearLayout>(R.id.lnFakeTyping)
                        ?.visibility = View.GONE
                    fragment.requireView().findViewById<LinearLayout>(R.id.lnBottom)?.visibility =
                        View.GONE
                }
            }
        }

        private fun onFilePickResult(
            fragment: ProcessDetailFragment, result: ActivityResult
        ) {
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    val fileModel = FileModel()
                    val file = result.data?.data
                    if (file != null) {
                        var fileD: File? = null
                        try {
                            // If copying the picked content fails, the error is only logged and
                            // fileD stays null. The FileModel is still added and uploaded without
                            // a file.
                            fileD = FileUtility.getFile(fragment.mActivity, file)
                        } catch (e: java.lang.Exception) {
                            MISACommon.handleException(e)
                        }
                        if (fileD != null) {
                            fileModel.file = fileD
                        }
                        // When the display name has no extension, the copied file's name is used
                        // instead. That name is null if the copy failed.
                        if (!FileUtility.getFileName(file, fragment.mActivity)
                                .contains(".")
                        ) {
                            fileModel.fileName = fileD?.name
                        } else {
                            fileModel.fileName = FileUtility.getFileName(file, fragment.mActivity)
                        }
                        fileModel.fileType = EFileType.FILE.code
                        if (fragment.currentItem?.attachments.isNullOrEmpty()) {
                            fragment.currentItem?.attachments = ArrayList()
                        }
                        fragment.currentItem?.attachments?.add(fileModel)
                        fragment.mPresenter.uploadFile(arrayListOf(fileModel))
                        fragment.adapter?.notifyDataSetChanged()
                    }
                }
            }
        }

        /**
         * mIdProcess and callBack are set as fields rather than through arguments. newBundle
         * builds the argument form with the same process id.
         */
        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?): ProcessDetailFragment {
            val fragment = ProcessDetailFragment()
            fragment.mIdProcess = mIdProcess
            fragment.callBack = callBack
            return fragment
        }

        /**
         * Builds the arguments bundle holding the process id and the process step execution id.
         */
        fun newBundle(
            mIdProcess: Int?, mProcessStepExecutionId: Int?
        ): Bundle {
            // Either id may be null. The bundle stores null under the key and does not leave the
            // key out.
            return bundleOf(
                "ID_PROCESS" to mIdProcess, "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId
            )
        }
    }

}
