/*
 * Shows a bottom sheet where the user confirms who performs each next step of a process before
 * sending it on. onViewCreated lists the rows of responseNextStep.nextStepData, adjusts each row's
 * executor by its type, and fetches candidate users through getData for some types. It also lists
 * suggestable later steps that have no row yet. Taps on a row or on a later step go to the
 * clickChooseMember and clickChooseSuggest callbacks. Save validates through ProcessCommon and
 * hands responseNextStep, edited in place, to consumer; all fields must be set through newInstance
 * before the view is created.
 */
package com.cyretro.amis.screen.process.addprocess.dialog

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.data.param.CustomParamCAB
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.services.process.ProcessAPIClient
import io.reactivex.disposables.CompositeDisposable

/**
 * Nothing is put in the fragment's arguments, so an instance recreated by the system has null
 * list, response and callbacks, and the null-safe calls in onViewCreated skip most of the setup.
 */
class SendToNextStepDialog : BottomSheetDialogFragment() {

    /**
     * All steps of the process; the one with sortOrder 10000 supplies the processStepID that
     * suggestable later steps must refer to.
     */
    private var stepExecutionList: ArrayList<StepExecution>? = null

    /**
     * Edited in place by onViewCreated and by the fetch results; its nextStepData list is what the
     * performer adapter is built from.
     */
    var responseNextStep: ResponseNextStep? = null

    private var multiTypeAdapter: MultiTypeAdapter? = null

    private var adapter: ChoosePerformerAdapter? = null

    /**
     * Only called for rows whose executor type is neither DirectorManagerment nor
     * SelectFromPreviousStep; taps on other rows do nothing.
     */
    var clickChooseMember: ((NextStepData) -> Unit)? = null

    /**
     * Called with the later step tapped in the suggestion list.
     */
    var clickChooseSuggest: ((StepExecution) -> Unit)? = null

    /**
     * Called on Save only after validation passes, and never when responseNextStep is null.
     */
    var consumer: ((ResponseNextStep?) -> Unit)? = null

    // The steps' persons are loaded once; shown again on return from the chooser, the dialog keeps the choice.
    private var isPerformersLoaded = false

    /**
     * Uses the full display height so the collapsed sheet is as tall as the screen; gives 0 when
     * context is null.
     */
    private fun getBottomSheetDialogDefaultHeight(): Int {
        val displayMetrics = DisplayMetrics()
        (context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }


    companion object {
        /**
         * Assigns the fields directly rather than through arguments, so they survive only as long
         * as this instance.
         */
        fun newInstance(stepExecutionList: ArrayList<StepExecution>?, responseNextStep: ResponseNextStep?,
                        clickChooseMember: ((NextStepData) -> Unit)? = null, clickChooseSuggest: ((StepExecution) -> Unit)? = null,
                        consumer: ((ResponseNextStep?) -> Unit)? = null) =
                SendToNextStepDialog().apply {
                    this.stepExecutionList = stepExecutionList
                    this.responseNextStep = responseNextStep
                    this.clickChooseMember = clickChooseMember
                    this.clickChooseSuggest = clickChooseSuggest
                    this.consumer = consumer
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is built, for it to take effect.
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
    }

    /**
     * The dialog already exists here because DialogFragment creates it before the view, so its
     * behavior can take the peek height before inflation.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (dialog as? BottomSheetDialog)?.behavior?.peekHeight = getBottomSheetDialogDefaultHeight()
        return inflater.inflate(R.layout.dialog_send_to_next_step, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any exception stops the remaining setup and goes to handleException, so later listeners
        // or lists may be left unbound.
        try {
            val stepApprove = stepExecutionList?.firstOrNull { it.sortOrder == 10000 }
            val listStepAfter = arrayListOf<StepExecution>()
            // Keeps steps that suggest from stepApprove, allow a suggested executor and are
            // visible, taking each processStepID once and skipping any that already has a
            // nextStepData row. If stepApprove is null, steps whose SuggestFromProcessStepID is
            // null match.
            stepExecutionList?.let { elements ->
                for (item in
                elements.filter {
                    it.executor?.SuggestFromProcessStepID == stepApprove?.processStepID
                }
                    .filter { it.executor?.IsAllowSuggestExecutor == true }
                    .filter { it.isHidden == false }) {
                    if (listStepAfter.none { it.processStepID == item.processStepID }) {
                        val peopleExecution =
                            responseNextStep?.nextStepData?.find { it.processStepID == item.processStepID }
                        if (peopleExecution == null) {
                            listStepAfter.add(item)
                        }
                    }
                }
            }
            requireView().findViewById<ImageView>(R.id.icClose).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<TextView>(R.id.tvCancel).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<TextView>(R.id.tvSave).onClick {
                // The check gets the full listStepAfter, including a step hidden from the
                // suggestion list further down.
                if (ProcessCommon.checkValidateChoosePeopleAfter(listStepAfter, responseNextStep)) {
                    responseNextStep?.let { consumer?.invoke(it) }
                    dismissAllowingStateLoss()
                } else {
                    MISACommon.showToastError(requireContext(), getString(R.string.process_not_choose_implement))
                }
            }
            // Hidden first and shown again at the end only when there are later steps to suggest.
            requireView().findViewById<LinearLayout>(R.id.lnChooseStepAfter).gone()
            // Save is disabled at half opacity if any row's first executor detail has no userID; a
            // later step below can enable it again.
            responseNextStep?.nextStepData?.forEach {
                if (it.executor?.executorDetail?.firstOrNull()?.userID.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvSave).isEnabled = false
                    requireView().findViewById<TextView>(R.id.tvSave).alpha = 0.5f
                }
            }
            // Only the first row is checked here, and its first detail names the earlier step
            // whose performer is reused.
            if (responseNextStep?.nextStepData?.firstOrNull()?.executor?.executorType == EExecutorType.SelectFromPreviousStep.value) {
                val stepExecution = stepExecutionList?.firstOrNull {
                    it.processStepID == responseNextStep?.nextStepData?.firstOrNull()?.executor?.executorDetail?.firstOrNull()?.processStepID
                }
                stepExecution?.let { execution ->
                    val isHidden =
                        stepExecutionList?.filter { it.isHidden == false }?.any { step ->
                            responseNextStep?.nextStepData?.firstOrNull()?.executor?.executorDetail?.any { it.processStepID == step.processStepID } == true
                        } ?: false
                    // isHidden is true when any visible step matches any of the first row's
                    // details. Then the first row takes that earlier step's executor; otherwise it
                    // becomes a Self_Select executor with the other fields at their defaults. If
                    // no step matches the first detail, the row is left unchanged.
                    if (isHidden) {
                        execution.executor?.let {
                            this.responseNextStep?.nextStepData?.firstOrNull()?.executor = it
                        }
                    } else {
                        this.responseNextStep?.nextStepData?.firstOrNull()?.executor =
                            Executor(
                                executorType = EExecutorType.Self_Select.value
                            )
                    }
                }
            }
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            // Row taps are filtered by executor type before reaching clickChooseMember.
            adapter = ChoosePerformerAdapter(responseNextStep?.nextStepData) {
                if (it.executor?.executorType != EExecutorType.DirectorManagerment.value
                    && it.executor?.executorType != EExecutorType.SelectFromPreviousStep.value

                ) {
                    clickChooseMember?.let { it1 -> it1(it) }
                }
            }
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            // Only DirectorManagerment and SpecificPerson rows fetch candidates; other types wait
            // for the user or the fallbacks below.
            responseNextStep?.nextStepData?.forEach { nextStep ->
                if (nextStep.executor?.executorType != EExecutorType.DirectorManagerment.value) {
                    if (nextStep.executor?.executorType == EExecutorType.SpecificPerson.value) {
                        getData(nextStep)
                    }
                } else {
                    getData(nextStep)
                }
                // This reads the type after the first-row rewrite above, so a row switched to
                // Self_Select no longer gets the current user here.
                if (nextStep.executor?.executorType == EExecutorType.SelectFromPreviousStep.value
                ) {
                    if (nextStep.executor?.executorDetail.isNullOrEmpty()) {
                        nextStep.executor?.executorDetail = ArrayList()
                    }
                    // The current user becomes the only performer, replacing any detail the row
                    // had.
                    nextStep.executor?.executorDetail = arrayListOf(
                        ProcessEmployee(
                            userID = AppPreferences.cacheUser.userID,
                            fullName = AppPreferences.cacheUser.fullName
                        )
                    )
                    // The adapter's matching row gets the same detail list, and Save is enabled
                    // because a user is now set.
                    adapter?.listStep?.find { it.processStepID == nextStep.processStepID }?.executor?.executorDetail =
                        nextStep.executor?.executorDetail
                    requireView().findViewById<TextView>(R.id.tvSave).isEnabled = true
                    requireView().findViewById<TextView>(R.id.tvSave).alpha = 1f
                    adapter?.notifyDataSetChanged()
                }
                // Falls back to peopleChosenRecent only when no userID is set yet. Custom rows
                // keep their detail list, but Save is still enabled for them.
                if (nextStep.peopleChosenRecent != null && nextStep.executor?.executorDetail?.firstOrNull()?.userID.isNullOrEmpty()) {
                    if (nextStep.executor?.executorType != EExecutorType.Custom.value) {
                        nextStep.executor?.executorDetail = ArrayList()
                        nextStep.executor?.executorDetail?.add(nextStep.peopleChosenRecent!!)
                    }
                    requireView().findViewById<TextView>(R.id.tvSave).isEnabled = true
                    requireView().findViewById<TextView>(R.id.tvSave).alpha = 1f
                    adapter?.listStep?.find { it.processStepID == nextStep.processStepID }?.executor?.executorDetail =
                        nextStep.executor?.executorDetail
                    adapter?.notifyDataSetChanged()
                }
            }
            // Set after the loop so the getData calls of this first pass still go out; on later
            // passes getData returns at once.
            isPerformersLoaded = true
            if (listStepAfter.isNotEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.rvChooseStepAfter).layoutManager =
                    LinearLayoutManager(context)
                multiTypeAdapter = MultiTypeAdapter()
                multiTypeAdapter?.register(
                    StepExecution::class.java,
                    ChoosePeopleStepAfterDelegate {
                        clickChooseSuggest?.let { it1 -> it1(it) }
                    }
                )
                multiTypeAdapter?.let {
                    // Leaves out the first row's step. Because listStepAfter already skips steps
                    // that have a nextStepData row, this filter changes nothing.
                    it.items = listStepAfter.filter { it.processStepID != responseNextStep?.nextStepData?.firstOrNull()?.processStepID}
                }
                requireView().findViewById<RecyclerView>(R.id.rvChooseStepAfter).adapter = multiTypeAdapter
                requireView().findViewById<LinearLayout>(R.id.lnChooseStepAfter).visible()
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnChooseStepAfter).gone()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Loads candidate users for one row and writes them into the adapter rows with its
     * processStepID.
     */
    private fun getData(nextStep: NextStepData) {
        if (isPerformersLoaded) return
        val customMapCAB = CustomParamCAB(userID = AppPreferences.cacheUser.userID)
        // Asks for the first page of 10 users for the current user, with a fixed sort value sent
        // as is.
        val baseParamCAB =
            BaseParamCAB(
                customParam = customMapCAB,
                pageIndex = 1,
                pageSize = 10,
                sort = "W3sic2VsZWN0b3IiOiAiRnVsbE5hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ=="
            )
        // The executor type chooses the user list on the server; a row without an executor sends
        // 3.
        val api =
            ProcessAPIClient.newInstance()
                .getUsersByOption(
                    body = baseParamCAB,
                    executorType = nextStep.executor?.executorType ?: 3
                )
        BaseModel().async(CompositeDisposable(), api, object : ICallbackResponse<ArrayList<ProcessEmployee>> {
            // The response is written into every adapter step with the same processStepID. An
            // empty or null response clears those details but leaves Save as it was. onFail
            // shows the error message, if any, and onError a retry message.
            override fun onSuccess(response: ArrayList<ProcessEmployee>?) {
                adapter?.listStep?.forEach {
                    if (nextStep.processStepID == it.processStepID) {
                        it.executor?.executorDetail = response
                    }
                }
                adapter?.notifyDataSetChanged()
                if (response.isNullOrEmpty().not()) {
                    requireView().findViewById<TextView>(R.id.tvSave).isEnabled = true
                    requireView().findViewById<TextView>(R.id.tvSave).alpha = 1f
                }
            }

            override fun onFail(error: String?) {
                // Once the fragment is detached there is no context, and the failure is dropped
                // silently.
                val ctx = context ?: return
                if (!error.isNullOrEmpty()) {
                    MISACommon.showToastError(ctx, error)
                }
            }

            override fun onError(throwable: Throwable) {
                val ctx = context ?: return
                MISACommon.showToastError(ctx, ctx.getString(R.string.error_retry_1))
            }
        })
    }

    /**
     * Only calls super; views are looked up again each time rather than held in fields.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
