/*
 * Shows a bottom sheet where the user edits a list of advisors and writes an advisory note, then
 * reports the result through callbacks. newInstance builds the sheet: it fills both orgPersons and
 * persons with the same starting entries and sets the title, note and callbacks as plain fields,
 * which onViewCreated later writes into the views. The adapter removes entries from persons only,
 * so on confirm the two lists are compared by userID to find who was added and who was removed.
 * The select button instead hands the current list and note to clickChooseMember and closes the
 * sheet.
 */
package com.cyretro.amis.screen.process.addprocess.dialog

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

@Suppress("NAME_SHADOWING")
class DialogAdvisor : BottomSheetDialogFragment() {

    /**
     * Starting title and note text. They are copied into the views in onViewCreated and not read
     * again.
     */
    var titleDialog: String? = null
    var notes: String? = null
    /**
     * Receives, in order, the final list, the added people, the removed people and the note text
     * when the user confirms.
     */
    var callback: ((List<ProcessEmployee>, List<ProcessEmployee>, List<ProcessEmployee>, String) -> Unit)? = null

    /**
     * Working list shown by the adapter, which shrinks as rows are removed. orgPersons keeps the
     * starting entries for the comparison on confirm.
     */
    val persons: MutableList<ProcessEmployee> = mutableListOf()
    val orgPersons: MutableList<ProcessEmployee> = mutableListOf()
    var clickChooseMember: ((List<ProcessEmployee>, String) -> Unit)? = null

    /** @return: Chiều cao mặc định của bottomsheet dialog.
     */
    private fun getBottomSheetDialogDefaultHeight(): Int {
        val metrics = DisplayMetrics()
        (context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(metrics)
        // Returns the full display height in pixels. If no context is attached the metrics stay
        // unfilled and this yields 0.
        return metrics.heightPixels
    }

    private fun initEvent() {
        try {
            // Closes the sheet first, then passes the current, possibly shortened, list and the
            // typed note so the caller can open its member picker.
            requireView().findViewById<AppCompatTextView>(R.id.tvSelectRelater).onClick {
                dismissAllowingStateLoss()
                clickChooseMember?.invoke(persons, requireView().findViewById<EditText>(R.id.etNotes).text.toString())
            }
            requireView().findViewById<TextView>(R.id.tvCancel).onClick {
                dismissAllowingStateLoss()
            }

            requireView().findViewById<AppCompatImageView>(R.id.ivClose).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<TextView>(R.id.tvArgee).setOnClickListener {

                // Confirm needs both a non-empty note and at least one advisor. If either check
                // fails, a toast is shown and the sheet stays open.
                if (requireView().findViewById<EditText>(R.id.etNotes).text.isNullOrEmpty()) {
                    MISACommon.showToastError(requireContext(), "Xin mời nhập ý kiến tham mưu")
                    return@setOnClickListener
                }
                if (persons.isEmpty()) {
                    MISACommon.showToastError(requireContext(), "Bạn chưa chọn người tham mưu")
                    return@setOnClickListener
                }
                dismissAllowingStateLoss()
                // Differences are computed by userID. Example: starting IDs {1, 2} and current IDs
                // {2, 3} give personRemove {1} and personAdd {3}. With an empty starting list,
                // both added and removed are passed as empty lists, even when persons holds
                // people.
                if (orgPersons.isNotEmpty()) {
                    val personRemove = orgPersons.filterNot { i -> persons.any { x -> x.userID == i.userID } }
                    val personAdd = persons.filterNot { i -> orgPersons.any { x -> x.userID == i.userID } }
                    callback?.invoke(persons, personAdd, personRemove, requireView().findViewById<EditText>(R.id.etNotes).text.toString())
                } else {
                    callback?.invoke(persons, emptyList(), emptyList(), requireView().findViewById<EditText>(R.id.etNotes).text.toString())
                }
            }

            requireView().findViewById<RecyclerView>(R.id.rcvUser).apply {
                this.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                this.adapter = ChooseAdvisorAdapter(persons) { person ->
                    requireView().findViewById<RecyclerView>(R.id.rcvUser).post {
                        persons.remove(person)
                        requireView().findViewById<RecyclerView>(R.id.rcvUser).adapter?.notifyDataSetChanged()
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    companion object {
        fun newInstance(
            tvTitleDialog: String?, notes: String?,
            persons: List<ProcessEmployee>, clickChooseMember: ((List<ProcessEmployee>, String) -> Unit)? = null,
            callback: (List<ProcessEmployee>, List<ProcessEmployee>, List<ProcessEmployee>, String) -> Unit
        ): DialogAdvisor {
            return DialogAdvisor().apply {
                this.titleDialog = tvTitleDialog
                this.notes = notes
                // Both lists start with the same entries but are separate lists, so removals from
                // persons leave orgPersons intact for the later comparison.
                orgPersons.addAll(persons)
                this.persons.addAll(persons)
                this.clickChooseMember = clickChooseMember
                this.callback = callback
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)

    }

    /**
     * Sets the sheet's peek height to the display height before inflating, so the collapsed sheet
     * can reach the full screen height.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (dialog as? BottomSheetDialog)?.behavior?.peekHeight =
            getBottomSheetDialogDefaultHeight()
        return inflater.inflate(R.layout.dialog_advisory_process, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // A null note shows as an empty field. The listeners are attached only after the
            // fields are filled.
            requireView().findViewById<EditText>(R.id.etNotes).setText(notes ?: "")
            requireView().findViewById<TextView>(R.id.tvTitleDialog).text = titleDialog
            initEvent()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    override fun onDestroyView() {

        super.onDestroyView()

    }
}
