/*
 * Renders a dynamic process form as a RecyclerView list, one row per InputConfig. getItemViewType
 * maps each item's dataType to an EScreenProcess code through getTypeByDataType, and
 * onCreateViewHolder turns that code into a layout and a matching holder. onBindViewHolder then
 * connects each holder's callbacks to this adapter's own callback fields, mostly turning row
 * events into an EActionAddProcess sent through consumer. The flags isScreenDetail, isTable,
 * stepCurrent and isWatchBefore are copied into holders only when they are created, while the bind
 * callbacks read isScreenDetail each time they fire.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseRecyclerViewAdapter
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.EScreenProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.detailprocess.ExecutionConnected
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

/**
 * isScreenDetail switches the adapter to detail mode, where most edit and choose events are
 * dropped unless the item's isAllowChange is true. consumer takes the action, the affected config
 * and an optional row index; in this adapter the index is set only for EDIT_TABLE and is null for
 * every other action.
 */
class FormAddProcessDelegate(
    context: Context,
    var isScreenDetail: Boolean = false,
    val isTable: Boolean = false,
    var stepCurrent: String? = null,
    var isWatchBefore: Boolean = false,
    var consumer: ((EActionAddProcess, InputConfig, Int?) -> Unit)? = null,
) :
    BaseRecyclerViewAdapter<InputConfig>(context) {
    /**
     * Row-level warning, copy, edit and remove events are passed through these callbacks
     * unchanged; each one stays silent while it is null.
     */
    var warningConsumer: ((String) -> Unit?)? = null
    var copyConsumer: ((String) -> Unit?)? = null
    var editConsumer: ((InputConfig) -> Unit?)? = null
    var removeConsumer: (() -> Unit?)? = null
    var updateProfileTable: ((InputConfig) -> Unit?)? = null
    /**
     * Receives the config bound at the row's position together with the employee list supplied by
     * the list or bottom holder.
     */
    var viewMore: ((InputConfig, ArrayList<ProcessEmployee>) -> Unit)? = null
    var downloadFile: ((InputConfig, ProcessEmployee) -> Unit)? = null
    var clickItemFile: ((UploadFileChatEntity) -> Unit)? = null
    var viewQuotaEmployee: ((ProcessEmployee) -> Unit)? = null
    var viewQuotaOrganization: ((OrganizationEntity) -> Unit)? = null
    var dataLayoutAddProcessEntity: DataLayoutAddProcessEntity? = null
    /**
     * Handed to every ProcessItemListHolder on each bind, so replacing this list affects rows the
     * next time they are bound.
     */
    var executionConnected: ArrayList<ExecutionConnected>? = null


    /**
     * Runs on every bind, including for recycled holders, so each holder gets new lambdas that
     * capture the position of this bind. Each holder type is matched with its own is-check rather
     * than a when branch. Any exception thrown while wiring or binding is passed to
     * MISACommon.handleException, so that row is left partly bound instead of crashing the list.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<InputConfig>, position: Int) {
        try {
            if (holder is ProcessItemTextIconHolder) {
                // Date-like types open a date picker and all other types open a data chooser. For
                // example, a MonthYear item sends CHOOSE_DATE and a SingleSelect item sends
                // CHOOSE_DATA. In detail mode the tap is forwarded only when isAllowChange is
                // exactly true; a null value counts as not allowed.
                holder.consumer = {
                    if (this.isScreenDetail) {
                        if (it.isAllowChange == true) {
                            if (it.dataType in listOf(
                                    EDataTypeProcess.Date.value,
                                    EDataTypeProcess.MonthYear.value,
                                    EDataTypeProcess.DateTime.value
                                )
                            ) {
                                this.consumer?.invoke(EActionAddProcess.CHOOSE_DATE, it, null)
                            } else {
                                this.consumer?.invoke(EActionAddProcess.CHOOSE_DATA, it, null)
                            }
                        }
                    } else {

                        if (it.dataType in listOf(
                                EDataTypeProcess.Date.value,
                                EDataTypeProcess.MonthYear.value,
                                EDataTypeProcess.DateTime.value
                            )
                        ) {
                            this.consumer?.invoke(EActionAddProcess.CHOOSE_DATE, it, null)
                        } else {
                            this.consumer?.invoke(EActionAddProcess.CHOOSE_DATA, it, null)
                        }
                    }
                }
                holder.warningConsumer = {
                    this.warningConsumer?.invoke(it)
                }
                holder.copyConsumer = {
                    this.copyConsumer?.invoke(it)
                }


            }
            if (holder is ProcessFormulaHolder) {
                holder.copyConsumer = {
                    this.copyConsumer?.invoke(it)
                }
                holder.warningConsumer = {
                    this.warningConsumer?.invoke(it)
                }
            }
            // The profile holder sends nullable values. Null strings are forwarded as empty
            // strings, and a null config is dropped without calling consumer.
            if (holder is ProcessProfileDelegate) {
                holder.copyConsumer = {
                    this.copyConsumer?.invoke(it.orEmpty())
                }
                holder.warningConsumer = {
                    this.warningConsumer?.invoke(it.orEmpty())
                }
                holder.consumer = {
                    it?.let { input -> this.consumer?.invoke(EActionAddProcess.PROFILE, input, null) }
                }
                holder.downloadFile = { item, itemFile ->
                    this.downloadFile?.invoke(item, itemFile)
                }
            }
            if (holder is ProcessItemEmailHolder) {
                holder.copyConsumer = {
                    this.copyConsumer?.invoke(it)
                }
                holder.warningConsumer = {
                    this.warningConsumer?.invoke(it)
                }
                holder.consumer = {
                    this.consumer?.invoke(EActionAddProcess.EMAIL, it, null)
                }
            }

            // The list holder chooses the action itself, so this adapter only adds the detail-mode
            // isAllowChange gate before forwarding it.
            if (holder is ProcessItemListHolder) {
                holder.executionConnectedList = this.executionConnected
                holder.consumer = { item, inputConfig ->
                    if (isScreenDetail) {
                        if (inputConfig.isAllowChange == true)
                            this.consumer?.invoke(item, inputConfig, null)
                    } else {
                        this.consumer?.invoke(item, inputConfig, null)
                    }
                }
                // Looks up mData at the position captured when this row was bound, not at the
                // holder's current position.
                holder.viewMore = { item ->
                    this.viewMore?.invoke(mData[position], item)

                }
                holder.clickItemFile = {
                    this.clickItemFile?.invoke(it)
                }
                // The callback carries no item, so the listener cannot tell which row was cleared.
                // Rebinding this row afterwards makes it show the result.
                holder.removeConsumer = {
                    this.removeConsumer?.invoke()
                    notifyItemChanged(position)
                }
                holder.warningConsumer = {
                    this.warningConsumer?.invoke(it)
                }
                holder.copyConsumer = {
                    this.copyConsumer?.invoke(it)
                }
                holder.viewQuotaEmployee = {
                    this.viewQuotaEmployee?.invoke(it)
                }
                holder.viewQuotaOrganization = {
                    this.viewQuotaOrganization?.invoke(it)
                }
            }
            if (holder is ProcessItemPercentHolder) {
                // In add mode the row is rebound right after the INPUT_TEXT event so it shows the
                // updated value. In detail mode the event is forwarded only when changes are
                // allowed, and no rebind follows.
                holder.consumer = {
                    if (this.isScreenDetail) {
                        if (it.isAllowChange == true)
                            this.consumer?.invoke(EActionAddProcess.INPUT_TEXT, it, null)
                    } else {
                        this.consumer?.invoke(EActionAddProcess.INPUT_TEXT, it, null)
                        notifyItemChanged(position)
                    }
                }
                holder.warningConsumer = {
                    this.warningConsumer?.invoke(it)
                }
                holder.copyConsumer = {
                    this.copyConsumer?.invoke(it)
                }
            }
            // Table events are the only ones that pass a row index. Adding a row sends ADD_TABLE
            // with no index, while editing sends EDIT_TABLE with the index of the tapped row.
            if (holder is ProcessItemTableHolder) {
                holder.addRowConsumer = {
                    this.consumer?.invoke(EActionAddProcess.ADD_TABLE, it, null)
                }
                holder.onEditRow = { rowIndex, inputConfig ->
                    this.consumer?.invoke(EActionAddProcess.EDIT_TABLE, inputConfig, rowIndex)
                }
                holder.clickItemFile = {
                    this.clickItemFile?.invoke(it)
                }
                holder.warningConsumer = {
                    this.warningConsumer?.invoke(it)
                }
                holder.copyConsumer = {
                    this.copyConsumer?.invoke(it)
                }
                holder.downloadFile = { item, itemFile ->
                    this.downloadFile?.invoke(item, itemFile)
                }
                // Logs the event and then forwards the row's config to updateProfileTable, not to
                // consumer.
                holder.updateProfile = {
                    Log.e("warning_log", "jdoe1")
                    this.updateProfileTable?.invoke(it)
                }
                holder.viewQuotaEmployee = {
                    this.viewQuotaEmployee?.invoke(it)
                }
            }
            if (holder is ProcessItemWebViewDelegate) {
                holder.copyConsumer = {
                    this.copyConsumer?.invoke(it)
                }
            }
            // A new inputValue is created on each bind and captured only by this holder's
            // callback, so the value that caused the last refresh resets whenever the row is
            // rebound.
            if (holder is ProcessItemEditTextHolder) {
                // last value that triggered a full refresh
                var inputValue: String? = null
                holder.consumer = {
                    if (this.isScreenDetail) {
                        if (it.isAllowChange == true) {
                            this.consumer?.invoke(EActionAddProcess.INPUT_TEXT, it, null)
                        }
                    } else {
                        this.consumer?.invoke(EActionAddProcess.INPUT_TEXT, it, null)

                        // A full list refresh happens only for non-numeric types, and only when
                        // the text differs from the one that caused the last refresh. For example,
                        // a SingleLine value that changes to "abc" refreshes and stores "abc", and
                        // a second event still holding "abc" does not. Percent, Number and Decimal
                        // rows never refresh the list from here.
                        if (it.dataType !in listOf(
                                EDataTypeProcess.Percent.value,
                                EDataTypeProcess.Number.value,
                                EDataTypeProcess.Decimal.value
                            ) && inputValue != it.inputValue?.valueInput?.toString()
                        ) {
                            inputValue = it.inputValue?.valueInput?.toString()
                            // RecyclerView throws if notified while it is computing a layout, so a
                            // failed refresh is printed and skipped instead of being passed on.
                            try {

                                this.notifyDataSetChanged()
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                    }

                }
                holder.warningConsumer = {
                    this.warningConsumer?.invoke(it)
                }
                holder.editConsumer = {
                    this.editConsumer?.invoke(it)
                }
                holder.copyConsumer = {
                    this.copyConsumer?.invoke(it)
                }
            }
            if (holder is ProcessHeaderDelegate) {
                holder.consumer = {
                    this.consumer?.invoke(EActionAddProcess.HEADER, it, null)
                }
                holder.copyConsumer = {
                    this.copyConsumer?.invoke(it)
                }
            }
            if (holder is ProcessBottomDelegate) {
                holder.consumer = {
                    this.consumer?.invoke(EActionAddProcess.BOTTOM, it, null)
                }
                // Lets the bottom row ask for a full list refresh.
                holder.notifySetChange = {
                    notifyDataSetChanged()
                }
                holder.viewMore = { item ->
                    this.viewMore?.invoke(mData[position], item)
                }
            }
            // Requests-for-advances, supplier and asset rows are wired the same way and differ
            // only in the action sent through consumer.
            if (holder is ProcessRequestsForAdvances) {
                holder.consumer = {
                    this.consumer?.invoke(EActionAddProcess.CHOOSE_REQUESTS_FOR_ADVANCES, it, null)
                }
                holder.copyConsumer = {
                    this.copyConsumer?.invoke(it)
                }
                holder.warningConsumer = {
                    this.warningConsumer?.invoke(it)
                }
                holder.removeConsumer = {
                    this.removeConsumer?.invoke()
                }
            }
            if (holder is ProcessSupplierDelegate) {
                holder.consumer = {
                    this.consumer?.invoke(EActionAddProcess.CHOOSE_SUPPLIER, it, null)
                }
                holder.copyConsumer = {
                    this.copyConsumer?.invoke(it)
                }
                holder.warningConsumer = {
                    this.warningConsumer?.invoke(it)
                }
                holder.removeConsumer = {
                    this.removeConsumer?.invoke()
                }
            }
            if(holder is ProcessItemAsset){
                holder.consumer = {
                    this.consumer?.invoke(EActionAddProcess.CHOOSE_ASSET, it, null)
                }
                holder.copyConsumer = {
                    this.copyConsumer?.invoke(it)
                }
                holder.warningConsumer = {
                    this.warningConsumer?.invoke(it)
                }
                holder.removeConsumer = {
                    this.removeConsumer?.invoke()
                }
            }
            // The base binding runs last, after every callback for this holder has been set.
            super.onBindViewHolder(holder, position)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Checks the view type against each EScreenProcess code in order and returns as soon as one
     * matches. For example, an Email item gets the EMAIL code from getItemViewType and is inflated
     * here with item_process_email as a ProcessItemEmailHolder. Holders that take the data list
     * receive this adapter's list itself at creation.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder<InputConfig> {
        if (viewType == EScreenProcess.HEADER.value) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_process_header_form_layout, viewGroup, false)
            return ProcessHeaderDelegate(view)
        }
        if (viewType == EScreenProcess.BOTTOM.value) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_process_bottom_form_layout, viewGroup, false)
            return ProcessBottomDelegate(view)
        }
        if (viewType == EScreenProcess.PROFILE.value) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_process_profile, viewGroup, false)
            return ProcessProfileDelegate(view, this.isScreenDetail, this.stepCurrent, this.isTable)
        }
        if (viewType == EScreenProcess.WEBVIEW.value) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_process_webview, viewGroup, false)
            return ProcessItemWebViewDelegate(view, this.isScreenDetail, this.data)
        }
        if (viewType == EScreenProcess.PERCENT.value) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_process_percent, viewGroup, false)
            return ProcessItemPercentHolder(view, this.isScreenDetail, this.isTable)
        }
        if (viewType == EScreenProcess.FORMULA.value) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_process_formula, viewGroup, false)
            return ProcessFormulaHolder(view, this.isScreenDetail, this.isTable)
        }
        if (viewType == EScreenProcess.EMAIL.value) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_process_email, viewGroup, false)
            return ProcessItemEmailHolder(view, this.isScreenDetail, this.isTable)
        }
        // EMPTY has its own holder, and getTypeByDataType returns EMPTY for any data type it does
        // not recognise.
        if (viewType == EScreenProcess.EMPTY.value) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_process_empty_holder, viewGroup, false)
            return ProcessEmptyHolder(view)
        }
        if (viewType == EScreenProcess.ICON_TEXT.value) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_process_text_icon, viewGroup, false)
            return ProcessItemTextIconHolder(view, isScreenDetail, this.data, this.isTable)
        }
        if (viewType == EScreenProcess.LIST.value) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_process_list, viewGroup, false)
            return ProcessItemListHolder(view, this.isScreenDetail, this.data, this.isTable)
        }
        if (viewType == EScreenProcess.EDIT_TEXT.value) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_process_edit_text, viewGroup, false)
            return ProcessItemEditTextHolder(view, this.isScreenDetail, this.data, this.isTable)
        }

        if (viewType == EScreenProcess.TABLE.value)
            return ProcessItemTableHolder(
                LayoutInflater.from(context).inflate(R.layout.item_process_table, viewGroup, false),
                this.isScreenDetail,
                this.data,
                this.stepCurrent,
                this.isWatchBefore
            )
        if (viewType == EScreenProcess.AUTO_INCREMENT.value)
            return TableAutoIncrementHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_table_auto_increment,
                    viewGroup,
                    false
                ))
        // These three holder types share one layout and differ only in their holder class.
        if (viewType == EScreenProcess.SUPPLIER.value)
            return ProcessSupplierDelegate(LayoutInflater.from(context).inflate(R.layout.process_item_supplier, viewGroup, false),this.isScreenDetail,this.isTable)
        if (viewType == EScreenProcess.REQUESTS_FOR_ADVANCES.value)
            return ProcessRequestsForAdvances(LayoutInflater.from(context).inflate(R.layout.process_item_supplier, viewGroup, false),this.isScreenDetail,this.isTable)
        if (viewType == EScreenProcess.ASSET.value)
            return ProcessItemAsset(LayoutInflater.from(context).inflate(R.layout.process_item_supplier, viewGroup, false),this.isScreenDetail,this.isTable)

        // Any code not matched above gets a text-with-icon row, the same as ICON_TEXT.
        val view = LayoutInflater.from(context).inflate(R.layout.item_process_text_icon, viewGroup, false)
        return ProcessItemTextIconHolder(view, isScreenDetail, this.data, this.isTable)

    }

    /**
     * Groups data types into row kinds. Selection and date types give ICON_TEXT, typed text and
     * number types give EDIT_TEXT, and multi-value, file, employee and organization types give
     * LIST. The remaining types each map to their own screen, and anything unmatched gives EMPTY.
     * For example, Decimal gives EDIT_TEXT, while both Asset and TypeAsset give ASSET.
     */
    private fun getTypeByDataType(type: Int): Int {
        return if (type == EDataTypeProcess.SingleSelect.value
            || type == EDataTypeProcess.Date.value
            || type == EDataTypeProcess.MonthYear.value
            || type == EDataTypeProcess.DateTime.value
            || type == EDataTypeProcess.ApplicationScope.value
            || type == EDataTypeProcess.EmployeeType.value
            || type == EDataTypeProcess.LineDepartment.value
        ) {

            EScreenProcess.ICON_TEXT.value
        } else if (type == EDataTypeProcess.Profile.value) {

            EScreenProcess.PROFILE.value
        } else if (type == EDataTypeProcess.Percent.value) {
            EScreenProcess.PERCENT.value
        } else if (type == EDataTypeProcess.Document.value) {
            EScreenProcess.WEBVIEW.value
        } else
            if (type == EDataTypeProcess.Email.value) {
                EScreenProcess.EMAIL.value
            } else
                if (type == EDataTypeProcess.SingleLine.value
                    || type == EDataTypeProcess.SingleLineInTable.value
                    || type == EDataTypeProcess.Number.value
                    || type == EDataTypeProcess.Year.value
                    || type == EDataTypeProcess.Note.value
                    || type == EDataTypeProcess.Decimal.value
                    || type == EDataTypeProcess.MultipleLine.value
                ) {
                    EScreenProcess.EDIT_TEXT.value
                } else
                    if (type == EDataTypeProcess.Organization.value
                        || type == EDataTypeProcess.Checkbox.value
                        || type == EDataTypeProcess.SubTasks.value
                        || type == EDataTypeProcess.JobPosition.value
                        || type == EDataTypeProcess.MultipleSelect.value
                        || type == EDataTypeProcess.ValueSelect.value
                        || type == EDataTypeProcess.LoadFile.value
                        || type == EDataTypeProcess.Employee.value
                        || type == EDataTypeProcess.UploadFile.value
                        || type == EDataTypeProcess.ApplicationUnit.value

                    ) {
                        EScreenProcess.LIST.value
                    } else if (type == EDataTypeProcess.Table.value)
                        EScreenProcess.TABLE.value
                    else if (type == EDataTypeProcess.AutoIncrement.value)
                        EScreenProcess.AUTO_INCREMENT.value
                    else if (type == EDataTypeProcess.Header.value)
                        EScreenProcess.HEADER.value
                    else if (type == EDataTypeProcess.Bottom.value)
                        EScreenProcess.BOTTOM.value
                    else if (type == EDataTypeProcess.Recipe.value)
                        EScreenProcess.FORMULA.value
                    else if (type == EDataTypeProcess.Supplier.value)
                        EScreenProcess.SUPPLIER.value
                    else if (type == EDataTypeProcess.RequestsForAdvances.value)
                        EScreenProcess.REQUESTS_FOR_ADVANCES.value
                    else if (type == EDataTypeProcess.Asset.value || type == EDataTypeProcess.TypeAsset.value)
                        EScreenProcess.ASSET.value
                    else
                        EScreenProcess.EMPTY.value


    }

    /**
     * A null dataType is replaced with 1 before mapping, so every item still gets a view type.
     */
    override fun getItemViewType(position: Int): Int {
        val type = (data[position]).dataType
        return getTypeByDataType(type ?: 1)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
