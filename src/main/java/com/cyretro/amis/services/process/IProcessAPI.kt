/*
 * Declares the Retrofit contract for the process app: creating, reading, searching and deleting
 * process executions, their comment threads, people involved, advisors, accounting and asset
 * lookups, and step flow checks. Each method maps one HTTP call onto an RxJava Observable whose
 * payload is wrapped in BaseAppResponse, and paged endpoints nest a BaseListResponse inside that
 * wrapper. Relative paths resolve against the base URL of whatever Retrofit instance builds this
 * interface, so no host appears here. Calls do not depend on each other's state, but the step
 * endpoints share ParamGetNextStep, so callers usually fetch the next step, check conditions, then
 * submit.
 */
package com.cyretro.amis.services.process

import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.data.entities.GetChildCommentParam
import com.cyretro.amis.data.entities.GetPagingCommentParam
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUserBodyRequest
import com.cyretro.amis.data.entities.process.CreatedProcessResponse
import com.cyretro.amis.data.entities.process.GetProcessObject
import com.cyretro.amis.data.entities.process.IsShowButtonEntity
import com.cyretro.amis.data.entities.process.ParamAccounting
import com.cyretro.amis.data.entities.process.ParamChangeTitle
import com.cyretro.amis.data.entities.process.ParamParentID
import com.cyretro.amis.data.entities.process.ProcessAmountRes
import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.data.entities.process.ProcessEntity
import com.cyretro.amis.data.entities.process.UpdateFavouriteObject
import com.cyretro.amis.data.entities.process.accounting.VendorsEntity
import com.cyretro.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.amis.data.entities.process.addprocess.ResourceData
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.amis.data.entities.process.addprocess.param.ParamValidateConditionStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ValidateConditionStepResponse
import com.cyretro.amis.data.entities.process.advisor.ExecuteAdvisorParam
import com.cyretro.amis.data.entities.process.advisor.InsertAdvisorParam
import com.cyretro.amis.data.entities.process.advisor.UpdateAdvisorParam
import com.cyretro.amis.data.entities.process.cancelprocess.CancelProcessParam
import com.cyretro.amis.data.entities.process.checkuserinorg.CheckUserInOrgParam
import com.cyretro.amis.data.entities.process.checkuserinorg.CheckUserInOrgResponse
import com.cyretro.amis.data.entities.process.detailprocess.AllocationNormEntity
import com.cyretro.amis.data.entities.process.detailprocess.AssetEntity
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.detailprocess.MyProcessFilter
import com.cyretro.amis.data.entities.process.detailprocess.RequestsForAdvancesEntity
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedEntity
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedParam
import com.cyretro.amis.data.entities.process.permission.CheckStepAlternativeUserParam
import com.cyretro.amis.data.entities.process.permission.PermissionAppProcess
import com.cyretro.amis.data.entities.process.reassignprocess.ReassignProcessParam
import com.cyretro.amis.data.entities.process.resourceprofile.DenySign
import com.cyretro.amis.data.entities.process.resourceprofile.ResourceProjectEntity
import com.cyretro.amis.data.entities.process.resourceprofile.resourcebyid.ResourceByIdEntity
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.data.response.base.BaseAppResponse
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface IProcessAPI {
    /**
     * Takes no parameters and sends no body, so the server chooses what to summarise for the
     * current session. Both the wrapper and its payload are nullable, so callers must null-check
     * twice before reading ProcessAmountRes.
     */
    @GET("ProcessExecution/GetOverview")
    fun getProcessAmount(): Observable<BaseAppResponse<ProcessAmountRes?>?>

    /**
     * Lấy ttoong số quy trình đã tạo
     */
    @GET("ProcessExecution/TotalExecution/2")
    fun getTotalExecution(): Observable<BaseAppResponse<Int?>?>

    /**
     * Api get dropdown
     */
    @GET("resources/execution/{type}/{ProcessExecutionID}?isTry=false")
    fun getProcessResourceExecution(
        @Path("type") type: Int?,
        @Path("ProcessExecutionID") processExecutionID: Int?
    ): Observable<BaseAppResponse<ResourceData>?>

    /*
    get danh sách dự án chi phí có phân trang
   */
    @POST("resources/project/paging")
    fun getProcessResourceProject(@Body param: BaseParams): Observable<BaseAppResponse<BaseListResponse<ResourceProjectEntity>>?>

    /**
     * Nạp dữ liệu trượt bảng kê chi phích
     */
    @POST("ConnectCustom/DataConnectPaging")
    fun getDataConnectPaging(@Body param: ParamAccounting): Observable<BaseAppResponse<BaseListResponse<RequestsForAdvancesEntity>?>?>

    /**
     * get danh sách quy trình
     */
    @POST("ProcessExecution/GetAllProcess")
    fun getAllProcess(@Body param: BaseParams?): Observable<BaseAppResponse<BaseListResponse<ProcessEntity>?>?>

    /**
     * xóa quy trình
     */
    @DELETE("ProcessExecution")
    fun deleteProcess(@Query("id") id: Int): Observable<BaseAppResponse<Any?>?>

    /**
     * Tìm kiếm nhanh quy trình theo ID, người thực hiện hoặc tiêu đề
     */
    @POST("ProcessExecution/GlobalSearch")
    fun searchProcessByIDOrExecutorOrTitle(@Body param: BaseParams?): Observable<BaseAppResponse<BaseListResponse<ProcessEntity>>?>

    /**
     * The id is placed into the path as given, so an empty string gives a path with an empty
     * segment rather than an omitted one. The result is the list of saved advanced filters, and it
     * may be null inside the wrapper.
     */
    @GET("ProcessUserCustomFilter/GetAdvanceFilterByUser/{id}")
    fun getMyProcessFilter(@Path("id") id: String): Observable<BaseAppResponse<ArrayList<MyProcessFilter>?>?>


    /**
     * The id is a non-null Int, so unlike the String? path methods this one cannot fail on a null
     * path value. It returns the same DetailProcessResponse type that processExecution,
     * checkHideStepExecution and getDataDuplicate return.
     */
    @GET("ProcessExecution/GetProcessExecutionByID/{id}")
    fun getProcessExecutionByID(@Path("id") id: Int): Observable<BaseAppResponse<DetailProcessResponse?>?>

    /**
     * post một quy trình
     */
    @POST("ProcessExecution")
    fun processExecution(@Body body: ParamAddProcess?): Observable<BaseAppResponse<DetailProcessResponse>?>

    /**
     *lấy layout của quy trình by ID
     */
    @POST("Process/ProcessVersionLatest/{id}")
    fun processVersionLatest(@Path("id") id: String?): Observable<BaseAppResponse<DataLayoutAddProcessEntity?>?>

    /**
     * config tạo quy trình
     */
    @POST("Process/GetDataProcessConfig")
    fun getProcessConfig(@Body param: GetProcessObject?): Observable<BaseAppResponse<CreatedProcessResponse>?>


    @POST("ProcessComment/DeleteComment")
    fun deleteProcessComment(@Query("commentID") id: String?): Observable<BaseAppResponse<Any?>?>

    /**
     * Both ids travel as query parameters. A null value removes only that parameter, so a null
     * commentChildID still sends commentID alone. There is no request body, just as in
     * deleteProcessComment.
     */
    @POST("ProcessComment/DeleteCommentChild")
    fun deleteProcessChildComment(
        @Query("commentID") commentID: String?, @Query("commentChildID") commentChildID: String?
    ): Observable<BaseAppResponse<Any?>?>


    /**
     * Upload File
     */
    @Multipart
    @POST("appupload/132?temp=true&isResizeImageFile=true")
    fun uploadFileProcess(@Part file: MultipartBody.Part?): Observable<BaseAppResponse<ArrayList<UploadFileChatEntity>?>>

    /**
     * Upload File Activity
     */
    @Multipart
    @POST("appupload/132?temp=true&isResizeImageFile=true")
    fun uploadFileProcessActivity(
        @Part file: MultipartBody.Part
    ): Observable<BaseAppResponse<ArrayList<DataUploadFileEntity>>>

    /**
     * Combines query parameters with a JSON body: processExecutionID and commentAction select the
     * thread and kind of comment, and GetPagingCommentParam carries the paging fields. Both query
     * values are non-null Ints, so they are always present in the URL.
     */
    @POST("ProcessComment/GetComment")
    fun getPagingCommentV2(
        @Query(
            "processExecutionID"
        ) processExecutionID: Int,
        @Query("commentAction") commentAction: Int,
        @Body param: GetPagingCommentParam
    ): Observable<BaseAppResponse<BaseListResponse<ProcessComment>>?>

    /**
     * Insert and update share the ProcessComment body type, so the same object built in the UI can
     * be sent to either endpoint. Insert returns the stored comment, which carries what the server
     * filled in, while update returns only a Boolean.
     */
    @POST("ProcessComment/InsertComment")
    fun insertProcessComment(@Body param: ProcessComment): Observable<BaseAppResponse<ProcessComment>>

    /**
     * Child comments use the same ProcessComment type as top-level ones. Whatever links the child
     * to its parent has to be set inside that body, because this method takes no path or query
     * parameter.
     */
    @POST("ProcessComment/InsertCommentChild")
    fun insertProcessChildComment(@Body param: ProcessComment): Observable<BaseAppResponse<ProcessComment>>

    /**
     * The Boolean result reports whether the update was applied. Its outer Observable type is
     * non-null, unlike most methods here, but the Boolean inside BaseAppResponse still depends on
     * the response model.
     */
    @POST("ProcessComment/UpdateComment")
    fun updateProcessComment(@Body param: ProcessComment): Observable<BaseAppResponse<Boolean>>

    /**
     * Child counterpart of updateProcessComment, with the same body type and Boolean result. The
     * wrapper type is non-null here as well.
     */
    @POST("ProcessComment/UpdateCommentChild")
    fun updateProcessChildComment(@Body param: ProcessComment): Observable<BaseAppResponse<Boolean>>

    /**
     * Retrofit matches parameters by annotation, not by position, so putting the body before the
     * path argument has no effect on the request. A null parentCommentID fails when the request is
     * built.
     */
    @POST("ProcessComment/getCommentChild/{parentCommentID}")
    fun getPagingChildCommentV2(
        @Body param: GetChildCommentParam,
        @Path("parentCommentID") commentID: String?
    ): Observable<BaseAppResponse<BaseListResponse<ProcessComment>>?>

    /**
     * Posts the shared BaseParamCAB paging body and returns a page of ProcessEmployee.
     * getNextUsersByCustom, getUserPagingV2, getUsersByOptionV2 and getListUserByGroupProcess use
     * the same body and result types, so one paging adapter can serve all of them.
     */
    @POST("user/GetUserPagingByAppCode")
    fun getProcessEmployee(@Body param: BaseParamCAB): Observable<BaseAppResponse<BaseListResponse<ProcessEmployee>>?>

    /**
     * Supplies the candidates for @-mentions in process comments. Unlike the employee lists, the
     * items come back as MentionUser.
     */
    @POST("User/getActiveUsers")
    fun getActiveUsersProcess(@Body body: MentionUserBodyRequest): Observable<BaseAppResponse<BaseListResponse<MentionUser>>?>


    /**
     * The fixed query isTry=false is written into the relative URL itself, so every call carries
     * it and the method cannot change it. The new title and its target live in ParamChangeTitle.
     */
    @POST("ProcessExecution/TitleExecution?isTry=false")
    fun changeTitleProcess(@Body param: ParamChangeTitle): Observable<BaseAppResponse<Any?>?>

    /**
     * Reuses the comment paging body to page through the edit history of a single comment. That
     * comment is named by the postId path segment, which must not be null.
     */
    @POST("ProcessComment/GetCommentHistory/{id}")
    fun getCommentEditProcessHistory(
        @Path("id") postId: String,
        @Body param: GetPagingCommentParam
    ): Observable<BaseAppResponse<BaseListResponse<ProcessComment>>?>

    /**
     * Lấy quyền của người dùng trong ứng dụng quy trình
     */
    @GET("user/app-data")
    fun getUserDataProcess(): Observable<BaseAppResponse<PermissionAppProcess>?>

    /**
     * Returns a plain ArrayList rather than a BaseListResponse, so this endpoint has no paging
     * metadata. A null param makes Retrofit throw before any request is sent.
     */
    @POST("ProcessExecution/get/people-involved")
    fun getPeopleInvolved(@Body param: PeopleInvolvedParam?): Observable<BaseAppResponse<ArrayList<PeopleInvolvedEntity>>?>

    /**
     * The converter serializes the whole ArrayList as the request body, so callers send the full
     * list of people in one call rather than one call per person.
     */
    @POST("PeopleInvolved/save-list-async")
    fun saveListPeopleInvolved(@Body param: ArrayList<ProcessEmployee>?): Observable<BaseAppResponse<Any?>?>


    /**
     * Update Favorite
     */
    @POST("Process/UpdateFavourite")
    fun updateFavouriteProcess(@Body param: UpdateFavouriteObject): Observable<BaseAppResponse<Boolean?>?>

    /**
     * Get danh sách đơn vị
     */
    @GET("OrganizationUnit/GetAllOU")
    fun getAllOUProcess(): Observable<BaseAppResponse<ArrayList<OrganizationEntity>>?>

    /**
     * Lấy quyền người thực hiện của quy trình
     */
    @GET("Process/GetExecutorPermission/{ProcessID}")
    fun getExecutorPermission(@Path("ProcessID") processID: String?): Observable<BaseAppResponse<Executor>?>

    /**
     * Get bước kế tiếp của quy trình
     */
    @POST("ProcessExecution/GetNextStep")
    fun getNextStep(@Body body: ParamGetNextStep?): Observable<BaseAppResponse<ResponseNextStep?>?>

    /**
     * Kiểm tra các bước tự động
     */
    @POST("ProcessExecution/AutomationStepChecking")
    fun automationStepChecking(@Body body: ParamGetNextStep?): Observable<BaseAppResponse<ArrayList<StepExecution>>?>

    /***
     * Get người thuộc bước kế tiếp
     */
    @POST("System/GetNextUsersByCustom")
    fun getNextUsersByCustom(@Body body: BaseParamCAB?): Observable<BaseAppResponse<BaseListResponse<ProcessEmployee>>?>


    /*
    Kiểm tra có hiển thị nút thu hồi
     */
    @POST("ProcessExecution/unsend/is-show-button")
    fun getIsShowButton(@Body param: StepExecution?): Observable<BaseAppResponse<IsShowButtonEntity?>?>


    /**
     * Returns DetailProcessResponse, the same type as getProcessExecutionByID, so callers can use
     * the same detail mapping for both. Because the id is Int?, a null value fails when the path
     * is built.
     */
    @GET("ProcessExecution/CheckHideStepExecution/{id}")
    fun checkHideStepExecution(@Path("id") id: Int?): Observable<BaseAppResponse<DetailProcessResponse?>?>

    /**
     * Kiểm tra điều kiện của bước
     * @param body
     * @return
     */
    @POST("ProcessExecution/ValidateConditionsStep")
    fun validateConditionsStep(@Body body: ParamValidateConditionStep?): Observable<BaseAppResponse<MutableList<ValidateConditionStepResponse?>?>?>


    /**
     * Takes no filter, so the server decides which organization units the current session may use.
     * The result is the same OrganizationEntity list type that getAllOUProcess returns.
     */
    @GET("OrganizationUnit/getAllowedOUByCurrentUser")
    fun getAllowedOUByCurrentUser(): Observable<BaseAppResponse<ArrayList<OrganizationEntity>>?>

    /**
     * Lấy loại nhân viên
     */
    @GET("Dictionary/EmployeeType")
    fun getListEmployeeType(): Observable<BaseAppResponse<ArrayList<InputValue>>?>

    /**
     * Like getListEmployeeType, this returns InputValue items, so both dictionaries can feed the
     * same dropdown code.
     */
    @GET("Dictionary/LineDepartment")
    fun getListLineDepartment(): Observable<BaseAppResponse<ArrayList<InputValue>>?>

    /**
    Get organized danh sách toàn bộ cây phòng ban cha
     */
    @POST("Organizationunit/Parents-Ids")
    fun getListParentOrganization(@Body param: ParamParentID): Observable<BaseAppResponse<ArrayList<OrganizationEntity>>?>

    /**
     * Kiểm tra người dùng có thuộc đơn vị
     */
    @POST("Process/CheckUserInOrg")
    fun checkUserInOrg(@Body body: CheckUserInOrgParam?): Observable<BaseAppResponse<ArrayList<CheckUserInOrgResponse>>?>

    /**
     * Lấy người thực hiện Advisor
     */
    @POST("System/GetUsersByOption/{ExecutorType}")
    fun getUsersByOption(
        @Body body: BaseParamCAB?,
        @Path("ExecutorType") executorType: Int?
    ): Observable<BaseAppResponse<ArrayList<ProcessEmployee>>>

    /**
     * Hits the same URL and sends the same body as getUsersByOption, but declares a paged
     * BaseListResponse instead of a bare ArrayList. The converter parses the reply into whichever
     * shape the chosen method declares, so callers must pick the variant that matches what the
     * server returns for that ExecutorType.
     */
    @POST("System/GetUsersByOption/{ExecutorType}")
    fun getUsersByOptionV2(
        @Body body: BaseParamCAB?,
        @Path("ExecutorType") executorType: Int?
    ): Observable<BaseAppResponse<BaseListResponse<ProcessEmployee>>?>


    /**
     * Both the page and each JobPositionEntity in it are declared nullable, so list consumers must
     * skip null items.
     */
    @POST("System/GetJobPostion")
    fun getJobPosition(@Body body: BaseParamCAB?): Observable<BaseAppResponse<BaseListResponse<JobPositionEntity?>?>?>


    /**
     * Same BaseParamCAB paging request as the other user lists, but the page itself is nullable
     * here, so callers must null-check it as well as the wrapper.
     */
    @POST("user/userpagingv2")
    fun getUserPagingV2(@Body body: BaseParamCAB?): Observable<BaseAppResponse<BaseListResponse<ProcessEmployee>?>?>

    /**
     * Insert returns Any?, so callers learn only success or failure from the wrapper. This method
     * uses POST while updateAdvisor and executeAdvisor use PUT. deleteAdvisor instead takes its
     * keys as query parameters on a DELETE.
     */
    @POST("Advisor/insertAdvisor")
    fun insertAdvisor(@Body body: InsertAdvisorParam?): Observable<BaseAppResponse<Any?>>

    /**
     * xóa nhắc
     */
    @DELETE("Advisor/deleteAdvisor")
    fun deleteAdvisor(
        @Query("AdvisorTopicID") advisorTopicID: Int?,
        @Query("ProcessExecutionID") processExecutionID: Int?,
    ): Observable<BaseAppResponse<Any?>>

    /**
     * A PUT with the full UpdateAdvisorParam body. Its response wrapper is non-null, unlike
     * executeAdvisor's.
     */
    @PUT("Advisor/updateAdvisor")
    fun updateAdvisor(@Body body: UpdateAdvisorParam?): Observable<BaseAppResponse<Any?>>

    /**
     * Executes an advisor with a PUT. The wrapper is declared nullable here, so callers must
     * handle a null response object as well as the Any? payload.
     */
    @PUT("Advisor/executeAdvisor")
    fun executeAdvisor(@Body body: ExecuteAdvisorParam?): Observable<BaseAppResponse<Any?>?>

    /*
    Get danh sách cấu_hình dropdown
     */
    @GET("ConnectCustom/Connection/Accounting")
    fun getProcessConnectionAccounting(): Observable<BaseAppResponse<Any?>?>

    /*
    Get danh sách nhà cung cấp
     */
    @POST("ConnectCustom/Vendors")
    fun getProcessVendors(@Body param: ParamAccounting?): Observable<BaseAppResponse<VendorsEntity?>?>

    /**
    Get Check người thực hiện quy trình bước kế tiếp có xin
     */
    @POST("ProcessExecution/CheckStepAlternativeUser")
    fun getCheckStepAlternativeUser(@Body param: CheckStepAlternativeUserParam?): Observable<BaseAppResponse<Any?>?>

    /**
    Hủy quy trình
     */
    @POST("ProcessExecution/update-fieldasync")
    fun cancelProcess(@Body param: CancelProcessParam?): Observable<BaseAppResponse<Any?>>

    /**
    Từ chối ký điện tử
     */
    @POST("Wesign/deny-sign")
    fun denySign(@Body param: DenySign?): Observable<BaseAppResponse<Any?>?>

    /**
    Lấy người nhận Ủy quyền
     */
    @POST("UserGroup/paging-member")
    fun getListUserByGroupProcess(@Body body: BaseParamCAB?): Observable<BaseAppResponse<BaseListResponse<ProcessEmployee>>?>

    /**
     * Lấy dữ liệu để nhân bản quy trình
     * @param processID
     * @return
     */
    @GET("ProcessExecution/GetDataDuplicate/{ProcessID}")
    fun getDataDuplicate(@Path("ProcessID") processID: String?): Observable<BaseAppResponse<DetailProcessResponse?>?>

    /**
     * The project id goes into the path as a String, and a null value throws when the request is
     * built. The result holds a single ResourceByIdEntity, while getProcessResourceProject returns
     * a paged list of ResourceProjectEntity.
     */
    @GET("resources/project/{JsonDataID}")
    fun getProcessResourceProjectByID(@Path("JsonDataID") jsonDataID: String?): Observable<BaseAppResponse<ResourceByIdEntity?>?>

    /**
     * get phòng ban theo kiểu tổ chức
     */
    @GET("OrganizationUnit/GetOUByOrganizationUnitType")
    fun getOUByOrganizationUnitType(
        @Query("organizationUnitType") type: Int
    ): Observable<BaseAppResponse<ArrayList<OrganizationEntity>?>?>


    /**
     * get danh sách nhóm định mức
     */
    @POST("ConnectAsset/AllocationNormLocationCategoryList")
    fun getAllocationNormLocationCategoryList(@Body param: BaseParams): Observable<BaseAppResponse<BaseListResponse<AllocationNormEntity>>?>

    /**
     * lấy danh sách loại định mức
     */
    @POST("ConnectAsset/AllocationNormJobPositionList")
    fun getAllocationNormJobPosition(@Body param: BaseParams): Observable<BaseAppResponse<BaseListResponse<AllocationNormEntity>>?>

    /**
     * lấy danh sách loại tài sản
     */
    @POST("ConnectAsset/AssetTypeList")
    fun getAssetTypeList(@Body param: BaseParams): Observable<BaseAppResponse<BaseListResponse<AssetEntity>>?>

    /**
     * danh sách tài sản
     */
    @POST("ConnectAsset/AssetList")
    fun getAssetList(@Body param: BaseParams): Observable<BaseAppResponse<BaseListResponse<AssetEntity>>?>

    /**
     * danh sách nhóm tài sản
     */
    @POST("ConnectAsset/LocationCategoryList")
    fun getLocationCategoryList(@Body param: BaseParams): Observable<BaseAppResponse<BaseListResponse<AllocationNormEntity>>?>

    /**
    Get danh sách mail trigger
     */
    @POST("ProcessExecution/TakeListTriggerEmail")
    fun getTakeListTriggerEmail(@Body body: Any): Observable<BaseAppResponse<TriggerSendMailModel>?>

    /**
     * chuyển người thực hiện quy trình
     */
    @POST("ProcessExecution/ReassignProcess")
    fun reassignProcess(@Body param: ReassignProcessParam?): Observable<BaseAppResponse<Any?>?>

    /*
       thu hồi
         */
    @POST("ProcessExecution/unsend")
    fun unSendProcess(@Body param: ParamGetNextStep?): Observable<BaseAppResponse<Any?>?>
}
