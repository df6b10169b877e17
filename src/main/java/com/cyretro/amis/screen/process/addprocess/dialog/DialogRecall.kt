/*
 * Bottom sheet that asks for notes before recalling a process step. The title shows the step's
 * processStepName inside a formatted string resource. A text watcher enables Agree once the notes
 * hold any text. Tapping Agree passes the notes to consumer and closes the sheet. The step and
 * consumer are plain fields set by newInstance and are not kept in arguments.
 */
package com.cyretro.amis.screen.process.addprocess.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.extensions.onClick

class DialogRecall : BottomSheetDialogFragment() {
    /**
     * Receives the notes exactly as typed, untrimmed. When it is null, Agree only closes the
     * sheet.
     */
    var consumer: ((String) -> Unit)? = null
    /**
     * Only processStepName is read, for the title. When the step is null, the format argument is
     * null.
     */
    var stepExecution: NextStepData? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        (dialog as? BottomSheetDialog)?.let {
            // The peek height is the full display height in pixels, so the sheet opens at full
            // height rather than a partial peek. With no Activity context, DisplayMetrics stays at
            // 0.
            it.behavior.peekHeight = bottomSheetDialogDefaultHeight
        }

        return inflater.inflate(R.layout.dialog_recall_process, container, false)
    }

    /**
     *func get height bottom sheet dialog fragment
     *return: return height bottom sheet dialog fragment
     */
    private val bottomSheetDialogDefaultHeight: Int
        get() {
            val displayMetrics = DisplayMetrics()
            (context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The formatted result is parsed as HTML, so markup in the resource string and in the step
        // name is rendered.
        requireView().findViewById<TextView>(R.id.tvTitle).text=Html.fromHtml(
            getString(R.string.process_description_recall, stepExecution?.processStepName), Html.FROM_HTML_MODE_COMPACT)
        requireView().findViewById<EditText>(R.id.etNotes).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A notes field of only spaces still enables Agree, because nothing is trimmed.
                // Until the first edit, Agree keeps the state set by the layout.
                requireView().findViewById<TextView>(R.id.tvArgee).isEnabled= s != null && s.isNotEmpty()
                requireView().findViewById<TextView>(R.id.tvArgee).alpha= if(s != null && s.isNotEmpty()) 1f else 0.5f
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        requireView().findViewById<TextView>(R.id.tvArgee).onClick{
            consumer?.invoke(requireView().findViewById<EditText>(R.id.etNotes).text.toString())
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(stepExecution: NextStepData?, consumer: ((String) -> Unit)? = null) =
            DialogRecall().apply {
                this.stepExecution = stepExecution
                this.consumer = consumer
            }
    }
}
