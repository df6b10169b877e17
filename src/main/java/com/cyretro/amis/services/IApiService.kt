/*
 * Declares the app's HTTP API as a Retrofit interface: each method binds one server endpoint to a
 * call that returns an RxJava Observable, and Retrofit builds the working implementation at
 * runtime from the annotations. Most replies are wrapped in BaseAppResponse, with BaseListResponse
 * or BasePayrollListResponse nested inside for paged lists. A few return a raw
 * Response<ResponseBody>, a Gson JsonObject or a HashMap, so callers can read status codes or
 * untyped data themselves. Request data travels as a @Body object, @Query or @Path values,
 * multipart parts or headers. Paths with a leading slash resolve from the host root, while the
 * others are appended to the base URL's own path. The interface holds no state, and a request is
 * only sent when its returned Observable is subscribed.
 */
package com.cyretro.amis.services

import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.BaseParamsReview
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.data.entities.AutomationByActionDetail
import com.cyretro.amis.data.entities.CheckRequireUpdateParamEntity
import com.cyretro.amis.data.entities.CnBUserOption
import com.cyretro.amis.data.entities.CnBUserOptionObject
import com.cyretro.amis.data.entities.ContactProfileParam
import com.cyretro.amis.data.entities.ExecutorDetailInput
import com.cyretro.amis.data.entities.FollowWorking
import com.cyretro.amis.data.entities.FormInputDataExecution
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.GetChildCommentParam
import com.cyretro.amis.data.entities.GetPagingCommentParam
import com.cyretro.amis.data.entities.PermissionPropose
import com.cyretro.amis.data.entities.ShiftPlan
import com.cyretro.amis.data.entities.SystemAppData
import com.cyretro.amis.data.entities.UserInfoEmployee
import com.cyretro.amis.data.entities.applist.LauncherAppResponseEntity
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.bonus.BonusFeedBack
import com.cyretro.amis.data.entities.bonus.BonusParam
import com.cyretro.amis.data.entities.bonus.BonusResponse
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.entities.contact.DisplayGroupConfigEntity
import com.cyretro.amis.data.entities.contact.GetEmployeeParamEntity
import com.cyretro.amis.data.entities.contact.InsertEmployeeToTagEntity
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.contact.PermissonContact
import com.cyretro.amis.data.entities.contact.UpdateFavouriteParamEntity
import com.cyretro.amis.data.entities.contact.UpdateRecentContactParamEntity
import com.cyretro.amis.data.entities.contact.UserInfoLoginContactApp
import com.cyretro.amis.data.entities.contact.UserResponseFromUserIDNewFeed
import com.cyretro.amis.data.entities.contactprofile.FullContactProfile
import com.cyretro.amis.data.entities.countrequest.CountRequest
import com.cyretro.amis.data.entities.dashboard.payrollreport.AnalysisSalaryParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.BasePayrollListResponse
import com.cyretro.amis.data.entities.dashboard.payrollreport.IncomeByTimeParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.IncomeByUnitParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.IncomeStructureParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.JobPositionReportObject
import com.cyretro.amis.data.entities.dashboard.payrollreport.JobPositionReportParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.AnalysisLeaveTypeReport
import com.cyretro.amis.data.entities.dashboard.timesheetreport.LateInEarlyOutByDepartmentObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.LeaveInDepartmentResponse
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportAnalysisLeaveTypeParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportDayOffObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportDayOffParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportFrequencyObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutByDepartmentParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLeaveByDepartmentParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.frequencydetail.FrequencyDetailObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.frequencydetail.FrequencyDetailParam
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.humanreportsetting.HumanResourceParam
import com.cyretro.amis.data.entities.humanreportsetting.HumanResourcePermission
import com.cyretro.amis.data.entities.login.LoginObject
import com.cyretro.amis.data.entities.login.LoginWithOTPAnotherWay
import com.cyretro.amis.data.entities.login.MisaIdToken
import com.cyretro.amis.data.entities.login.OTPEntity
import com.cyretro.amis.data.entities.login.RequestTenantLogin
import com.cyretro.amis.data.entities.login.ResendOTPEntity
import com.cyretro.amis.data.entities.login.TokenEntity
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUserBodyRequest
import com.cyretro.amis.data.entities.newsfeed.notification.ListNotificationDataEntity
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AllowanceLeaveDay
import com.cyretro.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceFilterParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceInfo
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceStatistic
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceStatisticParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.newsfeed.timekeeping.CalculateDayOffResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.CalculateRoundingResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.ChangeApproverParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.OverApproval
import com.cyretro.amis.data.entities.newsfeed.timekeeping.TimeKeeperFilterParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.ApprovalProcessParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.AttendanceInfoParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.AttendanceTypeParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.CalculateParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.ChangeApproverUpdateTimeKeeperParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.EmployeeByShiftParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.EmployeePagingParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.GetChangeShiftParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.NoteInsertUpdateParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.NoteParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.TimeKeeperUpdateRequestParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.WorkingShiftParam
import com.cyretro.amis.data.entities.notesmodule.CommentDocumentParam
import com.cyretro.amis.data.entities.notesmodule.CommentObject
import com.cyretro.amis.data.entities.notesmodule.CommentRemoveParam
import com.cyretro.amis.data.entities.notesmodule.GetDocumentPagingResponse
import com.cyretro.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.amis.data.entities.notesmodule.NoteFolderObject
import com.cyretro.amis.data.entities.notesmodule.PageContentObject
import com.cyretro.amis.data.entities.notesmodule.PageDocumentObject
import com.cyretro.amis.data.entities.notesmodule.SearchByDocumentObject
import com.cyretro.amis.data.entities.nps.SubmitSurveyParam
import com.cyretro.amis.data.entities.nps.SurveyResponse
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.profile.DataGroupParam
import com.cyretro.amis.data.entities.profile.DictionaryParam
import com.cyretro.amis.data.entities.profile.EmployeeMySelfData
import com.cyretro.amis.data.entities.profile.GroupConfig
import com.cyretro.amis.data.entities.profile.SaveDataProfileParam
import com.cyretro.amis.data.entities.propose.GetListUserGroupParam
import com.cyretro.amis.data.entities.propose.ManagerParam
import com.cyretro.amis.data.entities.propose.ReplacePagingParam
import com.cyretro.amis.data.entities.propose.ReplacerObject
import com.cyretro.amis.data.entities.propose.RequestComment
import com.cyretro.amis.data.entities.propose.RequestExecutionParam
import com.cyretro.amis.data.entities.propose.amount.RequestAmountEntity
import com.cyretro.amis.data.entities.propose.choosetype.ChooseTypeRequestEntity
import com.cyretro.amis.data.entities.propose.listrequest.RequestEntity
import com.cyretro.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.PickList
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.data.entities.review.addreview.ReviewDetail
import com.cyretro.amis.data.entities.review.addreview.ReviewDetailResponse
import com.cyretro.amis.data.entities.review.detailapproval.DetailApprovalEntity
import com.cyretro.amis.data.entities.review.param.ParamDetailApproval
import com.cyretro.amis.data.entities.review.param.approval.ParamApprovalReview
import com.cyretro.amis.data.entities.salary.PaySlipConFirmParam
import com.cyretro.amis.data.entities.salary.ReadAllFeedbackParam
import com.cyretro.amis.data.entities.salary.SalaryDetailParam
import com.cyretro.amis.data.entities.salary.SalaryDetailResponse
import com.cyretro.amis.data.entities.salary.SalaryFeedback
import com.cyretro.amis.data.entities.salary.SalaryFeedbackParam
import com.cyretro.amis.data.entities.salary.SalaryPeriodEntity
import com.cyretro.amis.data.entities.shift.RegisterShift
import com.cyretro.amis.data.entities.shift.RegisterShiftDetail
import com.cyretro.amis.data.entities.shift.WorkingShift
import com.cyretro.amis.data.entities.tag.EmployeeGetTagParam
import com.cyretro.amis.data.entities.tag.EmployeeRemoveTagParam
import com.cyretro.amis.data.entities.tag.TagEntity
import com.cyretro.amis.data.entities.timeattendancemanager.SettingTimekeepingManagerResponse
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.entities.timekeepremote.QRConditionAttendanceResponse
import com.cyretro.amis.data.entities.timekeepremote.QRConditionParam
import com.cyretro.amis.data.entities.timekeepremote.QRConditionResponse
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.amis.data.entities.timekeepremote.UpdateFieldParam
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.timesheet.EmployeeBreakPermissionEntity
import com.cyretro.amis.data.entities.timesheet.GetTimeKeepingManagerParam
import com.cyretro.amis.data.entities.timesheet.GetTimeKeepingManagerResponse
import com.cyretro.amis.data.entities.timesheet.OrganizationEntityV2
import com.cyretro.amis.data.entities.timesheet.PageData
import com.cyretro.amis.data.entities.timesheet.ProcessStep
import com.cyretro.amis.data.entities.timesheet.SaveSettingTimeKeepingParam
import com.cyretro.amis.data.entities.timesheet.SaveTimeKeepingParam
import com.cyretro.amis.data.entities.timesheet.TimeAttendanceHistoryParam
import com.cyretro.amis.data.entities.timesheet.TimeAttendanceParam
import com.cyretro.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.amis.data.entities.timesheet.TimeSheetData
import com.cyretro.amis.data.entities.timesheet.TimeSheetEmployeePagingParam
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryParam
import com.cyretro.amis.data.entities.timesheet.WorkAddressData
import com.cyretro.amis.data.entities.updatetimekeeper.ReasonCategory
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.param.AddEditPickListParam
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.data.param.CustomParam
import com.cyretro.amis.data.param.CustomParamCAB
import com.cyretro.amis.data.param.GetRegisterShiftPagingParam
import com.cyretro.amis.data.param.PickListParam
import com.cyretro.amis.data.param.ProfileParam
import com.cyretro.amis.data.param.ReasonCategoryParam
import com.cyretro.amis.data.param.UpdateApproverTimeKeepingParam
import com.cyretro.amis.data.param.bonus.AddFeedBackResponse
import com.cyretro.amis.data.param.bonus.BonusFeedBackParam
import com.cyretro.amis.data.param.bonus.CheckUnreadParam
import com.cyretro.amis.data.param.bonus.ConfirmBonusParam
import com.cyretro.amis.data.param.bonus.SendFeedbackParam
import com.cyretro.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import com.cyretro.amis.data.param.uniform.DetailUniformProcess
import com.cyretro.amis.data.param.uniform.RegisterUniformParam
import com.cyretro.amis.data.param.uniform.UniformDetailParam
import com.cyretro.amis.data.param.uniform.UniformProcess
import com.cyretro.amis.data.param.uniform.UniformProcessParam
import com.cyretro.amis.data.response.base.BaseAppResponse
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.push.DeviceParamEntity
import com.cyretro.amis.screen.chat.entity.AttachmentChatEntity
import com.cyretro.amis.screen.chat.entity.EmployeeEntity
import com.cyretro.amis.screen.chat.entity.EmployeeParam
import com.cyretro.amis.screen.chat.entity.PagingAttachmentParam
import com.cyretro.amis.screen.chat.entity.ParamUserListStringee
import com.cyretro.amis.screen.chat.entity.StringeeInfo
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.amis.screen.chat.entity.UserChatEntity
import com.cyretro.amis.screen.chat.entity.UserChatInfoEntity
import com.cyretro.amis.screen.main.applist.newfeed.news.NewsCategoryObject
import com.cyretro.amis.screen.main.applist.newfeed.news.newsbycategory.GetNewsByCategoryParam
import com.cyretro.amis.screen.main.applist.profile.welfare.param.CustomDetailWelfareParam
import com.cyretro.amis.screen.main.applist.profile.welfare.param.CustomParamWelfare
import com.cyretro.amis.screen.main.applist.profile.welfare.param.detailwelfare.Data
import com.cyretro.amis.screen.main.applist.profile.welfare.param.detailwelfare.DetailWelfareEntity
import com.cyretro.amis.screen.main.applist.profile.welfare.param.detailwelfare.DetailWelfareResponse
import com.cyretro.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.AccompanyingRelativesWelfareEntity
import com.cyretro.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.RelationshipEntiyItem
import com.cyretro.amis.screen.main.dashboard.accountant.AccountantReportData
import com.cyretro.amis.screen.main.dashboard.accountant.AccountantReportParam
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.AttendanceByTimeItem
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.ContractAnalysisItem
import com.cyretro.amis.screen.main.dashboard.humanreport.quantity.HumanResourceQuantityObject
import com.cyretro.amis.screen.main.dashboard.humanreport.structure.HumanResourceStructureObject
import com.cyretro.amis.screen.main.dashboard.humanreport.vary.HumanResourceVaryObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.analysissalary.AnalysisSalaryObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebytime.IncomeByTimeObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebyunit.IncomeByUnitObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomestructure.IncomesStructureObject
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftApproveRequestParam
import com.cyretro.amis.screen.reviews.model.ReviewPeriod

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface IApiService {
    /********* START AUTHENTICATE *******/
    @GET("APIS/AuthenAPI/API/account/refreshmisaidtoken")
    fun refreshMisaIdToken(
        @Query("sessionID") sessionID: String?,
        @Query("refreshToken") refreshToken: String?
    ): Observable<BaseAppResponse<MisaIdToken>>

    /**
     * Returns the raw Retrofit Response instead of a parsed BaseAppResponse. The Observable
     * therefore emits non-2xx statuses as normal values instead of failing with an HttpException.
     * The caller must check isSuccessful, then read or close the ResponseBody itself; OkHttp needs
     * that body closed to release the connection.
     */
    @POST("APIS/AuthenAPI/API/account/login")
    fun login(@Body loginObject: LoginObject): Observable<Response<ResponseBody>>

    /**
     * Like login, the reply stays a raw Response. Parsing the reply and handling error statuses
     * happen in the caller, not in Retrofit.
     */
    @POST("APIS/AuthenAPI/API/Account/loginwithotp")
    fun loginWithOTP(@Body body: OTPEntity): Observable<Response<ResponseBody>>

    /**
     * Unlike loginWithOTP, this reply is parsed into BaseAppResponse<LoginWithOTPAnotherWay>. A
     * non-2xx status therefore reaches subscribers as an error, not as a value.
     */
    @POST("APIS/AuthenAPI/API/Account/loginwithotpanotherway")
    fun loginWithOTPAnotherWay(@Body body: TokenEntity): Observable<BaseAppResponse<LoginWithOTPAnotherWay>>

    /**
     * The body is a bare String, not an object with named fields, so the converter serializes that
     * one value as the whole request body. The reply is raw, as with login.
     */
    @POST("APIS/AuthenAPI/API/account/changepasswordlogin")
    fun changePassword(@Body password: String): Observable<Response<ResponseBody>>

    @POST("/APIS/AuthenAPI/api/Mobile/register")
    fun registerDevice(@Body body: DeviceParamEntity?): Observable<BaseAppResponse<Any>>

    /**
     * Takes the same DeviceParamEntity as registerDevice and differs only in the last path
     * segment. Because of the leading slash, it resolves from the host root and not under the base
     * URL's path.
     */
    @POST("/APIS/AuthenAPI/api/Mobile/unregister")
    fun unregisterDevice(@Body body: DeviceParamEntity?): Observable<BaseAppResponse<Any>>

    /**
     * The payload is typed Any, so no model class is bound to the reply. Callers can rely only on
     * the BaseAppResponse wrapper.
     */
    @POST("APIS/AuthenAPI/API/Account/resendotp")
    fun resendOTP(@Body body: ResendOTPEntity): Observable<BaseAppResponse<Any>>

    /**
     * The tenant choice travels in the RequestTenantLogin body. As with login, HTTP error statuses
     * come back as values that the caller must inspect.
     */
    @POST("APIS/AuthenAPI/API/Account/loginwithtenant")
    fun loginWithTenant(@Body requestTenantLogin: RequestTenantLogin): Observable<Response<ResponseBody>>

    /**
     * As in changePassword, the username string is the entire request body.
     */
    @POST("APIS/AuthenAPI/API/account/forgotpassword")
    fun recoverPassword(@Body username: String): Observable<Response<ResponseBody>>

    /**
     * The payload is untyped, so any answer about a required update has to be read from the
     * BaseAppResponse wrapper.
     */
    @POST("APIS/AuthenAPI/API/Account/checkupdate")
    fun checkRequireUpdate(@Body body: CheckRequireUpdateParamEntity): Observable<BaseAppResponse<Any>>

    /********* END AUTHENTICATE *******/

    /******* START COMMON ******/
    @GET("/APIS/EmployeesContactAPI/API/OrganizationUnit/getAllOrganizationByUser/")
    fun getAllOrganization(): Observable<BaseAppResponse<ArrayList<OrganizationEntity>>>

    /**
     * A parameterless GET with a relative path. It resolves under the base URL's path, unlike the
     * leading-slash getAllOrganization above it.
     */
    @GET("APIS/MiscAPI/api/launcher")
    fun getListApp(): Observable<BaseAppResponse<LauncherAppResponseEntity>>

    /**
     * The reply is only a list of strings, so installed apps are identified by those values and
     * not by full entities.
     */
    @GET("/APIS/EmployeeSelfServiceAPI/api/License/get-all-install-app")
    fun getInstallApp(): Observable<BaseAppResponse<ArrayList<String>>>
    /******* END COMMON ******/

    /******* START APP DASHBOARD *******/
    @GET("APIS/EmployeesProfileAPI/api/EmployeeMySelf/GetGroupConfig/{id}")
    fun getGroupConfig(@Path("id") id: Int?): Observable<BaseAppResponse<EmployeeMySelfData>>

    /**
     * The trailing false is a fixed path segment baked into the URL, so it cannot change per call.
     * getCategoryByName ends with the same segment.
     */
    @GET("APIS/RequestMobileAPI/api/RequestGroup/GetAll/false")
    fun getAllRequest(): Observable<BaseAppResponse<ChooseTypeRequestEntity>>

    /**
     * The name filter travels in the CustomParam body. The reply type matches getAllRequest, so
     * both results can be handled by the same caller code.
     */
    @POST("APIS/RequestMobileAPI/api/RequestGroup/GetCategoryByName/false")
    fun getCategoryByName(@Body body: CustomParam): Observable<BaseAppResponse<ChooseTypeRequestEntity>>

    /**
     * inactive=false is part of the annotation string, so every call carries it and it cannot be
     * overridden. getAllOrganization returns the same type but points at EmployeesContactAPI, not
     * EmployeesProfileAPI.
     */
    @GET("/APIS/EmployeesProfileAPI/api/OrganizationUnit/getAllOrganizationByUser?inactive=false")
    fun getEmployeeOrganization(): Observable<BaseAppResponse<ArrayList<OrganizationEntity>>>

    /**
     * A parameterless GET. The relative path resolves under the base URL's path, and the payload
     * maps to PermissionPropose.
     */
    @GET("APIS/RequestMobileAPI/api/user/app-data")
    fun getAppData(): Observable<BaseAppResponse<PermissionPropose>>

    /**
     * The payload stays a Gson JsonObject. Callers look fields up by name at runtime, so a missing
     * or renamed field shows up there and not during parsing.
     */
    @GET("/APIS/NewsfeedAPI/api/user/GetUserData")
    fun getUserData(): Observable<BaseAppResponse<JsonObject>>

    @GET("APIS/DocumentAPI/api/DocumentCategory/GetTreeCategory")
    fun getAllFolderLever2(
        @Query("parentID") parentID: Int?,
        @Query("isActive") isActive: Boolean
    ): Observable<BaseAppResponse<ArrayList<NoteFolderObject>>>
    /******* END APP DASHBOARD *******/

    /******* START DOCUMENT *******/
    @POST("APIS/DocumentAPI/api/Document/GetDocumentPaging")
    fun getDocumentPaging(@Body param: GetDocumentParam?): Observable<BaseAppResponse<GetDocumentPagingResponse>>

    /**
     * Both IDs are optional query values, and a null one is dropped instead of being sent as text.
     * For example, parentId=null with documentId=12 gives GetPageByDocumentID?documentId=12.
     */
    @GET("APIS/DocumentAPI/api/DocumentPage/GetPageByDocumentID")
    fun getPageByDocumentID(
        @Query("parentId") parentId: Int?,
        @Query("documentId") documentId: Int?
    ): Observable<BaseAppResponse<ArrayList<PageDocumentObject>>>

    /**
     * Reads the content of one page by its ID. A null documentPageID leaves the query empty
     * instead of failing the call.
     */
    @GET("APIS/DocumentAPI/api/DocumentPage/GetPageByID")
    fun getPageID(@Query("documentPageID") documentPageID: Int?): Observable<BaseAppResponse<PageContentObject>>

    /**
     * Uses POST even though it only reads, so the search criteria travel in the
     * SearchByDocumentObject body instead of the query string. The matches come back as the same
     * PageDocumentObject list as getPageByDocumentID.
     */
    @POST("APIS/DocumentAPI/api/DocumentPage/GetPageByDocumentByTitle")
    fun searchPageByDocumentTitle(@Body param: SearchByDocumentObject?): Observable<BaseAppResponse<ArrayList<PageDocumentObject>>>

    /**
     * The reply carries a CommentObject, not just a status, so the caller gets the stored comment
     * back from this one call.
     */
    @POST("APIS/DocumentAPI/api/DocumentPage/InsertPageComment")
    fun insertCommentDocument(@Body param: CommentDocumentParam?): Observable<BaseAppResponse<CommentObject>>

    @POST("APIS/DocumentAPI/api/DocumentPage/DeletePageComment")
    fun deletePageCommentDocument(@Body param: CommentRemoveParam?): Observable<BaseAppResponse<CommentObject>>
    /******* END DOCUMENT *******/

    /******* START PROPOSE *******/
    @GET("APIS/RequestMobileAPI/api//RequestCategory/form-data/{id}")
    fun getDataPropose(@Path("id") id: Int?): Observable<BaseAppResponse<FormInputDataTypeObject>>

    @DELETE("APIS/RequestMobileAPI/api/RequestExecution/deleteDataByID/{ExecutionRequestID}")
    fun deletePropose(@Path("ExecutionRequestID") requestExecutionID: Int?): Observable<BaseAppResponse<Any>>

    /**
     * Returns the same FormInputDataTypeObject as getDataPropose. A blank form for a category and
     * an existing request therefore share one model.
     */
    @GET("APIS/RequestMobileAPI/api/RequestExecution/GetRequestExecutionByID/{ID}")
    fun getRequestExecutionByID(@Path("ID") requestExecutionID: Int?): Observable<BaseAppResponse<FormInputDataTypeObject>>

    /**
     * Posts a FormInputDataTypeObject, the type returned by getDataPropose and
     * getRequestExecutionByID. A loaded form can be edited and sent back without conversion. The
     * payload is untyped.
     */
    @POST("APIS/RequestMobileAPI/api/RequestExecution/save")
    fun saveRequestExecution(@Body body: FormInputDataTypeObject?): Observable<BaseAppResponse<Any>>

    /**
     * The reply payload is a String. Any further data must be fetched through the ID-based calls
     * above.
     */
    @POST("APIS/RequestMobileAPI/api/RequestExecution")
    fun requestExecution(@Body requestParam: RequestExecutionParam?): Observable<BaseAppResponse<String>>
    /******* END PROPOSE *******/

    /******* START LIST REQUEST ******/
    @GET("APIS/RequestMobileAPI/api/RequestExecution/GetRequestAmount")
    fun getRequestAmount(): Observable<BaseAppResponse<RequestAmountEntity>>

    /**
     * The paged request list uses the generic BaseParams body and comes back wrapped twice, with
     * BaseListResponse inside BaseAppResponse.
     */
    @POST("APIS/RequestMobileAPI/api/RequestExecution/GetRequest")
    fun getRequest(@Body body: BaseParams?): Observable<BaseAppResponse<BaseListResponse<RequestEntity>>>
    /******* END LIST REQUEST *******/

    /******* START MANAGER *******/
    @POST("APIS/RequestMobileAPI/api/System/GetReportToByUserId")
    fun getManager(@Body managerParam: ManagerParam): Observable<BaseAppResponse<ArrayList<ExecutorDetailInput>>>


    /**
     * Posts to the GetUserPagingByAppCode action, as getUserPagingByAppCode below does, but with
     * MentionUserBodyRequest and MentionUser items. The two calls differ in their request and item
     * models.
     */
    @POST("APIS/RequestMobileAPI/api/user/GetUserPagingByAppCode")
    fun getMentionUser(@Body mentionUserBodyRequest: MentionUserBodyRequest): Observable<BaseAppResponse<BaseListResponse<MentionUser>>>
    /******* END MANAGER *******/

    /******* START MANAGER CANB *******/
    @POST("APIS/RequestMobileAPI/api//user/GetUserPagingByAppCode")
    fun getUserPagingByAppCode(@Body body: ReplacePagingParam): Observable<BaseAppResponse<BaseListResponse<ReplacerObject>>>
    /******* END MANAGER CANB *******/

    /******* START PROPOSE COMMENT REQUEST *******/
    @POST("APIS/RequestMobileAPI/api/RequestComment/getCommentChild")
    fun getPagingChildComment(@Body param: GetChildCommentParam): Observable<BaseAppResponse<ArrayList<RequestComment>>>

    /**
     * Top-level comments come paged in a BaseListResponse. getPagingChildComment above returns
     * replies as a plain list with no paging wrapper.
     */
    @POST("APIS/RequestMobileAPI/api/RequestComment/paging")
    fun getPagingComment(@Body param: GetPagingCommentParam): Observable<BaseAppResponse<BaseListResponse<RequestComment>>>

    /**
     * The id is a non-null Int, so Kotlin callers cannot pass null. Unlike the nullable path IDs
     * elsewhere, this call cannot fail at build time over a missing value.
     */
    @DELETE("APIS/RequestMobileAPI/api/RequestComment/deleteDataByID/{id}")
    fun deleteRequestComment(@Path("id") id: Int): Observable<BaseAppResponse<Any>>

    /**
     * One RequestComment model serves as both the request and the reply. The saved comment comes
     * back in the same shape that was sent.
     */
    @POST("APIS/RequestMobileAPI/api/RequestComment/save")
    fun saveRequestComment(@Body param: RequestComment): Observable<BaseAppResponse<RequestComment>>


    /**
     * The Kotlin parameter postId fills the {id} segment. The reply is a plain list of
     * RequestComment entries for that id.
     */
    @GET("APIS/RequestMobileAPI/api/RequestComment/GetRequestCommentHistory/{id}")
    fun getCommentEditHistory(@Path("id") postId: Int): Observable<BaseAppResponse<ArrayList<RequestComment>>>
    /******* END PROPOSE COMMENT REQUEST *******/

    /******* START CONFIRM PROCESS *******/
    @POST("APIS/RequestMobileAPI/api/AutomationSetting/GetAutomationByActionDetail")
    fun getAutomationByActionDetail(
        @Query("requestCategoryID") requestCategoryID: Int,
        @Query("stepSortOrder") stepSortOrder: Int,
        @Query("stepExecutionID") stepExecutionID: Int,
        @Query("updateType") updateType: Int,
        @Query("requestExecutionID") requestExecutionID: Int,
        @Body currentFormData: ArrayList<FormInputDataExecution?>?
    ): Observable<BaseAppResponse<ArrayList<AutomationByActionDetail>>>
    /******* END CONFIRM PROCESS *******/

    /******* START CHAT *******/
    @GET("APIS/MessengerAPI/api/StringeeUser/userinfo")
    fun getChatUserInfo(): Observable<BaseAppResponse<UserChatEntity>>

    /**
     * A batch lookup: the IDs travel in the ParamUserListStringee body, and one list of
     * UserChatInfoEntity comes back for all of them.
     */
    @POST("APIS/MessengerAPI/api/StringeeUser/getByListStringeeID")
    fun getListStringeeID(@Body param: ParamUserListStringee): Observable<BaseAppResponse<ArrayList<UserChatInfoEntity>>>

    /**
     * The single-ID form still returns a list. A null ID fails when the request is built, because
     * Retrofit forbids null path values.
     */
    @GET("APIS/MessengerAPI/api/StringeeUser/getByStringeeID/{stringeeID}")
    fun getUserInfoChat(@Path("stringeeID") stringeeUserID: String?): Observable<BaseAppResponse<ArrayList<UserChatInfoEntity>>>

    /**
     * Pages through system users with EmployeeParam. The reply items are EmployeeEntity, not the
     * chat user model.
     */
    @POST("APIS/MessengerAPI/api/StringeeUser/getUserFromSystem")
    fun getUserFromSystem(@Body body: EmployeeParam): Observable<BaseAppResponse<BaseListResponse<EmployeeEntity>>>

    /**
     * The reverse of the lookups above: it maps a userId in the path to a StringeeInfo. The userId
     * is non-null, so this call cannot fail at build time over a missing value.
     */
    @GET("APIS/MessengerAPI/api/StringeeUser/getbyid/{userId}")
    fun getStringeeIdByUserId(@Path("userId") userId: String): Observable<BaseAppResponse<StringeeInfo>>

    @Multipart
    @POST("APIS/MessengerAPI/api/Upload/{storagetype}?temp=true")
    fun uploadFileChat(
        @Part file: MultipartBody.Part?,
        @Path("storagetype") storageType: Int?
    ): Observable<BaseAppResponse<ArrayList<UploadFileChatEntity>>>

    /**
     * The path takes the conversation ID and then the storage type, so convID="c1" with
     * storagetype=3 gives Attachment/c1/3. The body is a list of UploadFileChatEntity, the type
     * uploadFileChat returns, so an upload result can be posted here unchanged.
     */
    @POST("APIS/MessengerAPI/api/Attachment/{convID}/{storagetype}")
    fun saveListFileChat(
        @Path("convID") conversionID: String?,
        @Path("storagetype") storageType: Int?,
        @Body param: ArrayList<UploadFileChatEntity>?
    ): Observable<BaseAppResponse<Any>>

    /**
     * Pages through a conversation's images using PagingAttachmentParam. Items come back as
     * AttachmentChatEntity inside BaseListResponse.
     */
    @POST("APIS/MessengerAPI/api/Attachment/image/paging")
    fun getListAttachmentChat(@Body param: PagingAttachmentParam): Observable<BaseAppResponse<BaseListResponse<AttachmentChatEntity>>>

    /**
     * Returns a String payload, not file bytes. The numeric segment and temp=false are fixed in
     * the path, and only fileID varies.
     */
    @GET("APIS/MessengerAPI/api/Download/120/{fileID}?temp=false")
    fun getTokenDownloadFileChat(
        @Path("fileID") fileID: String?
    ): Observable<BaseAppResponse<String>>

    /******* END CHAT *******/

    /******* START UNIFORM *******/
    @POST("APIS/HRMProfileEmployeeAPI/api/EmployeeUniform/dataPaging")
    fun getUniformProcess(@Body body: UniformProcessParam?): Observable<BaseAppResponse<BaseListResponse<UniformProcess>>>

    /**
     * Same request and reply types as getUniformProcess, but under EmployeesProfileAPI instead of
     * HRMProfileEmployeeAPI, so the caller chooses the service. The same pairing repeats for the
     * register and detail calls below.
     */
    @POST("APIS/EmployeesProfileAPI/api/UniformEmployeeMySelf/dataPaging")
    fun getUniformProcessMisa(@Body body: UniformProcessParam?): Observable<BaseAppResponse<BaseListResponse<UniformProcess>>>

    /**
     * Register and update share this single register-uniform action. The body parameter is
     * non-null, so Kotlin callers must always supply a RegisterUniformParam.
     */
    @POST("APIS/HRMProfileEmployeeAPI/api/EmployeeUniform/register-uniform")
    fun regisUpdateUniformProcess(@Body regisUpdateUniformParam: RegisterUniformParam): Observable<BaseAppResponse<Any>>

    /**
     * The EmployeesProfileAPI twin of regisUpdateUniformProcess, taking the same body type.
     */
    @POST("APIS/EmployeesProfileAPI/api/UniformEmployeeMySelf/register-uniform")
    fun regisUpdateUniformProcessMisa(@Body regisUpdateUniformParam: RegisterUniformParam): Observable<BaseAppResponse<Any>>

    /**
     * Layout configuration and record data come back together in one DetailUniformProcess. A null
     * body is refused by Retrofit before sending.
     */
    @POST("APIS/HRMProfileEmployeeAPI/api/EmployeeUniform/getLayoutConfigAndData")
    fun getDetailUniformProcess(@Body body: UniformDetailParam?): Observable<BaseAppResponse<DetailUniformProcess>>

    /**
     * The EmployeesProfileAPI twin of getDetailUniformProcess, with identical parameter and reply
     * types.
     */
    @POST("APIS/EmployeesProfileAPI/api/UniformEmployeeMySelf/getLayoutConfigAndData")
    fun getDetailUniformProcessMisa(@Body body: UniformDetailParam?): Observable<BaseAppResponse<DetailUniformProcess>>

    /**
     * Returns a UniformProcess, not a dedicated count type, so the totals are read from that
     * model's fields. employeeId is a non-null Int path segment.
     */
    @GET("APIS/HRMProfileEmployeeAPI/api/CommonHRM/get-total-record-uniform-welfare/{employeeId}")
    fun getTotalRecordUniformWelfare(@Path("employeeId") employeeId: Int): Observable<BaseAppResponse<UniformProcess>>

    /******* END UNIFORM *******/


    /******* START WELFARE *******/
    @POST("APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/getLayoutConfigAndData")
    fun getDetailWelfareByID(@Body body: CustomDetailWelfareParam?): Observable<BaseAppResponse<Data>>

    /**
     * The reply has the same AccompanyingRelativesWelfareEntity type as the request, so the stored
     * record comes back in the shape that was sent.
     */
    @POST("APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/save")
    fun saveEmployeeWelfare(@Body body: AccompanyingRelativesWelfareEntity?):
            Observable<BaseAppResponse<AccompanyingRelativesWelfareEntity>>

    @HTTP(hasBody = true, method = "DELETE", path = "APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/delete")
    fun deleteWelfareEmployee(@Body data: ArrayList<AccompanyingRelativesWelfareEntity?>?):
            Observable<BaseAppResponse<ArrayList<AccompanyingRelativesWelfareEntity?>>>

    /**
     * The return type is nullable at every level, so Kotlin makes callers null-check the wrapper,
     * the list and each item.
     */
    @GET("APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/relationshipByID/{id}")
    fun getAccompanyingRelativesWelfare(@Path("id") id: Int?):
            Observable<BaseAppResponse<ArrayList<AccompanyingRelativesWelfareEntity?>?>?>

    /**
     * isPaging=false is fixed in the path string, so this form always asks for the dictionary
     * unpaged. getDictionaryData below posts to the same action but lets the caller set isPaging.
     */
    @POST("APIS/EmployeesProfileAPI/api/EmployeeMySelf/dictionary-data?isPaging=false")
    fun getRelationshipData(@Body body: DictionaryParam?): Observable<BaseAppResponse<ArrayList<RelationshipEntiyItem>>>

    /**
     * The item type is written fully qualified because the imported PageData belongs to the
     * timesheet package. This PageData is the welfare one.
     */
    @POST("APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/dataPaging")
    fun getEmployeeWelfare(@Body body: CustomParamWelfare?): Observable<BaseAppResponse<BaseListResponse<com.cyretro.amis.screen.main.applist.profile.welfare.param.PageData>>>

    /**
     * One update-status action serves both reject and confirm. Which of the two happens is decided
     * by the contents of the DetailWelfareEntity body.
     */
    @POST("APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/update-status")
    fun rejectAndConfirmWelfare(@Body body: DetailWelfareEntity?):
            Observable<BaseAppResponse<DetailWelfareEntity>>

    /**
     * Posts one entity to choose-relationship and receives a list of entities. That list may be
     * null inside the wrapper, so callers must check it.
     */
    @POST("APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/choose-relationship")
    fun addAndDeleteEmployeeWelfare(@Body body: AccompanyingRelativesWelfareEntity?):
            Observable<BaseAppResponse<ArrayList<AccompanyingRelativesWelfareEntity>?>>

    /**
     * Uses AddEditPickListParam, the same body type as addEditPickLists, but posts it to the
     * profile service's Relationship/savePickList and reads a DetailWelfareResponse.
     */
    @POST("APIS/EmployeesProfileAPI/api/Relationship/savePickList")
    fun addRelationshipWelfare(@Body body: AddEditPickListParam?):
            Observable<BaseAppResponse<DetailWelfareResponse>>

    /******* END WELFARE *******/


    /******* START MY PROFILE *******/

    @POST("APIS/EmployeesProfileAPI/api/EmployeeMySelf/GetEmployeeGeneralMobile")
    fun getEmployeeMySelf(@Body body: ProfileParam): Observable<BaseAppResponse<EmployeeMySelfData>>

    /**
     * Same URL as getEmployeeMySelf, but sent with no ProfileParam body.
     */
    @POST("APIS/EmployeesProfileAPI/api/EmployeeMySelf/GetEmployeeGeneralMobile")
    fun getEmployeeMySelfNoParam(): Observable<BaseAppResponse<EmployeeMySelfData>>

    /**
     * isConfig=true is fixed in the path. The reply is parsed into a list of
     * DisplayGroupConfigEntity, while getDetailDisplayConfigV2 fetches the same URL untyped.
     */
    @GET("/APIS/EmployeesContactAPI/API/Config/group-config?isConfig=true")
    fun getDetailDisplayConfig(): Observable<BaseAppResponse<ArrayList<DisplayGroupConfigEntity>>>

    /**
     * The top level is not wrapped in BaseAppResponse here. The whole reply, wrapper fields
     * included, arrives as one JsonObject that the caller must unpack.
     */
    @GET("/APIS/EmployeesContactAPI/API/Config/group-config?isConfig=true")
    fun getDetailDisplayConfigV2(): Observable<JsonObject>

    /**
     * isPaging is a caller-set query value added after the path, so isPaging=true gives
     * dictionary-data?isPaging=true. The reply is an unwrapped JsonObject.
     */
    @POST("APIS/EmployeesProfileAPI/api/EmployeeMySelf/dictionary-data")
    fun getDictionaryData(@Body body: DictionaryParam?, @Query("isPaging") isPaging: Boolean): Observable<JsonObject>

    /**
     * The DataGroupParam body selects the data groups, which come back as a plain list of
     * GroupConfig.
     */
    @POST("APIS/EmployeesProfileAPI/api/EmployeeMySelf/data-group")
    fun getDataGroup(@Body body: DataGroupParam?): Observable<BaseAppResponse<ArrayList<GroupConfig>>>

    /**
     * Sends edited profile data as SaveDataProfileParam. The payload is untyped, so success can
     * only be read from the wrapper.
     */
    @POST("APIS/EmployeesProfileAPI/api/EmployeeMySelf/save-data")
    fun saveDataGroup(@Body body: SaveDataProfileParam?): Observable<BaseAppResponse<Any>>

    /**
     * A parameterless GET with an untyped payload. The relative path resolves under the base URL's
     * path.
     */
    @GET("APIS/EmployeesContactAPI/api/sync/connectedapp")
    fun getEmployeeProfileConnectedApp(): Observable<BaseAppResponse<Any>>

    /**
     * A null id is rejected before sending, because Retrofit forbids null path values. The answer
     * is untyped.
     */
    @GET("APIS/EmployeesProfileAPI/api/EmployeeMySelf/check-employee-has-avatar/{id}")
    fun checkAvatar(@Path("id") id: Int?): Observable<BaseAppResponse<Any>>

    /**
     * temp has a Kotlin default of true, so Kotlin callers that omit it send temp=true. typefile
     * fills the path slot right after EmployeeMySelf, so fileType=5 posts to
     * EmployeeMySelf/5?temp=true.
     */
    @Multipart
    @POST("APIS/EmployeesProfileAPI/api/EmployeeMySelf/{typefile}")
    fun uploadVaccination(
        @Part file: MultipartBody.Part?,
        @Path("typefile") fileType: Int?,
        @Query("temp") temp: Boolean = true
    ): Observable<BaseAppResponse<ArrayList<DataUploadFileEntity>?>?>

    /******* END MY PROFILE *******/


    /******* START CONTACT *******/
    @POST("/APIS/EmployeesContactAPI/API/Employee/data-paging/")
    fun getEmployee(@Body body: GetEmployeeParamEntity): Observable<BaseAppResponse<BaseListResponse<JsonObject>>>

    /**
     * Shares GetEmployeeParamEntity with getEmployee and getFavoriteContact. All three return
     * paged JsonObject rows, so one piece of caller code can handle the three lists.
     */
    @POST("/APIS/EmployeesContactAPI/API/Employee/data-history-paging")
    fun getRecentContact(@Body body: GetEmployeeParamEntity): Observable<BaseAppResponse<BaseListResponse<JsonObject>>>

    /**
     * Favourite contacts in the same untyped paged form as getEmployee. This path has no leading
     * slash, so it resolves under the base URL's path.
     */
    @POST("APIS/EmployeesContactAPI/API/Employee/data-favourite-paging")
    fun getFavoriteContact(@Body body: GetEmployeeParamEntity): Observable<BaseAppResponse<BaseListResponse<JsonObject>>>

    /**
     * userID goes in the query, and the reply is parsed into UserResponseFromUserIDNewFeed. The V2
     * below requests the same URL.
     */
    @GET("/APIS/EmployeesContactAPI/API/employee/dataUser-paging")
    fun getEmployeeForContactDetail(@Query("userID") userID: String): Observable<BaseAppResponse<UserResponseFromUserIDNewFeed>>

    /**
     * Same URL as getEmployeeForContactDetail, but the entire reply, wrapper included, stays one
     * JsonObject.
     */
    @GET("/APIS/EmployeesContactAPI/API/employee/dataUser-paging")
    fun getEmployeeForContactDetailV2(@Query("userID") userID: String): Observable<JsonObject>

    /**
     * Combines a path tag id with a paging body, so tagId=4 posts the GetEmployeeParamEntity to
     * Employee/getbytag/4.
     */
    @POST("/APIS/EmployeesContactAPI/API/Employee/getbytag/{tagId}")
    fun getEmplyeeByTag(@Path("tagId") id: Int, @Body getEmployeeParamEntity: GetEmployeeParamEntity): Observable<BaseAppResponse<BaseListResponse<JsonObject>>>

    /**
     * Records a contact in the history list that getRecentContact pages through. The payload is
     * untyped.
     */
    @POST("/APIS/EmployeesContactAPI/API/Employee/update-history")
    fun updateRecentContact(@Body body: UpdateRecentContactParamEntity): Observable<BaseAppResponse<Any>>

    /**
     * The contacts-service overload of updateFavourite, selected when an
     * UpdateFavouriteParamEntity is passed as the body.
     */
    @POST("/APIS/EmployeesContactAPI/API/Employee/update-favourite")
    fun updateFavourite(@Body body: UpdateFavouriteParamEntity): Observable<BaseAppResponse<Any>>

    /**
     * Overloads updateFavourite only by its parameter list. This one targets request categories in
     * RequestMobileAPI with two query values, so id=9 and type=1 gives
     * UpdateFavourite?id=9&type=1.
     */
    @POST("APIS/RequestMobileAPI/api/RequestCategory/UpdateFavourite")
    fun updateFavourite(@Query("id") categoryID: Int, @Query("type") type: Int): Observable<BaseAppResponse<Any>>

    /**
     * Reads the tags through a parameterless GET. The owner is not passed by the client.
     */
    @GET("/APIS/EmployeesContactAPI/API/Tag/getbyownerid")
    fun getTag(): Observable<BaseAppResponse<ArrayList<TagEntity>>>

    /**
     * Add and edit share this one save action, and the saved TagEntity is returned.
     */
    @POST("/APIS/EmployeesContactAPI/API/Tag/save")
    fun addEditTag(@Body body: TagEntity): Observable<BaseAppResponse<TagEntity>>

    @HTTP(hasBody = true, method = "DELETE", path = "/APIS/EmployeesContactAPI/API/Tag/delete")
    fun deleteTag(@Body body: ArrayList<TagEntity>): Observable<BaseAppResponse<Any>>

    /**
     * EmployeeGetTagParam selects the employee, and the tags come back as a plain list.
     */
    @POST("/APIS/EmployeesContactAPI/API/TagUser/employee-tag")
    fun getTagOfEmployee(@Body param: EmployeeGetTagParam): Observable<BaseAppResponse<ArrayList<TagEntity>>>

    /**
     * Takes a read-only Kotlin List, unlike the ArrayList parameters elsewhere. Each entry links
     * one employee to one tag, and the reply may hold a null list.
     */
    @POST("/APIS/EmployeesContactAPI/API/TagUser/save-list")
    fun addEmployeeWithTag(@Body list: List<InsertEmployeeToTagEntity>): Observable<BaseAppResponse<ArrayList<TagEntity>?>?>

    @HTTP(hasBody = true, method = "DELETE", path = "/APIS/EmployeesContactAPI/API/TagUser")
    fun removeEmployeeOfTag(@Body employees: ArrayList<EmployeeRemoveTagParam>): Observable<BaseAppResponse<Any>>

    /**
     * Parameterless GET for the logged-in user's contact info, which comes back as
     * UserInfoLoginContactApp.
     */
    @GET("/APIS/EmployeesContactAPI/API/Employee/user-info")
    fun getContactUserInfo(): Observable<BaseAppResponse<UserInfoLoginContactApp>>

    /**
     * ContactProfileParam selects the contact, and the full profile returns in one
     * FullContactProfile.
     */
    @POST("/APIS/EmployeesProfileAPI/api/User/employee-infor-contact")
    fun getContactProfile(@Body param: ContactProfileParam): Observable<BaseAppResponse<FullContactProfile>>

    /**
     * The body is a hand-built JsonObject, so the caller must set the field names the server
     * expects. No typed model checks them.
     */
    @POST("/APIS/EmployeesProfileAPI/api/User/permission-contact")
    fun getPermissionContactProfile(@Body param: JsonObject): Observable<BaseAppResponse<PermissonContact>>

    /**
     * Both query values are optional strings, and a null one is left out of the URL. The payload
     * is a Boolean.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/employee/check-employee-misa")
    fun getCheckEmployeeMisaTimeKeepRemote(
        @Query("tenantID") tenantID: String?,
        @Query("organizationUnitID") organizationUnitID: String?
    ): Observable<BaseAppResponse<Boolean>>
    /******* END CONTACT *******/


    /******* START NOTICE *******/

    @POST("APIS/NotificationAPI/API/notification/getbydate")
    fun getNotificationNewFeed(@Body body: NewFeedNotificationParam): Observable<BaseAppResponse<ListNotificationDataEntity>>

    /**
     * A POST with no body: the notification ID in the path is all the server receives.
     */
    @POST("APIS/NotificationAPI/API/notification/updateisviewed/{NotificationID}")
    fun updateViewNotification(@Path("NotificationID") notificationID: String): Observable<BaseAppResponse<Any>>


    /******** END NOTICE *******/

    /******* FILE INTERNAL ********/

    @Multipart
    @POST("APIS/RequestMobileAPI/api/appupload/130?temp=true&isResizeImageFile=true")
    fun uploadFileRequest(@Part file: MultipartBody.Part): Observable<BaseAppResponse<ArrayList<DataUploadFileEntity>>>

    /******* END FILE INTERNAL ********/


    /******* START NEWSFEED *******/

    @POST("/APIS/NewsfeedMobileAPI/api/post/GetNews")
    fun getNewsByCategory(@Body getNewsByCategoryParam: GetNewsByCategoryParam): Observable<BaseAppResponse<BaseListResponse<PostEntity>>>

    /**
     * Parameterless GET for the news categories as a plain list. The category list is not paged.
     */
    @GET("/APIS/NewsfeedMobileAPI/api/category/all")
    fun getListCategory(): Observable<BaseAppResponse<ArrayList<NewsCategoryObject>>>

    /******* END NEWSFEED *******/

    /******* START PAYROLL *******/

    @POST("/APIS/PayrollMobileAPI/API/SalaryDetail/get-salary-period")
    fun getSalaryPeriod(): Observable<BaseAppResponse<ArrayList<SalaryPeriodEntity>>>

    /**
     * SalaryDetailParam selects the payslip, and the reply is one SalaryDetailResponse.
     */
    @POST("/APIS/PayrollMobileAPI/API/SalaryDetail/get-payslip")
    fun getSalaryDetail(@Body body: SalaryDetailParam): Observable<BaseAppResponse<SalaryDetailResponse>>

    /**
     * Feedback comes back paged. Both the list and the wrapper are nullable, so callers must check
     * each.
     */
    @POST("/APIS/PayrollMobileAPI/API/SalaryFeedback/feedback-paging")
    fun getListFeedback(@Body param: SalaryFeedbackParam): Observable<BaseAppResponse<BaseListResponse<SalaryFeedback>?>?>

    /**
     * The Save-async action takes and returns a SalaryFeedback. A null argument is refused by
     * Retrofit before sending.
     */
    @POST("/APIS/PayrollMobileAPI/API/SalaryFeedback/Save-async")
    fun addNewFeedbackPaySlip(@Body param: SalaryFeedback?): Observable<BaseAppResponse<SalaryFeedback?>?>

    /**
     * The path key SalaryFeedbackID is filled from salaryFeedbackID, and a null value stops the
     * request from being built.
     */
    @DELETE("/APIS/PayrollMobileAPI/API/SalaryFeedback/deleteDataByID/{SalaryFeedbackID}")
    fun deleteCommentFeedBack(@Path("SalaryFeedbackID") salaryFeedbackID: Int?): Observable<BaseAppResponse<SalaryFeedback?>?>

    /**
     * Despite the method name, the path is isReadAllFeedback and the payload is a Boolean.
     */
    @POST("/APIS/PayrollMobileAPI/API/SalaryFeedback/isReadAllFeedback")
    fun checkPaySlipResponseExists(@Body body: ReadAllFeedbackParam?): Observable<BaseAppResponse<Boolean>>

    /**
     * Posts to the update-field action and reads a nullable Boolean.
     */
    @POST("/APIS/PayrollMobileAPI/API/salarydetail/update-field")
    fun confirmPaySlip(@Body body: PaySlipConFirmParam?): Observable<BaseAppResponse<Boolean?>?>

    /******* END PAYROLL *******/


    /******* START REVIEW *******/

    @POST("/APIS/ReviewMobileAPI/api/Employees/Paging")
    fun getEmployeesReview(@Body param: BaseParams?): Observable<BaseAppResponse<BaseListResponse<EmployeeReviewsEntity>>>

    /**
     * Posts to the same ReviewPeriodEmployees/employees action as getReviewEmployee below, but
     * with BaseParamsReview. The two differ in body type and in whether items may be null.
     */
    @POST("/APIS/ReviewMobileAPI/api/ReviewPeriodEmployees/employees")
    fun getEmployeeReviews(@Body param: BaseParamsReview?): Observable<BaseAppResponse<BaseListResponse<EmployeeReviewsEntity>>>

    /**
     * approvalReview, rejectReview and forwardReview all send ParamApprovalReview. Only the action
     * segment differs: approval-reviews, reject-reviews or change-approval.
     */
    @POST("/APIS/ReviewMobileAPI/api/ReviewPeriodEmployees/approval-reviews")
    fun approvalReview(@Body param: ParamApprovalReview): Observable<BaseAppResponse<Any>>

    @POST("/APIS/ReviewMobileAPI/api/ReviewPeriodEmployees/reject-reviews")
    fun rejectReview(@Body param: ParamApprovalReview): Observable<BaseAppResponse<Any>>

    /**
     * Forwarding goes to the change-approval action, with the same body as approve and reject.
     */
    @POST("/APIS/ReviewMobileAPI/api/ReviewPeriodEmployees/change-approval")
    fun forwardReview(@Body param: ParamApprovalReview): Observable<BaseAppResponse<Any>>

    /**
     * Reads one review period by path id. A null id cannot be sent.
     */
    @GET("/APIS/ReviewMobileAPI/api/ReviewPeriods/{reviewPeriodID}")
    fun getDetailReviewPeriod(@Path("reviewPeriodID") reviewPeriodID: Int?): Observable<BaseAppResponse<ReviewPeriod?>?>

    /**
     * Three methods post to ReviewPeriodEmployees/details. This one sends ParamDetailApproval and
     * reads DetailApprovalEntity. getReviewDetail reads ReviewDetail, and getIReviewDetail reads
     * ReviewDetailResponse. Each caller picks the model it needs, and the reply must fit that
     * model.
     */
    @POST("/APIS/ReviewMobileAPI/api/ReviewPeriodEmployees/details")
    fun getReviewPeriodDetail(@Body param: ParamDetailApproval?): Observable<BaseAppResponse<DetailApprovalEntity?>?>

    /**
     * Posts to the same action as getEmployeeReviews, using BaseParamCAB, and allows null items
     * inside the page.
     */
    @POST("/APIS/ReviewMobileAPI/api/ReviewPeriodEmployees/employees")
    fun getReviewEmployee(@Body param: BaseParamCAB): Observable<BaseAppResponse<BaseListResponse<EmployeeReviewsEntity?>?>?>

    /**
     * The body is a free-form JsonObject, so the caller controls every field sent to details.
     */
    @POST("/APIS/ReviewMobileAPI/api/ReviewPeriodEmployees/details")
    fun getReviewDetail(@Body param: JsonObject): Observable<BaseAppResponse<ReviewDetail?>?>

    /**
     * POST and PUT on reviewperiodresults share the JsonObject body and the ReviewDetailResponse
     * reply. The caller chooses the HTTP verb by choosing the method.
     */
    @POST("/APIS/ReviewMobileAPI/api/reviewperiodresults")
    fun sendAndSaveReviewPOST(@Body param: JsonObject): Observable<BaseAppResponse<ReviewDetailResponse?>?>

    /**
     * Same verb, path, body and reply as sendAndSaveReviewPut below; the two differ only in the
     * case of the method name.
     */
    @PUT("/APIS/ReviewMobileAPI/api/reviewperiodresults")
    fun sendAndSaveReviewPUT(@Body param: JsonObject): Observable<BaseAppResponse<ReviewDetailResponse?>?>

    @PUT("/APIS/ReviewMobileAPI/api/reviewperiodresults")
    fun sendAndSaveReviewPut(@Body param: JsonObject): Observable<BaseAppResponse<ReviewDetailResponse?>?>

    /**
     * A third reading of the details action, typed as ReviewDetailResponse, which is the reply
     * type the save calls above use.
     */
    @POST("/APIS/ReviewMobileAPI/api/ReviewPeriodEmployees/details")
    fun getIReviewDetail(@Body param: JsonObject): Observable<BaseAppResponse<ReviewDetailResponse?>?>

    /**
     * Review periods are paged with a hand-built JsonObject filter.
     */
    @POST("/APIS/ReviewMobileAPI/api/ReviewPeriods/paging")
    fun getReviewPeriod(@Body param: JsonObject): Observable<BaseAppResponse<BaseListResponse<ReviewPeriod>?>?>

    /******* END REVIEW *******/

    /******* START DASHBOARD *******/

    @POST("/APIS/PayrollMobileAPI/api/Overview/incomeByTime")
    fun getIncomeByTime(@Body param: IncomeByTimeParam): Observable<BaseAppResponse<ArrayList<IncomeByTimeObject>>>

    /**
     * Uses BasePayrollListResponse rather than BaseListResponse, as the other payroll overview
     * calls do.
     */
    @POST("/APIS/PayrollMobileAPI/api/Overview/incomeByOrganizationUnit")
    fun getIncomeByUnit(@Body param: IncomeByUnitParam): Observable<BaseAppResponse<BasePayrollListResponse<IncomeByUnitObject>>>

    /**
     * Income structure items come back inside BasePayrollListResponse, like getIncomeByUnit.
     */
    @POST("/APIS/PayrollMobileAPI/api/Overview/incomeStructure")
    fun getIncomeStructure(@Body param: IncomeStructureParam): Observable<BaseAppResponse<BasePayrollListResponse<IncomesStructureObject>>>

    /**
     * Combines a body with an isReload query flag, so isReload=true posts the same
     * AccountantReportParam to GetAccountantReport?isReload=true.
     */
    @POST("/APIS/ReportAPI/api/ReportACT/GetAccountantReport")
    fun getAccountantReportV2(
        @Body param: AccountantReportParam,
        @Query("isReload") isReload: Boolean
    ): Observable<BaseAppResponse<AccountantReportData>>

    /**
     * Takes AnalysisSalaryParam and reads the same BasePayrollListResponse wrapper as the other
     * payroll overview calls.
     */
    @POST("/APIS/PayrollMobileAPI/api/Overview/analysisSalary")
    fun getAnalysisSalary(@Body param: AnalysisSalaryParam): Observable<BaseAppResponse<BasePayrollListResponse<AnalysisSalaryObject>>>

    /******* END DASHBOARD *******/


    /********* TIMESHEET REPORT *********/

    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Overview/getFrequencyLateInEarlyOut")
    fun getReportFrequency(@Body param: ReportLateInEarlyOutParam): Observable<BaseAppResponse<ArrayList<ReportFrequencyObject>>>

    /**
     * Shares ReportLateInEarlyOutParam with getReportFrequency. That call returns a plain list,
     * while this one returns a paged list.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Overview/getEmployeesTardinessLeaveEarly")
    fun getReportLateInEarlyOUt(@Body param: ReportLateInEarlyOutParam): Observable<BaseAppResponse<BaseListResponse<ReportLateInEarlyOutObject>>>

    /**
     * Takes its own FrequencyDetailParam and calls getEmployeesLateInEarlyOut, a different action
     * from the report above.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Overview/getEmployeesLateInEarlyOut")
    fun getReportFrequencyDetail(@Body param: FrequencyDetailParam): Observable<BaseAppResponse<BaseListResponse<FrequencyDetailObject>>>

    /**
     * Results per department come back as a plain list with no paging.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Overview/getLateInEarlyOutByDepartment")
    fun getReportLateInEarlyOutByDepartment(@Body param: ReportLateInEarlyOutByDepartmentParam): Observable<BaseAppResponse<ArrayList<LateInEarlyOutByDepartmentObject>>>

    /**
     * ReportDayOffParam drives a paged list of ReportDayOffObject.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Overview/report-dayoff")
    fun getReportDayOff(@Body param: ReportDayOffParam): Observable<BaseAppResponse<BaseListResponse<ReportDayOffObject>>>

    /**
     * Leave-type analysis comes back as a plain list of AnalysisLeaveTypeReport.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Overview/getAnalysisTypeEmployeeOff")
    fun getReportAnalysisLeaveType(@Body param: ReportAnalysisLeaveTypeParam): Observable<BaseAppResponse<ArrayList<AnalysisLeaveTypeReport>>>


    /**
     * Despite the name, this posts to getAttendanceByDepartment, and its items are
     * LeaveInDepartmentResponse.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Overview/getAttendanceByDepartment")
    fun getReportLeaveByDepartment(@Body param: ReportLeaveByDepartmentParam): Observable<BaseAppResponse<ArrayList<LeaveInDepartmentResponse>>>


    /********* TIMESHEET REPORT *********/

    /********* HUMAN RESOURCE REPORT *********/

    @GET("/APIS/EmployeesProfileAPI/api/UserOption/getAllPermission")
    fun getHumanResourceAllPermission(): Observable<BaseAppResponse<HumanResourcePermission>>

    /**
     * This path has no leading slash, unlike getHumanResourceAllPermission above, so it resolves
     * under the base URL's path.
     */
    @GET("APIS/EmployeesProfileAPI/api/UserOption/user-info")
    fun getCustomerHrReportPermission(): Observable<BaseAppResponse<UserInfoEmployee>>

    /**
     * The quantity, structure and vary calls all take HumanResourceParam and return plain lists,
     * so one filter object can be sent to all three.
     */
    @POST("/APIS/EmployeesProfileAPI/api/OverviewEmployee/OverviewEmployeeQuantity")
    fun getHumanResourceQuantity(@Body param: HumanResourceParam): Observable<BaseAppResponse<ArrayList<HumanResourceQuantityObject>>>

    /**
     * Same HumanResourceParam as getHumanResourceQuantity, posted to the GetEmployeeStructure
     * action.
     */
    @POST("/APIS/EmployeesProfileAPI/api/OverviewEmployee/GetEmployeeStructure")
    fun getHumanResourceStructure(@Body param: HumanResourceParam): Observable<BaseAppResponse<ArrayList<HumanResourceStructureObject>>>

    /**
     * Same HumanResourceParam again, posted to the GetEmployeeFluctuation action.
     */
    @POST("/APIS/EmployeesProfileAPI/api/OverviewEmployee/GetEmployeeFluctuation")
    fun getHumanResourceVary(@Body param: HumanResourceParam): Observable<BaseAppResponse<ArrayList<HumanResourceVaryObject>>>

    /********* HUMAN RESOURCE REPORT *********/

    /******* CUSTOMER TIMESHEET REPORT *******/

    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Overview/getAttendanceByTime")
    fun getAttendanceByTime(@Body param: JsonObject): Observable<BaseAppResponse<ArrayList<AttendanceByTimeItem>>>

    /**
     * The body is a hand-built JsonObject. The path has no leading slash, so it resolves under the
     * base URL's path.
     */
    @POST("APIS/EmployeesProfileAPI/api/OverviewEmployee/GetContractStatistics")
    fun getContractAnalysis(@Body param: JsonObject): Observable<BaseAppResponse<ArrayList<ContractAnalysisItem>>>

    /******* END CUSTOMER TIMESHEET REPORT *******/


    /******* CUSTOMER PAYROLL REPORT *******/

    @POST("/APIS/PayrollMobileAPI/api/System/job-position-paging")
    fun getListJobPositionReport(@Body param: JobPositionReportParam): Observable<BaseAppResponse<BaseListResponse<JobPositionReportObject>>>

    /******* END CUSTOMER PAYROLL REPORT *******/


    /******* NPS ********/

    @GET("APIS/MiscAPI/api/survey/info")
    fun checkShowNPS(
        @Query("after") after: Int?,
        @Query("appCode") appCode: String?,
        @Query("reopen") reopen: Int?,
        @Query("pass") pass: String?
    ):
            Observable<SurveyResponse>

    /**
     * SubmitSurveyParam carries the answers, and the payload is untyped.
     */
    @POST("APIS/MiscAPI/api/survey/submitsurvey")
    fun submitNPS(@Body param: SubmitSurveyParam): Observable<BaseAppResponse<Any>>

    /**
     * Combines a path appCode with a surveyid query, so appCode="A" with surveyID="7" gives
     * cancel/A?surveyid=7. A null appCode fails at build time, while a null surveyID is just
     * omitted.
     */
    @POST("APIS/MiscAPI/api/survey/cancel/{appCode}")
    fun cancelNPS(
        @Path("appCode") appCode: String?,
        @Query("surveyid") surveyID: String?
    ): Observable<BaseAppResponse<Any>>

    /******* END NPS ********/


    /****** ASSISTANT ********/
    @GET
    fun getAssistantAnswer(
        @Header("project") botWatsonSessionId: String?,
        @Header("x-api-key") apiKey: String?,
        @Header("voice") responseVoice: String?,
        @Header("accept") accept: String?,
        @Header("gender") gender: Int,
        @Header("session-id") sessionIdMisa: String?,
        @Header("x-sessionid") sessionIdVocebiz: String?,
        @Url botUrl: String
    ): Observable<BaseAppResponse<Any>>
    /****** END ASSISTANT ********/


    /************START CNB TIMESHEET***********/

    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Attendance/Calculator")
    fun calculate(@Body param: CalculateParam): Observable<BaseAppResponse<CalculateDayOffResponse?>?>

    /**
     * Takes the same CalculateParam as calculate and getOverBalance. Each posts to a different
     * action and reads a different reply type.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/MissionAllowance/Calculator")
    fun calculateAllowanceLeaveDay(@Body param: CalculateParam): Observable<BaseAppResponse<AllowanceLeaveDay?>?>

    /**
     * Posts CustomParamCAB and reads a single Double.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Overtime/caculatorOverTimePart")
    fun getDataCalculatorOverTimePart(@Body paramOverTime: CustomParamCAB): Observable<BaseAppResponse<Double>>

    /**
     * Reads SystemAppData from PayrollAPI. getUserInfoCANDB_PAYROLL reads PayrollMobileAPI's
     * app-data into UserInfoCAndBResponse instead.
     */
    @GET("/APIS/PayrollAPI/api/System/app-data")
    fun getCustomerPayrollPermission(): Observable<BaseAppResponse<SystemAppData>>

    /**
     * Reads TimeSheetAPI's app-data. getUserInfoCANDB reads TimesheetEmployeeMobileAPI's app-data
     * into a different model.
     */
    @GET("/APIS/TimeSheetAPI/api/System/app-data")
    fun getCustomerTimesheetReportPermission(): Observable<BaseAppResponse<SystemAppData>>

    /**
     * The filter is a hand-built JsonObject, and the paged items may be null.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Attendance/paging-employee-by-type")
    fun getEmployeeAttendance(@Body param: JsonObject): Observable<BaseAppResponse<BaseListResponse<AttendanceEmployee?>?>?>

    /**
     * The same AttendanceEmployee item type as getEmployeeAttendance, but filtered by a typed
     * EmployeePagingParam.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Employee/paging-employee")
    fun getEmployeeAttendancePaging(@Body param: EmployeePagingParam): Observable<BaseAppResponse<BaseListResponse<AttendanceEmployee>?>?>

    /**
     * Reads employees by shift plan as AttendanceEmployee pages, with an untyped JsonObject
     * filter.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/ShiftPlanEmployee/paging-employee-shiftplan")
    fun getEmployeeShiftplan(@Body param: JsonObject): Observable<BaseAppResponse<BaseListResponse<AttendanceEmployee>?>?>

    /**
     * Parameterless GET for a plain list of CountRequest.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/Request/get-count-request")
    fun getCountRequest(): Observable<BaseAppResponse<ArrayList<CountRequest>>>

    /**
     * Overloaded below with an extra IsForward flag. This form sends only IsApprover, as in
     * approval-request?IsApprover=true, and leaves IsForward out of the URL.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/Request/approval-request")
    fun getApprovalRequest(@Query("IsApprover") type: Boolean): Observable<BaseAppResponse<OverApproval?>?>

    /**
     * The path takes the config key and then the organization ID, both as strings.
     * checkPermissionEmployeeBreak uses the same template with an Int orgID and reads a different
     * model.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/TimeSheetConfig/{configKey}/{orgID}")
    fun getConfigMissionAllowance(
        @Path("configKey") configKey: String?,
        @Path("orgID") orgID: String?
    ): Observable<BaseAppResponse<TimeSheetConfig?>?>

    /**
     * A JsonObject filter returns a plain list of TimeSheetConfig.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/TimeSheetConfig/get-all-config")
    fun getTimeSheetConfig(@Body body: JsonObject): Observable<BaseAppResponse<ArrayList<TimeSheetConfig>>>

    /**
     * The RegisterShift is read by path id, and a null id stops the request from being built.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/RegisterShift/getByID/{id}")
    fun getRegisterShift(@Path("id") id: Int?): Observable<BaseAppResponse<RegisterShift?>?>

    /**
     * The detail lookup is driven by a JsonObject body, not a path id as getRegisterShift uses.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/RegisterShiftDetail/get-register-shift-detail/")
    fun getRegisterShiftDetail(@Body param: JsonObject): Observable<BaseAppResponse<RegisterShiftDetail?>?>

    /**
     * GetRegisterShiftPagingParam pages through RegisterShift records.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/RegisterShift/paging/")
    fun getRegisterShiftPaging(@Body param: GetRegisterShiftPagingParam): Observable<BaseAppResponse<BaseListResponse<RegisterShift>?>?>

    /**
     * The query string is fixed inside the annotation, so every call asks for the same subsystem
     * code and inactive flag.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/Organizationunit/permission-common/?inactive=false&&subsystemCode=Overview")
    fun getOrgnizationTimesheet(): Observable<BaseAppResponse<ArrayList<OrganizationTimeSheetEntity>>>

    /**
     * Same fixed-query form as getOrgnizationTimesheet, against PayrollMobileAPI, and reads the
     * same item type.
     */
    @GET("/APIS/PayrollMobileAPI/api/System/permission-common?inactive=false&&subsystemCode=Dashboard")
    fun getOrganizationPayroll(): Observable<BaseAppResponse<ArrayList<OrganizationTimeSheetEntity>>>

    /**
     * Returns several TimeSheetConfig entries at once. The list may be null.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/TimeSheetConfig/get-multiple-config")
    fun getMultipleConfig(@Body param: JsonObject): Observable<BaseAppResponse<ArrayList<TimeSheetConfig>?>?>

    /**
     * The V2 action takes a JsonObject, while getTimeSheetDetail below takes
     * TimeSheetSummaryParam. Both read TimeSheetData.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/timesheet/get-timesheetdatadetail-v2")
    fun getTimesheetDetailV2(@Body param: JsonObject): Observable<BaseAppResponse<TimeSheetData?>?>

    /**
     * Rows come back as HashMap<String, Any>, so field names and value types are only known at
     * runtime.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/AutoReloadTimeSheet/getAll")
    fun getTimesheetReloadTime(@Body param: JsonObject): Observable<BaseAppResponse<ArrayList<HashMap<String, Any>>>>

    /**
     * TimeSheetEmployeePagingParam pages through AttendanceEmployee items.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Employee/paging")
    fun getTimeSheetEmployee(@Body param: TimeSheetEmployeePagingParam): Observable<BaseAppResponse<BaseListResponse<AttendanceEmployee>>>

    /**
     * getTimeSheetSummaryData, getTimeSheetDetail and updateConfirmTimeSheet all take
     * TimeSheetSummaryParam. The same filter can load a summary, open its detail and confirm it.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/TimeSheet/get-timesheetsummarydata")
    fun getTimeSheetSummaryData(@Body param: TimeSheetSummaryParam): Observable<BaseAppResponse<ArrayList<TimeSheetSummaryEntity>>>

    /**
     * Typed counterpart of getTimesheetDetailV2. It reads the same TimeSheetData through the older
     * action.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/TimeSheet/get-timesheetdatadetail")
    fun getTimeSheetDetail(@Body param: TimeSheetSummaryParam): Observable<BaseAppResponse<TimeSheetData>>

    /**
     * Confirms with the summary filter and reads a Boolean.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/TimeSheetSummaryData/update-confirm")
    fun updateConfirmTimeSheet(@Body param: TimeSheetSummaryParam): Observable<BaseAppResponse<Boolean>>


    /***********END CNB TIMESHEET**********/


    /************START CNB check in - checkout ***********/


    /*** START  ATTENDANCE ***/
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Attendance/attendance-paging")
    fun getAttendance(@Body param: AttendanceFilterParam): Observable<BaseAppResponse<BaseListResponse<Attendance>>>

    /**
     * attendanceId is a non-null Int, so it always fills the form-data path.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/attendance/form-data/{attendanceId}")
    fun getDetailAttendance(@Path("attendanceId") attendanceId: Int): Observable<BaseAppResponse<AttendanceResponse?>?>

    /**
     * Add and edit share one POST. The reply type matches getDetailAttendance.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Attendance")
    fun addEditAttendance(@Body param: Attendance): Observable<BaseAppResponse<AttendanceResponse?>?>

    /**
     * DELETE carries the ID as a query, not a path segment, so idAttendance=15 gives
     * Attendance?id=15.
     */
    @DELETE("/APIS/TimesheetEmployeeMobileAPI/api/Attendance")
    fun deleteAttendance(@Query("id") idAttendance: Int): Observable<BaseAppResponse<AttendanceResponse?>?>

    /**
     * ChangeApproverParam is reused by the overtime, change-shift and mission-allowance
     * change-approver calls.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Attendance/change-approver")
    fun changeApprover(@Body param: ChangeApproverParam): Observable<BaseAppResponse<Boolean>>

    /**
     * ApproveRejectAttendanceParam is also sent by the overtime and remote-timekeeping
     * update-request calls, so one model drives approval in all three.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Attendance/update-request")
    fun approveOrRejectAttendance(@Body param: ApproveRejectAttendanceParam):
            Observable<BaseAppResponse<Boolean?>?>

    /**
     * AttendanceInfoParam selects the record, and one nullable AttendanceInfo comes back.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Attendance/GetInfoAttendace")
    fun getInfoAttendance(@Body param: AttendanceInfoParam): Observable<BaseAppResponse<AttendanceInfo?>?>

    /** END ATTENDANCE **/


    /*** START OVER TIME ***/

    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Overtime/overtime-paging")
    fun getOvertime(@Body param: AttendanceFilterParam): Observable<BaseAppResponse<BaseListResponse<OverTime>?>?>

    /**
     * Add and edit share one POST. The trailing slash is part of the path, and the saved OverTime
     * is returned.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Overtime/")
    fun addEditOvertime(@Body param: OverTime): Observable<BaseAppResponse<OverTime?>?>

    /**
     * Like deleteAttendance, the ID goes in the query, so idOt=8 gives Overtime?id=8.
     */
    @DELETE("/APIS/TimesheetEmployeeMobileAPI/api/Overtime")
    fun deleteOvertime(@Query("id") idOt: Int): Observable<BaseAppResponse<OverTime?>?>

    /**
     * Reads one OverTime by non-null path id.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/Overtime/form-data/{id}")
    fun getDetailOvertime(@Path("id") id: Int): Observable<BaseAppResponse<OverTime?>?>

    /**
     * Takes the CalculateParam that the calculator calls use and reads a nullable Double.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/CompensationLeave/get-overbalance")
    fun getOverBalance(@Body param: CalculateParam): Observable<BaseAppResponse<Double?>?>

    /**
     * Same ChangeApproverParam as the attendance call, sent to the Overtime controller.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Overtime/change-approver")
    fun changeApproverOvertime(@Body param: ChangeApproverParam): Observable<BaseAppResponse<Boolean?>?>

    /**
     * Same ApproveRejectAttendanceParam as approveOrRejectAttendance, sent to the Overtime
     * controller.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Overtime/update-request")
    fun approveOrRejectOvertime(@Body param: ApproveRejectAttendanceParam):
            Observable<BaseAppResponse<Boolean?>?>

    /**
     * Overtime shifts come from the WorkingShift get-paging action, with a JsonObject filter.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/WorkingShift/get-paging")
    fun getOvertimeShift(@Body param: JsonObject):
            Observable<BaseAppResponse<BaseListResponse<WorkingShiftEntity>?>?>


    /*** END OVER TIME ***/


    /*** START NOTE ***/

    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Note/paging")
    fun getAttendanceNote(@Body param: NoteParam):
            Observable<BaseAppResponse<BaseListResponse<Note?>?>?>

    /**
     * Insert and update share one POST, and the stored Note is returned.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Note")
    fun insertUpdateNote(@Body param: NoteInsertUpdateParam): Observable<BaseAppResponse<Note?>?>

    /**
     * The ID goes in the query, as in the other timesheet deletes.
     */
    @DELETE("/APIS/TimesheetEmployeeMobileAPI/api/Note")
    fun deleteNote(@Query("id") id: Int): Observable<BaseAppResponse<Note?>?>

    /*** END NOTE ***/

    /** START LATE IN EARLY OUT */

    @POST("/APIS/TimesheetEmployeeMobileAPI/api/LateInEarlyOut")
    fun addNewLateInEarlyOut(@Body param: AddEditLateInEarlyOutParam?): Observable<BaseAppResponse<BaseListResponse<LateInEarlyOut>>>

    /**
     * The path key LateInEarlyOutID is filled from the non-null Kotlin id.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/LateInEarlyOut/form-data/{LateInEarlyOutID}")
    fun getDetailLateInEarlyOut(@Path("LateInEarlyOutID") id: Int): Observable<BaseAppResponse<LateInEarlyOut?>?>

    /**
     * Uses ChangeApproverUpdateTimeKeeperParam, the same body as changeApproverUpdateTimeKeeper,
     * and not the ChangeApproverParam used by attendance.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/LateInEarlyOut/change-approver")
    fun changeApproverLateInEarlyOut(@Body param: ChangeApproverUpdateTimeKeeperParam): Observable<BaseAppResponse<Boolean?>?>

    /**
     * Shares TimeKeeperUpdateRequestParam with updateRequestTimeKeeper. Only the controller
     * differs.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/LateInEarlyOut/update-request")
    fun updateRequestLateInEarlyOut(@Body param: TimeKeeperUpdateRequestParam?): Observable<BaseAppResponse<Any?>?>

    /**
     * The parameter is named updateTimeKeeperID, but it deletes through the LateInEarlyOut
     * controller, as ?id= in the query.
     */
    @DELETE("/APIS/TimesheetEmployeeMobileAPI/api/LateInEarlyOut")
    fun deleteLateInEarlyOut(@Query("id") updateTimeKeeperID: Int?): Observable<BaseAppResponse<BaseListResponse<LateInEarlyOut>?>?>

    /**
     * Uses TimeKeeperFilterParam, the same filter as getListTimeKeeperUpdate.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/LateInEarlyOut/latein-earlyout-paging")
    fun getListLateInEarlyOut(@Body param: TimeKeeperFilterParam): Observable<BaseAppResponse<BaseListResponse<LateInEarlyOut>?>?>


    /** END LATE IN EARLY OUT */


    /** START UPDATE TIME KEEPER */

    @POST("/APIS/TimesheetEmployeeMobileAPI/api/UpdateTimekeeper/updatetimekeeper-paging")
    fun getListTimeKeeperUpdate(@Body param: TimeKeeperFilterParam): Observable<BaseAppResponse<BaseListResponse<UpdateTimekeeper>?>?>

    /**
     * Inserts and reads a paged wrapper back, not a single record.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/UpdateTimekeeper")
    fun addNewUpdateTimeKeeper(@Body param: UpdateTimeKeeperInsertParam?):
            Observable<BaseAppResponse<BaseListResponse<UpdateTimekeeper>?>?>

    /**
     * Same body type as changeApproverLateInEarlyOut.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/UpdateTimekeeper/change-approver")
    fun changeApproverUpdateTimeKeeper(@Body param: ChangeApproverUpdateTimeKeeperParam): Observable<BaseAppResponse<Boolean?>?>

    /**
     * The ID goes in the query, and a null one is dropped from the URL instead of failing.
     */
    @DELETE("/APIS/TimesheetEmployeeMobileAPI/api/UpdateTimekeeper")
    fun deleteUpdateTimeKeeper(@Query("id") updateTimeKeeperID: Int?): Observable<BaseAppResponse<BaseListResponse<UpdateTimekeeper>?>>

    /**
     * Reads one UpdateTimekeeper by non-null path id.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/UpdateTimekeeper/form-data/{id}")
    fun getDetailUpdateTimekeeper(@Path("id") id: Int): Observable<BaseAppResponse<UpdateTimekeeper?>?>

    /**
     * Same parameter type as updateRequestLateInEarlyOut, and an untyped payload.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/UpdateTimekeeper/update-request")
    fun updateRequestTimeKeeper(@Body param: TimeKeeperUpdateRequestParam?): Observable<BaseAppResponse<Any?>?>

    /**
     * Reuses UpdateTimeKeeperInsertParam, the body of addNewUpdateTimeKeeper. It posts that body
     * to TimekeeperData and receives a list of strings.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/TimekeeperData/get-time-keeping-history")
    fun getHistoryUpdateTimeKeeper(@Body param: UpdateTimeKeeperInsertParam?): Observable<BaseAppResponse<ArrayList<String>?>?>

    /**
     * Same PickList/data action as getPickLists. The two differ in parameter and item types.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/PickList/data")
    fun getReasonCategory(@Body param: ReasonCategoryParam): Observable<BaseAppResponse<BaseListResponse<ReasonCategory>>>


    /** END LATE UPDATE TIME KEEPER */


    /*** START PROCESS API ****/

    @POST("/APIS/TimesheetEmployeeMobileAPI/api/{subsystem}/{suffix}")
    fun getForwardApplicationPaging(
        @Path("subsystem") subSystem: String,
        @Path("suffix") suffix: String,
        @Body param: BaseParamCAB
    ): Observable<BaseAppResponse<BaseListResponse<Any>?>?>


    /**
     * The prefix picks the controller, so prefix "Overtime" posts to api/Overtime/get-approver.
     * Path values are URL-encoded by default, so a slash inside prefix becomes %2F.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/{prefix}/get-approver")
    fun getProcessApprovalEmployee(
        @Body param: ApprovalProcessParam,
        @Path("prefix") prefix: String
    ):
            Observable<BaseAppResponse<BaseListResponse<AttendanceEmployee>?>?>

    /**
     * encoded = true inserts suffix exactly as given. A value such as "a/b" keeps its slash and so
     * spans two path segments instead of becoming a%2Fb.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/ProcessApproval/{suffix}")
    fun getProcessGraph(@Path(value = "suffix", encoded = true) suffix: String):
            Observable<BaseAppResponse<ArrayList<ProcessStep>?>?>

    /**
     * The subsystem code picks the controller, so "Attendance" posts to
     * api/Attendance/check-approval with the JsonObject body.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/{subsystemcode}/check-approval")
    fun checkApproval(
        @Path("subsystemcode") subsystemCode: String,
        @Body param: JsonObject
    ): Observable<BaseAppResponse<Boolean?>?>

    /**
     * A fixed Attendance process. getCnBProcess below posts a JsonObject to get-process-approval
     * for the same model.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/ProcessApproval/Attendance")
    fun getAttendanceProcess(): Observable<BaseAppResponse<ApplicationProcessApproval?>?>

    /**
     * subsystemCode goes in the query. The reply is a list of CnbLayOutForm.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/LayoutConfig/get-layout-form")
    fun getLayoutForm(@Query("subsystemCode") subsystemCode: String): Observable<BaseAppResponse<ArrayList<CnbLayOutForm>>>

    /*** END PROCESS API ****/


    /*** START FOLLOW WORKING ****/

    @POST("/APIS/TimesheetEmployeeMobileAPI/api/TimeSheet/get-follow-working")
    fun getFollowWorking(@Body param: JsonObject): Observable<BaseAppResponse<FollowWorking?>?>

    /*** END FOLLOW WORKING ****/


    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Request/check-overdue")
    fun checkOverdue(@Body param: JsonObject): Observable<BaseAppResponse<OverdueResponse?>?>

    /**
     * The payload is a nullable Int, not a Boolean, so callers read a number.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Request/check-same-approver")
    fun checkSameApprover(@Body param: JsonObject): Observable<BaseAppResponse<Int?>?>

    /**
     * A POST with no body or parameters, so the server takes everything from the request context.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Employee/update-istimekeepimg")
    fun updateIsTimeKeeping(): Observable<BaseAppResponse<Any?>?>


    /*** START ATTENDANCE TYPE ***/

    @POST("/APIS/TimesheetEmployeeMobileAPI/api/AttendanceType/Paging")
    fun getAttendanceType(@Body param: AttendanceTypeParam): Observable<BaseAppResponse<BaseListResponse<AttendanceType>?>?>

    /*** END ATTENDANCE TYPE ***/

    /**** START ATTENDANCE STATISTIC ****/


    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Attendance/getAttendanceStatistic")
    fun getAttendanceStatistic(@Body param: AttendanceStatisticParam): Observable<BaseAppResponse<AttendanceStatistic?>?>

    /**** END ATTENDANCE STATISTIC ****/


    /*** START NEW USER UI ****/

    @POST("/APIS/TimesheetEmployeeMobileAPI/api/WorkingShift/get-working-shift/")
    fun getWorkingShift(@Body param: JsonObject): Observable<BaseAppResponse<ArrayList<WorkingShift>?>?>

    /**
     * status is optional, and a null value leaves the query out entirely.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/MissionAllowanceLocation/get-list-location")
    fun getWorkAddress(@Query("status") status: Int?): Observable<BaseAppResponse<ArrayList<WorkAddressData>?>?>

    /**
     * Parameterless GET that reads a nullable Boolean.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/ShiftPlanEmployee/getsettingshiftplanbyemployee")
    fun getSettingShiftPlan(): Observable<BaseAppResponse<Boolean?>?>

    /**
     * Organizations come back as OrganizationEntityV2.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/OrganizationUnit/all-organization-unit")
    fun getOrganizationEmployeeBreak(): Observable<BaseAppResponse<ArrayList<OrganizationEntityV2>?>?>

    /**
     * Same path template as getConfigMissionAllowance, but orgID is an Int and the reply is
     * EmployeeBreakPermissionEntity.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/TimeSheetConfig/{configKey}/{orgID}")
    fun checkPermissionEmployeeBreak(
        @Path("configKey") configKey: String?,
        @Path("orgID") orgID: Int?
    ): Observable<BaseAppResponse<EmployeeBreakPermissionEntity?>?>

    /**
     * The body is RegisterShiftDetail, the type getRegisterShiftDetail returns, so a loaded detail
     * can be saved back.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/RegisterShiftDetail")
    fun saveRegisterShift(@Body param: RegisterShiftDetail): Observable<BaseAppResponse<Any?>?>

    /**
     * The body is ChangeShiftAppEmployeeModel, the type getDetailChangeShift returns.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/ChangeShift/")
    fun saveChangeShift(@Body param: ChangeShiftAppEmployeeModel): Observable<BaseAppResponse<Any?>?>

    /**
     * PageData here is the imported timesheet type, not the welfare PageData used by
     * getEmployeeWelfare.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Attendance/get-employee-leave")
    fun getEmployeeBreakTheDay(@Body body: BaseParamCAB?): Observable<BaseAppResponse<BaseListResponse<PageData>?>?>

    /**
     * GetChangeShiftParam pages through ChangeShiftAppEmployeeModel records.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/ChangeShift/paging")
    fun getChangeShiftPaging(@Body param: GetChangeShiftParam): Observable<BaseAppResponse<BaseListResponse<ChangeShiftAppEmployeeModel>?>?>

    /**
     * The reply is non-null and typed as the deleted model, unlike most nullable replies here.
     */
    @DELETE("/APIS/TimesheetEmployeeMobileAPI/api/ChangeShift/deleteDataByID/{id}")
    fun deleteChangeShift(@Path("id") id: Int): Observable<BaseAppResponse<ChangeShiftAppEmployeeModel>>


    /**
     * Reads one change-shift record by non-null path id.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/ChangeShift/form-data/{id}")
    fun getDetailChangeShift(@Path("id") id: Int): Observable<BaseAppResponse<ChangeShiftAppEmployeeModel?>?>

    /**
     * A POST with no body that returns every working shift at once.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/WorkingShift/get-all-working-shift")
    fun getListAllWorkshift(): Observable<BaseAppResponse<ArrayList<WorkingShiftEntity>?>?>

    /**
     * Same ChangeApproverParam as the attendance and overtime calls.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/ChangeShift/change-approver")
    fun changeApproverChangeShift(@Body param: ChangeApproverParam): Observable<BaseAppResponse<Boolean>>

    /**
     * ChangeShiftApproveRequestParam, from the change-shift screen package, drives approval.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/ChangeShift/approve-request")
    fun changeShiftApproveRequest(@Body param: ChangeShiftApproveRequestParam): Observable<BaseAppResponse<Any?>?>

    /**
     * The JsonObject body is checked by the server, and the answer is untyped.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/ChangeShift/check-data-update-status")
    fun checkDataUpdateStatusChangeShift(@Body param: JsonObject): Observable<BaseAppResponse<Any?>?>

    /*** END NEW USER UI ****/


    /**  START MISSION ALLOWANCE **/


    @POST("/APIS/TimesheetEmployeeMobileAPI/api/MissionAllowance/missionallowance-paging")
    fun getMissionAllowance(@Body body: BaseParamCAB): Observable<BaseAppResponse<BaseListResponse<RecommendedWorkEntity>?>?>

    /**
     * Add and edit share one POST. The body type matches getDetailMissionAllowance's reply.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/MissionAllowance")
    fun addAndEditMissionAllowance(@Body param: DetailRecommendedWorkEntity?): Observable<BaseAppResponse<Any?>?>

    /**
     * The path key MissionAllowanceID is filled from id. A null id fails at build time.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/MissionAllowance/form-data/{MissionAllowanceID}")
    fun getDetailMissionAllowance(@Path("MissionAllowanceID") id: Int?): Observable<BaseAppResponse<DetailRecommendedWorkEntity?>?>

    /**
     * Despite the name transferMissionAllowance, this is the change-approver action with
     * ChangeApproverParam.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/MissionAllowance/change-approver")
    fun transferMissionAllowance(@Body body: ChangeApproverParam): Observable<BaseAppResponse<Boolean>>

    /**
     * UpdateRequestParam drives the mission-allowance update-request action, and the reply is a
     * Boolean.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/MissionAllowance/update-request")
    fun updateRequestMissionAllowance(@Body body: UpdateRequestParam): Observable<BaseAppResponse<Boolean>>

    /**
     * The id goes in the query, and a null id is dropped from the URL.
     */
    @DELETE("/APIS/TimesheetEmployeeMobileAPI/api/MissionAllowance")
    fun deleteAloneMissionAllowance(@Query("id") id: Int?): Observable<BaseAppResponse<Any?>?>

    /**
     * Same action as getReasonCategory, with PickListParam and PickList items.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/PickList/data")
    fun getPickLists(@Body body: PickListParam): Observable<BaseAppResponse<BaseListResponse<PickList>>>

    /**
     * Same AddEditPickListParam as addRelationshipWelfare, sent to the timesheet service's
     * save-pick-lists.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/PickList/save-pick-lists")
    fun addEditPickLists(@Body body: AddEditPickListParam): Observable<BaseAppResponse<Any>>

    /**  END MISSION ALLOWANCE **/


    /****** START TIME REMOTE  *****/
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingRemote/paging")
    fun getTimeKeepingRemote(@Body param: BaseParamCAB?): Observable<BaseAppResponse<BaseListResponse<TimeKeepRemoteEntity>>>

    /**
     * Same ApproveRejectAttendanceParam as the attendance and overtime approval calls.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingRemote/update-request")
    fun approveOrRejectTimekeepingRemote(@Body param: ApproveRejectAttendanceParam):
            Observable<BaseAppResponse<Boolean?>?>

    /**
     * Two detail reads exist for remote timekeeping: getByID here and
     * GetObjectTimeKeepingRemoteByID below. Both return TimeKeepRemoteEntity.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingRemote/getByID/{id}")
    fun getDetailTimekeepingRemote(@Path("id") id: Int): Observable<BaseAppResponse<TimeKeepRemoteEntity?>?>

    /**
     * Same reply type as getDetailTimekeepingRemote, from the GetObjectTimeKeepingRemoteByID
     * action.
     */
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingRemote/GetObjectTimeKeepingRemoteByID/{id}")
    fun getDetailTimekeepingRemoteMisa(@Path("id") id: Int): Observable<BaseAppResponse<TimeKeepRemoteEntity?>?>

    /**
     * The path has no leading slash, so it resolves under the base URL's path. It returns a paged
     * wrapper, not a single setting.
     */
    @GET("APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingRemote/setting-timekeeping")
    fun getSettingTimekeepingCustomer(): Observable<BaseAppResponse<BaseListResponse<TimeKeepRemoteEntity>>>

    /**
     * timeKeepingNowMisa and timeKeepingNowCustomer send the same TimeNowParam to the same action
     * name, under different services.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingRemote/timekeeping-now")
    fun timeKeepingNowMisa(@Body param: TimeNowParam?): Observable<BaseAppResponse<Any?>?>

    /**
     * TimekeeperAPI counterpart of timeKeepingNowMisa.
     */
    @POST("/APIS/TimekeeperAPI/api/TimeKeepingRemote/timekeeping-now")
    fun timeKeepingNowCustomer(@Body param: TimeNowParam?): Observable<BaseAppResponse<Any?>?>

    /**
     * UpdateFieldParam is posted to update-field, and the payload is untyped.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingRemote/update-field")
    fun updateFieldTimeKeepingRemote(@Body param: UpdateFieldParam?): Observable<BaseAppResponse<Any?>?>

    /**
     * Despite the name, this posts to change-approver-timekeeping with
     * UpdateApproverTimeKeepingParam.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingRemote/change-approver-timekeeping")
    fun updateFieldTimeKeepingRemoteMisa(@Body param: UpdateApproverTimeKeepingParam?): Observable<BaseAppResponse<Any?>?>

    /**
     * A JsonObject body asks for the QR conditions, which come back as a nullable
     * QRConditionResponse.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/TimekeepingRemote/condition-qrcode")
    fun getQrCondition(@Body body: JsonObject): Observable<BaseAppResponse<QRConditionResponse?>?>

    /**
     * fileID goes in the query. A null value sends the DELETE without it instead of failing.
     */
    @DELETE("/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingRemote/deleteFile")
    fun deleteFileTimeKeepRemote(@Query("fileID") fileID: String?): Observable<BaseAppResponse<Any?>?>

    /**
     * temp=1 is literal text from the annotation, unlike temp=true in the other uploads.
     */
    @Multipart
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Upload/60?temp=1")
    fun uploadFileTimeKeepRemote(@Part file: MultipartBody.Part?): Observable<BaseAppResponse<ArrayList<DataUploadFileEntity>?>?>

    /****** END TIME REMOTE *****/


    /***** START TIME SHEET NEW IMAGE ****/
    @Multipart
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Upload/60")
    fun uploadTimeSheetImage(@Part file: ArrayList<MultipartBody.Part>): Observable<BaseAppResponse<ArrayList<DataUploadFileEntity>>>

    /***** END TIME SHEET NEW IMAGE ****/


    /*** START PERMISSION CAB ***/
    @POST("APIS/TimesheetEmployeeMobileAPI/api/System/saveUserOption")
    fun saveSettingUserOption(@Body param: SaveSettingTimeKeepingParam): Observable<BaseAppResponse<Boolean>>
    /*** END PERMISSION CAB ***/


    /*** START TIME KEEPING MANAGER ***/
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingManager/setting-timekeepingmanager")
    fun getSettingTimekeepingManager(): Observable<BaseAppResponse<SettingTimekeepingManagerResponse?>?>

    /**
     * The path has no leading slash and targets TimekeeperAPI. It resolves under the base URL's
     * path.
     */
    @POST("APIS/TimekeeperAPI/api/TimeKeepingManager/save-timekeeping")
    fun saveTimekeeping(@Body param: SaveTimeKeepingParam): Observable<BaseAppResponse<Boolean?>?>

    /**
     * GetTimeKeepingManagerParam returns one nullable GetTimeKeepingManagerResponse, not a list.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingManager/paging-timekeepingmanager")
    fun getTimeKeepingManager(@Body param: GetTimeKeepingManagerParam):
            Observable<BaseAppResponse<GetTimeKeepingManagerResponse?>?>

    /**
     * History rows are untyped JsonObject entries inside a paged wrapper.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingManager/get-timekeepingmanager")
    fun getHistoryTimekeepingManager(@Body param: TimeAttendanceHistoryParam): Observable<BaseAppResponse<BaseListResponse<JsonObject>?>?>

    /**
     * Same action as getTimedEmployeeTimekeepingManager. That one has no leading slash, so the two
     * only reach the same URL when the base URL has no path.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingManager/employee-timekeepingmanager")
    fun getEmployeeTimekeepingManager(@Body param: TimeAttendanceParam):
            Observable<BaseAppResponse<BaseListResponse<JsonObject>?>?>

    /**
     * A QRConditionParam body is checked against TimekeeperAPI, and a nullable
     * QRConditionAttendanceResponse is read back.
     */
    @POST("/APIS/TimekeeperAPI/api/TimeKeepingManager/qrcode-timekeeping")
    fun checkQRCodeTimekeepingManager(@Body body: QRConditionParam): Observable<BaseAppResponse<QRConditionAttendanceResponse?>?>

    /**
     * Relative twin of getEmployeeTimekeepingManager, with the same body and reply.
     */
    @POST("APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingManager/employee-timekeepingmanager")
    fun getTimedEmployeeTimekeepingManager(@Body param: TimeAttendanceParam): Observable<BaseAppResponse<BaseListResponse<JsonObject>?>?>

    /*** END TIME KEEPING MANAGER ***/


    /*** START REQUEST APPROVAL ***/
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/Request/approval-request")
    fun getApprovalRequest(
        @Query("IsApprover") isApprover: Boolean,
        @Query("IsForward") isForward: Boolean
    ): Observable<BaseAppResponse<OverApproval?>?>

    /*** END REQUEST APPROVAL ***/

    @POST("APIS/RequestMobileAPI/api/UserGroup/paging-member")
    fun getListUserByGroup(@Body body: GetListUserGroupParam?): Observable<BaseAppResponse<BaseListResponse<ExecutorDetailInput?>?>>

    /********* USER INFO CAB ********/
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/System/app-data")
    fun getUserInfoCANDB(): Observable<BaseAppResponse<UserInfoCAndBResponse?>?>

    /**
     * Same UserInfoCAndBResponse model as getUserInfoCANDB, read from the PayrollMobileAPI
     * app-data.
     */
    @GET("/APIS/PayrollMobileAPI/api/System/app-data")
    fun getUserInfoCANDB_PAYROLL(): Observable<BaseAppResponse<UserInfoCAndBResponse?>?>

    /********* USER INFO CAB  ********/

    @GET("/APIS/EmployeeSelfServiceAPI/api/User/user-info")
    fun getCnBUserOption(): Observable<BaseAppResponse<CnBUserOption?>?>

    /**
     * executorType fills the path, so type=2 posts to GetUsersByOption/2. The body has the same
     * GetListUserGroupParam type as getListUserByGroup.
     */
    @POST("APIS/RequestMobileAPI/api/System/GetUsersByOption/{executorType}")
    fun getListEmployeeByOption(@Path("executorType") type: Int, @Body body: GetListUserGroupParam?):
            Observable<BaseAppResponse<BaseListResponse<ExecutorDetailInput?>?>?>

    /**
     * CnBUserOptionObject carries the options to save, and the payload is untyped.
     */
    @POST("/APIS/EmployeeSelfServiceAPI/api/User/saveUserOption")
    fun saveCnBUserOption(@Body userOptionParam: CnBUserOptionObject): Observable<BaseAppResponse<Any>>

    /**
     * Four mark-all-as-read calls differ only in the last path segment naming the notification
     * source. Each is a POST with no body.
     */
    @POST("/APIS/NotificationAPI/api/notification/markallasread/AMISProcess")
    fun markAllAsReadProcess(): Observable<BaseAppResponse<Any>>

    @POST("/APIS/NotificationAPI/api/notification/markallasread/Newsfeed")
    fun markAllAsRead(): Observable<BaseAppResponse<Any>>

    @POST("/APIS/NotificationAPI/api/notification/markallasread/EmployeeSelfService")
    fun markAllAsReadCnB(): Observable<BaseAppResponse<Any>>

    @POST("/APIS/NotificationAPI/api/notification/markallasread/Request")
    fun markAllAsReadRequest(): Observable<BaseAppResponse<Any>>

    // get data from bonus
    @POST("/APIS/PayrollMobileAPI/api/BonusDetail/get-payslip")
    fun getBonusDetail(@Body body: BonusParam): Observable<BaseAppResponse<BonusResponse>>

    /**
     * Confirm and cancel share the update-field action, and ConfirmBonusParam decides which one
     * happens.
     */
    @POST("/APIS/PayrollMobileAPI/api/BonusDetail/update-field")
    fun confirmCancelBonus(@Body body: ConfirmBonusParam): Observable<BaseAppResponse<Any>>

    /**
     * The reply is AddFeedBackResponse, not the BonusFeedBack type that the paging call returns.
     */
    @POST("/APIS/PayrollMobileAPI/api/BonusFeedback/save-async")
    fun sendBonusFeedBack(@Body body: SendFeedbackParam): Observable<BaseAppResponse<AddFeedBackResponse?>?>

    /**
     * The path key BonusFeedbackID is filled from id. A null id stops the request from being
     * built.
     */
    @DELETE("/APIS/PayrollMobileAPI/api/BonusFeedback/deleteDataByID/{BonusFeedbackID}")
    fun deleteCommentFeedBackBonus(@Path("BonusFeedbackID") id: Int?): Observable<BaseAppResponse<BonusFeedBack>>

    /**
     * BonusFeedBackParam pages through BonusFeedBack entries, and both the wrapper and the list
     * are nullable.
     */
    @POST("/APIS/PayrollMobileAPI/api/BonusFeedback/feedback-paging")
    fun getListBonusFeedBack(@Body body: BonusFeedBackParam): Observable<BaseAppResponse<BaseListResponse<BonusFeedBack>?>?>

    /**
     * Bonus counterpart of checkPaySlipResponseExists: the same isReadAllFeedback action under
     * BonusFeedback, with a Boolean payload.
     */
    @POST("/APIS/PayrollMobileAPI/api/BonusFeedback/isReadAllFeedback")
    fun getUnreadFeedBack(@Body body: CheckUnreadParam?): Observable<BaseAppResponse<Boolean>>


    /********* START TIME KEEPING 4.0 ********/

    @POST("/APIS/TimesheetEmployeeMobileAPI/api/ShiftPlanEmployee/getshiftplanbyemployee")
    fun getShiftPlan(@Body body: JsonObject): Observable<BaseAppResponse<ArrayList<ShiftPlan>>>

    /**
     * Employees are filtered by a shift plan within a time window given in the JsonObject.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/ShiftPlanEmployee/employee-shiftplan-in-time")
    fun getShiftplanEmployee(@Body body: JsonObject): Observable<BaseAppResponse<BaseListResponse<AttendanceEmployee>?>?>


    /**
     * The process is selected by a JsonObject body, unlike the fixed getAttendanceProcess.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/ProcessApproval/get-process-approval")
    fun getCnBProcess(@Body body: JsonObject): Observable<BaseAppResponse<ApplicationProcessApproval?>?>

    /**
     * WorkingShiftParam selects the date, and the shifts come back as a plain list.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/ShiftPlanEmployee/working-shift")
    fun getMyWorkShiftByDate(@Body workingShiftParam: WorkingShiftParam): Observable<BaseAppResponse<ArrayList<WorkingShiftEntity>>>

    /**
     * EmployeeByShiftParam returns AttendanceEmployee pages.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/ChangeShift/GetAllEmployyeeByShiftPlan")
    fun getEmployeeByShift(@Body body: EmployeeByShiftParam): Observable<BaseAppResponse<BaseListResponse<AttendanceEmployee>?>?>

    /**
     * The JsonObject body is sent to Calculator-rounding, and one nullable
     * CalculateRoundingResponse comes back.
     */
    @POST("/APIS/TimesheetEmployeeMobileAPI/api/Attendance/Calculator-rounding")
    fun roundingCalculator(@Body body: JsonObject): Observable<BaseAppResponse<CalculateRoundingResponse?>?>

    /********* END TIME KEEPING 4.0 *********/


    /*** GET TOKEN DOWNLOAD FILE CAB ***/
    @GET("/APIS/TimesheetEmployeeMobileAPI/api/Download/60/{fileID}?temp=false")
    fun getTokenDownload(
        @Path("fileID") fileID: String?
    ): Observable<BaseAppResponse<String>>

    /**
     * Same shape as getTokenDownload but under EmployeeCnBAPI. It returns a String payload, not
     * file bytes.
     */
    @GET("/APIS/EmployeeCnBAPI/api/Download/60/{fileID}?temp=false")
    fun getTokenDownloadCnB(
        @Path("fileID") fileID: String?
    ): Observable<BaseAppResponse<String>>

    /**
     * Parameterless GET. The payload is untyped, so only the wrapper is usable.
     */
    @GET("/APIS/PlatformAPI/api/user/currentuserdetail")
    fun checkCurrentUser(): Observable<BaseAppResponse<Any>>

    /**
     * Differs from checkCurrentUser in the letter case of User and in the fixed mode=full query.
     */
    @GET("/APIS/PlatformAPI/api/User/currentuserdetail?mode=full")
    fun getUserDetail(): Observable<BaseAppResponse<Any>>

}
