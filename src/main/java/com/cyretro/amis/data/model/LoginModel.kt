/*
 * Handles sign-in, re-login, post-login permission checks and push-device registration. Each
 * network method checks connectivity first, then runs a Retrofit/RxJava request on an io thread
 * and delivers its result on the main thread to a caller-supplied callback. login and
 * asyncLoginOTP parse the raw body into LoginResponse and route by success and subCode to
 * loginSuccess, two-factor handling or error callbacks. loginSuccess stores the encrypted
 * credentials that reLogin later replays; reLogin may go on to loginWithTenant, then releases
 * queued work or falls back to directToLoginScreen. The permission methods each report a Boolean
 * to a consumer, and device registration toggles NEED_REGISTER_DEVICE_NEWFEED.
 */
package com.cyretro.amis.data.model

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.NewfeedPermission
import com.cyretro.amis.data.entities.SystemAppData
import com.cyretro.amis.data.entities.UserInfoEmployee
import com.cyretro.amis.data.entities.UserNewFeedPermission
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.humanreportsetting.HumanResourcePermission
import com.cyretro.amis.data.entities.login.LoginObject
import com.cyretro.amis.data.entities.login.LoginResponse
import com.cyretro.amis.data.entities.login.OTPEntity
import com.cyretro.amis.data.entities.login.RequestTenantLogin
import com.cyretro.amis.data.entities.login.TernantResponse
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.response.base.BaseAppResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.events.OnSuccessRelogin
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.push.DeviceParamEntity
import com.cyretro.amis.screen.chat.entity.UserChatEntity
import com.cyretro.amis.screen.chat.util.MISACache
import com.cyretro.amis.screen.login.ILoginCallback
import com.cyretro.amis.screen.login.LoginActivity
import com.cyretro.amis.screen.login.twoverification.TwoFactorAuthActivity
import com.cyretro.amis.services.ServiceRetrofit
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import android.util.Log
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

/**
 * Declares no fields of its own. All shared state lives in AppPreferences, CacheEnvironment,
 * MISACache, ServiceRetrofit.apiService and AMISApplication.mInstance, while context and
 * handleError come from BaseModel. No subscription keeps its Disposable, so no request started
 * here can be cancelled from this class.
 */
class LoginModel : BaseModel() {
    /*
        thực hiện chuyển sang màn đăng nhập
    */
    fun directToLoginScreen() {
        try {
            // Clearing URL_ENVIRONMENT and dropping the shared ServiceRetrofit.apiService is the
            // same reset that login performs on each failure path; here LOGIN_SUCCESS is also set
            // to false before the login screen opens.
            CacheEnvironment.clearByKey("URL_ENVIRONMENT")
            AppPreferences.setBoolean("LOGIN_SUCCESS", false)
            ServiceRetrofit.apiService = null
            val intent = Intent(context, LoginActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a context
            // that is not an Activity. This method is also reached from reLogin callbacks, where
            // no Activity is at hand.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Stores the outcome of an accepted login and tells loginCallBack whether a tenant must still
     * be chosen. Username and password are encrypted and stored, as empty strings when null;
     * reLogin reads them back with getStringDecrypt. When the response has no token, null is
     * passed to setString for CACHE_TOKEN. Both login and asyncLoginOTP store the session cookie
     * before calling this method.
     */
    @SuppressLint("CheckResult")
    fun loginSuccess(
        loginObject: LoginObject,
        response: LoginResponse?,
        loginCallBack: ILoginCallback
    ) {
        try {
            //đăng nhập thành công thì cache dữ liệu đăng nhập
            AppPreferences.setString(
                "CACHE_MISA_ID",
                MISACommon.encrypt(loginObject.userName ?: "")
            )
            AppPreferences.setString(
                "CACHE_PASSWORD",
                MISACommon.encrypt(loginObject.password ?: "")
            )

            //cache tokenSSO
            val tokenSSO = response?.data?.accessToken?.token?.let { MISACommon.getStringData(it) }
            AppPreferences.setString("CACHE_TOKEN", tokenSSO)

            //thực hiện goi loginsuccess
            if (response != null && response.data?.isMultiTenants == true && !response.data?.listTenant.isNullOrEmpty()) {
                loginCallBack.loginSuccess(true, response)
                //lưu cache loginData
                val loginDataCache = MISACommon.convertObjectToJsonString(response.data!!)
                AppPreferences.setString("LOGIN_DATA", loginDataCache)
            } else {
                // A null response still produces a default User and a default LoginResponse, so
                // the callback never receives null. cacheUser is set before the callback, but the
                // four company and tenant keys below are written after it. Any read of those keys
                // made directly inside loginCallBack.loginSuccess therefore sees their previous
                // values.
                AppPreferences.cacheUser = response?.data?.user ?: User()
                loginCallBack.loginSuccess(false, response ?: LoginResponse())
                AppPreferences.setString("COMPANY_CODE", response?.data?.user?.tenantCode)
                AppPreferences.setString("COMPANY_NAME", response?.data?.user?.tenantName)
                AppPreferences.setString("COMPANY_TAX_CODE", response?.data?.user?.tax)
                AppPreferences.setString("TENANT_CODE", response?.data?.user?.tenantCode)
            }

        } catch (ex: Exception) {
            // Any exception while caching reaches the caller as the generic ApplicationError text
            // and is also passed to MISACommon.handleException.
            var msg = context.getString(R.string.ApplicationError)
            loginCallBack.loginError(msg)
            MISACommon.handleException(ex)
        }
    }

    fun processCallBackupService() {
        // Runs each service queued in AMISApplication.mInstance.listBackupService in list order,
        // then empties the list so a later re-login does not replay them. The catch wraps both the
        // loop and the clear. If one callBackService throws, the remaining services are skipped
        // and the list keeps all its entries.
        try {
            //thực hiện các tác vụ sau khi login thành công lại

            if (AMISApplication.mInstance.listBackupService.isNotEmpty()) {
                AMISApplication.mInstance.listBackupService.forEach {
                    it.callBackService()
                }
            }
            AMISApplication.mInstance.listBackupService.clear()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun resetReLoginState() {
        try {
            // OnSuccessRelogin is posted to EventBus subscribers at once. needReLogin is cleared
            // only 2000 ms later on the main looper, so for that window it still reads true.
            // reLogin calls this method on every outcome, success or failure, before its next
            // step.
            EventBus.getDefault().post(OnSuccessRelogin())
            Handler(Looper.getMainLooper()).postDelayed(
                Runnable {
                    //clear state need relogin
                    AMISApplication.mInstance.needReLogin = false
                }, 2000
            )

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /*
        đăng nhập bằng otp
    */
    @SuppressLint("CheckResult")
    fun asyncLoginOTP(login: LoginObject, body: OTPEntity, loginCallBack: ILoginCallback) {
        // When offline, the caller receives only onFinish and no error message. The OTP body is
        // what gets sent; login is not sent but is forwarded to loginSuccess so the same
        // credentials are cached.
        if (!MISACommon.checkNetworkWithToast(this.context)) {
            loginCallBack.onFinish()
            return
        }
        try {
            // subscribeOn(Schedulers.io()) moves the request off the main thread wherever it sits
            // in the chain. observeOn(mainThread) delivers onNext, onError and onComplete on the
            // main thread. Every request in this class uses the same pair.
            ServiceRetrofit.newInstance().loginWithOTP(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<Response<ResponseBody>> {
                    override fun onNext(response: Response<ResponseBody>) {
                        // The body is read as text and parsed into LoginResponse here rather than
                        // by Retrofit. A null body becomes the text "null" through toString(). A
                        // read or parse failure lands in the catch below and becomes the generic
                        // error.
                        try {

                            //gán dữ liệu cho loginresposne
                            val loginResponse = MISACommon.convertJsonToObject(
                                response.body()?.string().toString(), LoginResponse::class.java
                            )
                            //check đăng nhập thành công hay không
                            if (loginResponse.success || (!loginResponse.success && loginResponse.subCode == 9)) {
                                //thực hiện login thành công
                                AppPreferences.setString(
                                    "COOKIE",
                                    loginResponse.data?.user?.sessionID?.let {
                                        MISACommon.encrypt(
                                            it
                                        )
                                    })
                                // A subCode of 9 is accepted as a success even when success is
                                // false, the same rule login uses. The session ID is encrypted and
                                // stored under COOKIE before loginSuccess runs.
                                loginSuccess(login, loginResponse, loginCallBack)
                            } else if (loginResponse.subCode == 2 || loginResponse.subCode == 111 || loginResponse.subCode == 145) {
                                //báo lỗi xác thực kèm phần sau dấu "-" của systemMessage
                                loginCallBack.onErrorTwoFactorAuth(
                                    loginResponse.systemMessage?.split(
                                        "-"
                                    )?.get(1), loginResponse.subCode
                                )

                            } else {
                                //thực hiện login ko thành công
                                val msg = if (loginResponse.errorSubCode() == "") context.getString(
                                    R.string.ApplicationError
                                ) else loginResponse.errorSubCode()
                                // subCodes 2, 111 and 145 go to onErrorTwoFactorAuth with the
                                // second element of systemMessage split on "-". For "X-Y-Z" that
                                // element is "Y", not "Y-Z". Any other failure shows
                                // errorSubCode(), or ApplicationError when errorSubCode() returns
                                // an empty string.
                                loginCallBack.loginError(msg)
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            // The exception is caught inside onNext, so the stream still completes
                            // and onComplete still calls onFinish after this error.
                            loginCallBack.loginError(context.getString(R.string.ApplicationError))
                        }
                    }

                    override fun onComplete() {
                        loginCallBack.onFinish()
                    }

                    // A transport error only ends the waiting state through onFinish. Unlike
                    // login, no loginError message is sent and URL_ENVIRONMENT is kept.
                    override fun onError(e: Throwable) {
                        loginCallBack.onFinish()
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun checkRegisterDevice(registerSuccess: ((result: Boolean) -> Unit)? = null) {
        try {
            // The default Firebase app is initialized before FirebaseInstanceId is asked for a
            // token. When the token is null, registration is skipped and registerSuccess is not
            // called.
            FirebaseApp.initializeApp(AMISApplication.mInstance)
            val token = FirebaseInstanceId.getInstance().token
            token?.let {
                registerDevice(it, registerSuccess)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /*
         Load all permission
     */
    fun getAllNewfeedPermission(permissionSuccessConsumer: () -> Unit) {
        try {
            // Each path calls permissionSuccessConsumer, so the caller can always continue. The
            // offline, no-permission and exception paths first set CAN_VIEW_DASH_BROAD to false.
            // Both permission checks below compare against cacheUser.applications, or an empty
            // string when it is null.
            if (!MISACommon.checkNetworkWithToast(context)) {
                //nếu ko có mạng thì thực hiện ẩn newfeed
                AppPreferences.setBoolean("CAN_VIEW_DASH_BROAD", false)
                permissionSuccessConsumer()
                return
            }

            //thực hiện kiểm tra quyền chat hay k
            if (MISACommon.haveAppPermission(
                    AMISApplication.mInstance.getString(R.string.key_messenger),
                    AppPreferences.cacheUser.applications ?: ""
                )
            ) {
                // The chat user fetch starts on its own and is not awaited.
                // permissionSuccessConsumer may therefore run before the chat data is cached.
                getUserInfoChat()
            }
            //check người dùng có quyên vào newfeed hay không
            if (MISACommon.haveAppPermission(
                    AMISApplication.mInstance.getString(R.string.key_news_feed),
                    AppPreferences.cacheUser.applications ?: ""
                )
            ) {
                //có quyền thực hiện lấy thông tin quyền
                try {
                    // Runs only when the newsfeed application is present in
                    // cacheUser.applications; any other case goes to the else branch, which hides
                    // the dashboard.
                    NewFeedAPIClient.newInstance().getAllNewfeedPermission()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(object : Observer<BaseAppResponse<NewfeedPermission>> {
                            override fun onError(e: Throwable) {
                                // The consumer is released before handleError is given a lambda.
                                // That lambda reruns this whole method, including the chat fetch,
                                // with the same consumer.
                                permissionSuccessConsumer()
                                handleError(e) { getAllNewfeedPermission(permissionSuccessConsumer) }
                            }

                            override fun onNext(response: BaseAppResponse<NewfeedPermission>) {
                                try {
                                    //nếu response success thì set vào userNewFeedPermission
                                    if (response.success && response.data != null) {
                                        // CAN_VIEW_DASH_BROAD is read from
                                        // AMISApplication.mInstance.userNewFeedPermission after
                                        // the setter has run. A response with success false or
                                        // null data leaves the flag at whatever value it held
                                        // before.
                                        UserNewFeedPermission.setUserNewFeedPermission(
                                            response.data!!)
                                        AppPreferences.setBoolean(
                                            "CAN_VIEW_DASH_BROAD",
                                            AMISApplication.mInstance.userNewFeedPermission.canViewDashBroad()
                                        )
                                    }
                                    permissionSuccessConsumer()
                                } catch (ex: Exception) {
                                    AppPreferences.setBoolean("CAN_VIEW_DASH_BROAD", false)
                                    permissionSuccessConsumer()
                                    MISACommon.handleException(ex)
                                }
                            }

                            override fun onComplete() {

                            }

                            override fun onSubscribe(d: Disposable) {

                            }
                        })
                } catch (ex: Exception) {
                    //ẩn newfeed
                    AppPreferences.setBoolean("CAN_VIEW_DASH_BROAD", false)
                    permissionSuccessConsumer()
                    MISACommon.handleException(ex)
                }
            } else {
                AppPreferences.setBoolean("CAN_VIEW_DASH_BROAD", false)
                permissionSuccessConsumer()
            }
        } catch (ex: Exception) {
            AppPreferences.setBoolean("CAN_VIEW_DASH_BROAD", false)
            permissionSuccessConsumer()
            MISACommon.handleException(ex)
        }
    }

    /**
     * Kiểm tra tài khoản có quyền vào HR hay không
     * Tài khoản MISA: có danh sách organization nhân viên --> có quyền
     * Tài khoản khách hàng: quyền personnelChart của phần tử đầu tiên có "View" --> có quyền
     */
    @SuppressLint("CheckResult")
    fun getHrPermission(permissionSuccessConsumer: (hasPermission: Boolean?) -> Unit) {
        try {
            // Reports a nullable Boolean. It is false when offline or on a failed request. When
            // MISACommon.isMisa() is true it comes from whether the organization list is empty;
            // otherwise it comes from the customer role check, which can yield null.
            if (!MISACommon.checkNetworkWithToast(context)) {
                permissionSuccessConsumer(false)
                return
            }
            val apiService = ServiceRetrofit.newInstance()
            if(MISACommon.isMisa()){
                apiService.getEmployeeOrganization()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object :
                        Observer<BaseAppResponse<ArrayList<OrganizationEntity>>> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: BaseAppResponse<ArrayList<OrganizationEntity>>) {
                            try {
                                if (t.success && t.data != null) {

                                    //nếu danh sách nhân viên có nghĩa là có module hr
                                    val employeeHRList = t.data
                                    // For example, a list with one OrganizationEntity gives true
                                    // and an empty list gives false; null data was already sent to
                                    // the else branch.
                                    val canViewHr = !employeeHRList.isNullOrEmpty()
                                    permissionSuccessConsumer(canViewHr)
                                } else {
                                    permissionSuccessConsumer(false)
                                }
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                                permissionSuccessConsumer(false)
                            }

                        }

                        override fun onError(e: Throwable) {
                            permissionSuccessConsumer(false)
                        }

                    })
            }           else{
                apiService.getCustomerHrReportPermission()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object :
                        Observer<BaseAppResponse<UserInfoEmployee>> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: BaseAppResponse<UserInfoEmployee>) {
                            var attendance: Boolean? = false
                            // Only the first permission entry is checked. A null or empty
                            // permission list leaves attendance false. When the first entry's
                            // permissionDetail or personnelChart is null, the safe calls yield
                            // null, which is passed on unchanged; this is why the consumer takes
                            // Boolean?. A personnelChart containing "View" gives true.
                            if (!t.data?.permission.isNullOrEmpty()){
                                attendance = t.data?.permission?.get(0)?.permissionDetail?.personnelChart?.contains("View")
                            }
                            permissionSuccessConsumer(attendance)
                        }

                        override fun onError(e: Throwable) {
                            permissionSuccessConsumer(false)
                        }

                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("CheckResult")
    fun getHumanResourcePermission(permissionSuccessConsumer: (hasPermission: Boolean?) -> Unit) {
        try {
            // This method always calls the same endpoint, whichever account type is signed in, and
            // its outer catch also reports false. On a successful response,
            // canViewHumanResourceReport() is passed straight through.
            if (!MISACommon.checkNetworkWithToast(context)) {
                permissionSuccessConsumer(false)
                return
            }
            val apiService = ServiceRetrofit.newInstance()
            apiService.getHumanResourceAllPermission()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<BaseAppResponse<HumanResourcePermission>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: BaseAppResponse<HumanResourcePermission>) {
                        try {
                            if (response.success && response.data != null) {
                                //nếu request success
                                //thì check xem có dữ liệu không
                                permissionSuccessConsumer(response.data?.canViewHumanResourceReport())
                            } else {
                                permissionSuccessConsumer(false)
                            }
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                            permissionSuccessConsumer(false)
                        }
                    }

                    override fun onError(e: Throwable) {

                        permissionSuccessConsumer(false)
                    }

                    override fun onComplete() {
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            permissionSuccessConsumer(false)
        }
    }

    /*
     * Require permission: enum Application = "Payroll"
     *
     * + Tài khoản MISA: danh sách organization payroll khác rỗng --> có quyền Payroll
     * + Tài khoản khách hàng: quyền dashboard của role đầu tiên có "View" --> có quyền Payroll
     *
     * */
    @SuppressLint("CheckResult")
    fun getPayrollPermission(permissionSuccessConsumer: (hasPermission: Boolean) -> Unit) {
        // The application gate runs before the connectivity check. A user without "Payroll" in
        // cacheUser.applications therefore gets false without any network check or request.
        try {
            //enum Application === "Payroll"
            if (!MISACommon.haveAppPermission(
                    "Payroll",
                    AppPreferences.cacheUser.applications ?: ""
                )
            ) {
                permissionSuccessConsumer(false)
                return
            }

            if (!MISACommon.checkNetworkWithToast(context)) {
                permissionSuccessConsumer(false)
                return
            }
            val apiService = ServiceRetrofit.newInstance()
            if(MISACommon.isMisa()){
                apiService.getOrganizationPayroll()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object :
                        Observer<BaseAppResponse<ArrayList<OrganizationTimeSheetEntity>>> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: BaseAppResponse<ArrayList<OrganizationTimeSheetEntity>>) {
                            try {
                                if (t.success && t.data != null) {
                                    //nếu request success
                                    //thì check xem có dữ liệu không
                                    val time = t.data

                                    //nếu list có dữ liệu thì có quyền payroll
                                    val canViewTimeSheet = !time.isNullOrEmpty()

                                    // Access is inferred from the data: any organization in the
                                    // payroll list grants it.
                                    permissionSuccessConsumer(canViewTimeSheet)
                                } else {
                                    permissionSuccessConsumer(false)
                                }
                            } catch (ex: Exception) {
                                MISACommon.handleException(ex)
                                permissionSuccessConsumer(false)
                            }
                        }

                        override fun onError(e: Throwable) {
                            permissionSuccessConsumer(false)
                        }


                    })
            }
            else{
                apiService.getCustomerPayrollPermission()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : Observer<BaseAppResponse<SystemAppData>> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: BaseAppResponse<SystemAppData>) {
                            // firstOrNull with ?: false turns a missing role list, an empty role
                            // list or a null dashboard into false. For example, "View" in the
                            // first role's dashboard gives true, while "View" only in the second
                            // role gives false.
                            val attendance =
                                t.data?.userInfo?.listRole?.firstOrNull()?.permissionDetail?.dashboard?.contains(
                                    "View"
                                ) ?: false
                            permissionSuccessConsumer(attendance)
                        }

                        override fun onError(e: Throwable) {
                            permissionSuccessConsumer(false)
                        }

                    })
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /*
     * Require permission: enum Application = "Timesheet"
     *
     * + Tài khoản MISA: danh sách organization timesheet khác rỗng --> có quyền TimeSheet
     * + Tài khoản khách hàng: quyền overview của role đầu tiên có "View" --> có quyền TimeSheet
     *
     * */
    @SuppressLint("CheckResult")
    fun getTimeSheetPermission(permissionSuccessConsumer: (hasPermission: Boolean) -> Unit) {
        // Same flow as getPayrollPermission. The gate here is "Timesheet" in
        // cacheUser.applications, the isMisa branch checks the timesheet organization list, and
        // the customer branch checks the first role's overview instead of its dashboard.
        try {
            //enum Application === "Timesheet"
            if (!MISACommon.haveAppPermission(
                    "Timesheet",
                    AppPreferences.cacheUser.applications ?: ""
                )
            ) {
                permissionSuccessConsumer(false)
                return
            }

            if (!MISACommon.checkNetworkWithToast(context)) {
                permissionSuccessConsumer(false)
                return
            }
            val apiService = ServiceRetrofit.newInstance()
            if(MISACommon.isMisa()){
                apiService.getOrgnizationTimesheet()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object :
                        Observer<BaseAppResponse<ArrayList<OrganizationTimeSheetEntity>>> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: BaseAppResponse<ArrayList<OrganizationTimeSheetEntity>>) {
                            try {
                                if (t.success && t.data != null) {
                                    //nếu request success
                                    //thì check xem có dữ liệu không
                                    val time = t.data

                                    //nếu list có dữ liệu thì thực hiện hiện timesheet
                                    val canViewTimeSheet = !time.isNullOrEmpty()

                                    permissionSuccessConsumer(canViewTimeSheet)
                                } else {
                                    permissionSuccessConsumer(false)
                                }
                            } catch (ex: Exception) {
                                MISACommon.handleException(ex)
                                permissionSuccessConsumer(false)
                            }
                        }

                        override fun onError(e: Throwable) {
                            permissionSuccessConsumer(false)
                        }


                    })
            }else{
                apiService.getCustomerTimesheetReportPermission()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : Observer<BaseAppResponse<SystemAppData>> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: BaseAppResponse<SystemAppData>) {
                            try {
                                // get(0) on an empty listRole throws IndexOutOfBoundsException,
                                // which the catch turns into false. A null listRole or a null
                                // overview goes through ?: false instead.
                                val attendance =
                                    t.data?.userInfo?.listRole?.get(0)?.permissionDetail?.overview?.contains(
                                        "View"
                                    ) ?: false
                                    permissionSuccessConsumer(attendance)

                            } catch (ex: Exception) {
                                MISACommon.handleException(ex)
                                permissionSuccessConsumer(false)
                            }
                        }

                        override fun onError(e: Throwable) {
                            permissionSuccessConsumer(false)
                        }

                    })
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            permissionSuccessConsumer(false)
        }
    }


    /*
        Cần check mạng
        Api lấy thông tin user chat hiện tại
    */
    @SuppressLint("CheckResult")
    fun getUserInfoChat(consumer: ((Boolean) -> Unit)? = null) {
        // When offline, no request is made and consumer is not called. consumer is only ever
        // invoked with true, after a successful response; a failed response or a transport error
        // leaves it uncalled.
        if (MISACommon.checkNetworkWithToast(context)) {
            try {
                ServiceRetrofit.newInstance().getChatUserInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : Observer<BaseAppResponse<UserChatEntity>> {
                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(response: BaseAppResponse<UserChatEntity>) {
                            Log.e("chat info", "success: ${response.success}")
                            if (response.success) {
                                // Four values go to MISACache: the chat user ID, the tenant code,
                                // the messenger token, and the whole entity as JSON under
                                // KEY_CACHE_USER_CHAT. A null field passes null to putString.
                                MISACache.getInstance()
                                    .putString("UserID", response.data?.stringeeUserID)
                                MISACache.getInstance()
                                    .putString("CompanyCode", response.data?.tenantCode)
                                MISACache.getInstance().putString(
                                    "STRINGEE_ACCESS_TOKEN",
                                    response.data?.messengerToken
                                )
                                MISACache.getInstance()
                                    .putString("KEY_CACHE_USER_CHAT", response.data?.toJson())
                                consumer?.invoke(true)
                            }

                        }

                        override fun onError(e: Throwable) {
                        }

                    })
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    @SuppressLint("CheckResult")
    fun login(loginObject: LoginObject, loginCallBack: ILoginCallback) {
        // This is the credential login used by the login screen's callback and by reLogin, which
        // supplies its own ILoginCallback. When offline, only onFinish is called.
        if (!MISACommon.checkNetworkWithToast(context)) {
            loginCallBack.onFinish()
            return
        }
        try {
            ServiceRetrofit.newInstance().login(loginObject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<Response<ResponseBody>> {
                    override fun onComplete() {
                        loginCallBack.onFinish()
                    }

                    // A transport failure resets the same state as a rejected login,
                    // URL_ENVIRONMENT and ServiceRetrofit.apiService, and then reports
                    // ApplicationError. On this path onFinish comes first; on the normal path it
                    // comes from onComplete after onNext.
                    override fun onError(e: Throwable) {
                        loginCallBack.onFinish()
                        CacheEnvironment.clearByKey("URL_ENVIRONMENT")
                        ServiceRetrofit.apiService = null
                        loginCallBack.loginError(context.getString(R.string.ApplicationError))
                    }

                    override fun onNext(response: Response<ResponseBody>) {
                        try {//gán dữ liệu cho loginResponse
                            val loginResponse = MISACommon.convertJsonToObject(
                                response.body()?.string().toString(),
                                LoginResponse::class.java
                            )

                            if (!loginResponse.success) {
                                // subCodes 1, 17 and 22 stop processing through accountError,
                                // passing countFail or 0 when data or countFail is absent. For
                                // example, success false with subCode 17 and no data gives
                                // accountError(17, 0). Any other failing subCode falls through to
                                // the checks below.
                                when (loginResponse.subCode) {
                                    1 -> {
                                        loginCallBack.accountError(
                                            1,
                                            loginResponse.data?.countFail ?: 0
                                        )
                                        return
                                    }
                                    17 -> {
                                        loginCallBack.accountError(
                                            17,
                                            loginResponse.data?.countFail ?: 0
                                        )
                                        return
                                    }
                                    22 -> {
                                        loginCallBack.accountError(
                                            22,
                                            loginResponse.data?.countFail ?: 0
                                        )
                                        return
                                    }
                                }
                            }

                            // The success rule matches asyncLoginOTP, so subCode 9 also counts as
                            // accepted. The session ID is encrypted and stored under COOKIE before
                            // loginSuccess caches the credentials.
                            if (loginResponse.success || (!loginResponse.success && loginResponse.subCode == 9)) {
                                //thực hiện lưu cookie
                                AppPreferences.setString(
                                    "COOKIE",
                                    loginResponse.data?.user?.sessionID?.let {
                                        MISACommon.encrypt(
                                            it
                                        )
                                    })
                                //thực hiện call back
                                loginSuccess(loginObject, loginResponse, loginCallBack)

                            } else {
                                //login ko thành công
                                if (loginResponse.subCode == 8) {
                                    //login không thành công do phải xác thực 2 bước
                                    AppPreferences.setString(
                                        "CACHE_TOKEN",
                                        loginResponse.data?.accessToken?.token?.let {
                                            MISACommon.getStringData(
                                                it
                                            )
                                        })
                                    // subCode 8 stores the token under CACHE_TOKEN, through
                                    // getStringData as loginSuccess does, and the whole response
                                    // as JSON under RESPONSE_LOGIN before onTwoFactorAuth. The
                                    // environment is not reset on this path.
                                    AppPreferences.setString(
                                        "RESPONSE_LOGIN",
                                        MISACommon.convertObjectToJson(loginResponse)
                                    )
                                    loginCallBack.onTwoFactorAuth(loginObject)
                                } else {
                                    //lỗi login
                                    loginCallBack.loginError(loginResponse.errorSubCode())
                                    // Any other failure passes errorSubCode() as is, with no
                                    // ApplicationError fallback for an empty value unlike
                                    // asyncLoginOTP. It then resets URL_ENVIRONMENT and
                                    // apiService.
                                    CacheEnvironment.clearByKey("URL_ENVIRONMENT")
                                    ServiceRetrofit.apiService = null
                                }
                            }
                        } catch (ex: Exception) {
                            // A read or parse failure resets the environment exactly as a server
                            // rejection does and reports the generic error.
                            ex.printStackTrace()
                            CacheEnvironment.clearByKey("URL_ENVIRONMENT")
                            ServiceRetrofit.apiService = null
                            loginCallBack.loginError(context.getString(R.string.ApplicationError))
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            CacheEnvironment.clearByKey("URL_ENVIRONMENT")
            ServiceRetrofit.apiService = null
            loginCallBack.loginError(context.getString(R.string.ApplicationError))
        }
    }

    /*
        login with tenant
    */
    @SuppressLint("CheckResult")
    fun loginWithTenant(
        objectLogin: RequestTenantLogin,
        iCallbackResponse: ICallbackResponse<TernantResponse>,
        isRelogin: Boolean? = false
    ) {
        // When offline, only onFinish is called and onFail is not.
        if (!MISACommon.checkNetworkWithToast(context)) {
            iCallbackResponse.onFinish()
            return
        }
        try {
            ServiceRetrofit.newInstance().loginWithTenant(objectLogin)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<Response<ResponseBody>> {
                    override fun onComplete() {
                        iCallbackResponse.onFinish()
                    }

                    override fun onError(e: Throwable) {
                        iCallbackResponse.onFinish()
                        iCallbackResponse.onFail(context.getString(R.string.ApplicationError))
                    }

                    override fun onNext(response: Response<ResponseBody>) {
                        // On success, the tenant session's encrypted ID is stored under COOKIE and
                        // cacheUser is replaced before onSuccess. cacheUser falls back to an empty
                        // User when ternantData or its user is missing. On failure, errorSubCode()
                        // is passed to onFail.
                        val ternantLoginResponse = MISACommon.convertJsonToObject(
                            response.body()?.string().toString(),
                            TernantResponse::class.java
                        )
                        if (ternantLoginResponse.success) {
                            AppPreferences.setString(
                                "COOKIE",
                                ternantLoginResponse.ternantData?.user?.sessionID?.let {
                                    MISACommon.encrypt(
                                        it
                                    )
                                })
                            AppPreferences.cacheUser =
                                ternantLoginResponse.ternantData?.user ?: User()
                            iCallbackResponse.onSuccess(ternantLoginResponse)
                        } else {
                            iCallbackResponse.onFail(ternantLoginResponse.errorSubCode())
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                })

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /*
        chuyển sang màn nhập otp
    */
    fun navigateToTwoFactorScreen(loginObject: LoginObject) {
        // IS_RELOGIN is always true here, and the login object travels as a JSON string under
        // BUNDLE_LOGIN. Within this class, only reLogin's two-factor path reaches this method.
        val intent = Intent(context, TwoFactorAuthActivity::class.java)
            .putExtra(
                "BUNDLE_LOGIN",
                MISACommon.convertObjectToJsonString(loginObject)
            )
            .putExtra(
                "IS_RELOGIN",
                true
            )
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /*
        đăng nhập lại bằng tài khoản đã cache
    */
    fun reLogin(successCallBack: () -> Unit) {
        // The credentials are the encrypted values that loginSuccess stored. If either decrypted
        // value is null, empty or blank, the method ends without a request.
        val misaID = AppPreferences.getStringDecrypt("CACHE_MISA_ID")
        val password = AppPreferences.getStringDecrypt("CACHE_PASSWORD")
        if (!misaID.isNullOrEmptyOrBlankValue() && !password.isNullOrEmptyOrBlankValue()) {
            val loginObject = LoginObject(misaID, password)
            this.login(loginObject, object : ILoginCallback {
                // Every outcome first calls resetReLoginState, so OnSuccessRelogin is posted and
                // needReLogin is cleared whether or not re-login worked. Locked accounts and login
                // errors then open the login screen.
                override fun accountError(error: Int, countFail: Int) {
                    //re login bị khoá
                    this@LoginModel.resetReLoginState()
                    directToLoginScreen()
                }

                override fun onFinish() {

                }

                override fun loginError(error: String) {
                    //thực hiện chuyển sang màn log
                    this@LoginModel.resetReLoginState()
                    directToLoginScreen()
                }

                override fun loginSuccess(hasTenant: Boolean, responseLogin: LoginResponse) {
                    //thực hiện login với tenant
                    if (hasTenant) {
                        // The tenant is chosen again from the cached TENANT_ID, or an empty string
                        // when absent, together with the fresh token and MISAID. The !! operators
                        // assume that a multi-tenant success always carries both.
                        this@LoginModel.loginWithTenant(
                            RequestTenantLogin(
                                responseLogin.data?.accessToken?.token!!,
                                responseLogin.data?.MISAID!!,
                                AppPreferences.getString("TENANT_ID") ?: ""
                            ),
                            object : ICallbackResponse<TernantResponse> {
                                override fun onSuccess(response: TernantResponse?) {
                                    //relogin thành công
                                    this@LoginModel.resetReLoginState()
                                    // With a tenant, queued services replay only after the tenant
                                    // login succeeds. On the single-tenant branch below they
                                    // replay straight away.
                                    this@LoginModel.processCallBackupService()
                                }

                                override fun onFail(error: String?) {
                                    this@LoginModel.resetReLoginState()
                                    this@LoginModel.directToLoginScreen()
                                }

                            },
                            isRelogin = true
                        )
                    } else {

                        this@LoginModel.resetReLoginState()
                        processCallBackupService()
                    }
                }

                // Two-factor verification is not completed here. The user is sent to
                // TwoFactorAuthActivity, and queued services stay in listBackupService.
                override fun onTwoFactorAuth(login: LoginObject) {
                    this@LoginModel.resetReLoginState()
                    this@LoginModel.navigateToTwoFactorScreen(login)
                }

            })
        }
    }

    @SuppressLint("CheckResult")
    fun registerDevice(token: String, registerSuccess: ((result: Boolean) -> Unit)? = null) {
        try {
            // When offline, the method returns silently and registerSuccess is not called. A
            // successful response sets NEED_REGISTER_DEVICE_NEWFEED to false; unRegisterDevice
            // sets it back to true.
            if (!MISACommon.checkNetworkWithToast(AMISApplication.mInstance)) {
                return
            }
            ServiceRetrofit.newInstance()
                .registerDevice(DeviceParamEntity(token = token))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<BaseAppResponse<Any>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(response: BaseAppResponse<Any>) {
                        if (response.success) {
                            AppPreferences.setBoolean("NEED_REGISTER_DEVICE_NEWFEED", false)
                        }
                        registerSuccess?.invoke(response.success)
                    }

                    override fun onError(e: Throwable) {
                        // registerSuccess receives false before handleError is given a retry
                        // lambda that uses the same token and callback.
                        registerSuccess?.invoke(false)
                        handleError(e) { registerDevice(token, registerSuccess) }
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /*
        Unregister device
     */
    @SuppressLint("CheckResult")
    fun unRegisterDevice(unregisterSuccess: (isSuccess: Boolean) -> Unit) {
        try {
            if (!MISACommon.checkNetworkWithToast(AMISApplication.mInstance)) {
                unregisterSuccess.invoke(false)
                return
            }
            val apiService = ServiceRetrofit.newInstance()
            val token = FirebaseInstanceId.getInstance().token

            // The current Firebase token identifies the device to unregister. A null or empty
            // token reports false without sending a request.
            if (!MISACommon.isNullOrEmpty(token)) {
                apiService.unregisterDevice(DeviceParamEntity(token = token))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : Observer<BaseAppResponse<Any>> {
                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(response: BaseAppResponse<Any>) {
                            if (response.success) {
                                AppPreferences.setBoolean("NEED_REGISTER_DEVICE_NEWFEED", true)
                            }
                            unregisterSuccess.invoke(response.success)
                        }

                        override fun onError(e: Throwable) {
                            unregisterSuccess.invoke(false)
                        }

                    })
            } else {
                unregisterSuccess.invoke(false)
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
