package com.cyretro.amis.screen.process.detailprocess

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.amis.data.entities.process.addprocess.buildTextTitleAfterMapData
import com.cyretro.amis.data.entities.process.addprocess.convertTextToHtml
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.toHtml
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.main.applist.newfeed.detaildocuments.ViewDocumentActivity
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.dialog.DialogIsForwardProcess
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.services.process.ProcessAPIClient
import java.lang.reflect.Type
import org.jsoup.Jsoup

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {


    companion object {
        private const val ID_PROCESS_STEP_EXECUTION = "ID_PROCESS_STEP_EXECUTION"
        private const val ID_PROCESS = "ID_PROCESS"

        fun newInstance(
            mIdProcess: Int?,
            callBack: (() -> Unit)?
        ): ProcessDetailFragment {
            val fragment = ProcessDetailFragment()
            fragment.mIdProcess = mIdProcess
            fragment.callBack = callBack
            return fragment
        }


        fun newBundle(
            mIdProcess: Int?,
            mProcessStepExecutionId: Int?,
        ): Bundle {
            return bundleOf(
                ID_PROCESS to mIdProcess,
                ID_PROCESS_STEP_EXECUTION to mProcessStepExecutionId
            )
        }

    }

    private var data: FormInputDataTypeObject? = null
    private var listFormLayout: ArrayList<InputConfig> = arrayListOf()
    private var isSend: Boolean = false
    private var isDraft: Boolean = false
    private var currentProcessStepVersion: NextStepData? = null
    private var adapter: FormAddProcessDelegate? = null
    private var lastParallelReason: String? = null

    private fun mapData() {
        // Execution data comes first, so saved entries keep their order and version-only inputs
        // follow them.
        listFormLayout = mPresenter?.mData?.processExecution?.data ?: arrayListOf()
        // Add the version's input configs that the execution data does not contain yet
        mPresenter?.mData?.processVersion?.inputConfig?.forEach {
            // Matching is by inputCode, so a version config is appended at most once per code
            // already present.
            if (listFormLayout.none { item -> item.inputCode == it.inputCode }) {
                listFormLayout.add(it)
            }
        }

        for (formLayout in listFormLayout) {
            // Settings come from the version config with the same inputCode; if several share a
            // code, the last one wins.
            mPresenter?.mData?.processVersion?.inputConfig?.forEach {
                if (formLayout.inputCode == it.inputCode) {
                    formLayout.dataTypeSetting = it.dataTypeSetting
                    // Checked states are copied only when saved values exist and the version
                    // defines options; otherwise the version's options keep their own flags.
                    if (formLayout.inputValue?.listData?.toJson()?.isNotEmpty() == true
                        && !formLayout.dataTypeSetting?.listOption.isNullOrEmpty()
                    ) {
                        val inputValue =
                            formLayout.inputValue?.listData?.toJson() ?: ""
                        val type: Type = object : TypeToken<ArrayList<Option>>() {}.type
                        val arraySelect: ArrayList<Option> =
                            MISACommon.convertJsonToList<Option>(inputValue, type)
                                ?: ArrayList()
                        formLayout.dataTypeSetting?.listOption?.forEach { option ->
                            option.isChecked =
                                arraySelect.find { it.isChecked && it.optionID == option.optionID } != null
                                        || arraySelect.find { it.optionID == option.optionID } != null
                        }
                    }
                    formLayout.isShowValueDefault = it.isShowValueDefault
                    formLayout.isRecentData = it.isRecentData
                    formLayout.isEditable = it.isEditable
                    formLayout.inputName = it.inputName
                    formLayout.isAllowChange = it.isAllowChange
                    formLayout.inputConfigName = it.inputConfigName
                    formLayout.isRequired = it.isRequired
                    formLayout.sortOrder = it.sortOrder
                    // The local sort order starts from the server's sortOrder.
                    formLayout.sortOrderLocal = it.sortOrder
                    formLayout.guide = it.guide
                    formLayout.processStepID = it.processStepID
                    formLayout.settingConnect = it.settingConnect
                    formLayout.isViewQuota = it.isViewQuota
                }
            }
            // checkBox flags are rebuilt from listDataConfig: all are cleared, then only options
            // whose optionID appears there are set. Unknown ids are skipped, and an empty config
            // leaves the flags untouched.
            if (!formLayout.inputValue?.listDataConfig.isNullOrEmpty()) {
                formLayout.dataTypeSetting?.listOption?.forEach {
                    it.checkBox = false
                }
                formLayout.inputValue?.listDataConfig?.forEach {
                    val checkBox =
                        formLayout.dataTypeSetting?.listOption?.find { data -> data.optionID == it.optionID }
                    checkBox?.checkBox = true
                }

            }
        }

    }


    internal fun mapTitleWhenChangeValue() {
        try {
            // The title is rebuilt only for drafts, sends, or versions that allow title editing;
            // otherwise it stays as loaded.
            if (isDraft || isSend || mPresenter?.mData?.processVersion?.isAllowEditingTitle == true) {
                // The template is reduced to plain text before convertTextToHtml fills in values
                // from the adapter data.
                val textBuilder =
                    Jsoup.parse(
                        mPresenter?.mData?.processExecution?.processExecutionTitleTemplate
                    )
                        .text()?.let { convertTextToHtml(it, adapter?.data) }

                requireView().findViewById<TextView>(R.id.tvTitle).text =
                    textBuilder?.toHtml()?.let {
                        buildTextTitleAfterMapData(
                            it,
                            mPresenter?.mData?.processExecution?.processExecutionTitle,
                            adapter?.data
                        )
                    }
                // The title is read on the right-hand side before this assignment, so both this
                // value and the one shown above are built from the same previous title.
                mPresenter?.mData?.processExecution?.processExecutionTitle =
                    textBuilder?.toHtml()?.let {
                        buildTextTitleAfterMapData(
                            it,
                            mPresenter?.mData?.processExecution?.processExecutionTitle,
                            adapter?.data
                        )
                    }

                // The converted text replaces the template, so the next call starts from it.
                mPresenter?.mData?.processExecution?.processExecutionTitleTemplate = textBuilder
                adapter?.notifyDataSetChanged()


            }
        } catch (e: Exception) {
            // Failures are logged and swallowed, so the title may be left partly updated.
            MISACommon.handleException(e)
        }
    }

    private fun clickBackButton() {
        requireView().findViewById<AppCompatImageView>(R.id.ivBack)?.performClick()
    }

    internal fun openDialogForward(response: ResponseNextStep?, preList: Int) {
        // lateinit lets the callbacks below capture openDialog before it is assigned; they only
        // run after show(), so it is set by then.
        lateinit var openDialog: DialogIsForwardProcess
        openDialog = DialogIsForwardProcess.newInstance(preList,
            currentProcessStepVersion,
            response,
            mPresenter?.mListStepExecution,
            { response1, indexPair ->
                mPresenter?.mListStepExecution?.let { mListStepExecution ->
                    mPresenter?.getListSubmitData(
                        data,
                        listFormLayout,
                        mIdProcess,
                        preList,
                        isSend,
                        mListStepExecution,
                        mPresenter?.mData?.processVersion?.processParallelAndCombine == true,
                        currentProcessStepVersion?.processStepVersionID?.toLong() ?: 0,
                        isDraft,
                        indexPair = indexPair
                    )?.let {
                        // The loading state appears only when submit data could be built; a null
                        // result leaves the dialog idle.
                        openDialog.showDialogLoading()

                        mPresenter?.createProcess(it, preList, indexPair)

                    }
                }
            },
            { listData, preList, indexPair ->
                mPresenter?.mListStepExecution?.let { mListStepExecution ->
                    mPresenter?.getListSubmitData(
                        data,
                        listFormLayout,
                        mIdProcess,
                        preList,
                        isSend,
                        mListStepExecution,
                        true,
                        currentProcessStepVersion?.processStepVersionID?.toLong() ?: 0,
                        isDraft,
                        listData
                    )?.let {
                        openDialog.showDialogLoading()
                        mPresenter?.createProcess(it, preList, indexPair)
                    }
                }
            }) { value, response2 ->
            val listData = arrayListOf<ListActionData>()
            response2.nextStepData?.forEach {
                // A missing executor type is treated as Self_Select.
                if (it.executor?.executorType == null) {
                    it.executor?.executorType = EExecutorType.Self_Select.value
                }

                // Only the selected employee of the previous step is kept as executor
                if (it.executor?.executorType == EExecutorType.SelectFromPreviousStep.value) {
                    val newData = arrayListOf<ProcessEmployee>()
                    it.executor?.executorDetail?.firstOrNull { executorDetail ->
                        executorDetail.isSelected
                    }?.let { selectItem -> newData.add(selectItem) }

                    // If no previous-step employee is selected, the executor list becomes empty.
                    it.executor?.executorDetail = newData
                }

                listData.add(
                    ListActionData(currentProcessStepVersion?.processStepVersionID,
                        0,
                        false,
                        it.processStepVersionID,
                        it.executor,
                        value
                    )
                )
            }
            saveData(preList, listData)
        }
        // A null response counts as not the last parallel step.
        openDialog.lastParallel = response?.isLastParallel == true
        openDialog.lastParallelReason = lastParallelReason
        openDialog.show(parentFragmentManager, null)


    }


    private fun openFileOffice(fileId: String, isPdf: Boolean) {

        // Without a stored tenant code, "test" is used in the download path.
        val tenant = AppPreferences.getString("TENANT_CODE", "test")
        val link =
            "${ProcessAPIClient.baseUrl}Download/file/$tenant/132/$fileId?temp=false"
        // PDFs open in the Google Docs viewer and other files in the Office Online viewer, each
        // given the download link as its source.
        val url =
            if (isPdf)

                "http://docs.google.com/viewer?embedded=true&url=" + link
            else
                "https://view.officeapps.live.com/op/embed.aspx?src=" + link

        // The activity gets both the viewer URL and the raw download link.
        requireActivity().startActivity(Intent(requireActivity(), ViewDocumentActivity::class.java).apply {
            putExtra("LINK_URL", url)
            putExtra("LINK_DOWNLOAD", link)
            putExtra("FILE_DETAIL", FileAttachment(fileId))
        })

    }


}
