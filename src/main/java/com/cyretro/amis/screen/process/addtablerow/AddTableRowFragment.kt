/*
 * Edits one row of a table input as a small form and writes the result back into that input's
 * value. The table lives in tableInput.inputValue.listData as a list of JSON objects. Every read
 * of rows re-parses it, so each change works on a fresh copy that save or delete must store back.
 * initView turns each column setting into an InputConfig filled from the edited row,
 * FormAddProcessDelegate draws those configs, and the pickers opened from onAction write into
 * them. The caller's consumer runs after this screen is popped and the table value is stored.
 */
package com.cyretro.amis.screen.process.addtablerow

import android.app.DatePickerDialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.delegate.EActionAddProcess
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.selectoption.SelectOptionFragment
import com.cyretro.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Calendar

/**
 * One row of a table input of the request form: each column of the table (its setting's
 * listOption) is a field of this small form, filled from the row when one is edited. Save writes
 * the row back into the table ("Header/<column id>" -> value), as a new last row or in place of
 * the edited one ([rowPosition], counted from 1); Delete removes the edited row.
 */
class AddTableRowFragment : BaseFragment<AddTableRowPresenter>(), IAddTableRowContact.IAddTableRowView {
    var containerId: Int = R.id.flRoot
    var isAddProcess = false
    var processStepID: String? = null
    var listFormLayout: ArrayList<InputConfig>? = null
    var editConsumer: (() -> Unit)? = null
    var deleteConsumer: (() -> Unit)? = null
    /**
     * Counted from 1; a value outside the table's rows makes this a new row.
     */
    var rowPosition: Int? = null
    var tableInput: InputConfig? = null
    var addConsumer: (() -> Unit)? = null

    var adapter: FormAddProcessDelegate? = null
    val listFile = arrayListOf<FileModel>()
    /**
     * Holds the column last acted on, so an upload result reported later through
     * onSuccessUploadFile lands in that column.
     */
    private var currentItem: InputConfig? = null
    private val columns = arrayListOf<InputConfig>()

    companion object {
        fun newInstance(
            containerId: Int,
            isAddProcess: Boolean,
            processStepID: String?,
            listFormLayout: ArrayList<InputConfig>?,
            editConsumer: (() -> Unit)?,
            deleteConsumer: (() -> Unit)?,
            rowPosition: Int?,
            tableInput: InputConfig?,
            addConsumer: (() -> Unit)?
        ) = AddTableRowFragment().apply {
            this.containerId = containerId
            this.isAddProcess = isAddProcess
            this.processStepID = processStepID
            this.listFormLayout = listFormLayout
            this.editConsumer = editConsumer
            this.deleteConsumer = deleteConsumer
            this.rowPosition = rowPosition
            this.tableInput = tableInput
            this.addConsumer = addConsumer
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_process_add_table_row

    override fun getPresenter(): AddTableRowPresenter = AddTableRowPresenter(this, compositeDisposable)

    /** The table's rows, kept as a list as the form reads a value's ListData. */
    private val rows: ArrayList<JsonObject>
        get() = ArrayList((tableInput?.inputValue?.listData?.toJson()?.let { JsonParser.parseString(it) } as? JsonArray)
            ?.map { it.asJsonObject } ?: emptyList())

    /**
     * Zero-based index of the edited row, or null for a new row. With three rows, rowPosition 2
     * gives 1, while 0, 4 or a missing position give null. Each read re-parses the table through
     * rows.
     */
    private val rowIndex: Int?
        get() = rowPosition?.minus(1)?.takeIf { it >= 0 && it < rows.size }

    override fun initView(view: View) {
        // The edited row's object, or null when adding, in which case every column starts empty.
        val row = rowIndex?.let { rows[it] }
        tableInput?.dataTypeSetting?.listOption?.forEach { column ->
            val cell = row?.get("Header/${column.optionID}")
            columns.add(
                InputConfig(
                    dataType = column.ControlType,
                    inputCode = column.optionID,
                    inputName = column.OptionInputName,
                    isRequired = column.isRequired,
                    isAllowChange = true,
                    isShow = true,
                    dataTypeSetting = column.dataTypeSetting,
                    inputValue = InputValue().apply {
                        // A missing or JSON null cell leaves the value empty. A plain value such
                        // as 12 is kept as the text "12", while an object or array cell is kept
                        // whole as listData.
                        if (cell != null && !cell.isJsonNull) {
                            if (cell.isJsonPrimitive) valueInput = cell.asString else listData = cell
                        }
                    }
                )
            )
        }
        view.findViewById<TextView>(R.id.tvTitle).text = tableInput?.inputName
        // Delete is offered only when an existing row is being edited.
        view.findViewById<View>(R.id.tvDelete).visibility = if (rowIndex != null) View.VISIBLE else View.GONE
        val rvRow = view.findViewById<RecyclerView>(R.id.rvRow)
        rvRow.layoutManager = LinearLayoutManager(context)
        // Every action a field raises is handled by onAction; the callback's third argument is
        // ignored.
        adapter = FormAddProcessDelegate(mActivity, isScreenDetail = false, isTable = true, stepCurrent = processStepID) { action, item, _ ->
            onAction(action, item)
        }
        adapter?.setData(columns)
        rvRow.adapter = adapter
        view.findViewById<View>(R.id.ivBack).onClick { mActivity.onBackPressed() }
        view.findViewById<View>(R.id.tvSave).onClick { save() }
        view.findViewById<View>(R.id.tvDelete).onClick { delete() }
    }

    private fun onAction(action: EActionAddProcess, item: InputConfig) {
        currentItem = item
        when (action) {
            EActionAddProcess.CHOOSE_DATE -> {
                val now = Calendar.getInstance()
                // The picker opens on today. The picked day goes into a Calendar that keeps the
                // current time of day, and CalendarPickedCallback receives it together with the
                // column.
                DatePickerDialog(mActivity, { _, year, month, day ->
                    CalendarPickedCallback(item, this).invoke(Calendar.getInstance().apply { set(year, month, day) })
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
            }
            EActionAddProcess.CHOOSE_DATA -> navigator.addFragment(containerId, SelectOptionFragment.newInstance(item, OptionListCallback(item, this)))
            EActionAddProcess.CHOOSE_EMPLOYEE -> navigator.addFragment(
                containerId,
                ChooseProcessEmployeeFragment.newInstance(
                    item, selectedEmployees(item), EnumChooseEmployeeMode.MULTIPLE_MODE, item.inputName.orEmpty(), null,
                    { ProcessEmployeeListCallback(this, item).invoke(it ?: arrayListOf()) }
                )
            )
            // Typing in a field passes all the row's columns to ProcessCommon.processFormular and
            // redraws the form when it calls back.
            EActionAddProcess.INPUT_TEXT -> ProcessCommon.processFormular(columns) { adapter?.notifyDataSetChanged() }
            else -> adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Returns the column's people for preselection. listData read from a stored row is a JsonArray
     * whose objects Gson turns into ProcessEmployee, skipping non-object entries. After a pick,
     * listData is an ArrayList, of which only the ProcessEmployee entries are kept. Anything else
     * gives an empty list.
     */
    private fun selectedEmployees(item: InputConfig): ArrayList<ProcessEmployee> =
        (item.inputValue?.listData as? JsonArray)?.filter { it.isJsonObject }
            ?.map { com.google.gson.Gson().fromJson(it, ProcessEmployee::class.java) }?.let { ArrayList(it) }
            ?: (item.inputValue?.listData as? ArrayList<*>)?.filterIsInstance<ProcessEmployee>()?.let { ArrayList(it) } ?: arrayListOf()

    /** The chosen people as the value of [config]. */
    fun processEmployee(config: InputConfig, list: ArrayList<ProcessEmployee>) {
        if (config.inputValue == null) config.inputValue = InputValue()
        config.inputValue?.listData = list
    }

    private fun save() {
        // The same check as the form's: a required column must hold a value.
        if (!ProcessCommon.validateFormLayout(columns, null, null) { adapter?.notifyDataSetChanged() }) return
        val row = JsonObject()
        val tree = com.google.gson.Gson()
        // Each column becomes one key "Header/<inputCode>"; listData wins over valueLocal, which
        // wins over valueInput. A column with code A holding only valueInput 5 gives "Header/A":
        // "5". A column holding none of the three is left out of the row.
        columns.forEach { column ->
            val value = column.inputValue
            val key = "Header/${column.inputCode}"
            when {
                value?.listData != null -> row.add(key, tree.toJsonTree(value.listData))
                value?.valueLocal != null -> row.addProperty(key, value.valueLocal.toString())
                value?.valueInput != null -> row.addProperty(key, value.valueInput.toString())
            }
        }
        // Takes a fresh copy of the rows and reads rowIndex once, so the replace and the choice of
        // consumer agree.
        val table = rows
        val index = rowIndex
        if (index != null) table.set(index, row) else table.add(row)
        if (tableInput?.inputValue == null) tableInput?.inputValue = InputValue()
        // Storing the copy back is what changes the table; without this line the edit would be
        // lost.
        tableInput?.inputValue?.listData = table
        mActivity.onBackPressed()
        // The screen is popped before the consumer runs: editing calls editConsumer, and a new row
        // calls addConsumer.
        if (index != null) editConsumer?.invoke() else addConsumer?.invoke()
    }

    private fun delete() {
        // Only an existing row can be deleted. rowIndex exists only when listData held rows, so
        // inputValue is there to take the shortened list.
        val index = rowIndex ?: return
        val table = rows
        table.removeAt(index)
        tableInput?.inputValue?.listData = table
        mActivity.onBackPressed()
        deleteConsumer?.invoke()
    }

    /**
     * Permission results only redraw the row's fields.
     */
    override fun onSuccessPermissionConnect(item: InputConfig) {
        adapter?.notifyDataSetChanged()
    }

    override fun onFailPermissionConnect() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * The uploaded files replace the value of the column last acted on, even when the response is
     * null, and the form then redraws.
     */
    override fun onSuccessUploadFile(response: ArrayList<UploadFileChatEntity>?) {
        currentItem?.let { item ->
            if (item.inputValue == null) item.inputValue = InputValue()
            item.inputValue?.listData = response
        }
        adapter?.notifyDataSetChanged()
    }
}
