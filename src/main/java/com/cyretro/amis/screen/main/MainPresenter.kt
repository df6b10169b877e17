/*
 * Main-screen presenter that starts independent background requests and either reports a result to
 * the view or saves the response to preferences, the application instance or an in-memory cache
 * for other screens to read. Almost every request runs through the model's async helper with a
 * callback; checkRequireUpdate alone subscribes to an Rx stream directly and adds its subscription
 * to the shared CompositeDisposable. Failures are dropped: every onFail is empty, and exceptions
 * thrown while starting a request go to MISACommon.handleException. getListApp and getUserDetail
 * both read the cached user, change one field and write it back.
 */
package com.cyretro.amis.screen.main

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.CheckRequireUpdateParamEntity
import com.cyretro.amis.data.entities.CnBUserOption
import com.cyretro.amis.data.entities.PermissionPropose
import com.cyretro.amis.data.entities.applist.LauncherAppResponseEntity
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.contact.UserInfoLoginContactApp
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.amis.data.response.base.BaseAppResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.chat.util.MISACache
import com.cyretro.amis.services.ServiceRetrofit
import com.cyretro.amis.services.newfeed.NewFeedAPIClient

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class MainPresenter(view: IMainContract.IMainView, disposable: CompositeDisposable) :
    BasePresenter<IMainContract.IMainView, BaseModel>(view, disposable),
    IMainContract.IMainPresenter {

    /**
     * Sends the fixed version string "17.6" and tells the view whether an update is required. For
     * example, success=false with subCode 100 gives true, and success=false with code 99 gives
     * true. success=true gives false even when code is 99.
     */
    override fun checkRequireUpdate() {
        try {
            // subscribeOn runs the request on the IO scheduler wherever it appears in the chain,
            // and observeOn delivers the callbacks below on the main thread so they can touch the
            // view.
            ServiceRetrofit.newInstance().checkRequireUpdate(CheckRequireUpdateParamEntity("17.6"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<BaseAppResponse<Any>> {
                    override fun onSubscribe(d: Disposable) {
                        // Registering the subscription lets the presenter's composite cancel the
                        // request, which stops these callbacks from reaching a view that is gone.
                        compositeDisposable.add(d)
                    }

                    override fun onNext(t: BaseAppResponse<Any>) {
                        if (!t.success && (t.subCode == 100 || t.code == 99)) {
                            view.checkRequireUpdateSuccess(true)
                        } else {
                            view.checkRequireUpdateSuccess(false)
                        }
                    }

                    // Network and parsing errors are reported as "no update required", so an error
                    // never blocks the user.
                    override fun onError(e: Throwable) {
                        view.checkRequireUpdateSuccess(false)
                    }

                    override fun onComplete() {}
                })

        } catch (e: Exception) {
            // If the first handleException call throws, it is called once more with that new
            // exception. An exception from the second call leaves the method.
            try {
                MISACommon.handleException(e)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }


    /**
     * Every request below is made with model?.async, so while model is null each call is skipped
     * without error.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getAllOU() {
        model?.async(
            this,
            NewFeedAPIClient.newInstance().getAllOU(),
            object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                    if (response != null && response.size > 0) {
                        // The first unit whose parentID is null, empty or the literal zero-GUID
                        // string is preferred. For example, [A(parent "x"), B(parent null)] stores
                        // B.
                        response.firstOrNull { x -> x.parentID == null || x.parentID?.isEmpty() == true || x.parentID == "00000000-0000-0000-0000-000000000000" }
                            ?.let {
                                AppPreferences.setString(
                                    "DEFAULT_UNIT_INITIATIVE",
                                    MISACommon.convertObjectToJson(it)
                                )
                                // This return leaves onSuccess from inside the let lambda, so the
                                // first-element fallback below does not overwrite the chosen unit.
                                return
                            }
                        // The fallback runs when no unit matches. [A(parent "x"), C(parent "y")]
                        // stores A. A null or empty response writes nothing and keeps the earlier
                        // value.
                        AppPreferences.setString(
                            "DEFAULT_UNIT_INITIATIVE",
                            MISACommon.convertObjectToJson(response[0])
                        )
                    }
                }

                override fun onFail(error: String?) {
                }
            })
    }

    override fun getAppData() {
        try {
            // The key is cleared before the request, so a failed call or an empty permission list
            // leaves no stale value behind.
            MISACache.getInstance().clear("PROPOSE_PERMISSION")

            model?.async(
                this,
                apiService.getAppData(),
                object : ICallbackResponse<PermissionPropose> {
                    override fun onSuccess(response: PermissionPropose?) {

                        // A null anywhere in the chain counts as size 0, and nothing is cached.
                        // Only the permissionDetail of the first requested permission is stored,
                        // as JSON.
                        if ((response?.permissions?.request_Permission?.size ?: 0) > 0) {
                            MISACache.getInstance()
                                .putString(
                                    "PROPOSE_PERMISSION",
                                    response?.permissions?.request_Permission?.get(0)?.permissionDetail?.let {
                                        MISACommon.convertObjectToJson(it)
                                    }
                                )
                        }
                    }

                    override fun onFail(error: String?) {
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getCnBUserOption() {
        try {
            model?.async(
                this,
                apiService.getCnBUserOption(),
                object : ICallbackResponse<CnBUserOption> {
                    override fun onSuccess(response: CnBUserOption?) {
                        // The response is assigned even when it is null. getUserInfoCAndB, by
                        // contrast, skips null responses.
                        AppPreferences.cacheUserOptionCnB = response
                    }

                    override fun onFail(error: String?) {
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getContactUserInfo() {
        try {
            model?.async(
                this,
                apiService.getContactUserInfo(),
                object : ICallbackResponse<UserInfoLoginContactApp> {
                    override fun onSuccess(response: UserInfoLoginContactApp?) {
                        if (response != null) {
                            // The flag is true only when connectAppCode equals "Platform" in any
                            // letter case, so "platform" matches. A null code becomes "" and gives
                            // false, and a null response leaves the flag unchanged.
                            AMISApplication.mInstance.isContactConnectPlatform =
                                (response.connectAppCode ?: "").equals(
                                    "Platform",
                                    ignoreCase = true
                                )
                        }
                    }

                    override fun onFail(error: String?) {
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListApp() {
        try {
            model?.async(
                this,
                apiService.getListApp(),
                object : ICallbackResponse<LauncherAppResponseEntity> {
                    override fun onSuccess(response: LauncherAppResponseEntity?) {
                        if (response != null) {
                            val listAppApplication =
                                response.applications
                            // When applications is null or empty, nothing is saved and the view is
                            // not notified.
                            if (listAppApplication != null && listAppApplication.isNotEmpty()) {
                                val builder = StringBuilder()
                                // Codes are joined with ";" and no trailing separator, so codes A,
                                // B, C become "A;B;C" and a single code A stays "A".
                                for (index in listAppApplication.indices) {
                                    if (index == listAppApplication.size - 1) {
                                        builder.append(listAppApplication[index].applicationCode)
                                    } else {
                                        builder.append(listAppApplication[index].applicationCode)
                                            .append(";")
                                    }
                                }
                                val user = AppPreferences.cacheUser
                                // The old applications string is read before it is replaced, so
                                // the view receives the previous value and can compare it with the
                                // newly stored list.
                                val listAppCache = user.applications
                                user.applications = builder.toString()
                                AppPreferences.cacheUser = user
                                // A user whose cached applications was null is reported as "".
                                view.getListAppSuccess(listAppCache ?: "")
                            }
                        }
                    }

                    override fun onFail(error: String?) {
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getOrganization() {
        try {
            model?.async(
                this,
                NewFeedAPIClient.newInstance().getOrganizationNewsFeed(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        // Unlike getAllOU, this takes the first unit with no selection and saves
                        // it under a different key.
                        if (response?.isNotEmpty() == true) {
                            AppPreferences.setString(
                                "DEFAULT_UNIT",
                                MISACommon.convertObjectToJson(response[0])
                            )
                        }
                    }

                    override fun onFail(error: String?) {
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getOrganizationOU(isShowDialog: Boolean) {
        try {
            model?.async(
                this,
                apiService.getEmployeeOrganization(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        if (response?.isNotEmpty() == true) {
                            // The unit whose MISACode is exactly "/000/" is preferred, and the
                            // first unit is used otherwise. For example, [X("/001/"), Y("/000/")]
                            // stores Y.
                            val organizationCurrent =
                                response.find { x -> x.MISACode == "/000/" }
                                    ?: response[0]
                            AppPreferences.setString(
                                "CACHE_GET_ALL_ORGANIZATION_OU",
                                MISACommon.convertObjectToJson(organizationCurrent)
                            )
                        }
                    }

                    override fun onFail(error: String?) {
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getSmsTemplate() {
        try {
            model?.async(
                this,
                NewFeedAPIClient.newInstance().getAllSmsTemplate(),
                object : ICallbackResponse<ArrayList<SmsTemplate>> {
                    override fun onSuccess(response: ArrayList<SmsTemplate>?) {
                        // Only templates whose tempateMessageType is 1 are kept. A null response
                        // makes the list null, which Gson writes as the string "null" and so
                        // overwrites any earlier templates. An empty match writes "[]".
                        val listSmsBirthday = response?.filter {
                            it.tempateMessageType == 1
                        }
                        AppPreferences.setString(
                            "ALL_BIRTHDAY_SMS_TEMPLATE",
                            Gson().toJson(
                                listSmsBirthday
                            )
                        )
                    }

                    override fun onFail(error: String?) {
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getUserDetail() {
        try {
            model?.async(
                this,
                apiService.getUserDetail(),
                object : ICallbackResponse<Any> {
                    override fun onSuccess(response: Any?) {
                        try {
                            // The response is typed as Any, so Gson hands back JSON objects as
                            // LinkedTreeMap. A null or non-object response makes this cast throw,
                            // and the inner catch handles it without touching the cache.
                            val mapResponse = (response as LinkedTreeMap<*, *>)
                            val gender = mapResponse["Gender"]
                            // Gson parses untyped JSON numbers as Double, so a Gender of 1.0 is
                            // stored as 1. A missing or non-numeric Gender leaves the cached user
                            // unchanged.
                            if (gender is Double) {
                                val iUseInfo = AppPreferences.cacheUser
                                iUseInfo.gender = gender.toInt()
                                AppPreferences.cacheUser = iUseInfo
                            }
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }

                    override fun onFail(error: String?) {
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getUserInfoCAndB() {
        try {
            model?.async(
                this,
                apiService.getUserInfoCANDB(),
                object : ICallbackResponse<UserInfoCAndBResponse> {
                    override fun onSuccess(response: UserInfoCAndBResponse?) {
                        if (response != null) {
                            // A null response is skipped, so the previously cached value stays.
                            AppPreferences.cacheUserCAndB = response
                        }
                    }

                    override fun onFail(error: String?) {
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun updateViewNotify(notifyItem: NewFeedNotificationEntity) {
        try {
            // A notification with a null id_2 is sent with an empty string. Both the result and
            // any failure are ignored, so the caller gets no confirmation.
            model?.async(this, apiService.updateViewNotification(notifyItem.id_2 ?: ""),
                object : ICallbackResponse<Any> {
                    override fun onSuccess(response: Any?) {
                    }

                    override fun onFail(error: String?) {
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
