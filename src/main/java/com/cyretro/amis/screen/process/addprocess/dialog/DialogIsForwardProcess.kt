/*
 * Shows a bottom sheet where the user enters a note and picks the performers for the next process
 * step, either forwarding or approving depending on `type`. `newInstance` hands in the step data
 * and callbacks, and `onViewCreated` sets the texts and calls `initEvent`. `initEvent` fills the
 * performer list, loads people from the server for some executor types and builds the optional
 * list of later steps whose performers may be suggested. The agree button passes the trimmed note
 * and the shared `responseNextStep` to `mConsumer`, and choosing a person or a suggested step is
 * left to `clickChooseMember` and `clickChooseSuggest`. Requests live in `compositeDisposable`
 * until `onDestroy`.
 */
package com.cyretro.amis.screen.process.addprocess.dialog

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.EExecutorType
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
 * The fields below are set by `newInstance` before the sheet is shown, not from arguments, so they
 * exist only in this instance.
 */
class DialogIsForwardProcess : BottomSheetDialogFragment() {
    var listStepExecution : ArrayList<StepExecution> = arrayListOf()
    var clickChooseMember : ((NextStepData) -> Unit)? = null
    var clickChooseSuggest : ((StepExecution) -> Unit)? = null
    var mConsumer : ((String, ResponseNextStep)-> Unit)? = null
    var type : Int? = null
    var currentProcessStepVersion : NextStepData? = null
    var responseNextStep : ResponseNextStep? = null
    private var multiTypeAdapter: MultiTypeAdapter? = null
    /**
     * When set, the note is prefilled with `lastParallelReason` and the note section is hidden, so
     * the user cannot edit the reason.
     */
    var isLastParallel: Boolean = false
    var lastParallelReason: String? = null
    // The steps' persons are loaded once; shown again on return from the chooser, the dialog keeps the choice.
    private var isPerformersLoaded = false
    companion object {
        fun newInstance(type : Int?, currentProcessStepVersion : NextStepData?
                        ,responseNextStep : ResponseNextStep?
                        ,listStepExecution : ArrayList<StepExecution>?
                        , clickChooseMember : ((nextStepData: NextStepData) -> Unit)? = null
                        , clickChooseSuggest : ((stepExecution: StepExecution) -> Unit)? = null
                        , mConsumer: ((String, ResponseNextStep) -> Unit)? = null) : DialogIsForwardProcess {
            val dialogERROR = DialogIsForwardProcess()
            dialogERROR.type = type
            dialogERROR.currentProcessStepVersion = currentProcessStepVersion
            dialogERROR.responseNextStep = responseNextStep
            // A null list becomes empty, so the filters in `initEvent` can run without null
            // checks.
            dialogERROR.listStepExecution = listStepExecution ?: arrayListOf()
            dialogERROR.clickChooseMember = clickChooseMember
            dialogERROR.clickChooseSuggest = clickChooseSuggest
            dialogERROR.mConsumer = mConsumer
            return dialogERROR
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
        // Rebuilt by the system (a rotation, a process restore), the sheet has lost the steps and
        // callbacks that newInstance hands in, so it closes instead of dropping the note.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        // get window height
        val sheetDialog = dialog as? BottomSheetDialog
        // Sets the collapsed height to the full display height, so the sheet opens as tall as its
        // content allows, up to the screen height.
        sheetDialog?.behavior?.peekHeight = getBottomSheetDialogDefaultHeight()
        return inflater.inflate(R.layout.dialog_is_forward_process, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // The keyboard is requested first, and focus on the note is cleared further down,
            // after the texts and the last-parallel note are set.
            MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.etNotes))
            initEvent()
            // Only the Approved value gets the agree texts; any other value, null included, gets
            // the forward texts.
            if(type != ActionExecutionEnum.Approved.value){
                requireView().findViewById<TextView>(R.id.tvTitleDialog)?.text = getString(R.string.forward)
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.return_next_process)
                requireView().findViewById<TextView>(R.id.tvArgee)?.text = getString(R.string.forward)
            }else{
                requireView().findViewById<TextView>(R.id.tvTitleDialog)?.text = getString(R.string.agree)
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.send_from_step_process)
                requireView().findViewById<TextView>(R.id.tvArgee)?.text = getString(R.string.agree)
            }
            if (isLastParallel) {
                // Filling the note here lets the empty-note check on the agree button pass while
                // the note section is hidden.
                requireView().findViewById<EditText>(R.id.etNotes).setText(lastParallelReason)
                requireView().findViewById<LinearLayout>(R.id.llNote).visibility = View.GONE
            }
            requireView().findViewById<EditText>(R.id.etNotes)?.clearFocus()
            // Both calls bring the scroll view back to the top, so the sheet opens at its title
            // rather than at the focused field.
            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)?.fullScroll(View.FOCUS_UP);
            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)?.scrollTo(0, 0);

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvent() {
        try {
            // The listener returns false, so the touch still reaches the children; the keyboard is
            // hidden 500 ms later.
            requireView().findViewById<LinearLayout>(R.id.lnParent)?.setOnTouchListener { v, event ->
                Handler().postDelayed({
                    hideSoftKeyboard()
                }, 500)

                false
            }
            requireView().findViewById<TextView>(R.id.tvCancel)?.onClick {
                dismissAllowingStateLoss()
            }
            // steps whose executors may be suggested from the current step
            val listRes = arrayListOf<StepExecution>()
            // A step is kept when its executor may be suggested and the suggestion comes from the
            // current step; for example, with current step ID "A", a step with
            // `SuggestFromProcessStepID` "A" and `IsAllowSuggestExecutor` true is kept.
            listStepExecution.filter { it.executor?.SuggestFromProcessStepID == currentProcessStepVersion?.processStepID && it.executor?.IsAllowSuggestExecutor == true}
                .forEach {
                    // A step is added when no earlier entry has its ID, or when it is not one of
                    // the next steps in `responseNextStep`.
                    if(!listRes.any { it1 -> it1.processStepID == it.processStepID } || responseNextStep?.nextStepData?.any { item -> item.processStepID ==  it.processStepID } != true){
                        listRes.add(it)
                    }
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivClose).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<TextView>(R.id.tvArgee).onClick {
                // The note is trimmed first, so a note of only spaces is rejected like an empty
                // one.
                if(requireView().findViewById<EditText>(R.id.etNotes).text.toString().trim().isEmpty()){
                    MISACommon.showToastError(requireContext(),getString(R.string.process_not_enter_note))
                }else{
                    if(ProcessCommon.checkValidateChoosePeopleAfter(listRes,responseNextStep)){
                        // With no `responseNextStep` the consumer is not called, but the sheet is
                        // still dismissed.
                        responseNextStep?.let { it1 -> mConsumer?.invoke(requireView().findViewById<EditText>(R.id.etNotes).text.toString().trim(), it1) }
                        dismissAllowingStateLoss()
                    }else{
                        MISACommon.showToastError(requireContext(),getString(R.string.process_not_choose_implement))
                    }
                }
            }

            // The button starts dimmed to half opacity and disabled when the first next step has
            // no first performer with a user ID; the SelectFromPreviousStep branch and a non-empty
            // server result enable it again.
            requireView().findViewById<TextView>(R.id.tvArgee)?.alpha = if(responseNextStep?.nextStepData?.firstOrNull()?.executor?.executorDetail?.firstOrNull()?.userID.isNullOrEmpty()) 0.5f else 1f
            requireView().findViewById<TextView>(R.id.tvArgee)?.isEnabled = !responseNextStep?.nextStepData?.firstOrNull()?.executor?.executorDetail?.firstOrNull()?.userID.isNullOrEmpty()

            requireView().findViewById<RecyclerView>(R.id.rcvNextProcess)?.layoutManager =  LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = ChoosePersonForwardAdapter(requireView().findViewById<TextView>(R.id.tvTitle).text.toString(),responseNextStep?.nextStepData){
                // Director or manager steps have their performers set by the server load, so
                // tapping them opens no chooser.
                if(it.executor?.executorType != EExecutorType.DirectorManagerment.value){
                    clickChooseMember?.invoke(it)
                }
            }
            requireView().findViewById<RecyclerView>(R.id.rcvNextProcess)?.adapter =  adapter

            responseNextStep?.nextStepData?.forEach {
                // These executor types get their candidates from the server; on a rebuilt view
                // `getData` returns at once and keeps the earlier choice.
                if(it.executor?.executorType == EExecutorType.DirectorManagerment.value || it.executor?.executorType == EExecutorType.SpecificPerson.value)
                    getData(it)
                if(it.executor?.executorType == EExecutorType.SelectFromPreviousStep.value) {
                    if (it.executor?.executorDetail.isNullOrEmpty())
                        it.executor?.executorDetail = arrayListOf()
                    // When the first performer names no source step, the current user becomes the
                    // only performer.
                    if (it.executor?.executorDetail?.firstOrNull()?.processStepID.isNullOrEmpty()) {
                        it.executor?.executorDetail = arrayListOf(ProcessEmployee(userID = AppPreferences.cacheUser.userID, fullName = AppPreferences.cacheUser.fullName))
                    } else {
                        // Each stored performer points to a source step, and is replaced by the
                        // performers of the matching visible step in `listStepExecution`.
                        if (responseNextStep?.isCreated != true) {
                            val cacheList = arrayListOf<ProcessEmployee>()
                            it.executor?.executorDetail?.let { it1 -> cacheList.addAll(it1) }
                            it.executor?.executorDetail = arrayListOf()
                            cacheList.forEach {exe ->
                                val checkExe = listStepExecution.filter { it.isHidden == false }.firstOrNull { it.processStepID == exe.processStepID }?.executor?.executorDetail
                                checkExe?.forEach {ex ->
                                    ex.processStepID = exe.processStepID
                                    ex.processStepName = exe.processStepName
                                    ex.processStepNameLocal = listStepExecution.filter { it.isHidden == false }.firstOrNull { it.processStepID == exe.processStepID }?.processStepName
                                }
                                if (checkExe != null) {
                                    it.executor?.executorDetail?.addAll(checkExe)
                                }
                                // Runs after each source step is appended; if exactly one
                                // performer is listed and none is selected, that one is selected,
                                // e.g. one source step with a single person.
                                if(it.executor?.executorDetail?.filter { it.isSelected }.isNullOrEmpty() && it.executor?.executorDetail?.size ?: 0 == 1){
                                    it.executor?.executorDetail?.firstOrNull()?.isSelected = true
                                }
                            }
                        }
                        // When no visible step supplied performers, the step switches to
                        // Self_Select so the user picks someone.
                        if (it.executor?.executorDetail.isNullOrEmpty())
                            it.executor?.executorType = EExecutorType.Self_Select.value
                    }
                    // Writes the rebuilt list into the adapter's matching step and enables the
                    // button for this executor type, whatever the result.
                    adapter?.listStep?.firstOrNull { item -> item.processStepID == it.processStepID }?.executor?.executorDetail = it.executor?.executorDetail
                    requireView().findViewById<TextView>(R.id.tvArgee)?.alpha = 1f
                    requireView().findViewById<TextView>(R.id.tvArgee)?.isEnabled = true
                    adapter?.notifyDataSetChanged()
                }
            }

            // Set only after the loop, so on the first pass every matching step still sends its
            // request in `getData`.
            isPerformersLoaded = true
            if (listRes.isNotEmpty()) {
                val res = arrayListOf<StepExecution>()
                requireView().findViewById<RecyclerView>(R.id.rvChooseStepAfter)?.layoutManager = LinearLayoutManager(context)
                multiTypeAdapter = MultiTypeAdapter()
                multiTypeAdapter?.register(StepExecution::class.java, ChoosePeopleStepAfterDelegate { iShareOwnerCallback ->
                    clickChooseSuggest?.invoke(iShareOwnerCallback)
                })
                // The first next step is already shown in the upper list, so it is left out of the
                // suggestion list.
                listRes.forEach {
                    if (it.processStepID != responseNextStep?.nextStepData?.firstOrNull()?.processStepID)
                        res.add(it)
                }
                multiTypeAdapter?.items = res
                requireView().findViewById<RecyclerView>(R.id.rvChooseStepAfter)?.adapter = multiTypeAdapter
                requireView().findViewById<LinearLayout>(R.id.lnChooseStepAfter)?.visible()
            } else {
                // With no suggestable steps the whole section is hidden.
                requireView().findViewById<LinearLayout>(R.id.lnChooseStepAfter)?.gone()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private var adapter : ChoosePersonForwardAdapter? = null

    /**
     * Holds the `getData` requests and is cleared in `onDestroy`, so no result arrives after the
     * fragment is gone.
     */
    private val compositeDisposable = CompositeDisposable()

    private fun getData(it : NextStepData){
        // Once the view has been built once, later views keep the performers already loaded and
        // chosen.
        if (isPerformersLoaded) return
        // Asks for the first page of 10 users for the current user, with the sort value sent as
        // given; a missing executor type falls back to 3.
        BaseModel().async(compositeDisposable, ProcessAPIClient.newInstance().getUsersByOption(BaseParamCAB(customParam = CustomParamCAB(userID = AppPreferences.cacheUser.userID), sort = "W3sic2VsZWN0b3IiOiAiRnVsbE5hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ==",pageSize = 10, pageIndex = 1),it.executor?.executorType ?: 3),object : ICallbackResponse<ArrayList<ProcessEmployee>>{
            override fun onSuccess(data: ArrayList<ProcessEmployee>?) {
                // The result, even a null one, replaces the performers of each adapter step with
                // the same ID as the requested step.
                adapter?.listStep?.forEach { item ->
                    if(it.processStepID == item.processStepID){
                        item.executor?.executorDetail = data
                    }
                }
                // The button is enabled only for a non-empty result and only while the view still
                // exists, since the callback can arrive after the view is gone.
                if(data?.isNotEmpty() == true && view?.findViewById<TextView>(R.id.tvArgee) != null){
                    view?.findViewById<TextView>(R.id.tvArgee)?.isEnabled = true
                    view?.findViewById<TextView>(R.id.tvArgee)?.alpha = 1f
                }
                adapter?.notifyDataSetChanged()
            }

            // A failed request changes nothing, so the button keeps its earlier state.
            override fun onFail(error: String?) {
            }
        })
    }

    private fun getBottomSheetDialogDefaultHeight(): Int {
        val displayMetrics = DisplayMetrics()
        (context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // Without a context the metrics stay zeroed and 0 is returned as the height.
        return displayMetrics.heightPixels
    }

    private fun hideSoftKeyboard() {
        if (activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) != null) {
            val inputMethodManager = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is hidden only while an input field is taking text, using the window
            // token of the view that has focus, or null if none does.
            if (inputMethodManager.isAcceptingText) {
                inputMethodManager.hideSoftInputFromWindow(
                    requireActivity().currentFocus?.windowToken ?: null,
                    0
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Disposes any pending user request before the fragment is destroyed.
        compositeDisposable.clear()
        super.onDestroy()
    }
}
