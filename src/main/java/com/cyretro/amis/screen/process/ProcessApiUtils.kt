/*
 * Wraps the process module's network calls. These fetch the user's process permissions, the count
 * of pending executions, the project resources used by form inputs, and the users for a next step.
 * Each call runs through BaseModel().async with a CompositeDisposable and an ICallbackResponse,
 * and results go either into shared state (isMultipleUnit) or into the caller's InputConfig list
 * before a consumer is invoked. getProcessResourceProject fills master inputs' options and clears
 * every input's isMap flag. getProcessResourceProjectByID then requests each checked master option
 * and copies the fetched values into the linked, unmapped inputs, so the first call is meant to
 * run before the second on the same list.
 */
package com.cyretro.amis.screen.process

import androidx.appcompat.app.AppCompatActivity

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.permission.PermissionAppProcess
import com.cyretro.amis.data.entities.process.resourceprofile.ResourceProjectEntity
import com.cyretro.amis.data.entities.process.resourceprofile.resourcebyid.ResourceByIdEntity
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.data.param.CustomParamCAB
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.services.process.ProcessAPIClient
import com.cyretro.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

object ProcessApiUtils {
    /**
     * Shared across callers and true until a permission response arrives; afterwards it is true
     * only if the response reports multiple units, admin, or app admin.
     */
    var isMultipleUnit: Boolean = true
    /**
     * Shows a progress dialog for the request's lifetime. On success it updates isMultipleUnit
     * and, when the response carries a license subscription, passes it to
     * ProcessCommon.checkLicenseProcess.
     */
    fun callApiPermission(mActivity: AppCompatActivity) {
        val api = ProcessAPIClient.newInstance()
        val dialog = MISACommon.showProgressDialog(mActivity)
        BaseModel().async(
            CompositeDisposable(),
            api.getUserDataProcess(),
            object :
                ICallbackResponse<PermissionAppProcess> {
                override fun onStart() {
                    dialog.show()
                }

                override fun onFinish() {
                    super.onFinish()
                    dialog.dismiss()
                }

                override fun onFail(error: String?) {

                }

                override fun onSuccess(response: PermissionAppProcess?) {
                    // A null response makes all three comparisons false, so the flag becomes
                    // false.
                    isMultipleUnit =
                        response?.isMultiPleUnit == true || response?.isAdmin == true || response?.isAdminApp == true
                    response?.amisProcess_LicenseSubscription?.let {
                        ProcessCommon.checkLicenseProcess(
                            mActivity,
                            it
                        )
                    }
                }

            })
    }

    /**
     * The consumer receives the total as returned, which may be null; the disposable is released
     * in onFinish.
     */
    fun getCountNeedProcess(consumer: ((Int?) -> Unit)?) {
        val disposable = CompositeDisposable()
        BaseModel().async(
            disposable,
            ProcessAPIClient.newInstance().getTotalExecution(),
            object :
                ICallbackResponse<Int> {
                override fun onFinish() {
                    super.onFinish()
                    disposable.dispose()
                }

                override fun onSuccess(response: Int?) {
                    consumer?.invoke(response)
                }

                override fun onFail(error: String?) {
                }

            })
    }

    fun getProcessResourceProject(
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (() -> Unit)?
    ) {
        val disposable = CompositeDisposable()
        BaseModel().async(
            disposable,
            ProcessAPIClient.newInstance().getProcessResourceProject(
                BaseParams(null, -1, null, null, null, 1)
            ),
            object :
                ICallbackResponse<BaseListResponse<ResourceProjectEntity>> {
                override fun onFinish() {
                    super.onFinish()
                    disposable.dispose()
                }

                override fun onFail(error: String?) {
                    disposable.dispose()
                }

                override fun onSuccess(response: BaseListResponse<ResourceProjectEntity>?) {
                    // Only inputs with a non-null inputCode are touched, and each of them has
                    // isMap cleared so the by-ID step can fill its linked inputs again.
                    listFormLayout?.filter { it.inputCode != null }?.forEach { inputConfig ->
                        inputConfig.settingConnect?.isMap = false
                        if (inputConfig.settingConnect?.isMaster == true) {
                            val listOption = arrayListOf<Option>()
                            // Builds a fresh option list from the page data, with value set to the
                            // position. For example, three projects give values 0, 1 and 2, with
                            // optionID from JsonDataID and the name from ProjectName. Null page
                            // data yields an empty list that still replaces the old one.
                            response?.pageData?.forEachIndexed { index, it ->
                                listOption.add(Option().apply {
                                    this.optionID = it.JsonDataID
                                    this.OptionInputName = it.ProjectName
                                    this.value = index
                                })
                            }
                            inputConfig.dataTypeSetting?.listOption = listOption
                        }
                    }
                    // Invoked once after the whole list is processed, even when the response was
                    // null.
                    consumer?.invoke()
                }
            })
    }

    /**
     * Issues one request per checked option of each master input. The consumer runs once per
     * successful response, so it may run several times or not at all.
     */
    fun getProcessResourceProjectByID(
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (() -> Unit)?
    ) {
        listFormLayout?.forEach { inputConfig ->
            if (inputConfig.settingConnect?.isMaster == true) {
                val listIdMaster: ArrayList<Option>? =
                    inputConfig.dataTypeSetting?.listOption?.filter { it.isChecked }
                        ?.let { ArrayList(it) }
                // Nothing checked yet: restore the checked state from the saved input value
                if (listIdMaster.isNullOrEmpty()) {
                    // An option is checked when the JSON of the saved listData contains its name
                    // as a substring, so a name "A" also matches saved data holding "AB".
                    inputConfig.dataTypeSetting?.listOption?.forEach {
                        if (inputConfig.inputValue?.listData?.toJson()
                                ?.contains(it.OptionInputName ?: "OptionInputName1234") == true
                        ) {
                            it.isChecked = true
                        }
                    }
                }
                // Filters again after the restore step so that options checked from saved data
                // also trigger requests.
                inputConfig.dataTypeSetting?.listOption?.filter { it.isChecked }?.forEach {
                    val disposable = CompositeDisposable()
                    BaseModel().async(
                        disposable,
                        ProcessAPIClient.newInstance().getProcessResourceProjectByID(it.optionID),
                        object :
                            ICallbackResponse<ResourceByIdEntity> {
                            override fun onFinish() {
                                super.onFinish()
                                disposable.dispose()
                            }

                            override fun onFail(error: String?) {
                                disposable.dispose()
                            }

                            override fun onSuccess(response: ResourceByIdEntity?) {
                                // Master inputs are skipped because they are the source. Every
                                // other input with a settingConnect takes its value from the
                                // response item whose inputCode equals its inputCodeMap, and gets
                                // null when no item matches.
                                listFormLayout.filter { it.settingConnect != null }
                                    .forEach { inputConfig ->
                                        if (inputConfig.settingConnect?.isMaster == true) return@forEach
                                        // Once an input is mapped by the first response, responses
                                        // for the master's other checked options leave it alone
                                        // until getProcessResourceProject clears isMap.
                                        if (inputConfig.settingConnect?.isMap == true) return@forEach
                                        inputConfig.inputValue = response?.data?.firstOrNull {
                                            it.inputCode == inputConfig.settingConnect?.inputCodeMap
                                        }?.inputValue
                                        // For select inputs, the matched item's options are
                                        // checked with the same name-in-JSON test against the
                                        // value just copied. This happens before dataTypeSetting
                                        // is replaced with that item's setting, so the checked
                                        // state is carried over with it.
                                        if (inputConfig.dataType == EDataTypeProcess.ValueSelect.value) {
                                            // SetData select
                                            response?.data?.firstOrNull { it.inputCode == inputConfig.settingConnect?.inputCodeMap }
                                                ?.dataTypeSetting?.listOption?.forEach {
                                                    if (inputConfig.inputValue?.listData?.toJson()
                                                            ?.contains(
                                                                it.OptionInputName
                                                                    ?: "OptionInputName1234"
                                                            ) == true
                                                    ) {
                                                        it.isChecked = true
                                                    }
                                                }
                                            inputConfig.inputValue?.listData?.toJson()
                                        }
                                        // Replaced by the matched item's setting, or null when
                                        // nothing matches.
                                        inputConfig.dataTypeSetting =
                                            response?.data?.firstOrNull { it.inputCode == inputConfig.settingConnect?.inputCodeMap }?.dataTypeSetting
                                        // Marking the input mapped stops later responses in this
                                        // round from overwriting it.
                                        inputConfig.settingConnect?.isMap = true
                                    }
                                consumer?.invoke()
                            }
                        })
                }
            }
        }
    }

    /**
     * Requests the first page of up to 10 users for the cached current user, passing the encoded
     * sort string unchanged. The executor type falls back to 3 when the step has no executor or no
     * type.
     */
    fun getUsersByOption(
        it: NextStepData,
        consumer: (ArrayList<ProcessEmployee>?) -> Unit
    ) {
        BaseModel().async(
            CompositeDisposable(),
            ProcessAPIClient.newInstance().getUsersByOption(
                BaseParamCAB(
                    CustomParamCAB(
                        userID = AppPreferences.cacheUser.userID
                    ),
                    sort = "W3sic2VsZWN0b3IiOiAiRnVsbE5hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ==",
                    pageIndex = 1,
                    pageSize = 10
                ),
                it.executor?.executorType ?: 3
            ),
            object :
                ICallbackResponse<ArrayList<ProcessEmployee>> {
                // The consumer receives the list as returned, possibly null.
                override fun onSuccess(response: ArrayList<ProcessEmployee>?) {
                    consumer.invoke(response)
                }

                override fun onFail(error: String?) {
                }

            })
    }
}
