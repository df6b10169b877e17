/*
 * Shows a bottom sheet where the user edits a process title that contains mixing-field tokens, and
 * returns the edited title through a callback. newInstance sets the starting content, the process
 * data and the callback on fields. onViewCreated then wires close, cancel and save, and renders
 * the title through highlightMixingField. That method strips HTML and maps tokens to display text.
 * It colours and bolds the fields, then installs a watcher that removes a whole field when an edit
 * lands inside it and renders the result again by calling itself.
 */
package com.cyretro.amis.screen.process.addprocess.dialog

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.amis.data.entities.process.addprocess.buildTextPushApiDetail
import com.cyretro.amis.data.entities.process.addprocess.buildTextTitleAfterMapData
import com.cyretro.amis.extensions.onClick

class EditProcessTitleDialog : BottomSheetDialogFragment() {

    /**
     * Supplies processName and inputConfig, which map tokens to display text and convert the
     * edited text back; when null, nulls are passed to both conversions.
     */
    var data: DataLayoutAddProcessEntity? = null
    /**
     * Raw title as passed to newInstance; on save it is replaced by the converted text that the
     * consumer receives.
     */
    var content: String = ""
    /**
     * Called once on save with the converted title; closing or cancelling never calls it.
     */
    var consumer: ((text: String) -> Unit)? = null
    /**
     * Holds the watcher installed by the last highlightMixingField call, so the next call can
     * detach it before replacing the text and watchers don't pile up.
     */
    private var mixingFieldWatcher: TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the style applies to it.
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
    }

    /**
     * When context is null nothing fills the metrics, so heightPixels stays 0.
     */
    private fun getBottomSheetDialogDefaultHeight(): Int {
        // Window height, used as the bottom sheet's peek height
        val displayMetrics = DisplayMetrics()
        (context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A peek height equal to the display height opens the sheet fully expanded; if the dialog
        // is not a BottomSheetDialog, the peek height is left unchanged.
        val dialog: BottomSheetDialog? = dialog as? BottomSheetDialog
        dialog?.behavior?.peekHeight = getBottomSheetDialogDefaultHeight()
        return inflater.inflate(R.layout.dialog_edit_process_title_dialog, container, false)
    }


    companion object {
        /**
         * The arguments Bundle stays empty; content, data and consumer are carried only on the
         * instance's fields.
         */
        fun newInstance(
            content: String,
            data: DataLayoutAddProcessEntity?,
            consumer: (text: String) -> Unit,
        ): EditProcessTitleDialog {
            val args = Bundle()
            val dialog = EditProcessTitleDialog()
            dialog.arguments = args
            dialog.content = content
            dialog.data = data
            dialog.consumer = consumer
            return dialog
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any exception in the wiring goes to MISACommon.handleException, and the remaining steps,
        // including the first render, are skipped.
        try {
            requireView().findViewById<ImageView>(R.id.icClose).onClick {
                dismissAllowingStateLoss()
            }

            requireView().findViewById<TextView>(R.id.tvCancel).onClick {
                dismissAllowingStateLoss()
            }

            // Never detached; it keeps Save enabled at full opacity only while the text is
            // non-empty, otherwise disabled at 0.5.
            requireView().findViewById<EditText>(R.id.edt).addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    requireView().findViewById<TextView>(R.id.tvSave).isEnabled = s?.isNotEmpty() == true
                    requireView().findViewById<TextView>(R.id.tvSave).alpha = if (s?.isNotEmpty() == true) 1f else 0.5f
                }
            })

            // The local content shadows the field: the typed text is the receiver and the original
            // field value is the argument of buildTextPushApiDetail.
            requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener {
                val content = requireView().findViewById<EditText>(R.id.edt).text.toString()
                this.content = content.buildTextPushApiDetail(
                    this@EditProcessTitleDialog.content,
                    data?.inputConfig
                )
                consumer?.invoke(this.content)
                dismissAllowingStateLoss()
            }

            // Runs after the Save watcher is attached, so the text set here already sets Save's
            // initial state.
            highlightMixingField(content)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * fromHtml in compact mode reduces markup to plain text, so "<b>A</b>" becomes "A" before
     * tokens are mapped for display.
     */
    fun highlightMixingField(newContent: String) {
        val contentAfterMapData =
            HtmlCompat.fromHtml(newContent, HtmlCompat.FROM_HTML_MODE_COMPACT).toString()
        // Detaching first keeps the setText calls below from reaching the old beforeTextChanged. A
        // replacement starting at 0 could match a field there and start another re-render.
        mixingFieldWatcher?.let {
            requireView().findViewById<EditText>(R.id.edt).removeTextChangedListener(it)
        }
        requireView().findViewById<EditText>(R.id.edt).setText(
            contentAfterMapData.buildTextTitleAfterMapData(
                data?.processName,
                data?.inputConfig
            )
        )
        // Highlight lại các trường mixingfield
        if (MISACommon.splitProcessMixingField(newContent).isNotEmpty()) {
            // Built from the same mapped string just set, so the field offsets found below match
            // the EditText content.
            val spn = SpannableString(
                contentAfterMapData.buildTextTitleAfterMapData(
                    data?.processName,
                    data?.inputConfig
                )
            )
            // removeIf needs the returned list to be mutable; fields holding any of these three
            // tokens are left unhighlighted.
            val listMixingField = MISACommon.splitProcessMixingField(newContent).apply {
                this.removeIf {
                    it.contains("{#}ProcessName{#}")
                            || it.contains("{#}ProcessCreatedBy{#}")
                            || it.contains("{#}ProcessCreatedDate{#}")
                }
            }
            // indexOf finds only the first occurrence, so a field whose display text repeats gets
            // its spans on that first range only.
            listMixingField.forEach {
                // Range is start to start plus display length, e.g. display text found at 3 with
                // length 4 colours offsets 3 to 7, end exclusive.
                spn.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.textBlue)),
                    spn.indexOf(
                        it.buildTextTitleAfterMapData(
                            data?.processName,
                            data?.inputConfig
                        )
                    ),
                    spn.indexOf(
                        it.buildTextTitleAfterMapData(
                            data?.processName,
                            data?.inputConfig
                        )
                    ) + it.buildTextTitleAfterMapData(
                        data?.processName,
                        data?.inputConfig
                    ).length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Bold span on exactly the same range as the colour span.
                spn.setSpan(
                    StyleSpan(Typeface.BOLD),
                    spn.indexOf(
                        it.buildTextTitleAfterMapData(
                            data?.processName,
                            data?.inputConfig
                        )
                    ),
                    spn.indexOf(
                        it.buildTextTitleAfterMapData(
                            data?.processName,
                            data?.inputConfig
                        )
                    ) + it.buildTextTitleAfterMapData(
                        data?.processName,
                        data?.inputConfig
                    ).length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // The old watcher is already detached and the new one is not yet added, so this
            // replacement triggers neither.
            requireView().findViewById<EditText>(R.id.edt).setText(spn)
        }
        // Locals captured by the new watcher and shared across its callbacks; each render gets a
        // fresh pair.
        var beforeTextChange: CharSequence = ""
        var pendingContent: String? = null
        requireView().findViewById<EditText>(R.id.edt).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeTextChange = s ?: ""
                // Fields are searched in the displayed text s, not in newContent.
                val listMixingField = MISACommon.splitProcessMixingField(s.toString())
                if (listMixingField.isNotEmpty()) {
                    // The range is inclusive at both ends, so for a field at 3 with length 4, an
                    // edit starting anywhere from 3 through 7 counts as inside it. The null check
                    // limits removal to the first matching field per edit.
                    listMixingField.forEach {
                        // Editing inside a mixing field removes the whole field
                        if (pendingContent == null && start in s.toString().indexOf(it)..(s.toString().indexOf(it) + it.length)) {
                            // The text without the touched field is rebuilt and highlighted again
                            // once the edit completes, in afterTextChanged.
                            pendingContent = requireView().findViewById<EditText>(R.id.edt)
                                .text.toString()
                                .replace(it, "")
                        }
                    }
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.e("", "")
            }

            override fun afterTextChanged(s: Editable?) {
                if ((s?.length ?: 0) > beforeTextChange.length) {
                    Log.e("", "")
                }
                // Cleared before the recursive call, so later edits start without a pending
                // removal.
                val newContent = pendingContent
                if (newContent != null) {
                    pendingContent = null
                    // The text is rebuilt from the content captured before the edit, so the user's
                    // keystroke itself is dropped along with the field.
                    highlightMixingField(newContent)
                    // setText resets the selection, so the cursor is put back at the end of the
                    // rebuilt text.
                    requireView().findViewById<EditText>(R.id.edt).apply {
                        this.setSelection(this.text.length)
                    }
                }
            }

        }.also { mixingFieldWatcher = it })
    }

    /**
     * Adds nothing beyond the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
