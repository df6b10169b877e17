/*
 * Presenter for the personal screen that loads counts, user details, configuration and app lists
 * from remote endpoints and hands the results to the view or to caller-supplied lambdas. Each
 * public method builds its request, then passes the observable and a callback to model?.async
 * together with this presenter. The callbacks bind numbers or text on the view, and some also
 * write to AppPreferences. Several methods read the cached C&B user info (employeeID, tenantID)
 * from AppPreferences, and checkEmployeeMisa loads that cache first when it is missing.
 */
package com.cyretro.amis.screen.main.personal

import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.applist.LauncherAppResponseEntity
import com.cyretro.amis.data.entities.contact.UserInfoLoginContactApp
import com.cyretro.amis.data.entities.countrequest.CountRequest
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.newsfeed.timekeeping.OverApproval
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.amis.data.entities.propose.amount.RequestAmountEntity
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.data.param.uniform.UniformProcess
import com.cyretro.amis.data.param.uniform.UniformProcessParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.toBase64
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.applist.profile.welfare.param.CustomParamWelfare
import com.cyretro.amis.screen.main.applist.profile.welfare.param.PageData
import com.cyretro.amis.screen.main.applist.profile.welfare.param.PagingRequest
import com.cyretro.amis.screen.main.applist.profile.welfare.param.QuickSearch
import com.cyretro.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model.StatusWelfareEnum
import com.cyretro.amis.services.ServiceRetrofit
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import com.cyretro.amis.services.roombooking.RoomBookingAPIClient
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList

/**
 * Takes the view and the CompositeDisposable and forwards both to BasePresenter; the view receives
 * every binding made in the callbacks below.
 */
class PersonalPresenter(view: IPersonalContract.IPersonalView, disposable: CompositeDisposable) :
    BasePresenter<IPersonalContract.IPersonalView, BaseModel>(view, disposable),
    IPersonalContract.IPersonalPresenter {

    /**
     * Supplies the BaseModel whose async(...) runs every request here; model is read as nullable,
     * so a call is skipped without error when it is null.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Function get Count UniFORM
     */
    override fun getAllUniformProcess() {
        try {
            // A missing cache or userInfo does not abort this method: the null employeeID goes
            // into both params as-is.
            val userCAndB = AppPreferences.cacheUserCAndB?.userInfo

            // Page index 1 and page size -1 are sent unchanged, the quick search covers
            // DistributionUniformName with empty text, and the encoded sort string is passed
            // through untouched.
            val param = UniformProcessParam(userCAndB?.employeeID,
                PagingRequest(
                    1,
                    -1,
                    QuickSearch(arrayListOf("DistributionUniformName"), ""),
                    "W3sic2VsZWN0b3IiOiJZZWFyIiwiZGVzYyI6InRydWUifSwgeyJzZWxlY3RvciI6IkRpc3RyaWJ1dGlvblVuaWZvcm1OYW1lIiwiZGVzYyI6ImZhbHNlIn1d",
                    true
                )
            )

            // Same paging as above, but the quick search covers UniformPeriodName; only the
            // alternative endpoint chosen below uses this param.
            val paramMisa = UniformProcessParam(userCAndB?.employeeID,
                PagingRequest(
                    1,
                    -1,
                    QuickSearch(arrayListOf("UniformPeriodName"), ""),
                    "W3sic2VsZWN0b3IiOiJZZWFyIiwiZGVzYyI6InRydWUifSwgeyJzZWxlY3RvciI6IlVuaWZvcm1QZXJpb2ROYW1lIiwiZGVzYyI6ImZhbHNlIn1d",
                    true
                )
            )

            // Both params are always built, and the isMisa() check decides which endpoint and
            // param are actually sent.
            model?.async(
                this,
                if (MISACommon.isMisa()) apiService.getUniformProcessMisa(paramMisa) else apiService.getUniformProcess(
                    param
                ),
                object : ICallbackResponse<BaseListResponse<UniformProcess>> {
                    override fun onFail(error: String?) {
                        // Any failure shows zero rather than keeping the previous count.
                        view.bindCountNeedToDoUniform(0)
                    }

                    override fun onSuccess(response: BaseListResponse<UniformProcess>?) {
                        // A null response or null pageData becomes an empty list, so the bound
                        // count is 0.
                        val list = response?.pageData ?: arrayListOf()
                        var countNeedTo = 0
                        // The counting rule depends on the same check as the endpoint choice: one
                        // branch counts rows with isExpired 0 and registerStatus 1, the other
                        // counts rows with sendRequest 1 and statusRegisterID 1. Example: rows
                        // (0,1), (1,1), (0,2) in the first branch give 1.
                        if (MISACommon.isMisa()) {
                            list.forEach {
                                if (it.isExpired == 0 && it.registerStatus == 1) {
                                    countNeedTo += 1
                                }
                            }
                        } else {
                            list.forEach {
                                if (it.sendRequest == 1 && it.statusRegisterID == 1) {
                                    countNeedTo += 1
                                }
                            }
                        }

                        view.bindCountNeedToDoUniform(countNeedTo)
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Function get Count WelFare
     */
    override fun getListWelFare() {
        try {
            val param: CustomParamWelfare?
            val userCAndB = AppPreferences.cacheUserCAndB?.userInfo
            param = CustomParamWelfare(
                userCAndB?.employeeID,
                PagingRequest(
                    1,
                    -1,
                    QuickSearch(
                        arrayListOf(
                            "BenefitName",
                            "BenefitGroupName",
                            "StartDate",
                            "EnDate",
                            "EmployeeCount",
                            "StatusName"
                        ), ""
                    ),
                    "W3sic2VsZWN0b3IiOiJDcmVhdGVkRGF0ZSIsImRlc2MiOiJ0cnVlIn1d",
                    true
                )
            )

            model?.async(
                this,
                apiService.getEmployeeWelfare(param),
                object : ICallbackResponse<BaseListResponse<PageData>> {
                    override fun onStart() {
                        super.onStart()

                        // The count is reset to 0 as soon as the request starts, so no stale value
                        // stays visible while loading.
                        view.bindCountNeedToDo(0)
                    }

                    override fun onFail(error: String?) {
                        view.bindCountNeedToDo(0)
                    }

                    override fun onSuccess(response: BaseListResponse<PageData>?) {
                        val lstPageData = response?.pageData ?: arrayListOf()
                        var countNeedTo = 0
                        lstPageData.forEach {
                            // A row counts only when its status equals the WaitForConfirm code and
                            // isExpired is exactly false, so a null isExpired is left out.
                            // Example: (WaitForConfirm,false), (WaitForConfirm,null),
                            // (other,false) gives 1.
                            if (it.employeeStatusID == StatusWelfareEnum.WaitForConfirm.code && it.isExpired == false) {
                                countNeedTo += 1
                            }
                        }

                        view.bindCountNeedToDo(countNeedTo)
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Function get Count WelFare and Uniform
     */

    override fun getTotalUniformAndWelFare() {
        // Without cached user info or an employeeID, the method returns without touching the view,
        // and both counts keep their earlier values.
        val userCAndB = AppPreferences.cacheUserCAndB?.userInfo ?: return
        val employeeId = userCAndB.employeeID ?: return
        model?.async(
            this,
            apiService.getTotalRecordUniformWelfare(employeeId),
            object : ICallbackResponse<UniformProcess> {
                override fun onFail(error: String?) {
                    view.bindCountNeedToDoUniform(0)
                    view.bindCountNeedToDo(0)
                }

                // One response carries both totals; a null response passes null to both binders.
                override fun onSuccess(response: UniformProcess?) {
                    view.bindCountNeedToDoUniform(response?.totalUniform)
                    view.bindCountNeedToDo(response?.totalWelfare)
                }
            })
    }

    /**
     * function get Configs
     */
    override fun getTimeSheetConfig() {
        try {
            val param = JsonObject()
            // The request body is a JSON object holding only GroupConfig = 4; the result is
            // handled entirely by TimeSheetConfigCallback.
            param.addProperty("GroupConfig", 4)
            model?.async(this, apiService.getTimeSheetConfig(param), TimeSheetConfigCallback())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Function get Total number of Notifications
     */
    override fun getTotalNumberOfNotifications(consumer: ((Int?) -> Unit)?) {
        try {
            model?.async(
                this,
                RoomBookingAPIClient.newInstance().getTotalNumberOfNotifications(-420),
                TotalNotificationsCallback(consumer)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Function get Room Booking User Info
     */
    override fun getRoomBookingUserInfo() {
        try {
            // This method only starts the request; RoomBookingUserInfoCallback handles both the
            // result and any failure.
            model?.async(
                this,
                RoomBookingAPIClient.newInstance().getRoomBookingUserInfo(),
                RoomBookingUserInfoCallback()
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Function get UserContactInfo
     */
    override fun getUserContactInfo() {
        try {
            model?.async(
                this,
                apiService.getContactUserInfo(),
                object : ICallbackResponse<UserInfoLoginContactApp> {
                    override fun onSuccess(response: UserInfoLoginContactApp?) {
                        response?.let { user ->
                            val userCode = user.employeeCode ?: user.email
                            view.setUserInfo(userCode, response.jobPositionName, response.organizationUnitName)
                            // The organization unit name is persisted under this key and
                            // overwrites any earlier value; the same write happens in
                            // getUserNewFeedInfo.
                            AppPreferences.setString("ORGANIZATION_UNIT_NAME", response.organizationUnitName)
                        }
                    }
                    // On failure the view and preferences stay unchanged.
                    override fun onFail(error: String?) {
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getUserNewFeedInfo(userID: String) {
        try {
            // Cache first: only when USER_INFO_DETAIL is null or empty does a network call with
            // userID happen. Otherwise the stored JSON is parsed, and userID goes unused.
            val userNewFeed = AppPreferences.getString("USER_INFO_DETAIL")
            if ((userNewFeed.isNullOrEmpty())) {
                model?.async(this,
                    NewFeedAPIClient.newInstance().getUserInfo(userID),
                    object : ICallbackResponse<UserInfoNewFeed> {
                        override fun onSuccess(response: UserInfoNewFeed?) {
                            response?.let { user ->
                                val userCode = user.employeeCode ?: user.email
                                view.setUserInfo(userCode, response.jobPositionName, response.organizationUnitName)
                                AppPreferences.setString("ORGANIZATION_UNIT_NAME", response.organizationUnitName)
                            }
                        }

                        override fun onFail(error: String?) {
                        }

                    })
            } else {
                // Any exception thrown while parsing the cached JSON lands in the catch below, and
                // the view is not updated.
                MISACommon.convertJsonToObject(
                    userNewFeed,
                    UserInfoNewFeed::class.java
                ).let {response ->
                    val userCode = response.employeeCode ?: response.email
                    view.setUserInfo(userCode, response.jobPositionName, response.organizationUnitName)
                    AppPreferences.setString("ORGANIZATION_UNIT_NAME", response.organizationUnitName)
                }
            }
        }  catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getProcessAmount(successConsumer: (RequestAmountEntity?) -> Unit) {

    }

    override fun getRequestAmount(successConsumer: (RequestAmountEntity) -> Unit) {

    }

    /**
     * Loads and caches the C&B user info, then re-runs the employee check
     */
    private fun getUserInfoCAndB(consumer: (Boolean?) -> Unit) {
        try {
            model?.async(this, apiService.getUserInfoCANDB(),
                object : ICallbackResponse<UserInfoCAndBResponse> {
                    override fun onSuccess(response: UserInfoCAndBResponse?) {
                        response?.let { userInfoCAndB ->
                            AppPreferences.cacheUserCAndB = userInfoCAndB
                            checkEmployeeMisa(consumer)
                        }
                    }

                    // On failure the consumer is never invoked.
                    override fun onFail(error: String?) {
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun checkEmployeeMisa(consumer: (Boolean?) -> Unit) {
        try {
            val userInfo = AppPreferences.cacheUser
            val userCAndB = AppPreferences.cacheUserCAndB
            val host = ServiceRetrofit.baseUrl
            val userInfoCAndB = userCAndB?.userInfo
            // When the C&B info is missing, the method fetches it and returns. The check resumes
            // from getUserInfoCAndB's success callback.
            if (userInfoCAndB == null) {
                getUserInfoCAndB(consumer)
                return
            }
            // The base URL is matched against the substring ignoring case. On a match, the remote
            // check runs only while IS_EMPLOYEE_MISA is still false, and CheckEmployeeMisaCallback
            // receives the consumer. On any other host the flag is set to true directly and the
            // consumer is not called.
            if (host.contains("misajsc", true)) {
                if (!AppPreferences.getBoolean("IS_EMPLOYEE_MISA")) {
                    model?.async(this, apiService.getCheckEmployeeMisaTimeKeepRemote(userInfoCAndB.tenantID, userInfo.organizationUnitID),
                        CheckEmployeeMisaCallback(consumer))
                }
            } else {
                AppPreferences.setBoolean("IS_EMPLOYEE_MISA", true)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getTimeKeepingRemote(consumer: (WorkingShift?) -> Unit) {
        try {
            // The filter is built as the text [["EmployeeID","=",id]] and then encoded by
            // toBase64. For example, id 42 gives [["EmployeeID","=",42]] before encoding, and a
            // null id is written as null. Page size 1 asks for at most one record.
            val pagingParam = BaseParamCAB(
                filter = "[[\"EmployeeID\",\"=\",${AppPreferences.cacheUserCAndB?.userInfo?.employeeID}]]".toBase64(),
                pageIndex = 1,
                pageSize = 1
            )
            model?.async(this, apiService.getTimeKeepingRemote(pagingParam), object : ICallbackResponse<BaseListResponse<TimeKeepRemoteEntity>> {
                override fun onStart() {
                    super.onStart()
                    // The loading dialog appears on start and is hidden both in onFail and in
                    // onFinish.
                    view.showDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: BaseListResponse<TimeKeepRemoteEntity>?) {
                    // The consumer gets customData's workingShift, which is null when any link in
                    // the chain is null; on failure the consumer is not called at all.
                    consumer(response?.customData?.workingShift)
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getCountRequest(consumer: (ArrayList<CountRequest>, Boolean) -> Unit) {
        try {
            model?.async(
                this,
                apiService.getCountRequest(),
                CountRequestCallback(consumer)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // Only an exception thrown while setting up the call reaches here; the consumer then
            // receives an empty list and false.
            consumer.invoke(arrayListOf(), false)
        }

    }

    override fun getApprovalRequest(isTypeOfMe: Boolean, successConsumer: (OverApproval?) -> Unit) {
        model?.async(
            this,
            apiService.getApprovalRequest(isTypeOfMe),
            ApprovalRequestCallback(successConsumer)
        )
    }

    override fun getInstallApp(isRetry: Boolean?, successConsumer: () -> Unit) {
        try {
            model?.async(
                this,
                apiService.getInstallApp(),
                InstallAppCallback(successConsumer,isRetry, this)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListApp() {
        try {
            model?.async(
                this, apiService.getListApp(),
                object : ICallbackResponse<LauncherAppResponseEntity> {
                    override fun onSuccess(response: LauncherAppResponseEntity?) {
                        response?.let { launcherApp ->
                            if (!launcherApp.applications.isNullOrEmpty()) {
                                // The application codes are joined with ";" and no trailing
                                // separator, e.g. A, B, C gives "A;B;C". A null or empty list
                                // caches nothing and does not notify the view.
                                val sb = StringBuilder()
                                launcherApp.applications.forEachIndexed { index, applicationEntity ->
                                    if (index == launcherApp.applications.size - 1) {
                                        sb.append(applicationEntity.applicationCode)
                                    } else {
                                        sb.append(applicationEntity.applicationCode)
                                        sb.append(";")
                                    }
                                }
                                val cachrUser = AppPreferences.cacheUser
                                // The previous string is read before it is overwritten, so the
                                // view receives the old value; null becomes "".
                                val oldApplication = cachrUser.applications
                                cachrUser.applications = sb.toString()
                                // The modified object is assigned back to cacheUser so the new
                                // application string is stored.
                                AppPreferences.cacheUser = cachrUser
                                view.getListAppSuccess(oldApplication ?: "")
                            }
                        }
                    }

                    // On failure the cached application list stays as it was.
                    override fun onFail(error: String?) {
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
