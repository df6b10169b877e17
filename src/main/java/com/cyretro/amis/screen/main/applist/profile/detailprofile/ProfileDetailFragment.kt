/*
 * Shows one profile group's visible fields in a list, and a single header button switches between
 * viewing and editing them. In edit mode the adapter's callbacks send a value tap to a text dialog
 * and a file-row tap to upload or clear; each marks the field EDIT, or NONE when a text edit
 * returns to oldValue. Save sends the whole group through the presenter. When the save succeeds,
 * onSuccessSave resets each field's oldValue and state, posts two events and rebuilds the list
 * read-only. uploadField holds the field waiting for an upload result between onFileRow and
 * onSuccessUploadFile.
 */
package com.cyretro.amis.screen.main.applist.profile.detailprofile

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.profile.EStateMaster
import com.cyretro.amis.data.entities.profile.ETypeControl
import com.cyretro.amis.data.entities.profile.GroupConfig
import com.cyretro.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.amis.data.entities.profile.SaveDataProfileParam
import com.cyretro.amis.events.AddOrEditProfileEvent
import com.cyretro.amis.events.SaveDataProfileEvent
import com.cyretro.amis.screen.main.applist.profile.adapter.ProfileItemDetailAdapter
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

/**
 * One profile group's fields (item; listItem is the list it was opened from). The edit word turns the
 * fields editable: a tap on a value asks for the new value, a file row uploads or removes its file; the
 * save word sends the group with its changed fields, after which the other profile screens reload it.
 */
class ProfileDetailFragment : BaseFragment<ProfileDetailPresenter>(), IProfileDetailContract.IProfileDetailView {
    var item: GroupConfig? = null
    var listItem: ArrayList<GroupConfig>? = null
    var adapterItem: ProfileItemDetailAdapter? = null
    /**
     * True while the list is in edit mode; the header button saves when it is true and enters edit
     * mode when it is false.
     */
    private var isEdit = false
    /**
     * The field whose upload is pending, set just before the chooser opens and filled by
     * onSuccessUploadFile; it is never cleared, so an upload result always goes to the last file
     * row tapped.
     */
    private var uploadField: GroupFieldConfig? = null

    companion object {
        /**
         * Both values are kept in plain properties, not in the fragment's arguments; listItem
         * defaults to null.
         */
        fun newInstance(item: GroupConfig?, listItem: ArrayList<GroupConfig>? = null) = ProfileDetailFragment().apply {
            this.item = item
            this.listItem = listItem
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_profile_detail

    override fun getPresenter(): ProfileDetailPresenter = ProfileDetailPresenter(this, CompositeDisposable())

    override fun initView(view: View) {
        try {
            view.findViewById<ImageView>(R.id.ivBackProfile).setOnClickListener { mActivity.onBackPressed() }
            view.findViewById<TextView>(R.id.tvTitleProfile).text = item?.groupConfigName
            view.findViewById<RecyclerView>(R.id.rvFields).layoutManager = LinearLayoutManager(mActivity)
            view.findViewById<TextView>(R.id.tvEditProfile).setOnClickListener {
                // One view serves as both buttons: in edit mode a tap saves, otherwise it turns on
                // edit mode.
                if (isEdit) save() else showFields(true)
            }
            // The screen always starts read-only.
            showFields(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A new adapter is built on each switch, so its edit flag and callbacks match the mode; fields
     * whose isVisible is null or false are left out.
     */
    private fun showFields(edit: Boolean) {
        isEdit = edit
        requireView().findViewById<TextView>(R.id.tvEditProfile).setText(if (edit) R.string.save_profile else R.string.edit_profile)
        adapterItem = ProfileItemDetailAdapter(mActivity).apply {
            isEdit = edit
            // Value taps pass only in edit mode and only when isReadOnly is not true, so a null
            // isReadOnly counts as editable.
            consumer = { position, field -> if (isEdit && field.isReadOnly != true) editField(position, field) }
            fileConsumer = { type, field -> if (isEdit) onFileRow(type, field) }
            setData(item?.groupFieldConfigs?.filter { it.isVisible == true })
        }
        requireView().findViewById<RecyclerView>(R.id.rvFields).adapter = adapterItem
    }

    /**
     * The dialog is prefilled with valueText, else value as text, else empty. There is no cancel
     * button; dismissing the dialog leaves the field unchanged.
     */
    private fun editField(position: Int, field: GroupFieldConfig) {
        val input = EditText(mActivity).apply {
            id = R.id.edContent
            setText(field.valueText ?: field.value?.toString().orEmpty())
        }
        AlertDialog.Builder(mActivity)
            .setTitle(field.caption)
            .setView(input)
            .setPositiveButton(R.string.save_profile) { _, _ ->
                field.value = input.text.toString()
                field.valueText = input.text.toString()
                // Example: with oldValue "A", typing "A" gives NONE and typing "B" gives EDIT; the
                // typed text is written to both value and valueText.
                field.state = if (field.value == field.oldValue) EStateMaster.NONE.value else EStateMaster.EDIT.value
                // Only this row is redrawn.
                adapterItem?.notifyItemChanged(position)
            }
            .show()
    }

    private fun onFileRow(type: Int?, field: GroupFieldConfig) {
        // Deleting clears both the value and the text and marks the field EDIT without asking; the
        // whole list is redrawn.
        if (type == ETypeControl.DELETE_FILE.value) {
            field.value = null
            field.valueText = null
            field.state = EStateMaster.EDIT.value
            adapterItem?.notifyDataSetChanged()
            return
        }
        uploadField = field
        // Only the first picked file is uploaded, with its own name or, if that is null, the
        // underlying file's name.
        ChooseImageDialogFragment.newInstance(arrayListOf(), EChooseImageType.SINGLE)
            .setDoneConsumer { files ->
                files.firstOrNull()?.let { picked ->
                    mPresenter.onUploadFileVaccine(FileModel().apply {
                        file = picked.file
                        fileName = picked.fileName ?: picked.file?.name
                    })
                }
            }
            .show(childFragmentManager, null)
    }

    private fun save() {
        // The employee code and user ID are read by key from the app's master data; a missing key
        // sends null.
        val masterData = AMISApplication.masterData
        mPresenter.onSaveProfile(
            SaveDataProfileParam(
                employeeCode = masterData?.get("EmployeeCode")?.asString,
                userID = masterData?.get("UserID")?.asString,
                dataGroup = arrayListOf<Any>(item ?: return),
                state = EStateMaster.EDIT.value
            )
        )
    }

    override fun onSuccessSave() {
        try {
            // After a successful save, each field's current value becomes its oldValue, so later
            // edits are compared against what was saved.
            item?.groupFieldConfigs?.forEach {
                it.oldValue = it.value?.toString()
                it.state = EStateMaster.NONE.value
            }
            EventBus.getDefault().post(SaveDataProfileEvent(item))
            EventBus.getDefault().post(AddOrEditProfileEvent())
            // Runs after both events are posted, so the screen is back to read-only with the saved
            // values.
            showFields(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessUploadFile(data: DataUploadFileEntity?) {
        // If data is null, the field's value and text become null but it is still marked EDIT;
        // with no pending field, only the redraw happens.
        uploadField?.let {
            it.value = data?.fileID
            it.valueText = data?.fileName
            it.state = EStateMaster.EDIT.value
        }
        adapterItem?.notifyDataSetChanged()
    }

    override fun onErrorBirthDayPlace() {
        // Reports the birthplace requirement as a message; the fields stay in edit mode.
        showMessage(getString(R.string.birthday_place_required))
    }
}
