package com.cyretro.amis.screen.process.addprocess

import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.EResultActionType
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.checkuserinorg.CheckUserInOrgParam
import com.cyretro.amis.data.entities.process.checkuserinorg.ListCheckUserInOrg
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate

class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {
    var adapter: FormAddProcessDelegate? = null

    var listFormLayout: ArrayList<InputConfig> = ArrayList()

    /**
     * Rebuilds the form layout when the latest process version arrives: fills the fields,
     * applies show/hide and condition rules, sorts the inputs and refreshes the adapter.
     */
    override fun onSuccessProcessVersionLatest(data: DataLayoutAddProcessEntity?) {
        // The whole build runs in one try block, so any exception (including view!! when the view
        // is already null) goes to handleException and leaves the form partly built.
        try {
            //Set current step draw UI.
            adapter?.stepCurrent = data?.listStepVersion?.firstOrNull()?.processStepID

            //Set titleTemplate to [processExecutionTitle].
            mPresenter.data?.processExecutionTitle = data?.titleTemplate ?: data?.processName
            adapter?.dataLayoutAddProcessEntity = data

            //Set title process name.
            view!!.findViewById<AppCompatTextView>(R.id.tvTitle).text = data?.processName

            //Get list form layout.
            data?.inputConfig?.let { inputConfigs -> listFormLayout.addAll(inputConfigs) }

            /**
             * Only show field (inputConfig) in listStepVersion -> stepInputConfig -> current.
             */
            listFormLayout.forEach { inputConfig ->
                data?.listStepVersion?.firstOrNull()?.stepInputConfig?.current?.forEach {
                    // Only inputs listed in the first step's current config are switched on here.
                    // Every other input keeps the isShow value it already had.
                    if (inputConfig.inputCode == it.inputCode) {
                        inputConfig.isShow = true
                    }
                }
            }

            /**
             * Hide the fields listed in display field settings with resultActionType 1.
             */
            listFormLayout.forEach { inputConfig ->
                data?.displayFieldSetting?.filter { it.resultActionType == 1 }
                    ?.forEach {
                        // A matching hide rule clears both isShow and isDisplay for the input.
                        if (it.listFieldDisplay?.firstOrNull { display -> display.inputCode == inputConfig.inputCode } != null) {
                            inputConfig.isShow = false
                            inputConfig.isDisplay = false
                        }
                    }
            }

            //Sort theo order.
            listFormLayout.sortWith(compareBy<InputConfig> { it.sortOrder })

            /***
             * update isShow codes.
             * Copy isShow from listFormLayout back to data.inputConfig.
             */
            data?.inputConfig?.forEach { inputConfig ->
                inputConfig.isShow = listFormLayout.firstOrNull { it.inputCode == inputConfig.inputCode }?.isShow
            }

            //Add header/bottom.
            listFormLayout.add(0, InputConfig(isShow = true, dataType = EDataTypeProcess.Header.value, process = data))
            // Header and Bottom are added after the sort so that sortOrder cannot move them:
            // Header stays at index 0 and Bottom last. The Bottom item gets its people-related
            // conditions before it is appended.
            listFormLayout.add(
                InputConfig(isShow = true, dataType = EDataTypeProcess.Bottom.value, process = data).also {
                    processConditionPeopleRelate(data, it)
                }
            )

            /**
             * Check user in organization.
             */
            var checkUserInOrg: CheckUserInOrgParam? = null
            // One CheckUserInOrgParam collects an entry per matching "OfParts" setting, pairing
            // the cached user with that setting's organization IDs. The request is sent only if at
            // least one setting matched.
            data?.displayFieldSetting?.filter {
                it.inputCode == "00000000-0000-0000-0000-000000000000" && it.operator == "OfParts"
            }?.forEach {
                // tạo param check user in org nếu null
                if (checkUserInOrg == null) checkUserInOrg = CheckUserInOrgParam()
                checkUserInOrg?.apply {
                    if (this.listCheckUserInOrg.isNullOrEmpty()) this.listCheckUserInOrg = arrayListOf()
                    val userId = AppPreferences.cacheUser.userID
                    val listOrganizationID: ArrayList<String> = arrayListOf()
                    val checkUser = ListCheckUserInOrg()
                    it.value?.listData?.forEach { obj ->
                        listOrganizationID.add(element = obj.organizationUnitID ?: return@forEach)
                    }
                    checkUser.userID = userId
                    checkUser.listOrganizationID = listOrganizationID
                    //add người dùng và tổ chức vào param để check user in org
                    this.listCheckUserInOrg?.add(element = checkUser)
                }
            }
            //check user in org
            checkUserInOrg?.let { mPresenter.checkUserInOrg(params = it) }

            /**
             * Show/hide fields depending on whether the current user matches the setting's users.
             */
            data?.displayFieldSetting?.filter {
                it.inputCode == "00000000-0000-0000-0000-000000000000"
            }?.forEach {
                // The "=" rule matches only when listData has exactly one entry and it is the
                // current user. The "<>" rule matches whenever the current user is absent,
                // including when listData is empty or null.
                if ((it.operator == "="
                            && it.value?.listData?.firstOrNull {
                        userTemp -> userTemp.userID == AppPreferences.cacheUser.userID
                            && it.value?.listData?.size == 1 } != null)
                    ||
                    (it.operator == "<>"
                            && it.value?.listData?.firstOrNull {
                        userTemp -> userTemp.userID == AppPreferences.cacheUser.userID
                        } == null)
                ) {
                    when (it.resultActionType) {
                        EResultActionType.SHOW.value -> {
                            it.listFieldDisplay?.forEach { display ->
                                listFormLayout.firstOrNull { inputConfig -> inputConfig.inputCode == display.inputCode }?.isShow = true
                            }
                        }
                        EResultActionType.HIDE.value -> {
                            it.listFieldDisplay?.forEach { display ->
                                listFormLayout.firstOrNull { inputConfig -> inputConfig.inputCode == display.inputCode }?.isShow = false
                                listFormLayout.firstOrNull { inputConfig -> inputConfig.inputCode == display.inputCode }?.isDisplay = false
                            }
                        }
                        else -> {
                            // The callback replaces listFormLayout with the list it receives and
                            // pushes only items with isShow true, without the current-step filter
                            // used at the end. Later steps work on whichever list is current when
                            // they run.
                            mPresenter.processConditionChangeValue(
                                listFormLayout.firstOrNull { inputConfig -> inputConfig.inputCode == it.inputCodeSelect },
                                it,
                                listFormLayout, true) { it ->
                                listFormLayout = it
                                adapter?.setData(listFormLayout.filter { inputConfig -> inputConfig.isShow == true })
                            }
                        }
                    }
                }
            }

            /**
             * Set recentData.
             * Table => inputValueLocal.
             * Other => inputValue.
             */
            data?.recentData?.forEach { recentData ->
                if (recentData.dataType != EDataTypeProcess.Table.value) {
                    // Non-table recent values are applied only when isRecentData is true. Table
                    // values always go into inputValueLocal.
                    if (recentData.isRecentData == true) {
                        listFormLayout.firstOrNull {
                            it.inputCode == recentData.inputCode
                        }?.inputValue = recentData.inputValue
                    }
                } else {
                    listFormLayout.firstOrNull {
                        it.inputCode == recentData.inputCode
                    }?.inputValueLocal = recentData.inputValue
                }
            }

            //Format mapDataRecent.
            ProcessCommon.mapDataRecent(inputConfigs = listFormLayout, hasAdapter = true)

            //Map data default.
            ProcessCommon.mapDataDefault(inputConfigs = listFormLayout, hasAdapter = true)

            //Map for table row default.
            ProcessCommon.mapTableDefaultByRow(inputConfigs = listFormLayout, hasAdapter = true)

            /**
             * Process when setting field with [DisplayFieldSetting].
             */
            listFormLayout.forEach { itemInputConfig ->
                data?.displayFieldSetting?.firstOrNull {
                    it.inputCode == itemInputConfig.inputCode
                }?.let {
                    // This runs once per input that has at least one display setting, however many
                    // settings target it.
                    processDrawLayoutWhenSetting(itemInputConfig, true)
                }
            }

            //Process when deadline time.
            ProcessCommon.processDeadLine(context = context, data = listFormLayout, dataStep = data?.listStepVersion)

            //Set data show and notify.
            adapter?.setData(listFormLayout.filter {
                (it.isShow == true && it.processStepID == data?.listStepVersion?.firstOrNull()?.processStepID)
                        || it.dataType == EDataTypeProcess.Header.value
                        || it.dataType == EDataTypeProcess.Bottom.value })
            // The final list keeps only visible inputs of the first step, plus Header and Bottom
            // whatever their step.
            adapter?.notifyDataSetChanged()

            //Draw WeSign UI.
            buildUIWeSign()

            //Process Formula compute value.
            ProcessCommon.processFormular(adapter?.data) {
                // Formula results are computed over the adapter's filtered data, so the adapter is
                // refreshed in the callback.
                adapter?.notifyDataSetChanged()
            }

            //Formula table
            ProcessCommon.processFormularTable(listFormLayout) {
                adapter?.notifyDataSetChanged()
            }

            /**
             * Get steps automation.
             */
            getAutomationStepChecking()

            //Draw People involve.
            getPeopleInvolve()

            processProjectInfo()

            //Xử lý sau khi đã tạo xong layout
            mPresenter.getListParentOrganization(adapter?.data)
        } catch (e: Exception) {
            MISACommon.handleException(ex = e)
        }
    }

}
