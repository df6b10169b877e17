/*
 * Builds an editable copy of one grid row. initView copies the row's JSON into row, turns each
 * visible field config into a GroupFieldConfig that carries this row's value, and lists those.
 * Edits and uploads pass through FieldChangeHandler and FileSelectionHandler with this fragment.
 * save writes every field back into row with mapParam and sends it through the presenter, whose
 * onSuccessSave and onSuccessUploadFile call back here. newInstance sets the public fields before
 * the view is made, because initView reads them.
 */
package com.cyretro.amis.screen.main.applist.profile.addfamily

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
import com.cyretro.amis.data.entities.profile.EStateMaster
import com.cyretro.amis.data.entities.profile.ETypeControl
import com.cyretro.amis.data.entities.profile.GroupConfig
import com.cyretro.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.amis.data.entities.profile.SaveDataProfileParam
import com.cyretro.amis.screen.main.applist.profile.adapter.ProfileItemDetailAdapter
import com.cyretro.amis.screen.main.applist.profile.adapter.viewholder.AddProfileGridViewHolder
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable

/**
 * One row of a grid profile group (a family member, a training, ...), added (isAdd) or edited (row
 * jsonObject at pos). Its fields come from the group's field configs with the row's values; a tap asks
 * for a value, a file row uploads its file; save sends the row with state, then consumer(true, row)
 * reloads the group.
 */
class ProfileGridFragment : BaseFragment<ProfileGridPresenter>(), IProfileGridContact.IProfileGridView {
    var groupConfig: GroupConfig? = null
    var isAdd = true
    var jsonObject: JsonObject? = null
    var state: Int? = EStateMaster.ADD.value
    var consumer: ((isRefresh: Boolean, data: Any?) -> Unit)? = null
    var pos: Int? = null
    var adapter: MultiTypeAdapter = MultiTypeAdapter()
    var adapterItem: ProfileItemDetailAdapter? = null
    /**
     * The JSON sent on save. It starts with jsonObject's entries, and mapParam replaces them field
     * by field.
     */
    private val row = JsonObject()
    /**
     * Filled in initView; save writes each one into row.
     */
    private var fields = arrayListOf<GroupFieldConfig>()
    /**
     * The file row waiting for an upload: set when the picker opens, read in onSuccessUploadFile.
     */
    private var uploadField: GroupFieldConfig? = null

    companion object {
        fun newInstance(
            groupConfig: GroupConfig?, isAdd: Boolean, jsonObject: JsonObject?, state: Int?,
            consumer: ((isRefresh: Boolean, data: Any?) -> Unit)?, pos: Int? = null
        ) = ProfileGridFragment().apply {
            this.groupConfig = groupConfig
            this.isAdd = isAdd
            this.jsonObject = jsonObject
            // When editing, the given state is ignored and EDIT is always sent; only adding uses
            // the caller's state.
            this.state = if (isAdd) state else EStateMaster.EDIT.value
            this.consumer = consumer
            this.pos = pos
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_profile_grid

    override fun getPresenter(): ProfileGridPresenter = ProfileGridPresenter(this, CompositeDisposable())

    /**
     * True when the group has child groups; the list then shows those instead of the fields.
     */
    fun isListGroupConfigChild(): Boolean = !groupConfig?.listGroupConfigChild.isNullOrEmpty()

    /** Writes the field's value (and its shown text) into the row that is sent. */
    fun mapParam(config: GroupFieldConfig) {
        // A field with no fieldName is not written. The value goes in as a JSON tree, so a null
        // value becomes a JSON null. The shown text is written only under a displayField that
        // differs from fieldName, so it never overwrites the value. Example: fieldName A,
        // displayField AName gives A = value and AName = valueText.
        val name = config.fieldName ?: return
        row.add(name, Gson().toJsonTree(config.value))
        config.displayField?.takeIf { it != name }?.let { row.addProperty(it, config.valueText) }
    }

    override fun initView(view: View) {
        try {
            // The entries are copied into row, so edits replace entries there and the caller's
            // object keeps its own. isSelect is dropped so it is not sent.
            jsonObject?.entrySet()?.forEach { (k, v) -> row.add(k, v) }
            row.remove("isSelect")
            view.findViewById<ImageView>(R.id.ivBackGrid).setOnClickListener { navigator.popFragment() }
            view.findViewById<TextView>(R.id.tvTitleGrid).text = groupConfig?.groupConfigName
            view.findViewById<TextView>(R.id.tvSaveGrid).setOnClickListener { save() }
            val rv = view.findViewById<RecyclerView>(R.id.rvFields)
            rv.layoutManager = LinearLayoutManager(mActivity)
            // The row's fields: the group's configs, each with the row's value and shown text.
            fields = ArrayList(groupConfig?.groupFieldConfigs?.filter { it.isVisible == true }.orEmpty().map { config ->
                MISACommon.convertJsonToObject(MISACommon.convertObjectToJson(config), GroupFieldConfig::class.java).apply {
                    // A missing or JSON-null entry leaves the value null. valueText falls back to
                    // the fieldName entry when displayField is null, and oldValue keeps the
                    // starting value.
                    value = fieldName?.let { row.get(it) }?.takeIf { !it.isJsonNull }?.asString
                    valueText = (displayField ?: fieldName)?.let { row.get(it) }?.takeIf { !it.isJsonNull }?.asString
                    oldValue = value?.toString()
                }
            })
            if (isListGroupConfigChild()) {
                adapter.register(GroupConfig::class.java, AddProfileGridViewHolder().apply {
                    isEdit = true
                    // Child-group rows open the same text dialog as fields.
                    consumer = { _, field -> editField(field) }
                })
                adapter.items = groupConfig?.listGroupConfigChild.orEmpty()
                rv.adapter = adapter
            } else {
                adapterItem = ProfileItemDetailAdapter(mActivity).apply {
                    isEdit = true
                    // Taps on read-only fields do nothing.
                    consumer = { _, field -> if (field.isReadOnly != true) editField(field) }
                    fileConsumer = { type, field -> onFileRow(type, field) }
                    setData(fields)
                }
                rv.adapter = adapterItem
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The dialog starts with the shown text, or the raw value when there is none. Save passes
     * FieldChangeHandler a config whose value and valueText are both the typed text.
     */
    private fun editField(field: GroupFieldConfig) {
        val input = EditText(mActivity).apply {
            id = R.id.edContent
            setText(field.valueText ?: field.value?.toString().orEmpty())
        }
        AlertDialog.Builder(mActivity)
            .setTitle(field.caption)
            .setView(input)
            .setPositiveButton(R.string.save_profile) { _, _ ->
                FieldChangeHandler(field, this)(GroupFieldConfig(value = input.text.toString(), valueText = input.text.toString()))
            }
            .show()
    }

    private fun onFileRow(type: Int?, field: GroupFieldConfig) {
        // Delete passes a GroupFieldConfig built with no arguments, which clears the field. Any
        // other type opens the picker for a single image.
        if (type == ETypeControl.DELETE_FILE.value) {
            FieldChangeHandler(field, this)(GroupFieldConfig())
            return
        }
        // Kept so the upload result knows which field to fill.
        uploadField = field
        ChooseImageDialogFragment.newInstance(arrayListOf(), EChooseImageType.SINGLE)
            .setDoneConsumer(FileSelectionHandler(this))
            .show(childFragmentManager, null)
    }

    private fun save() {
        // Every field is written into row just before sending, so all edits are included.
        fields.forEach { mapParam(it) }
        val masterData = AMISApplication.masterData
        // The group goes as a list of one GroupConfig that holds only this row. The employee code
        // and user id come from the app's master data and are null when it is not loaded.
        mPresenter.onSaveProfile(
            SaveDataProfileParam(
                employeeCode = masterData?.get("EmployeeCode")?.asString,
                userID = masterData?.get("UserID")?.asString,
                dataGroup = arrayListOf<Any>(GroupConfig(
                    groupConfigID = groupConfig?.groupConfigID,
                    groupConfigCode = groupConfig?.groupConfigCode,
                    dataGroupConfig = arrayListOf(row)
                )),
                state = state
            )
        )
    }

    override fun onSuccessSave() {
        // The caller gets true and the row as it was sent, then this screen closes.
        consumer?.invoke(true, row)
        navigator.popFragment()
    }

    override fun onSuccessUploadFile(file: DataUploadFileEntity?) {
        // The uploaded file's id becomes the value and its name the shown text. With no pending
        // field, nothing changes.
        uploadField?.let { FieldChangeHandler(it, this)(GroupFieldConfig(value = file?.fileID, valueText = file?.fileName)) }
    }
}
