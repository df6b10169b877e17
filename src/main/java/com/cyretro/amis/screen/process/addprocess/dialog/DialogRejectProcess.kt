/*
 * Bottom sheet dialog that collects a reason for sending a process back and shows the steps it can
 * go back to. newInstance copies the caller's data and callbacks into fields. onCreateView sizes
 * the sheet to the display height, and onViewCreated sets the titles, wires the events and sets
 * the initial button state. initEvent adjusts responseNextStep.nextStepData according to
 * nextStepStatus and starts user lookups for Force steps, whose results getData writes into the
 * adapter's steps. The reject button passes the trimmed reason and responseNextStep to mConsumer;
 * pending requests are dropped in onDestroyView.
 */
package com.cyretro.amis.screen.process.addprocess.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.data.param.CustomParamCAB
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.hideKeyboard
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.services.process.ProcessAPIClient

import io.reactivex.disposables.CompositeDisposable

class DialogRejectProcess : BottomSheetDialogFragment() {

    /**
     * Kept in a field so that getData's async callback can fill in executors on the adapter's
     * steps and refresh the list.
     */
    var adapter: ChoosePerformerBackAdapter? = null
    /**
     * Holds the subscriptions of getData requests; clearing it in onDestroyView keeps late
     * responses from reaching a destroyed view.
     */
    private val disposables = CompositeDisposable()
    /**
     * When true and isLastParallel is false, the step list container is hidden and only the reason
     * box stays.
     */
    var justComment: Boolean = false
    var listStep: java.util.ArrayList<StepExecution>? = null
    /**
     * Holds nextStepStatus and nextStepData; initEvent may replace nextStepData before the adapter
     * is built on it.
     */
    var responseNextStep: ResponseNextStep?=null

    /**
     * Prefilled into etReason only when isLastParallel is true.
     */
    var lastParallelReason: String? = ""
    /**
     * When true, initEvent prefills the reason and hides llNote; it takes precedence over
     * justComment.
     */
    var isLastParallel = false
    /**
     * Called with the tapped step only while nextStepStatus is Option.
     */
    var clickChooseStep: ((NextStepData) -> Unit)?=null

    /**
     * Returns the full display height in pixels. If context is null, the metrics keep their
     * default and the result is 0.
     */
    private fun getBottomSheetDialogDefaultHeight(): Int {
        val displayMetrics = DisplayMetrics()
        (context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    /**
     * Shown both as the dialog title and as the text of the reject button.
     */
    var mTitle: String? = null
    /**
     * Receives the trimmed reason and the non-null responseNextStep when the user confirms.
     */
    var mConsumer: ((data: String, res:ResponseNextStep) -> Unit)?=null

    companion object {
        /**
         * The values are stored in fields rather than in arguments, so they must be set through
         * this factory before the dialog is shown.
         */
        fun newInstance(
            listStep: java.util.ArrayList<StepExecution>? = null,
            title: String? = null,
            responseNextStep: ResponseNextStep?,
            clickChooseStep: ((nextStepData: NextStepData) -> Unit)? = null,
            mConsumer: ((String, ResponseNextStep) -> Unit)? = null
        ): DialogRejectProcess {
            val dialog = DialogRejectProcess()
            dialog.listStep = listStep
            dialog.mTitle = title
            dialog.responseNextStep = responseNextStep
            dialog.clickChooseStep = clickChooseStep
            dialog.mConsumer = mConsumer
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the BottomSheetNormal theme; setStyle must run before the dialog is created to
        // take effect.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetNormal)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog exists before onCreateView runs, so the peek height can be set here before
        // the content is inflated.
        val dialog = dialog
        if(dialog is BottomSheetDialog) {
            // Using the display height as the peek height opens the sheet at full height instead
            // of partially collapsed.
            dialog.behavior.peekHeight = getBottomSheetDialogDefaultHeight()
        }
        return inflater.inflate(R.layout.dialog_reject_process, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.etReason))
            // Returns false, so the touch is not consumed; clearing focus makes the focus listener
            // hide the keyboard.
            view.setOnTouchListener { _, event ->
                requireView().findViewById<EditText>(R.id.etReason).clearFocus() // Bỏ focus khỏi editText
                false
            }
            requireView().findViewById<TextView>(R.id.tvTitleDialog).text = mTitle
            requireView().findViewById<TextView>(R.id.tvReject).text = mTitle
            initEvent();
            // Runs after initEvent so the button starts disabled while etReason is empty.
            checkVisibleReject()
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        // Cleared before super so that no in-flight request callback updates views after they are
        // torn down.
        disposables.clear()
        super.onDestroyView()
    }

    private fun initEvent() {
        try {
            // Cancel and close dismiss without calling mConsumer.
            requireView().findViewById<TextView>(R.id.tvCancel).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivClose).onClick {
                dismissAllowingStateLoss()
            }
            // The reason is trimmed, and checkVisibleReject keeps the button disabled for a
            // whitespace-only reason. If responseNextStep is null, nothing is sent, but the
            // dialog still closes.
            requireView().findViewById<TextView>(R.id.tvReject).onClick {
                responseNextStep?.let {
                    mConsumer?.invoke(
                        requireView().findViewById<EditText>(R.id.etReason).text.toString().trim(),
                        it)

                }
                dismissAllowingStateLoss()
            }
            requireView().findViewById<EditText>(R.id.etReason).addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                // Re-checks the button on every edit, so typing the first non-blank character
                // enables it and deleting back to blank disables it.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    checkVisibleReject()

                }
                override fun afterTextChanged(s: Editable?) {}
            })
            // Losing focus hides the keyboard; the touch listener and the adapter click rely on
            // this by calling clearFocus.
            requireView().findViewById<EditText>(R.id.etReason).setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    // EditText đang được focus

                } else {
                    // EditText không còn focus
                    v.hideKeyboard()
                }
            }

            // Force: each step whose executor type is DirectorManagerment or SpecificPerson gets a
            // user lookup. Option: a null or empty list becomes one empty NextStepData. Any other
            // status, including a null response: the list is replaced by one empty entry, so three
            // steps become one.
            when(responseNextStep?.nextStepStatus){
                ENextStepStatus.Force.value->{
                    responseNextStep?.nextStepData?.let {
                        it.filter {
                            it.executor?.executorType == EExecutorType.DirectorManagerment.value ||  it.executor?.executorType ==  EExecutorType.SpecificPerson.value
                        }.forEach {
                            getData(it)
                        }
                    }
                }
                ENextStepStatus.Option.value->{
                    if (responseNextStep?.nextStepData.isNullOrEmpty()){
                        responseNextStep?.nextStepData =  arrayListOf(NextStepData())
                    }
                }
                else ->{
                    responseNextStep?.nextStepData =  arrayListOf(NextStepData())
                }
            }
            // Logs the response as JSON, or the fallback text when responseNextStep is null.
            Log.e("responseNextStep", responseNextStep?.toJson() ?: "devlog1")

            // setText fires the text watcher, so a non-blank lastParallelReason also enables
            // tvReject.
            if (isLastParallel){
                requireView().findViewById<EditText>(R.id.etReason).setText(lastParallelReason)
                requireView().findViewById<LinearLayout>(R.id.llNote).visibility = View.GONE
            }else if (justComment){
                requireView().findViewById<LinearLayout>(R.id.rcvContainer).visibility = View.GONE
            }
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

            // Taps are forwarded only under Option status. Under Force, a step with sortOrder
            // 10000 returns early and any other step also does nothing.
            adapter = ChoosePerformerBackAdapter(responseNextStep?.nextStepData, responseNextStep) {
                if (it.sortOrder==10000 && responseNextStep?.nextStepStatus == ENextStepStatus.Force.value)return@ChoosePerformerBackAdapter
                if (responseNextStep?.nextStepStatus == ENextStepStatus.Option.value) {
                    // Clearing focus hides the keyboard before the caller reacts to the chosen
                    // step.
                    requireView().findViewById<EditText>(R.id.etReason).clearFocus()
                    clickChooseStep?.invoke(it)
                }
            }
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * tvReject is enabled only while etReason has at least one non-blank character. 0.5 alpha marks it
     * disabled.
     */
    private fun checkVisibleReject() {
        try {
            val text = requireView().findViewById<EditText>(R.id.etReason).text
            if (text == null || text.isBlank()) {
                requireView().findViewById<TextView>(R.id.tvReject).isClickable = false
                requireView().findViewById<TextView>(R.id.tvReject).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvReject).alpha = 0.5f

            } else {
                requireView().findViewById<TextView>(R.id.tvReject).isClickable = true
                requireView().findViewById<TextView>(R.id.tvReject).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvReject).alpha = 1f
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Requests the first page of ten users for the step's executor type, using 3 when the executor
     * or its type is null.
     */
    private fun getData(it: NextStepData){
        // The cached user's ID scopes the query to the current user.
        val paramCAB = CustomParamCAB(
            userID = AppPreferences.cacheUser.userID
        )
        val body = BaseParamCAB(
            paramCAB,
            pageIndex = 1,
            pageSize = 10,
            sort = "W3sic2VsZWN0b3IiOiAiRnVsbE5hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ==",
        )

        // getData is called from initEvent before the adapter exists; if the adapter is still null
        // when the response arrives, nothing is updated.
        val data = ProcessAPIClient.newInstance().getUsersByOption(body, it.executor?.executorType ?: 3)
        BaseModel().async(disposables, data, object :
            ICallbackResponse<ArrayList<ProcessEmployee>> {
            override fun onSuccess(response: ArrayList<ProcessEmployee>?) {
                // Matches by processStepID, so every adapter step that shares the requested step's
                // ID gets the same employee list.
                adapter?.listStep?.forEach { step ->
                    if (it.processStepID==step.processStepID){
                        step.executor?.executorDetail = response
                    }
                }
                adapter?.notifyDataSetChanged()
                // Re-evaluates the button after the rebind; its state still depends only on the
                // reason text.
                checkVisibleReject()
            }

            // On failure the steps keep their current executors and nothing is shown to the user.
            override fun onFail(error: String?) {
            }
        })
    }
}
