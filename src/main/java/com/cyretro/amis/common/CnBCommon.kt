/*
 * Builds JSON request bodies for an approval check, an approval-process fetch, a layout-form fetch
 * and a multi-key configuration fetch, then sends each through a new ServiceRetrofit instance
 * using BaseModel.async. Results return through a single consumer callback. Each call creates its
 * own BaseModel and CompositeDisposable, so the calls share no state and this code keeps no handle
 * on the subscription. Every failure path (server failure, stream error, or an exception while
 * building the request) ends in consumer(null), so a caller cannot tell a failure from a
 * successful null body. Two of the requests change their fields depending on MISACommon.isMisa().
 */
package com.cyretro.amis.common

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class CnBCommon {
    companion object {
        /**
         * RequestType is sent only when isMisa() is true, but ApplicationID is always added.
         * Gson's addProperty turns a null Number into JsonNull, so a null applicationId is sent as
         * an explicit JSON null rather than being left out.
         */
        fun checkApproval(
            requestType: Int?,
            subSystemCode: String,
            step: Int,
            approvalToId: Int,
            employeeId: Int,
            applicationId: Int?,
            consumer: (Boolean?) -> Unit
        ) {
            try {
                val jsonObject = JsonObject()
                if (MISACommon.isMisa()) {
                    jsonObject.addProperty("RequestType", requestType)
                }
                jsonObject.addProperty("Step", step)
                jsonObject.addProperty("ApprovalToID", approvalToId)
                jsonObject.addProperty("EmployeeID", employeeId)
                jsonObject.addProperty("ApplicationID", applicationId)
                // subSystemCode is passed to the service as a separate argument, not inside the
                // JSON body.
                BaseModel().async(
                    CompositeDisposable(),
                    ServiceRetrofit.newInstance().checkApproval(subSystemCode, jsonObject),
                    object : ICallbackResponse<Boolean> {
                        override fun onSuccess(response: Boolean?) {
                            consumer(response)
                        }

                        // The error text is dropped, so the caller gets the same null as for a
                        // thrown error.
                        override fun onFail(error: String?) {
                            consumer(null)
                        }

                        override fun onError(e: Throwable) {
                            consumer(null)
                        }

                    }
                )
            } catch (e: Exception) {
                // This covers exceptions thrown synchronously while the body is built or the
                // request is started, and reports them the same way the callbacks report failures.
                MISACommon.handleException(e)
                consumer(null)
            }

        }

        /**
         * Unlike checkApproval, this leaves ApplicationID out entirely when it is null. EmployeeID
         * and RequestType are added only under isMisa(), and there their null defaults become JSON
         * nulls.
         */
        fun getCnbProcess(
            employeeId: Int?=null,
            applicationId: Int?,
            requestType: Int? = null,
            subSystemCode: String,
            consumer: (ApplicationProcessApproval?) -> Unit
        ) {
            try {
                val jsonObject = JsonObject()
                jsonObject.addProperty("SubSystemCode", subSystemCode)
                if (MISACommon.isMisa()) {
                    jsonObject.addProperty("EmployeeID", employeeId)
                    jsonObject.addProperty("RequestType", requestType)
                }
                if (applicationId != null) {
                    jsonObject.addProperty("ApplicationID", applicationId)
                }
                BaseModel().async(
                    CompositeDisposable(),
                    ServiceRetrofit.newInstance().getCnBProcess(jsonObject),
                    object : ICallbackResponse<ApplicationProcessApproval> {
                        override fun onSuccess(response: ApplicationProcessApproval?) {
                            // The shift changes the response objects in place before the consumer
                            // sees them, and only when isMisa() holds, so a conditionType of 0
                            // from the server arrives as 1. Null step lists or null detail lists
                            // are skipped by the safe calls.
                            if (MISACommon.isMisa()) {
                                // Shift every step detail's condition type up by one
                                response?.processApprovalStep?.forEach { step ->
                                    step.stepDetails?.forEach { detail ->
                                        detail.conditionType += 1
                                    }

                                }
                            }
                            consumer(response)
                        }

                        override fun onFail(error: String?) {
                            consumer(null)
                        }

                        override fun onError(e: Throwable) {
                            consumer(null)
                        }

                    }
                )
            } catch (e: Exception) {
                MISACommon.handleException(e)
                consumer(null)
            }
        }

        /**
         * This takes no request body and passes the returned list to the consumer unchanged, or
         * null on any failure.
         */
        fun getLayoutForm(
            subSystemCode: String,
            consumer: (ArrayList<CnbLayOutForm>?) -> Unit
        ) {
            try {
                BaseModel().async(
                    CompositeDisposable(),
                    ServiceRetrofit.newInstance().getLayoutForm(subSystemCode),
                    object : ICallbackResponse<ArrayList<CnbLayOutForm>> {
                        override fun onSuccess(response: ArrayList<CnbLayOutForm>?) {
                            consumer(response)
                        }

                        override fun onFail(error: String?) {
                            consumer(null)
                        }

                        override fun onError(e: Throwable) {
                            consumer(null)
                        }

                    }
                )
            } catch (e: Exception) {
                MISACommon.handleException(e)
                consumer(null)
            }

        }

        /**
         * When the caller supplies a list, ApplicationRules_AllowRequestForOther is always put
         * first and the caller's keys are appended. An empty list therefore requests only that one
         * key, and duplicate keys are not removed. When config is null, a fixed set of six keys is
         * requested instead.
         */
        fun getMultipleConfig(
            config: ArrayList<String>? = null,
            consumer: (ArrayList<TimeSheetConfig>?) -> Unit
        ) {
            try {
                val jsonObject = JsonObject()
                if(config != null){
                    val listConfig : ArrayList<String> = arrayListOf(
                        "ApplicationRules_AllowRequestForOther"
                    )
                    listConfig.addAll(config)
                    jsonObject.add(
                        "ConfigKey",
                        Gson().toJsonTree(listConfig)
                    )
                }else{
                    jsonObject.add(
                        "ConfigKey",
                        Gson().toJsonTree(
                            arrayListOf(
                                "ApplicationRules_AllowRequestForOther",
                                "ApplicationRules_AllowRequestForOther_OverTime",
                                "ApplicationRules_AllowRequestForOther_MissionAllowance",
                                "ApplicationRules_AllowRequestForOther_ChangeShift",
                                "ApplicationRules_AllowRequestForOther_Attendance",
                                "ApplicationRules_AllowRequestForOther_LateInEarlyOut"
                            )
                        )
                    )
                }

                // GroupConfig is the same constant for every call. OrganizationUnitID comes from
                // the cached user and becomes JSON null when no user or unit ID is cached.
                jsonObject.addProperty("GroupConfig", 4)
                val userInfo = AppPreferences.cacheUserCAndB
                val organizationId = userInfo?.userInfo?.organizationUnitID
                jsonObject.addProperty("OrganizationUnitID", organizationId)
                BaseModel().async(
                    CompositeDisposable(),
                    ServiceRetrofit.newInstance().getMultipleConfig(jsonObject),
                    object : ICallbackResponse<ArrayList<TimeSheetConfig>> {
                        override fun onSuccess(response: ArrayList<TimeSheetConfig>?) {
                            consumer(response)
                        }

                        override fun onFail(error: String?) {
                            consumer(null)
                        }

                        // Unlike the other handlers in this code, this one first runs the
                        // interface's default onError before reporting null.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            consumer(null)
                        }

                    }
                )
            } catch (e: Exception) {
                MISACommon.handleException(e)
                consumer(null)
            }
        }
    }
}
