package com.cyretro.amis.screen.process.detailprocess

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.CenterLayoutManager
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.FileUtility
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.asset.AssetEntity
import com.cyretro.amis.screen.process.addprocess.asset.ProcessAssetFragment
import com.cyretro.amis.screen.process.addprocess.delegate.EActionAddProcess
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.amis.screen.process.addprocess.requestforadvances.RequestForAdvancesEntity
import com.cyretro.amis.screen.process.addprocess.requestforadvances.RequestForAdvancesFragment
import com.cyretro.amis.screen.process.addtablerow.AddTableRowFragment
import com.cyretro.amis.screen.process.bottomsheet.DistributionNormsBottomSheet
import com.cyretro.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {
    var listFormLayout = ArrayList<InputConfig>()

    var currentProcessStepVersion: NextStepData? = null
    var currentStepExecution: StepExecution? = null
    var adapter: FormAddProcessDelegate? = null
    private var data: FormInputDataTypeObject? = null

    companion object {
        /**
         * The id and callback are stored directly on the new instance rather than in its
         * arguments.
         */
        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?) = ProcessDetailFragment().apply {
            this.mIdProcess = mIdProcess
            this.callBack = callBack
        }

        /**
         * The keys "ID_PROCESS" and "ID_PROCESS_STEP_EXECUTION" must match the ones read when the
         * screen starts from a bundle.
         */
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?) =
            bundleOf(
                "ID_PROCESS" to mIdProcess,
                "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId
            )
    }

    /**
     * Khởi tạo adapter
     */
    private fun initRecyclerview() {
        // Any failure during setup, including view!! when the fragment has no view yet, is passed
        // to MISACommon.handleException, and the list is then left without an adapter.
        try {
            view!!.findViewById<RecyclerView>(R.id.rvDataFormLayout).layoutManager =
                context?.let { CenterLayoutManager(it) }
            adapter = FormAddProcessDelegate(
                mContext = mActivity,
                isProcessInit = true,
                actionItemClickConsumer = { type: EActionAddProcess, item: InputConfig, position: Int? ->
                    when (type) {
                        EActionAddProcess.INPUT_TEXT -> {
                            mapTitleWhenChangeValue()
                            getAutomationStepChecking()
                            isInputForm = true
                            val listInputConfig = ProcessCommon.checkFormularStepBefore(
                                item,
                                listFormLayout,
                                mPresenter.mListStepExecution,
                                currentProcessStepVersion
                            )
                            // When earlier-step inputs are returned, only a confirm dialog listing
                            // their names is shown and no formula is recalculated; choosing yes
                            // just redraws the list.
                            if (!listInputConfig.isNullOrEmpty()) {
                                val inputConfigNames = StringBuilder()
                                for (inputConfig in listInputConfig) {
                                    inputConfigNames.append(inputConfig.inputName)
                                    inputConfigNames.append(", ")
                                }
                                val message = getString(
                                    R.string.process_check_formular_step_before,
                                    item.inputName,
                                    inputConfigNames.toString().trim().dropLast(1)
                                )
                                DialogConfirm.newInstance(
                                    null,
                                    message,
                                    getString(R.string.yes),
                                    getString(R.string.no),
                                    { adapter?.notifyDataSetChanged() },
                                    {},
                                    false
                                ).show(parentFragmentManager)
                            } else if (arrayListOf(
                                    EDataTypeProcess.Number.value,
                                    EDataTypeProcess.Decimal.value,
                                    EDataTypeProcess.Percent.value
                                ).contains(item.dataType)
                            ) {
                                // Only Number, Decimal and Percent inputs trigger recalculation;
                                // form-level formulas are run first, then table formulas, and each
                                // redraws the list when done.
                                ProcessCommon.processFormular(listFormLayout) {
                                    adapter?.notifyDataSetChanged()
                                }
                                ProcessCommon.processFormularTable(listFormLayout) {
                                    adapter?.notifyDataSetChanged()
                                }
                            }
                            // This flag is set before processDrawLayoutWhenSetting so that call
                            // sees it.
                            isActionClick = true
                            processDrawLayoutWhenSetting(item)
                            // This lambda runs on user action, long after initRecyclerview has
                            // returned, so the outer catch cannot cover it; this inner try is the
                            // only guard on this refresh.
                            try {
                                adapter?.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        EActionAddProcess.PROFILE -> {
                            getCurrentStepProcess()
                            // Hồ sơ đã được cấu hình cho bước hiện tại thì chỉ hiện cảnh báo
                            val currentStepID = item.dataTypeSetting?.listStepID?.firstOrNull {
                                it == currentProcessStepVersion?.processStepID
                            }
                            if (currentStepID != null) {
                                WarningProcessDialog(
                                    message = getString(R.string.process_description_upload_profile),
                                    nameButton = getString(R.string.notification_chat)
                                ) {}.show(parentFragmentManager)
                            } else {
                                // listData is converted to a typed list by a JSON round trip; a
                                // null inputValue or listData gives null here, and an empty list
                                // is passed on instead.
                                val listEmployee: ArrayList<ProcessEmployee>? =
                                    item.inputValue?.listData?.toJson()?.let {
                                        MISACommon.convertJsonToList(
                                            it,
                                            object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                        )
                                    }
                                navigator.addFragment(
                                    R.id.flRoot,
                                    ChooseProcessEmployeeFragment.newInstance(
                                        item,
                                        listEmployee ?: ArrayList(),
                                        EnumChooseEmployeeMode.MULTIPLE_MODE,
                                        item.inputName ?: "",
                                        consumer = {
                                            item.inputValue?.listData = it
                                            adapter?.notifyDataSetChanged()
                                        }
                                    )
                                )
                            }
                        }
                        EActionAddProcess.CHOOSE_DATA -> {
                            processChooseData(item)
                        }
                        EActionAddProcess.EMAIL -> {
                            // The config is looked up again in the adapter's own data by
                            // inputCode, and its validation state is reset to null before the
                            // dependent titles, automation and people are recomputed.
                            val config = adapter?.data?.firstOrNull { it.inputCode == item.inputCode }
                            config?.setIsErrorValidate(null)
                            mapTitleWhenChangeValue()
                            getAutomationStepChecking()
                            getPeopleInvolve()
                            isActionClick = true
                            processDrawLayoutWhenSetting(item)
                            adapter?.notifyDataSetChanged()
                        }
                        EActionAddProcess.CHOOSE_DATE -> {
                            processChooseDate(item)
                        }
                        EActionAddProcess.ADD_TABLE -> {
                            getCurrentStepProcess()
                            // Adding a row passes the whole form layout and no row position;
                            // editing at 197 passes no layout and the clicked row position.
                            navigator.addFragment(
                                R.id.flRoot,
                                AddTableRowFragment.newInstance(
                                    R.id.flRoot,
                                    false,
                                    currentStepExecution?.processStepID,
                                    listFormLayout,
                                    {},
                                    { adapter?.notifyDataSetChanged() },
                                    null,
                                    item,
                                    { adapter?.notifyDataSetChanged() }
                                )
                            )
                        }
                        EActionAddProcess.CHOOSE_ATTACHMENT -> {
                            isInputForm = true
                            currentItem = item
                            processOpenAttachment(item)
                            mapTitleWhenChangeValue()
                            getAutomationStepChecking()
                            getPeopleInvolve()
                            adapter?.notifyDataSetChanged()
                        }
                        EActionAddProcess.EDIT_TABLE -> {
                            isInputForm = true
                            getCurrentStepProcess()
                            navigator.addFragment(
                                R.id.flRoot,
                                AddTableRowFragment.newInstance(
                                    R.id.flRoot,
                                    false,
                                    currentStepExecution?.processStepID,
                                    null,
                                    { adapter?.notifyDataSetChanged() },
                                    { adapter?.notifyDataSetChanged() },
                                    position,
                                    item,
                                    {}
                                )
                            )
                        }
                        EActionAddProcess.CHECK_BOX -> {
                            isInputForm = true
                            isActionClick = true
                            processDrawLayoutWhenSetting(item)
                            mapTitleWhenChangeValue()
                            getAutomationStepChecking()
                            getPeopleInvolve()
                            getProcessResourceProjectByID(item)
                        }
                        EActionAddProcess.CHOOSE_EMPLOYEE -> {
                            val listEmployee: ArrayList<ProcessEmployee>? =
                                item.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList(
                                        it,
                                        object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                    )
                                }
                            navigator.addFragment(
                                R.id.flRoot,
                                ChooseProcessEmployeeFragment.newInstance(
                                    item,
                                    listEmployee ?: ArrayList(),
                                    EnumChooseEmployeeMode.MULTIPLE_MODE,
                                    item.inputName ?: "",
                                    consumer = {
                                        item.inputValue?.listData = it
                                        adapter?.notifyDataSetChanged()
                                    }
                                )
                            )
                        }
                        EActionAddProcess.CHOOSE_SUPPLIER -> {
                            mPresenter.getConnectAccounting(item)
                        }
                        EActionAddProcess.CHOOSE_ASSET -> {
                            val listAsset: ArrayList<AssetEntity>? =
                                item.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList(
                                        it,
                                        object : TypeToken<ArrayList<AssetEntity>>() {}.type
                                    )
                                }
                            navigator.addFragment(
                                R.id.flRoot,
                                ProcessAssetFragment.newInstance(
                                    false,
                                    listAsset ?: ArrayList(),
                                    item.dataType == EDataTypeProcess.TypeAsset.value
                                ) {
                                    item.inputValue?.listData = it
                                    adapter?.notifyDataSetChanged()
                                }
                            )
                        }
                        EActionAddProcess.CHOOSE_REQUESTS_FOR_ADVANCES -> {
                            val listRequest: ArrayList<RequestForAdvancesEntity>? =
                                item.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList(
                                        it,
                                        object : TypeToken<ArrayList<RequestForAdvancesEntity>>() {}.type
                                    )
                                }
                            navigator.addFragment(
                                R.id.flRoot,
                                RequestForAdvancesFragment.newInstance(
                                    false,
                                    listRequest ?: ArrayList()
                                ) {
                                    item.inputValue?.listData = it
                                    adapter?.notifyDataSetChanged()
                                }
                            )
                        }
                        else -> {
                        }
                    }
                }
            )
            adapter?.setViewMore { config, peopleList ->
                PeopleInvolvedBottomSheet(peopleList, config).show(parentFragmentManager)
            }

            // Hàm khi remove item
            adapter?.setRemoveConsumer {
                // UI đã ký
                buildUIWeSign()
                mapTitleWhenChangeValue()
            }

            adapter?.setCopyConsumer {
                copyText(it)
            }

            adapter?.setClickItemFile {
                // Ảnh thì xem trực tiếp, file office/pdf thì mở xem, còn lại thì tải về
                val extension = it.fileType?.split(".")?.lastOrNull()
                // The image test is a case-insensitive substring match and is checked before the
                // office and pdf cases, so it wins when more than one would match.
                if (extension?.contains("jpg", true) == true
                    || extension?.contains("png", true) == true
                    || extension?.contains("jpeg", true) == true
                ) {
                    ProcessCommon.displayImage(
                        mActivity,
                        MISACommon.getLinkImageProcess(it.fileID, false),
                        it.fileID
                    )
                } else if (extension != null && FileUtility.getFileOffice().contains(extension)) {
                    openFileOffice(it.fileID, false)
                } else if (extension?.contains("pdf", true) == true) {
                    // The second argument is true only for pdf files.
                    openFileOffice(it.fileID, true)
                } else {
                    // With no fileID nothing is downloaded and nothing is shown.
                    it.fileID?.let { fileID ->
                        ProcessCommon.startDownloadFileInProcessComment(fileID, mActivity)
                    }
                }
            }

            adapter?.setWarningConsumer {
                WarningProcessDialog(
                    message = it,
                ).show(parentFragmentManager)
            }

            adapter?.setUpdateProfileTable {
                WarningProcessDialog(
                    message = getString(R.string.process_description_upload_profile),
                    nameButton = getString(R.string.notification_chat)
                ) {}.show(parentFragmentManager)
            }
            adapter?.setEditConsumer {
                EditMultipleTextBottomSheet(it) {
                    isInputForm = true
                    adapter?.notifyDataSetChanged()
                }.show(parentFragmentManager, null)
            }

            adapter?.setDownloadFile { it, employeeDetail ->
                ProcessCommon.startDownloadFileProfile(
                    ProcessCommon.getDownloadFileProfile(
                        typeProfile = it.dataTypeSetting?.optionValueType?.type
                            ?: it.dataTypeSetting?.typeProfile,
                        userId = employeeDetail.userID,
                        idProcess = mIdProcess
                    ), "process_profile_${employeeDetail.userID}", mActivity
                )
            }

            adapter?.setViewQuotaEmployee {
                val bottomSheet = DistributionNormsBottomSheet(selectedUser = it)
                bottomSheet.show(parentFragmentManager)
            }

            adapter?.setViewQuotaOrganization {
                var optionsSelected: String? = null
                var bottomSheet: DistributionNormsBottomSheet? = null
                // The callback needs the sheet it belongs to, but the sheet does not exist until
                // the constructor returns, so it goes through bottomSheet, which is filled in just
                // after.
                val sheet = DistributionNormsBottomSheet(selectedOrganization = it,
                    updateData = {
                        optionsSelected = it
                        bottomSheet?.dismiss()
                    })
                bottomSheet = sheet
                sheet.show(parentFragmentManager)
            }

            // The data is set before the adapter is attached, so the first layout already shows
            // the form.
            adapter?.setData(listFormLayout)
            view!!.findViewById<RecyclerView>(R.id.rvDataFormLayout).adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
