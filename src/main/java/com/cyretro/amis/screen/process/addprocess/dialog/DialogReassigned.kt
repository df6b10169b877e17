package com.cyretro.amis.screen.process.addprocess.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.searchview.SearchView
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.extensions.onClick
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Bottom sheet that collects notes before a reassignment. Titles, data and callbacks are plain
 * fields set by newInstance and are not kept in arguments, so a sheet the system recreates closes.
 */
class DialogReassigned : BottomSheetDialogFragment() {
    var mConsumer: ((String, ResponseNextStep) -> Unit)? = null
    var titleDialog: String? = null
    var titleNotes: String? = null
    var responseNextStep: ResponseNextStep? = null
    var clickChooseMember: ((NextStepData) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
        // Rebuilt by the system (a rotation, a process restore), the sheet has lost the step and
        // callback that newInstance hands in, so it closes instead of dropping the reassignment.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        (dialog as? BottomSheetDialog)?.let {
            // Peek height is the full display height, so the sheet opens fully expanded instead of
            // half-shown.
            it.behavior.peekHeight = bottomSheetDialogDefaultHeight
        }

        return inflater.inflate(R.layout.dialog_reassigned, container, false)
    }

    /**
     *func get height bottom sheet dialog fragment
     *return: return height bottom sheet dialog fragment
     */
    private val bottomSheetDialogDefaultHeight: Int
        get() {
            // Metrics stay zero when there is no context, which makes the peek height 0.
            val displayMetrics = DisplayMetrics()
            (context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // The search field gets the keyboard 500 ms after the view is created, on the
            // executor's thread.
            Executors.newSingleThreadScheduledExecutor().schedule({
                MISACommon.showKeyboardWithEditText(requireView().findViewById<SearchView>(R.id.searchView).etSearch)
            }, 500, TimeUnit.MILLISECONDS)
            requireView().findViewById<TextView>(R.id.tvTitleDialog).text = titleDialog
            requireView().findViewById<TextView>(R.id.tvTitle).text = titleNotes
            initEvent()
            checkVisibleAgree()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     *init event
     */
    private fun initEvent() {
        try {
            requireView().findViewById<TextView>(R.id.tvCancel).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<View>(R.id.ivClose).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<TextView>(R.id.tvArgee).setOnClickListener{
                // Agree sends the trimmed notes with responseNextStep. When responseNextStep is
                // null nothing is sent, but the sheet still closes.
                responseNextStep?.let { it1 ->
                    mConsumer?.invoke(requireView().findViewById<EditText>(R.id.etNotes).text.trim().toString(),
                        it1
                    )
                }
                dismissAllowingStateLoss()
            }
            MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.etNotes))
            requireView().findViewById<EditText>(R.id.etNotes).addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                       checkVisibleAgree()
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
            // Agree is disabled when any next step has no userID on its first executor, whatever
            // the notes: checkVisibleAgree sets it now and on every later edit.
            checkVisibleAgree()
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = ChooseReassignedAdapter(responseNextStep?.nextStepData) {
                 clickChooseMember?.invoke(it)
            }


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * func: enable / disable button
     */
    private fun checkVisibleAgree () {
        try {
            // The check uses the untrimmed text, so notes of only spaces enable Agree and the
            // consumer then receives "". A next step with no userID on its first executor keeps
            // Agree off.
            if (!requireView().findViewById<EditText>(R.id.etNotes).text.isNullOrEmpty()
                && responseNextStep?.nextStepData?.any { it.executor?.executorDetail?.firstOrNull()?.userID.isNullOrEmpty() } != true) {
                requireView().findViewById<TextView>(R.id.tvArgee).isClickable = true
                requireView().findViewById<TextView>(R.id.tvArgee).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvArgee).alpha = 1f
            } else {
                requireView().findViewById<TextView>(R.id.tvArgee).isClickable = false
                requireView().findViewById<TextView>(R.id.tvArgee).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvArgee).alpha = 0.5f
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }



    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Every argument is copied onto the new instance. Both callbacks default to null, and a
         * null callback makes its action do nothing.
         */
        fun newInstance(
            tvTitleDialog: String?,
            tvNotes: String?,
            responseNextStep: ResponseNextStep?,
            clickChooseMember: ((NextStepData) -> Unit)? = null,
            mConsumer: ((String, ResponseNextStep) -> Unit)? = null
        ) = DialogReassigned().apply {
            titleDialog = tvTitleDialog
            titleNotes = tvNotes
            this.responseNextStep = responseNextStep
            this.clickChooseMember = clickChooseMember
            this.mConsumer = mConsumer

        }
    }
}
