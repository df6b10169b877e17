/*
 * Asks for a required answer in a bottom sheet under a caller-supplied title and passes the
 * trimmed text to a callback. newInstance sets the title and callback as plain fields before the
 * sheet is shown. onViewCreated fills the heading, labels the button "send" and wires the buttons
 * through initEvent. Confirming with text invokes the callback and closes, while cancel and the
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
import com.cyretro.amis.extensions.onClick

class DialogExecAdvisorProcess : BottomSheetDialogFragment() {

    /**
     * Shown as the heading exactly as given; null leaves the heading blank.
     */
    var title: String? = null
    /**
     * Gets only the trimmed answer; when null, a confirmed answer is discarded but the sheet still
     * closes.
     */
    var mConsumer: ((String) -> Unit)? = null
    companion object {
        fun newInstance(title: String?,mConsumer: ((String) -> Unit)? = null
        ): DialogExecAdvisorProcess {
            val dialog = DialogExecAdvisorProcess()
            dialog.title = title
            dialog.mConsumer = mConsumer
            return dialog
        }
    }
    /**
     * Height in pixels of the host activity's display, used as the peek height; 0 when there is no
     * context.
     */
    private fun getBottomSheetDialogDefaultHeight(): Int {
        val displayMetrics = DisplayMetrics()
        (context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
        // Rebuilt by the system (a rotation, a process restore), the sheet has lost the title and
        // callback that newInstance hands in, so it closes instead of dropping the answer.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Open the sheet at full screen height
        (dialog as? BottomSheetDialog)?.behavior?.peekHeight = getBottomSheetDialogDefaultHeight()
        return inflater.inflate(R.layout.dialog_exec_advisor_process, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // The heading and button label are set after the listeners, and clearing focus and
            // scrolling to 0,0 afterwards leaves the sheet showing its top.
            MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNotes))
            initEvent()
            requireView().findViewById<TextView>(R.id.tvTitleDialog).text = title
            requireView().findViewById<TextView>(R.id.tvArgee).text = getString(R.string.send)
            requireView().findViewById<EditText>(R.id.etNotes).clearFocus()
            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).fullScroll(View.FOCUS_UP);
            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(0, 0)
        } catch (ex: Exception) {
            // Errors go to handleException, which can leave the setup half done.
            MISACommon.handleException(ex)
        }
    }

    private fun initEvent() {
        try {
            // Touching outside the input hides the keyboard after a short delay
            requireView().findViewById<LinearLayout>(R.id.lnParent).setOnTouchListener { v, event ->
                Handler().postDelayed({ hideSoftKeyboard() }, 500)
                // Not consuming the touch lets normal handling go on; the hide runs 500 ms later
                // on the current looper.
                false
            }
            requireView().findViewById<TextView>(R.id.tvCancel).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivClose).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<TextView>(R.id.tvArgee).onClick {
                // "  yes " is sent as "yes"; blank or whitespace-only text shows the error toast
                // and returns before the dismiss, so the sheet stays open for another try.
                if (requireView().findViewById<EditText>(R.id.etNotes).text
                        .toString().trim().isEmpty()
                ) {
                    MISACommon.showToastError(requireContext(), getString(R.string.process_not_enter_note))
                    return@onClick
                } else {
                    mConsumer?.invoke(requireView().findViewById<EditText>(R.id.etNotes).text.toString().trim())
                }
                // Closes only after a non-empty answer has been offered to the callback.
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
     * Only forwards to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
