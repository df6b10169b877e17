package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.amis.data.entities.process.addprocess.FieldDisplay
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import io.reactivex.disposables.CompositeDisposable

// Shows, hides and fills the input fields of the add-process form according to the display settings.
class AddProcessPresenter constructor(
    view: IAddProcessContact.IAddProcessView,
    disposable: CompositeDisposable
) : BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(view, disposable),
    IAddProcessContact.IAddProcessPresenter {
    private var data: DataLayoutAddProcessEntity? = null

    private var responseNextStep: ResponseNextStep? = null

    private var responseTriggerSendEmail: TriggerSendMailModel? = null

    private var mListInput: ArrayList<InputConfig> = ArrayList()

    private var mListDisplaySetting: ArrayList<InputConfig> = ArrayList()

    private var listSuggestExecutor: ArrayList<StepSuggestExecutor> = ArrayList()

    private val listStepVersionOri: ArrayList<StepExecution> = arrayListOf()

    private var listEmployeeType: List<Option> = listOf()

    private var listLineDepartment: List<Option> = listOf()

    private var executors: ArrayList<ProcessEmployee> = arrayListOf()

    /**
     * Sets isShow and isDisplay to check for every field named in the setting's listFieldDisplay.
     * A null setting, list or layout changes nothing.
     */
    private fun changeShowLayout(
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        check: Boolean
    ) {
        if (displayFieldSettingEntity != null) {

            val listFieldDisplay =
                displayFieldSettingEntity.listFieldDisplay

            if (listFieldDisplay != null) {
                for (display: FieldDisplay in listFieldDisplay) {
                    // Only the first config with a matching inputCode is updated; a code absent
                    // from the layout is skipped.
                    val config: InputConfig? =
                        listFormLayout?.firstOrNull { inputConfig: InputConfig ->
                            inputConfig.inputCode == display.inputCode
                        }
                    config?.isShow = check
                    config?.isDisplay = check
                }
            }
        }
    }

    // Marks the selected options of the linked field and resets its input value to match them.
    private fun changeValueLayout(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        check: Boolean
    ) {
        // Runs only when check is true; otherwise the linked field keeps its current options and
        // value.
        if (check) {
            val selectedConfig: InputConfig? =
                listFormLayout?.firstOrNull { config: InputConfig ->
                    config.inputCode == displayFieldSettingEntity?.inputCodeSelect
                }

            selectedConfig?.dataTypeSetting?.listOption?.forEach { option: Option ->
                option.checkBox = false
            }

            // Each option ends checked only if its optionID appears in listDataValueSelectItem.
            // With options A, B, C and selected items [B], only B is checked.
            selectedConfig?.dataTypeSetting?.listOption?.forEach { option: Option ->
                val option1: Option? =
                    displayFieldSettingEntity?.listDataValueSelectItem?.firstOrNull { item: Option ->
                        item.optionID == option.optionID
                    }
                option.checkBox = option1 != null
            }
            selectedConfig?.inputValue?.listDataConfig?.clear()
            // Creates the value when missing so the assignments below take effect instead of being
            // skipped by the null-safe calls.
            if (selectedConfig?.inputValue == null) {
                selectedConfig?.inputValue = InputValue()
            }
            selectedConfig?.inputValue?.listDataConfig = arrayListOf()
            selectedConfig?.inputValue?.listData = arrayListOf()
            selectedConfig?.inputValue?.inputConfigSelect =
                selectedConfig?.dataTypeSetting?.typeSelect
            selectedConfig?.inputValue?.typeShowValueSelect =
                selectedConfig?.dataTypeSetting?.displayValueSelectType


            // Copies the checked options into listDataConfig in listOption order, giving [B] for
            // the example above.
            selectedConfig?.dataTypeSetting?.listOption?.let {
                val list1: List<Option> =
                    it.filter { option: Option ->
                        (option.checkBox == true)
                    }
                for (option: Option in list1) {
                    selectedConfig.inputValue?.listDataConfig?.add(option)
                }
            }
            // Removing every entry with this inputCode before adding keeps at most one entry for
            // the linked field in mListDisplaySetting.
            mListDisplaySetting.removeIf { config: InputConfig ->
                config.inputCode == displayFieldSettingEntity?.inputCodeSelect
            }
            if (listFormLayout != null) {
                listFormLayout.firstOrNull { config: InputConfig ->
                    config.inputCode == displayFieldSettingEntity?.inputCodeSelect
                }?.let { config: InputConfig ->
                    mListDisplaySetting.add(config)
                }
            }
        }
    }

}
