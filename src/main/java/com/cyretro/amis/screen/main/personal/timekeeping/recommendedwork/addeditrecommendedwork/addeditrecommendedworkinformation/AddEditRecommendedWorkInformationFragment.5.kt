package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import java.text.DecimalFormat

// Wires the click, scroll, focus and text listeners of the recommended work form.
class AddEditRecommendedWorkInformationFragment :
    BaseFragment<AddEditRecommendedWorkInformationPresenter>(),
    IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView {

    private var noteFragment: NoteFragmentForAllApplication? = null
    private var editNote : Note? = null
    /**
     * Set by the picture, capture and attachment buttons so that the keyboard closing while a
     * picker opens does not wipe the draft note.
     */
    private var onClickChooseImageComment = false
    private var listNoteFileInput = arrayListOf<FileModel>()
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    /**
     * When set, closing the keyboard keeps both the draft note and the visible note input.
     */
    private var fromCameraActivity = false

    /**
     * Registers every listener on the form. The outer try only covers registration: callbacks run
     * later, outside it, so any that can throw need their own try, as approve and the text
     * watchers have.
     */
    private fun initListener() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).setOnClickListener {
                MISACommon.disableView(it)
                // Must be set before the picker opens, because opening it closes the keyboard and
                // runs the keyboard listener.
                onClickChooseImageComment = true
                noteFragment?.selectPictureComment()
            }

            requireView().findViewById<AppCompatImageView>(R.id.icCapture).setOnClickListener {
                MISACommon.disableView(it)
                onClickChooseImageComment = true
                noteFragment?.onCaptureImage()
            }

            requireView().findViewById<AppCompatImageView>(R.id.icAttact).setOnClickListener {
                MISACommon.disableView(it)
                onClickChooseImageComment = true
                noteFragment?.chooseAttachment()
            }

            requireView().findViewById<TextView>(R.id.tvSend2).setOnClickListener {
                processSendTop()
            }

            requireView().findViewById<LinearLayout>(R.id.lnReject).setOnClickListener {
                processReject()
            }

            requireView().findViewById<LinearLayout>(R.id.lnApprove).setOnClickListener {
                try {
                    onLnApproveClick()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            requireView().findViewById<LinearLayout>(R.id.lnTransfer).setOnClickListener {
                processTransfer()
            }

            requireView().findViewById<ImageView>(R.id.icSendNote).setOnClickListener {
                sendNote()
            }

            // Focusing the note field triggers its focus listener, which swaps the placeholder for
            // the real input.
            requireView().findViewById<TextView>(R.id.tvNote).setOnClickListener {
                requireView().findViewById<EditText>(R.id.etNote).requestFocus()
            }

            requireView().findViewById<NestedScrollView>(R.id.nsvRecommendedWork).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
                Handler().postDelayed({
                    if (!requireView().findViewById<EditText>(R.id.etNote).isFocused) {
                        MISACommon.hideSoftKeyboard(mActivity, requireView().findViewById<EditText>(R.id.etNote))
                    }
                }, 500)
            })

            // Reformats the typed amount with thousands separators
            requireView().findViewById<EditText>(R.id.edMoneyAdvance).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun afterTextChanged(p0: Editable?) {
                    try {
                        // Blank input stays "", so the field is cleared instead of showing "0".
                        var payment = ""
                        if (!p0.toString().isNullOrEmptyOrBlankValue()) {
                            val myFormatter = DecimalFormat("#,###")
                            // Dots are stripped before parsing, so a value already formatted with
                            // "." as the grouping symbol parses back. For example, typing one more
                            // digit into "1.234" gives "12345", which shows as "12.345". Text that
                            // does not parse, or overflows Long, becomes 0 and shows as "0".
                            val fmtMoney = myFormatter.format(
                                p0.toString()
                                    .replace(".", "", false).toLongOrNull() ?: 0L
                            )

                            payment = fmtMoney
                        }

                        // The watcher is detached while the text is replaced; otherwise setText
                        // would call afterTextChanged again and recurse.
                        requireView().findViewById<EditText>(R.id.edMoneyAdvance).removeTextChangedListener(this)
                        requireView().findViewById<EditText>(R.id.edMoneyAdvance).setText(payment)
                        // The formatted text can differ in length from what was typed, so the
                        // cursor is moved to the end.
                        requireView().findViewById<EditText>(R.id.edMoneyAdvance).setSelection(requireView().findViewById<EditText>(R.id.edMoneyAdvance).length())
                        requireView().findViewById<EditText>(R.id.edMoneyAdvance).addTextChangedListener(this)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

            })

            // Same formatting as edMoneyAdvance, applied to the other amount field.
            requireView().findViewById<EditText>(R.id.edMoneyAdvanced).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun afterTextChanged(p0: Editable?) {
                    try {
                        var payment = ""
                        if (!p0.toString().isNullOrEmptyOrBlankValue()) {
                            val myFormatter = DecimalFormat("#,###")
                            val fmtMoney = myFormatter.format(
                                p0.toString()
                                    .replace(".", "", false).toLongOrNull() ?: 0L
                            )

                            payment = fmtMoney
                        }

                        requireView().findViewById<EditText>(R.id.edMoneyAdvanced).removeTextChangedListener(this)
                        requireView().findViewById<EditText>(R.id.edMoneyAdvanced).setText(payment)
                        requireView().findViewById<EditText>(R.id.edMoneyAdvanced).setSelection(requireView().findViewById<EditText>(R.id.edMoneyAdvanced).length())
                        requireView().findViewById<EditText>(R.id.edMoneyAdvanced).addTextChangedListener(this)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

            })

            // While the note field has focus, the real input and its image list replace the
            // placeholder and the bottom bar is hidden. Losing focus restores them.
            requireView().findViewById<EditText>(R.id.etNote).setOnFocusChangeListener { view, b ->
                if (b) {
                    requireView().findViewById<FrameLayout>(R.id.frmBottom)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnNote)?.visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rvImgNote)?.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnFakeNote)?.visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnNote)?.visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rvImgNote)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnFakeNote)?.visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.frmBottom)?.visibility = View.VISIBLE
                }
            }

            KeyboardVisibilityEvent.setEventListener(mActivity) { isOpen ->
                try {

                    // Acts only when none of location, reason or support-request holds focus, so
                    // typing in those fields never clears or moves the note.
                    if (requireView().findViewById<EditText>(R.id.edLocation) != null && !requireView().findViewById<EditText>(R.id.edLocation).isFocused) {

                        if (requireView().findViewById<EditText>(R.id.edReason) != null && !requireView().findViewById<EditText>(R.id.edReason).isFocused) {

                            if (requireView().findViewById<EditText>(R.id.etRequireToBeSupported) != null && !requireView().findViewById<EditText>(R.id.etRequireToBeSupported).isFocused) {

                                if (!isOpen) {
                                    // Closing the keyboard discards the draft note and its files,
                                    // except when a picker or the camera caused it to close.
                                    if (!onClickChooseImageComment && !fromCameraActivity) {
                                        requireView().findViewById<EditText>(R.id.etNote).setText("")
                                        editNote = null
                                        listNoteFileInput.clear()
                                        noteImageInputAdapter?.notifyDataSetChanged()
                                    }

                                    if (!fromCameraActivity) {
                                        requireView().findViewById<LinearLayout>(R.id.lnNote)?.visibility = View.GONE
                                        requireView().findViewById<RecyclerView>(R.id.rvImgNote)?.visibility = View.GONE
                                        requireView().findViewById<LinearLayout>(R.id.lnFakeNote)?.visibility = View.VISIBLE
                                    }
                                } else {
                                    // Posted so the scroll runs after the layout has resized for
                                    // the keyboard. Focus then returns to the note field at the
                                    // bottom.
                                    requireView().findViewById<NestedScrollView>(R.id.nsvRecommendedWork).post {
                                        requireView().findViewById<NestedScrollView>(R.id.nsvRecommendedWork).fullScroll(View.FOCUS_DOWN)
                                        requireView().findViewById<EditText>(R.id.etNote)?.requestFocus()
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            requireView().findViewById<FrameLayout>(R.id.frmSupporter).setOnClickListener{
                chooseEmployee(getString(R.string.supporter), false, EChooseEmployee.HELPER, true)
            }

            requireView().findViewById<FrameLayout>(R.id.frmRelater).setOnClickListener {
                chooseEmployee(getString(R.string.relater), false, EChooseEmployee.RELATER, true)
            }

            requireView().findViewById<FrameLayout>(R.id.frmApproval).setOnClickListener {
                chooseEmployee(getString(R.string.approver), true, EChooseEmployee.APPROVER, false)
            }

            // The container and the field open the same picker, so a tap on either works.
            requireView().findViewById<LinearLayout>(R.id.lnEmployeeWork).setOnClickListener {
                chooseEmployee(getString(R.string.employees_on_business_trips), false, EChooseEmployee.EMPLOYEES_ON_BUSINESS_TRIP, true)
            }

            requireView().findViewById<EditText>(R.id.edEmployeeWork).setOnClickListener {
                chooseEmployee(getString(R.string.employees_on_business_trips), false, EChooseEmployee.EMPLOYEES_ON_BUSINESS_TRIP, true)
            }

            requireView().findViewById<FrameLayout>(R.id.frmChooseTime).setOnClickListener {
                processChooseTime()
            }

            // One watcher is shared by all three text fields.
            requireView().findViewById<EditText>(R.id.edLocation).addTextChangedListener(textVC)
            requireView().findViewById<EditText>(R.id.edReason).addTextChangedListener(textVC)
            requireView().findViewById<EditText>(R.id.etRequireToBeSupported).addTextChangedListener(textVC)

            requireView().findViewById<FrameLayout>(R.id.frmTitleChooseLocation).setOnClickListener {
                showDialogChooseWorkPlace()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

}
