/*
 * Collects a required note in a bottom sheet and hands it, together with the step supplied at
 * creation, to a caller callback. newInstance stores the type, step and callback in plain fields,
 * so the sheet must be built through it before it is shown. onCreateView sizes the sheet and
 * inflates its layout. onViewCreated picks the labels from the type and wires the buttons through
 * initEvent. Confirming checks the note, invokes the callback and closes, while cancel and the
 * close icon close without calling back.
 */
package com.cyretro.amis.screen.process.addprocess.dialog

import android.app.Activity
import android.content.Context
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

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.extensions.onClick

class DialogCommentProcess : BottomSheetDialogFragment() {
    /**
     * Compared with ActionExecutionEnum.Approved.value; any other value, null included, gives the
     * forward labels.
     */
    var type: Int? = null
    /**
     * Receives the trimmed note and the step; when null, confirming simply closes the sheet.
     */
    var mConsumer: ((String, ResponseNextStep) -> Unit)? = null
    /**
     * The callback runs only when this is non-null; otherwise a confirmed note is dropped, yet the
     * sheet still closes.
     */
    var responseNextStep: ResponseNextStep? = null
    companion object {
        fun newInstance(type: Int?, responseNextStep: ResponseNextStep?,mConsumer: ((String, ResponseNextStep) -> Unit)? = null): DialogCommentProcess {
            val dialog = DialogCommentProcess()
            dialog.type = type
            dialog.responseNextStep = responseNextStep
            dialog.mConsumer = mConsumer
            return dialog
        }
    }
    /**
     * Reads the screen height in pixels from the host activity's default display; with no context
     * the metrics stay unfilled and 0 comes back.
     */
    private fun getBottomSheetDialogDefaultHeight(): Int {
        val displayMetrics = DisplayMetrics()
        (context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
        // Rebuilt by the system (a rotation, a process restore), the sheet has lost the type, step
        // and callback that newInstance hands in, so it closes instead of dropping the note.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Open the sheet at full screen height
        (dialog as? BottomSheetDialog)?.behavior?.peekHeight = getBottomSheetDialogDefaultHeight()
        return inflater.inflate(R.layout.dialog_comment_process, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // Listeners and labels are set first, then focus is cleared and the scroll view is
            // pushed back to the top so the sheet opens at its start.
            MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNotes))
            initEvent()
            // A type equal to Approved's value puts "agree" on both the title and the button;
            // anything else puts "forward" on both.
            if (type == ActionExecutionEnum.Approved.value) {
                requireView().findViewById<TextView>(R.id.tvTitleDialog).text = getString(R.string.agree)
                requireView().findViewById<TextView>(R.id.tvArgee).text = getString(R.string.agree)
            } else {
                requireView().findViewById<TextView>(R.id.tvTitleDialog).text = getString(R.string.forward)
                requireView().findViewById<TextView>(R.id.tvArgee).text = getString(R.string.forward)
            }
            requireView().findViewById<EditText>(R.id.etNotes).clearFocus()
            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).fullScroll(View.FOCUS_UP);
            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(0, 0)
        } catch (ex: Exception) {
            // Any failure above is handed to handleException, so the sheet can stay open with only
            // part of this setup done.
            MISACommon.handleException(ex)
        }
    }

    private fun initEvent() {
        try {
            // Touching outside the input hides the keyboard after a short delay
            requireView().findViewById<LinearLayout>(R.id.lnParent).setOnTouchListener { v, event ->
                Handler().postDelayed({ hideSoftKeyboard() }, 500)
                // Returning false leaves the touch unconsumed, so the layout still handles it;
                // every touch queues another hide 500 ms later on the current thread's looper.
                false
            }
            requireView().findViewById<TextView>(R.id.tvCancel).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivClose).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<TextView>(R.id.tvArgee).onClick {
                // The note is trimmed before the check, so "   " counts as empty and shows an
                // error toast, while "  ok  " reaches the callback as "ok".
                if (requireView().findViewById<EditText>(R.id.etNotes).text
                        .toString().trim().isEmpty()
                ) {
                    MISACommon.showToastError(requireContext(), getString(R.string.process_not_enter_note))
                    // Skipping the dismiss below keeps the sheet open so the user can still type a
                    // note.
                    return@onClick
                } else {
                    responseNextStep?.let {_responseNextStep ->
                        mConsumer?.invoke(requireView().findViewById<EditText>(R.id.etNotes).text.toString().trim(), _responseNextStep)
                    }
                }
                // Reached only with a non-empty note, whether or not the callback ran.
                dismissAllowingStateLoss()
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun hideSoftKeyboard() {
        val imm: InputMethodManager? =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm?.isAcceptingText == true) {
            imm.hideSoftInputFromWindow(
                requireActivity().currentFocus?.windowToken,
                0
            )
        }
    }
    /**
     * Adds nothing to the base teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
