/*
 * Shows a bottom sheet asking for a reason to either cancel or reject a process, depending on
 * isCancel, and returns the trimmed reason through mConsumer. newInstance sets isCancel and
 * mConsumer as fields before the sheet is shown. onViewCreated then chooses the title, prompt and
 * button texts, wires the listeners and runs checkVisibleCancel once. The confirm button stays
 * disabled and half transparent while the reason field is empty, and a text watcher re-evaluates
 * this on every edit. Touching outside the sheet does not close it.
 */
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
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.onClick

class DialogCancelProcess : BottomSheetDialogFragment() {

    /**
     * Enables the confirm button only when the reason field has text. Whitespace counts as text,
     * so a reason of only spaces enables the button and reaches mConsumer as an empty string after
     * trimming.
     */
    private fun checkVisibleCancel() {
        try {
            val reason = requireView().findViewById<EditText>(R.id.etReason).text
            requireView().findViewById<TextView>(R.id.tvYes).apply {
                when {
                    !reason.isNullOrEmpty() -> {
                        this.isClickable = true
                        this.isEnabled = true
                        this.alpha = 1f
                    }

                    else -> {
                        this.isClickable = false
                        this.isEnabled = false
                        this.alpha = 0.5f
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Receives the trimmed reason when the user confirms. It is called before the sheet is
     * dismissed.
     */
    var mConsumer: ((String) -> Unit)? = null

    companion object {
        fun newInstance(
            isCancel: Boolean = true,
            mConsumer: ((String) -> Unit)? = null
        ): DialogCancelProcess {
            return DialogCancelProcess().apply {
                // isCancel defaults to true, which selects the cancel texts in onViewCreated.
                // False selects the reject texts.
                this.isCancel = isCancel
                this.mConsumer = mConsumer
            }
        }
    }

    /** @return: Chiều cao mặc định của bottomsheet dialog.
     */
    private fun getBottomSheetDialogDefaultHeight(): Int {
        val metrics = DisplayMetrics()
        (context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(metrics)
        // Full display height in pixels, or 0 if no context is attached, because the metrics are
        // then left unfilled.
        return metrics.heightPixels
    }

    var isCancel : Boolean = true


    private fun initEvent() {
        try {
            requireView().findViewById<TextView>(R.id.tvCancel).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivClose).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<TextView>(R.id.tvYes).onClick {
                // The reason is read and trimmed at the moment of the click, so the consumer gets
                // the text as it stood then.
                mConsumer?.invoke(requireView().findViewById<EditText>(R.id.etReason).text.toString().trim())
                dismissAllowingStateLoss()
            }
            requireView().findViewById<EditText>(R.id.etReason).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Re-checks the button on each change, so typing the first character enables it
                // and deleting the last one disables it.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    checkVisibleCancel()
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)

    }

    /**
     * Sets the peek height to the display height before inflation, so the collapsed sheet can show
     * at full screen height.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (dialog as? BottomSheetDialog)?.behavior?.peekHeight =
            getBottomSheetDialogDefaultHeight()
        return inflater.inflate(R.layout.dialog_cancel_process, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // Focuses the reason field and opens the keyboard as soon as the view exists.
            MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.etReason))
            dialog?.setCanceledOnTouchOutside(false)
            if (isCancel){
                requireView().findViewById<TextView>(R.id.tvTitleDialog).text = getString(R.string.cancel_process)
                requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.cancel_process2)
                requireView().findViewById<TextView>(R.id.tvYes).text = getString(R.string.cancel_process)
            }else{
                requireView().findViewById<TextView>(R.id.tvTitleDialog).text = getString(R.string.reject)
                requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.confirm_cancel_process)
                requireView().findViewById<TextView>(R.id.tvYes).text = getString(R.string.reject)
            }
            initEvent()
            // Runs after the listeners are attached to set the starting button state, because the
            // watcher fires only on later edits. With an empty field, the button starts disabled.
            checkVisibleCancel()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }



    override fun onDestroyView() {

        super.onDestroyView()

    }
}
