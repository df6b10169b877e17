package com.cyretro.amis.screen.process.addprocess

import android.text.Html
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.CenterLayoutManager
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.FileUtility
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.asset.AssetEntity
import com.cyretro.amis.screen.process.addprocess.asset.ProcessAssetFragment
import com.cyretro.amis.screen.process.addprocess.delegate.EActionAddProcess
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.amis.screen.process.addprocess.dialog.EditProcessTitleDialog
import com.cyretro.amis.screen.process.addprocess.requestforadvances.RequestForAdvancesEntity
import com.cyretro.amis.screen.process.addprocess.requestforadvances.RequestForAdvancesFragment
import com.cyretro.amis.screen.process.addtablerow.AddTableRowFragment
import com.cyretro.amis.screen.process.bottomsheet.DistributionNormsBottomSheet
import com.cyretro.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.screen.process.detailprocess.EditMultipleTextBottomSheet
import com.cyretro.amis.screen.process.detailprocess.PeopleInvolvedBottomSheet

/**
 * Form screen for starting a process: one RecyclerView lists every input of the form, and each
 * adapter action is routed to a handler here.
 */
class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {

    var adapter: FormAddProcessDelegate? = null
    var listFormLayout = arrayListOf<InputConfig>()

    companion object {
        const val KEY_PROCESS = "PROCESS_ID"
        const val KEY_TYPE_ADD = "TYPE_ADD"

        // processID and typeAdd may be null; they are stored under KEY_PROCESS and KEY_TYPE_ADD.
        fun newBundle(processID: String?, typeAdd: Int?) = bundleOf(
            KEY_PROCESS to processID,
            KEY_TYPE_ADD to typeAdd
        )
    }

    /**
     * Any exception while building the list goes to MISACommon.handleException, so a failure
     * leaves the list without an adapter instead of crashing the screen.
     */
    private fun initRecyclerView() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvDataFormLayout).layoutManager =
                context?.let { CenterLayoutManager(it) }
            // The step ID comes from the first step version and is null when the process data or
            // its step list is missing.
            adapter = FormAddProcessDelegate(
                mActivity,
                isWeSign = false,
                stepID = mPresenter.getData()?.listStepVersion?.firstOrNull()?.processStepID
            ) { actionType, input, pos ->
                when (actionType) {
                    EActionAddProcess.INPUT_TEXT -> {
                        processDrawLayoutWhenSetting(input)
                        // The callback can fire after the view is destroyed; without this check
                        // the formula passes would notify an adapter whose view is gone.
                        if (view != null) {
                            // Formulas over the plain inputs are recalculated first, then those
                            // over table columns, so both see the text just entered.
                            ProcessCommon.processFormular(adapter?.getData()) { adapter?.notifyDataSetChanged() }
                            ProcessCommon.processFormularTable(listFormLayout) { adapter?.notifyDataSetChanged() }
                        }
                    }
                    EActionAddProcess.PROFILE -> {
                        // listData is untyped, so it is sent through JSON to get ProcessEmployee
                        // objects; a missing value gives an empty list.
                        val listData = input.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<ProcessEmployee>(
                                it,
                                object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                            )
                        } ?: arrayListOf<ProcessEmployee>()

                        navigator.addFragment(
                            vn.com.cyretro.ml.amis.R.id.frRoot,
                            ChooseProcessEmployeeFragment.newInstance(
                                input, listData,
                                EnumChooseEmployeeMode.MULTIPLE_MODE,
                                input.inputName ?: "",
                                null,
                                onSaveItem = {
                                    processDrawLayoutWhenSetting(input)
                                    adapter?.notifyDataSetChanged()
                                }
                            )
                        )
                    }
                    EActionAddProcess.CHOOSE_DATA -> {
                        processChooseData(input)
                    }
                    EActionAddProcess.CHOOSE_DATE -> {
                        processChooseDate(input)
                    }
                    EActionAddProcess.EMAIL -> {
                        mapTitleWhenChangeValue()
                        processDrawLayoutWhenSetting(input)
                        getAutomationStepChecking()
                    }
                    EActionAddProcess.EDIT_TABLE -> {
                        navigator.addFragment(
                            vn.com.cyretro.ml.amis.R.id.frRoot,
                            AddTableRowFragment.newInstance(
                                vn.com.cyretro.ml.amis.R.id.frRoot,
                                true,
                                mPresenter.getData()?.listStepVersion?.firstOrNull()?.processStepID,
                                null,
                                {
                                    // The row is refreshed only when the adapter passed a
                                    // position; with a null pos the row is not redrawn.
                                    processDrawLayoutWhenSetting(input)
                                    pos?.let { position -> adapter?.notifyItemChanged(position) }
                                },
                                {
                                    processDrawLayoutWhenSetting(input)
                                    pos?.let { position -> adapter?.notifyItemChanged(position) }
                                },
                                pos,
                                input,
                                {}
                            )
                        )
                    }
                    // The full form layout is passed here, so rows added on the table screen land
                    // in the same list the adapter shows.
                    EActionAddProcess.ADD_TABLE -> {
                        navigator.addFragment(
                            vn.com.cyretro.ml.amis.R.id.frRoot,
                            AddTableRowFragment.newInstance(
                                vn.com.cyretro.ml.amis.R.id.frRoot,
                                true,
                                mPresenter.getData()?.listStepVersion?.firstOrNull()?.processStepID,
                                listFormLayout,
                                {},
                                {},
                                null,
                                input,
                                {
                                    processDrawLayoutWhenSetting(input)
                                    adapter?.notifyDataSetChanged()
                                }
                            )
                        )
                    }
                    EActionAddProcess.CHOOSE_ATTACHMENT -> {
                        processOpenAttachment(input)
                    }
                    EActionAddProcess.CHECK_BOX -> {
                        // inputValue must exist before listData is assigned; otherwise the safe
                        // call below would drop the selection.
                        if (input.inputValue == null) {
                            input.inputValue = InputValue()
                        }
                        // A null option list yields null listData, which clears any earlier
                        // selection.
                        val checkedOptions = input.dataTypeSetting?.listOption?.filter { option -> option.getIsChecked() }
                        input.inputValue?.listData = checkedOptions
                        processDrawLayoutWhenSetting(input)
                        mapTitleWhenChangeValue()
                        adapter?.notifyDataSetChanged()
                        // The automation steps, involved people and project resources are
                        // re-queried only after the new value is stored and drawn, so they use the
                        // current selection.
                        getAutomationStepChecking()
                        getPeopleInvolve()
                        getProcessResourceProjectByID(input)
                    }
                    EActionAddProcess.CHOOSE_EMPLOYEE -> {
                        val listData = input.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<ProcessEmployee>(
                                it,
                                object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                            )
                        } ?: arrayListOf<ProcessEmployee>()

                        navigator.addFragment(
                            vn.com.cyretro.ml.amis.R.id.frRoot,
                            ChooseProcessEmployeeFragment.newInstance(
                                input, listData,
                                EnumChooseEmployeeMode.MULTIPLE_MODE,
                                input.inputName ?: "",
                                null,
                                onSaveItem = {
                                    processDrawLayoutWhenSetting(input)
                                    adapter?.notifyDataSetChanged()
                                }
                            )
                        )
                    }
                    EActionAddProcess.HEADER -> {
                        // The title dialog edits the data of the adapter's first item; with an
                        // empty list it receives null.
                        EditProcessTitleDialog.newInstance(
                            mPresenter.getData()?.processExecutionTitle ?: "",
                            adapter?.getData()?.firstOrNull()?.data
                        ) {
                            adapter?.notifyDataSetChanged()
                        }.show(parentFragmentManager, null)
                    }
                    EActionAddProcess.BOTTOM -> {
                        // The related people come from listMember, not from inputValue like the
                        // other pickers.
                        val listData =
                            input.listMember
                                ?: arrayListOf()
                        navigator.addFragment(
                            vn.com.cyretro.ml.amis.R.id.frRoot, ChooseProcessEmployeeFragment.newInstance(
                                input, listData, EnumChooseEmployeeMode.MULTIPLE_MODE,
                                requireContext().getString(R.string.relater),
                                onSaveItem = {
                                    adapter?.notifyDataSetChanged()
                                }
                            )
                        )
                    }
                    EActionAddProcess.CHOOSE_SUPPLIER -> {
                        mPresenter.getConnectAccounting(input)
                    }
                    EActionAddProcess.CHOOSE_REQUESTS_FOR_ADVANCES -> {
                        val listData =
                            input.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList<RequestForAdvancesEntity>(
                                    it, object : TypeToken<ArrayList<RequestForAdvancesEntity>>() {}.type
                                )
                            }
                        navigator.addFragment(
                            vn.com.cyretro.ml.amis.R.id.frRoot,
                            RequestForAdvancesFragment.newInstance(false, listData ?: arrayListOf()) {
                                processDrawLayoutWhenSetting(input)
                                adapter?.notifyDataSetChanged()
                            }
                        )
                    }
                    EActionAddProcess.CHOOSE_ASSET -> {
                        val listData =
                            input.inputValue?.listData?.toJson()?.let { it1 ->
                                MISACommon.convertJsonToList<AssetEntity>(
                                    it1, object : TypeToken<ArrayList<AssetEntity>>() {}.type
                                )
                            } ?: arrayListOf<AssetEntity>()

                        navigator.addFragment(
                            vn.com.cyretro.ml.amis.R.id.frRoot, ProcessAssetFragment.newInstance(
                                false, listData, input.dataType == EDataTypeProcess.TypeAsset.value
                            ) {
                                processDrawLayoutWhenSetting(input)
                                adapter?.notifyDataSetChanged()
                            }
                        )
                    }
                    else -> {}
                }
            }.apply {
                setViewMore { input, peopleList ->
                    PeopleInvolvedBottomSheet(peopleList, input).show(parentFragmentManager)
                }
                setWarningConsumer {
                    var newMessage = it
                    // Only messages containing "#" are parsed as HTML and have "#Name" tokens
                    // coloured, e.g. "Check #Amount" becomes "Check <font color =
                    // '#02a3ec'>Amount</font>" when an input is named Amount.
                    if (newMessage.contains("#")) {
                        newMessage = Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT).toString()

                        listFormLayout.forEach { title ->
                            newMessage = newMessage.replace(
                                "#${title.inputConfigName}",
                                "<font color = '#02a3ec'>${title.inputConfigName}</font>"
                            )
                        }
                    }

                    WarningProcessDialog(newMessage).show(parentFragmentManager)
                }
                setRemoveConsumer {
                    buildUIWeSign()
                }
                setClickItemFile {
                    // Images open in the viewer, office and PDF files in the office viewer, anything else is downloaded
                    val fileExtension = it.fileType?.split(".")?.lastOrNull()
                    // The image test is case-insensitive and matches any extension containing jpg,
                    // png or jpeg.
                    val isImage = fileExtension?.let { ext ->
                        ext.contains("jpg", true) ||
                                ext.contains("png", true) ||
                                ext.contains("jpeg", true)
                    } ?: false

                    if (!isImage) {
                        // Office extensions are checked before the PDF test; both open in the
                        // office viewer, with isPdf telling them apart.
                        if (fileExtension != null && FileUtility.fileOffice.contains(fileExtension)) {
                            openFileOffice(it.fileID, isPdf = false)
                        } else if (fileExtension != null && fileExtension.contains("pdf", true)) {
                            openFileOffice(it.fileID, isPdf = true)
                        } else {
                            // A file with no fileID is neither downloaded nor shown.
                            it.fileID?.let { it1 ->
                                ProcessCommon.startDownloadFileInProcessComment(
                                    it1,
                                    mActivity
                                )
                            }
                        }
                    } else
                        ProcessCommon.displayImage(mActivity, MISACommon.getLinkImageProcess(it.fileID, preview = false), it.fileID)
                }
                setCopyConsumer {
                    copyText(it)
                }
                setEditConsumer { inputConfig ->
                    EditMultipleTextBottomSheet(inputConfig) {
                        processDrawLayoutWhenSetting(inputConfig)
                    }.show(parentFragmentManager, null)
                }
                setViewQuotaOrganization { organization ->
                    var dialog: DistributionNormsBottomSheet? = null
                    dialog = DistributionNormsBottomSheet(
                        organization = organization,
                        callbackSelectOptions = {
                            dialog?.dismiss()
                        })
                    dialog.show(parentFragmentManager)
                }
            }
            // Data is set before the adapter is attached, so the first layout already shows every
            // input in listFormLayout.
            adapter?.setData(listFormLayout)
            requireView().findViewById<RecyclerView>(R.id.rvDataFormLayout).adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
