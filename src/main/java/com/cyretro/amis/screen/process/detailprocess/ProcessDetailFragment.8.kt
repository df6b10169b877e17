package com.cyretro.amis.screen.process.detailprocess

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.amis.screen.process.ProcessApiUtils
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate

// Excerpt of ProcessDetailFragment. This part holds the typing-comment setup and
// the attachment, send and keyboard handlers, plus the form resource refresh.
// Members used here but declared in other parts:
//   fun addCommentImage()
//   fun checkButtonBottom()
//   fun processCameraComment()
//   fun sendComment(it: View)
//   fun showChooseFile()
//   fun showCommentTyping(isReply: Boolean, commentNeedReply: ProcessComment?)
//   fun getAdapter(): FormAddProcessDelegate?
//   fun setChoosingAttactment(isChoosingAttactment: Boolean)
class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    private var adapter: FormAddProcessDelegate? = null
    private var listFormLayout: ArrayList<InputConfig> = arrayListOf()

    var fileAttachComment: FileModel? = null
    var imageAttachComment: FileModel? = null
    var isReplying = false
    private var isChoosingAttactment = false
    var parentCommentId: String? = null
    var processCommentId: String? = null

    fun getProcessResourceProjectByID(inputConfig: InputConfig? = null) {
        // A master connection clears the mapping of every form field before reloading
        if (inputConfig?.settingConnect?.isMaster == true) {
            listFormLayout.forEach {
                it.settingConnect?.isMap = false
            }
        }
        // The adapter is redrawn only from the callback, after the resources for listFormLayout
        // have been reloaded.
        ProcessApiUtils.getProcessResourceProjectByID(listFormLayout) {
            getAdapter()?.notifyDataSetChanged()
        }
    }

    private fun hideShowOptionComment(isShow: Boolean) {
        // requireView throws if the view is not created. The exception goes to
        // MISACommon.handleException instead of crashing.
        try {
            // The forward icon is shown exactly when the attachment icons are hidden, and the
            // other way round.
            requireView().findViewById<AppCompatImageView>(R.id.icForward).visibility =
                if (isShow) View.GONE else View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.icAddFile).visibility =
                if (isShow) View.VISIBLE else View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.icAddImage).visibility =
                if (isShow) View.VISIBLE else View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.icAddCamera).visibility =
                if (isShow) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Initials come from the cached full name on the default avatar colour. The picture is then
     * loaded by the cached user id.
     */
    private fun initAvatar() {
        try {
            requireView().findViewById<AvatarView>(R.id.ivAvatar)
                .setTextAvatar(
                    AppPreferences.cacheUser.fullName,
                    ContextCompat.getColor(getMActivity(), R.color.default_color_avatar)
                )
                .setAvatarFromId(AppPreferences.cacheUser.userID)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initCompleteOneStep() {
        // With no steps there is nothing to count, so the default button styling stays.
        if (mPresenter.mListStepExecution.isEmpty()) return

        // Counts steps whose isHidden is exactly false. A null isHidden is not counted.
        val totalHide = mPresenter.mListStepExecution.filter {
            it.isHidden == false
        }.size

        // With exactly one visible step, the buttons are restyled so return reads "save draft" and
        // send reads "done".
        if (totalHide == 1) {
            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                .setTextColor(Color.parseColor("#616265"))
            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                .setBackgroundResource(R.drawable.button_gray_process_new)
            requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                .setBackgroundResource(R.drawable.selector_button_blue_light)
            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                .text = getString(R.string.save_draft)

            requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                .text = getString(R.string.done2)
        }
    }

    /**
     * Only onTextChanged does work. The send icon is gray for empty or blank text and blue
     * otherwise.
     */
    private val textWc: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            // Only text typed while the comment box has focus recolours the send icon. Changes
            // made while it is unfocused leave the icon as it was.
            if (this@ProcessDetailFragment.requireView().findViewById<EditText>(R.id.edtComment).isFocused) {
                if (text?.toString().isNullOrEmptyOrBlankValue()) {
                    this@ProcessDetailFragment.requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                        .setImageResource(R.drawable.ic_send_gray2)
                } else {
                    this@ProcessDetailFragment.requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                        .setImageResource(R.drawable.ic_send_blue3)
                }

            }
        }

        override fun afterTextChanged(s: Editable?) {

        }

    }

    private fun initLayoutTypingComment() {
        try {


            requireView().findViewById<ImageView>(R.id.imgAttach).setOnClickListener {
                MISACommon.disableView(it)

                addCommentImage()
            }

            requireView().findViewById<ConstraintLayout>(R.id.lnFileAttach).setOnClickListener {
                MISACommon.disableView(it)

                // Set before the chooser opens, so the keyboard-closed callback already sees it
                // when the keyboard hides.
                isChoosingAttactment = true

                showChooseFile()
            }

            requireView().findViewById<ImageView>(R.id.icDeleteImageAttach)
                .setOnClickListener {
                    MISACommon.disableView(it)

                    imageAttachComment = null
                    // Removing the image hides the whole attachment row. The send icon is then
                    // recoloured from the comment text alone.
                    requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility =
                        View.GONE
                    if (requireView().findViewById<EditText>(R.id.edtComment).text.toString()
                            .isNullOrEmptyOrBlankValue()
                    ) {
                        requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                            .setImageResource(R.drawable.ic_send_gray2)
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                            .setImageResource(R.drawable.ic_send_blue3)

                    }
                }

            requireView().findViewById<ImageView>(R.id.icDeleteFile)
                .setOnClickListener {
                    MISACommon.disableView(it)

                    fileAttachComment = null
                    // Same as image removal: the row hides and the icon follows the text only.
                    requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility =
                        View.GONE
                    if (requireView().findViewById<EditText>(R.id.edtComment).text.toString()
                            .isNullOrEmptyOrBlankValue()
                    ) {
                        requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                            .setImageResource(R.drawable.ic_send_gray2)
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                            .setImageResource(R.drawable.ic_send_blue3)
                    }
                }


            requireView().findViewById<AppCompatImageView>(R.id.icAddFile).setOnClickListener {
                MISACommon.disableView(it)

                // Same ordering as the file row above: set the flag before the chooser opens.
                isChoosingAttactment = true

                showChooseFile()
            }
            requireView().findViewById<AppCompatImageView>(R.id.icAddImage)
                .setOnClickListener {
                    MISACommon.disableView(it)

                    addCommentImage()
                }

            // Unregister first so that calling this setup again never attaches the same watcher
            // twice. Removing a watcher that is not registered does nothing.
            requireView().findViewById<EditText>(R.id.edtComment)
                .removeTextChangedListener(textWc)
            requireView().findViewById<EditText>(R.id.edtComment).addTextChangedListener(textWc)

            requireView().findViewById<ImageView>(R.id.icCloseComment)
                .setOnClickListener {
                    MISACommon.disableView(it)

                    MISACommon.hideSoftKeyboard(getMActivity())
                }
            requireView().findViewById<AppCompatImageView>(R.id.icAddCamera).onClick {
                // Uses the onClick extension and the setter rather than disableView and direct
                // assignment, but keeps the same rule: flag first, then open the camera.
                setChoosingAttactment(true)
                processCameraComment()
            }
            requireView().findViewById<FrameLayout>(R.id.viewTransparent)
                .setOnClickListener {
                    MISACommon.disableView(it)

                    MISACommon.hideSoftKeyboard(getMActivity())
                }
            // Tapping the fake bar always starts a top-level comment. Reply state is cleared
            // before the typing layout is shown.
            requireView().findViewById<LinearLayout>(R.id.lnFakeTyping).setOnClickListener {
                MISACommon.disableView(it)

                isReplying = false
                parentCommentId = null
                processCommentId = null

                showCommentTyping(false, null)
            }
            // Only the keyboard closing is handled. Opening it changes nothing here.
            KeyboardVisibilityEvent.setEventListener(getMActivity()
            ) { isOpen ->
                if (!isOpen) {
                    // The callback can run after the fragment view is gone, where requireView
                    // throws IllegalStateException. That case is caught here.
                    try {
                        // While a file, image or camera chooser is opening, the keyboard closes
                        // too. The flag keeps the typing layout open in that case instead of
                        // falling back to the fake bar.
                        if (!isChoosingAttactment) {
                            requireView().findViewById<LinearLayout>(R.id.layoutTyping)?.visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lnFakeTyping)?.visibility =
                                View.VISIBLE
                            checkButtonBottom()
                        }

                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            }

            requireView().findViewById<AppCompatImageView>(R.id.icSendComment)
                .setOnClickListener {
                    sendComment(it)
                }


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
