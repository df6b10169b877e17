/*
 * Instances are built through newInstance, which sets the tag, mode and listener as plain fields.
 * initView sets the title and, for a rename, the current name. Save checks the trimmed name before
 * calling save. save runs the request on the IO scheduler and delivers the result on the main
 * thread. It adds the subscription to the base class's compositeDisposable. On success the dialog
 * closes; on any failure it stays open and shows a message.
 */
package com.cyretro.amis.customview.dialogs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.tag.TagEntity
import com.cyretro.amis.events.EventEditTag
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Creates a contact tag, or renames the given one (isEdit), through the tag save API; the listener
 * hears the saved tag, and a rename is posted (EventEditTag) for the tag lists to reload.
 */
class AddEditTagDialog : BaseDialogFragment() {

    interface DialogListener {
        fun onAddSuccess(tagEntity: TagEntity?)

        fun onEditSuccess(tagEntity: TagEntity?)
    }

    private var tagEntity: TagEntity? = null
    private var isEdit = false
    private var listener: DialogListener? = null

    companion object {
        fun newInstance(tagEntity: TagEntity?, isEdit: Boolean, listener: DialogListener?): AddEditTagDialog {
            val dialog = AddEditTagDialog()
            dialog.tagEntity = tagEntity
            dialog.isEdit = isEdit
            dialog.listener = listener
            return dialog
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_add_edit_tag

    /**
     * The dialog is seven eighths of the screen width, for example 945 px on a 1080 px screen.
     */
    override fun getLayoutWidth(): Int = MISACommon.getScreenWidth(requireContext()) * 7 / 8

    override fun initView(view: View) {
        val edtTagName = view.findViewById<EditText>(R.id.edtTagName)
        view.findViewById<TextView>(R.id.tvTitle).setText(if (isEdit) R.string.rename_tag else R.string.add_tag)
        if (isEdit) edtTagName.setText(tagEntity?.tagName)
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<TextView>(R.id.tvSave).setOnClickListener {
            val name = edtTagName.text.toString().trim()
            // Input made only of spaces trims to empty and is refused with a message before any
            // request is sent.
            if (name.isEmpty()) {
                showMessage(getString(R.string.tag_name_required))
                return@setOnClickListener
            }
            MISACommon.disableView(it)
            // For a rename, the given entity is renamed in place, so its other fields go to the
            // API as they were. The caller's object keeps the new name even if the request fails.
            // A missing entity is replaced by an empty one. For an add, a new entity carries only
            // the name.
            save(if (isEdit) (tagEntity ?: TagEntity()).apply { tagName = name } else TagEntity(tagName = name))
        }
    }

    private fun save(tag: TagEntity) {
        compositeDisposable.add(
            apiService.addEditTag(tag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.success) {
                        // The rename event is posted only when the response carries data. The
                        // listener call below happens even when data is null.
                        if (isEdit) response.data?.let { EventBus.getDefault().post(EventEditTag(it)) }
                        if (isEdit) listener?.onEditSuccess(response.data) else listener?.onAddSuccess(response.data)
                        dismissAllowingStateLoss()
                    } else {
                        // A refused save shows the server's user message, or the generic error
                        // text when there is none.
                        showMessage(response.userMessage ?: getString(R.string.ApplicationError))
                    }
                }, { error ->
                    MISACommon.handleException(Exception(error))
                    // A transport or parsing error is passed to handleException wrapped in an
                    // Exception, and the user sees the generic error.
                    showMessage(getString(R.string.ApplicationError))
                })
        )
    }
}
