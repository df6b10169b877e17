package com.cyretro.amis.screen.process.detailprocess

import android.util.Log
import android.view.View
import android.widget.EditText
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.newsfeed.comment.TagUser
import com.cyretro.amis.data.entities.process.ProcessCommentAttachment
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.process.ProcessApiUtils
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.data.model.ESourceType
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    private var listFormLayout = ArrayList<InputConfig>()
    private var adapter: FormAddProcessDelegate? = null
    private var listEmployee = ArrayList<ProcessEmployee>()
    private var typeAction: Int? = null
    private var listActionData: ArrayList<ListActionData>? = null
    private var mIdProcess: Int? = null
    private var isDraft = false
    private var currentStepExecution: StepExecution? = null
    var parentCommentId: String? = null
    private var isEditComment = false
    var processCommentId: String? = null
    var attachmentOfCommentNeedEdit: ProcessCommentAttachment? = null
    lateinit var listMentionTemp: ArrayList<MentionUser>
    private fun processProjectInfo() {
        // Project resources are fetched only when at least one form field has a master connection.
        // The adapter is refreshed before the lookup by ID runs.
        val isHasMaster = listFormLayout.firstOrNull { item -> item.settingConnect?.isMaster == true } != null
        if (isHasMaster) {
            ProcessApiUtils.getProcessResourceProject(data = listFormLayout) {
                adapter?.notifyDataSetChanged()
                getProcessResourceProjectByID()
            }
        }
    }

    private fun processReassigned(
        currentData: NextStepData? = null,
        currentStepExecution: StepExecution? = null
    ) {
        try {
            // For the DirectorManagerment executor type, users are loaded first and the handler
            // takes over. Every other type, including a null currentData, opens the reassign
            // dialog directly.
            val isDirectorManagement =
                currentData?.executor?.executorType == EExecutorType.DirectorManagerment.value
            if (isDirectorManagement)
                ProcessApiUtils.getUsersByOption(
                    currentData,
                    ReassignedEmployeesHandler(currentData, this, currentStepExecution)
                )
            else
                showDialogReassigned(currentData, currentStepExecution)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun saveData(
        typeAction: Int,
        listActionData: ArrayList<ListActionData>,
        ignorePostToNewsfeed: Boolean = false
    ) {
        // Both values are kept in fields before any presenter call, so they stay available after
        // the request returns.
        this.typeAction = typeAction
        this.listActionData = listActionData
        // A draft being completed is sent through saveProcessComplete with the CreateProcess
        // action value, not with Complete.
        if (isDraft && typeAction == ActionExecutionEnum.Complete.value) {
            mPresenter.saveProcessComplete(
                ignorePostToNewsfeed,
                listEmployee,
                adapter?.getData(),
                ActionExecutionEnum.CreateProcess.value,
                listActionData
            )
        } else {
            // Only CreateProcess goes through saveProcessSend. Every other action value is passed
            // through unchanged, with the last two arguments left null.
            if (typeAction == ActionExecutionEnum.CreateProcess.value) {
                mPresenter.saveProcessSend(
                    ignorePostToNewsfeed,
                    listEmployee,
                    adapter?.getData(),
                    ActionExecutionEnum.CreateProcess.value,
                    listActionData
                )
            } else {
                mPresenter.sendProcessByActionType(
                    ignorePostToNewsfeed,
                    listEmployee,
                    adapter?.getData(),
                    typeAction,
                    listActionData,
                    null,
                    null
                )

            }

        }
    }


    private fun sendComment(it: View) {
        try {
            // The view is disabled before any work starts. Nothing in this method enables it
            // again, even on failure.
            MISACommon.disableView(it)
            // This stays empty when the trimmed text is blank. It is only sent when there are
            // mentions.
            var commentHtml: String? = ""
            if (!requireView().findViewById<EditText>(R.id.edtComment).text.toString()
                    .trim().isNullOrEmptyOrBlankValue()
            ) {
                commentHtml = MISACommon.convertCommentMentionToCommentHtml(
                    mActivity,
                    requireView().findViewById<EditText>(R.id.edtComment).text.toString().trim(),
                    listMentionTemp
                ).trim()
            }
            // Null mention fields become empty strings, so every TagUser has non-null values.
            // Because listMentionTemp is lateinit, it must be set before this runs, or the read
            // throws into the catch below.
            val listTagUserCommentModel = ArrayList<TagUser>()
            listMentionTemp.forEach { item ->
                listTagUserCommentModel.add(
                    TagUser(
                        item.userID ?: "",
                        item.email ?: "",
                        item.fullName ?: ""
                    )
                )
            }

            // Nothing is sent unless the upload returned a file or the untrimmed text is not
            // blank.
            uploadFile { dataUpload ->
                if (dataUpload != null || !requireView().findViewById<EditText>(R.id.edtComment).text.toString()
                        .isNullOrEmptyOrBlankValue()
                ) {
                    // The first entry is always built, even with no upload, and then its fields
                    // are null and its size is 0. The list is only passed on when dataUpload is
                    // non-null.
                    var listAttachment = ArrayList<ProcessCommentAttachment>()
                    listAttachment.add(
                        ProcessCommentAttachment(
                            1,
                            null,
                            dataUpload?.fileID,
                            dataUpload?.fileID,
                            dataUpload?.fileName,
                            dataUpload?.fileSize?.toInt() ?: 0,
                            dataUpload?.fileType,
                            null,
                            dataUpload?.uploadDate,
                            null,
                            null,
                            null,
                            null
                        )
                    )
                    // When an attachment is being edited, it is added after the new upload. It is
                    // marked state 3 only if a new file was uploaded.
                    if (attachmentOfCommentNeedEdit != null) {
                        listAttachment.add(attachmentOfCommentNeedEdit!!)
                        if (dataUpload != null) {
                            attachmentOfCommentNeedEdit!!.state = 3
                        }
                    }
                    Log.d("jdoe", "$isEditComment $parentCommentId")
                    // New comments always pass null as the first argument, because isEditComment
                    // is false here. Edits always pass processCommentId. A null parentCommentId
                    // selects the top-level call and any other value selects the child call.
                    // Inserts pass 1 and updates pass 2.
                    if (!isEditComment) {
                        //add new comment
                        if (parentCommentId == null) {
                            mPresenter.insertComment(
                                if (isEditComment) processCommentId else null,
                                if (dataUpload == null) {
                                    // With no upload, only the edited attachment is sent, or null
                                    // if there is none.
                                    if (attachmentOfCommentNeedEdit != null) {
                                        arrayListOf(attachmentOfCommentNeedEdit!!)
                                    } else {
                                        null
                                    }
                                } else {
                                    listAttachment
                                },
                                listTagUserCommentModel,
                                parentCommentId,
                                1,
                                mIdProcess ?: 0,
                                if (listMentionTemp.isEmpty()) requireView().findViewById<EditText>(
                                    R.id.edtComment
                                ).text.toString() else commentHtml,
                                AddCommentCallback(
                                    this,
                                    dataUpload
                                )
                            )
                        } else {
                            // add reply comment
                            mPresenter.insertChildComment(
                                if (isEditComment) processCommentId else null,
                                if (dataUpload == null) {
                                    if (attachmentOfCommentNeedEdit != null) {
                                        arrayListOf(attachmentOfCommentNeedEdit!!)
                                    } else {
                                        null
                                    }
                                } else {
                                    listAttachment
                                },
                                listTagUserCommentModel,
                                parentCommentId,
                                1,
                                mIdProcess ?: 0,
                                if (listMentionTemp.isEmpty()) requireView().findViewById<EditText>(
                                    R.id.edtComment
                                ).text.toString() else commentHtml,
                                AddReplyCommentCallback(
                                    this,
                                    dataUpload
                                )
                            )
                        }
                    } else {
                        if (parentCommentId == null) {
                            //edit comment
                            mPresenter.updateComment(
                                if (isEditComment) processCommentId else null,
                                if (dataUpload == null) {
                                    if (attachmentOfCommentNeedEdit != null) {
                                        arrayListOf(attachmentOfCommentNeedEdit!!)
                                    } else {
                                        null
                                    }
                                } else {
                                    listAttachment
                                },
                                listTagUserCommentModel,
                                parentCommentId,
                                2,
                                mIdProcess ?: 0,
                                if (listMentionTemp.isEmpty()) requireView().findViewById<EditText>(
                                    R.id.edtComment
                                ).text.toString() else commentHtml,
                                EditParentCommentCallback(
                                    this,
                                    commentHtml,
                                    dataUpload
                                )
                            )
                        } else {
                            mPresenter.updateChildComment(
                                if (isEditComment) processCommentId else null,
                                if (dataUpload == null) {
                                    if (attachmentOfCommentNeedEdit != null) {
                                        arrayListOf(attachmentOfCommentNeedEdit!!)
                                    } else {
                                        null
                                    }
                                } else {
                                    listAttachment
                                },
                                listTagUserCommentModel,
                                parentCommentId,
                                2,
                                mIdProcess ?: 0,
                                if (listMentionTemp.isEmpty()) requireView().findViewById<EditText>(
                                    R.id.edtComment
                                ).text.toString() else commentHtml,
                                EditCommentCallback(
                                    this,
                                    commentHtml,
                                    dataUpload
                                )
                            )
                        }

                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * This local list shadows the field, so the fragment's listEmployee is not changed here.
     */
    fun sendPeopleInvolve(newListEmployee: ArrayList<ProcessEmployee>) {
        val listEmployee = ArrayList<ProcessEmployee>()
        // The current step is refreshed before processStepID is read from currentStepExecution.
        getCurrentStepProcess()
        // This writes processStepID back onto the caller's items as well as onto the copies.
        newListEmployee.forEach { item ->
            item.processStepID = currentStepExecution?.processStepID
            listEmployee.add(
                ProcessEmployee(
                    userID = item.userID,
                    fullName = item.fullName,
                    email = item.email,
                    officeEmail = item.officeEmail,
                    contactEmail = item.contactEmail,
                    processStepID = item.processStepID,
                    sourceType = if (item.fullName.isNullOrEmpty()) ESourceType.MAIL_LIST.value else ESourceType.LIST_EMPLOYEE.value,
                    processExecutionID = mPresenter.mData?.processExecution?.processExecutionID,
                    state = item.state,
                )
            )
        }
        mPresenter.saveListPeopleInvolve(listEmployee)
    }


}
