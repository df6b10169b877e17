package com.cyretro.amis.screen.process.detailprocess

import android.content.Intent
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.detailprocess.Detail
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.delegate.NotifyAfterPostNewFeedDialog
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    private var isDraft = false

    // Danh sach cac buoc thuc hien cua quy trinh (bao gom ca buoc thuc hien nhanh)
    var listStepExecution = arrayListOf<StepExecution>()

    var adapter: FormAddProcessDelegate? = null
    private val adapterRequest = MultiTypeAdapter()
    private val adapterPeopleInvolved = MultiTypeAdapter()

    private var listFormLayout = arrayListOf<InputConfig>()

    // Buoc thuc hien hien tai dang focus care lam
    var currentStepExecution: StepExecution? = null

    //Buoc ma nguoi dung dang xu ly (xu ly quy trinh)
    var currentProcessStepVersion: NextStepData? = null

    // Danh sach nguoi lien quan
    var listEmployee = arrayListOf<ProcessEmployee>()

    override fun onSuccessCheckHideStepExecution() {
        checkButtonBottom()
        val listStepExecutionFilter = arrayListOf<Any>()
        // If the presenter list is empty, the steps from the loaded detail are used instead.
        val listStepTemp = if (mPresenter.mListStepExecution.isEmpty()) {
            mPresenter.mData?.stepExecution
        } else {
            mPresenter.mListStepExecution
        }
        listStepTemp?.let { list ->
            val listStepExecution = list.toMutableList()
            val stepExecutionLast = listStepExecution.findLast {
                it.isActive == true
            }
            val listStepVisible = listStepExecution.filter { it.isHidden == false }.toMutableList()
            listStepVisible.forEachIndexed { index, stepExecution ->
                stepExecution.isShow = index <= listStepExecution.indexOf(stepExecutionLast)
                // Without a current execution ID, the isCurrent flags keep their old values.
                if (currentStepExecution?.processStepExecutionID != null) {
                    stepExecution.isCurrent =
                        currentStepExecution?.processStepExecutionID == stepExecution.processStepExecutionID
                }

            }
            // An advisory detail is highlighted if the step's first executor is the current user,
            // if the advisor is the current user, or once the step is no longer waiting to
            // execute.
            listStepExecution.map { stepExecution ->
                stepExecution.listAdvisors?.forEach { advisor ->
                    advisor.listAdvisoryDetails?.forEach { advisoryDetail ->
                        advisoryDetail.isHighlight = (stepExecution.executor?.executorDetail?.firstOrNull()?.userID
                            == AppPreferences.cacheUser.userID)
                                || (advisoryDetail.advisorID == AppPreferences.cacheUser.userID)
                                || (stepExecution.processStepExecutionStatus != EnumProcessStepExecutionStatus.WaitingToExecute.value)
                    }
                }
            }
            currentStepExecution?.isFocus = true

            // Steps are only folded into parallel groups when no single execution ID is given.
            // Otherwise this.listStepExecution is shown as it is.
            if (mProcessStepExecutionId == null) {
                // Danh sach group thuc hien song song
                val listJob = mPresenter.mData?.listStepGroup ?: arrayListOf()

                listJob.map { stepGroup ->
                    val steps = arrayListOf<StepExecution>()
                    listStepVisible.map { stepExecution ->
                        // Neu step co parallelStepGroupID tuong ung voi jobStepID thi them
                        if (stepExecution.parallelStepGroupID == stepGroup.stepGroupID) steps.add(stepExecution)
                    }
                    // Steps are rebuilt on every call, so a group only holds the currently visible
                    // steps.
                    stepGroup.steps = steps

                    stepGroup.steps.map { step ->
                        step.isFocus = (currentStepExecution?.processStepID == step.processStepID)
                    }
                    // Runs after steps and focus are set, because the group status comes from its
                    // steps.
                    stepGroup.buildStatus()
                }

                // Only steps whose processStepID also appears in this.listStepExecution are
                // listed.
                listStepVisible.forEach { stepExecution ->
                    if (this.listStepExecution.any { step ->
                            step.processStepID == stepExecution.processStepID
                        }) {
                        val parallelStepGroupID = stepExecution.parallelStepGroupID

                        // Buoc thuoc nhom song song: them nhom mot lan, cac buoc con lai them rieng
                        if (!parallelStepGroupID.isNullOrEmpty()) {
                            val job =
                                listJob.firstOrNull { it.stepGroupID == stepExecution.parallelStepGroupID }

                            // The group is added once, at the place of its first visible step, and
                            // its later steps are skipped. A step whose group is not found is
                            // listed on its own.
                            if (job != null && !listStepExecutionFilter.contains(job)) {
                                listStepExecutionFilter.add(job)
                                return@forEach
                            }
                        }
                        listStepExecutionFilter.add(stepExecution)
                    }

                }

            } else {
                listStepExecutionFilter.addAll(this.listStepExecution)
            }
        }

        adapterRequest.items = listStepExecutionFilter
        adapterRequest.notifyDataSetChanged()

        // Deadlines are worked out again from the form layout, and the form adapter is refreshed
        // in the callback.
        ProcessCommon.processDeadLine(context, listFormLayout, mPresenter.mListStepExecution) {
            adapter?.notifyDataSetChanged()
        }

        if (isDraft) {
            initCompleteOneStep()
            buildUIWeSign()
        }

    }

    override fun onSuccessEditTitle() {
        showMessage(getString(R.string.process_edit_title_success))
    }

    override fun onSuccessExecutorPermission(
        executor: Executor?,
        currentStep: StepExecution?,
        currentStepVersion: NextStepData
    ) {
        try {
            // The executor type from the permission check is copied onto the step version before
            // it is reassigned.
            currentStepVersion.executor?.executorType = executor?.executorType
            processReassigned(currentStepVersion, currentStep)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


    /**
     * The list is rebuilt on each call. Entries from the response for currentProcessStepVersion
     * come first, then stored entries for currentStepExecution. Duplicates are dropped by userID,
     * so the first entry wins.
     */
    override fun onSuccessGetPeopleInvolve(response: ArrayList<PeopleInvolvedEntity>?) {
        listEmployee.clear()
        response?.let { list ->

            val listStepTemp = arrayListOf<PeopleInvolvedEntity>()

            list.forEach { item ->
                if (item.processStepID == currentProcessStepVersion?.processStepID) {
                    listStepTemp.add(item)
                }
            }

            listStepTemp.forEach { item ->
                item.peopleInvolved?.let { list ->
                    list.forEach { userInfo ->
                        if (!listEmployee.any { it.userID == userInfo.userID }) {
                            // People from the response are marked as not removable.
                            userInfo.isRemove = false
                            listEmployee.add(userInfo)
                        }
                    }
                }
            }
        }

        mPresenter.mData?.peopleInvolved?.let { list ->
            val listTemp = arrayListOf<ProcessEmployee>()

            list.forEach { item ->
                if (item.processStepID == currentStepExecution?.processStepID) {
                    listTemp.add(item)
                }
            }

            listTemp.forEach { userInfo ->
                if (!listEmployee.any { it.userID == userInfo.userID }) {
                    listEmployee.add(userInfo)
                }
            }
        }

        adapterPeopleInvolved.items = listEmployee
        adapterPeopleInvolved.notifyDataSetChanged()

        checkViewMorePeoRelate()
    }

    override fun onSuccessNewFeed(successList: List<Detail>?, failList: List<Detail>?) {
        try {
            // The result dialog only opens when at least one post failed. Otherwise the screen
            // closes.
            if (!failList.isNullOrEmpty()) {
                NotifyAfterPostNewFeedDialog(successList, failList) { postId ->
                    val postItem = PostEntity()
                    // The dialog returns a post ID, and only that ID is set on the entity passed
                    // to the post detail screen.
                    postItem.postID = postId

                    startActivity(
                        Intent(
                            mActivity,
                            PostDetailActivity::class.java
                        ).putExtra("POST_ITEM", postItem)
                    )

                }.show(parentFragmentManager, null)
            } else {
                activity?.onBackPressed()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }
}
