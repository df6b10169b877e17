package com.cyretro.amis.services.roombooking

import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.data.entities.CustomFieldRoomBookingEntity
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.roombooking.Event
import com.cyretro.amis.data.entities.roombooking.GetByLocationResponse
import com.cyretro.amis.data.entities.roombooking.Location
import com.cyretro.amis.data.entities.roombooking.NumberOfNotificationResponse
import com.cyretro.amis.data.entities.roombooking.ReasonRefuseEntity
import com.cyretro.amis.data.entities.roombooking.Room
import com.cyretro.amis.data.entities.roombooking.UserInforResponse
import com.cyretro.amis.data.entities.roombooking.add.AddRoomBookingResponse
import com.cyretro.amis.data.entities.roombooking.add.GetAllInitDataEntity
import com.cyretro.amis.data.entities.roombooking.add.RoomBookingEntity
import com.cyretro.amis.data.entities.roombooking.member.MemberRoomBookingEntity
import com.cyretro.amis.data.entities.roombooking.permission.ResponseBookingPermission
import com.cyretro.amis.data.entities.roombooking.setting.TenantSettingEntity
import com.cyretro.amis.data.param.ApproveForwardParam
import com.cyretro.amis.data.param.roombookingparam.AddFavoriteRoomParam
import com.cyretro.amis.data.param.roombookingparam.GetEventParam
import com.cyretro.amis.data.param.roombookingparam.GetToMeBookingParam
import com.cyretro.amis.data.response.base.BaseAppResponse
import com.cyretro.amis.data.response.base.BaseListResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface IRoomBookingAPI {
    /**
     * Hàm lấy danh sách đặt phòng
     */
    @POST(RoomBookingApiPath.PATH_GET_EVENT)
    fun getEvent(@Body param: GetEventParam): Observable<BaseAppResponse<ArrayList<Event>>>

    /**
     * Hàm lấy danh sách đặt phòng của tôi đang chờ duyệt
     */
    @POST(RoomBookingApiPath.PATH_MY_WAITING_APPROVE)
    fun getMyWaitingApprove(@Body param: GetToMeBookingParam): Observable<BaseAppResponse<BaseListResponse<Event>>>

    /**
     * Hàm lấy danh sách đặt phòng gửi đến tôi
     */
    @POST(RoomBookingApiPath.PATH_TO_ME_BOOKING)
    fun getToMeBooking(@Body param: GetToMeBookingParam): Observable<BaseAppResponse<BaseListResponse<Event>>>

    /**
     * Hàm đồng ý/ không đồng ý danh sách đặt phòng
     */
    @POST(RoomBookingApiPath.PATH_Agree_Or_Refuse_Booking)
    fun agreeOrRefuseBooking(@Body param: ArrayList<Event>): Observable<BaseAppResponse<Any>>

    /**
     * Hàm đồng ý/ không đồng ý danh sách đặt phòng
     */
    @POST(RoomBookingApiPath.PATH_Agree_Or_Refuse_Booking)
    fun agreeOrRefuseBookingV2(@Body param: ArrayList<RoomBookingEntity>): Observable<BaseAppResponse<Any>>

    /**
     * Hàm ghi nhận đặt phòng
     */
    @POST(RoomBookingApiPath.PATH_AddRoomBooking)
    fun addRoomBooking(@Body entity: RoomBookingEntity): Observable<BaseAppResponse<AddRoomBookingResponse>>

    /**
     * Hàm check trùng lịch khi thêm mới sự kiện
     */
    @POST(RoomBookingApiPath.PATH_CheckDuplicateRoomBooking)
    fun checkDuplicateRoomBooking(@Body entity: RoomBookingEntity): Observable<BaseAppResponse<AddRoomBookingResponse>>

    /**
     * Hàm check in check out
     */
    @POST(RoomBookingApiPath.PATH_CHECKIN_CHECKOUT)
    fun checkInCheckOut(@Body param: JsonObject): Observable<BaseAppResponse<Any>>

    /**
     * Hàm lấy chi tiết sự kiện
     */
    @GET(RoomBookingApiPath.PATH_DetailGetEventDetail)
    fun getDetailEventDetail(@Path("id") idEvent: Int?): Observable<BaseAppResponse<RoomBookingEntity>>

    /**
     * Hàm lấy danh sách người thực hiện
     */
    @POST(RoomBookingApiPath.PATH_GetUserPagingRoomBooking)
    fun getMemberRoomBooking(@Body body: BaseParams?): Observable<BaseAppResponse<BaseListResponse<MemberRoomBookingEntity>>>

    /**
     * Hàm lấy danh sách người duyệt chung để chuyển tiếp
     */
    @POST(RoomBookingApiPath.RoomBooking_getApprove_Forward)
    fun getApproveForForward(@Body param: ApproveForwardParam): Observable<BaseAppResponse<ArrayList<MemberRoomBookingEntity>>>

    /**
     * Same response type as getDetailEventDetail but a different path: event/{id}/-420 here,
     * event/detail/{id}/-420 there. Choose between them by path, not by return type.
     */
    @GET(RoomBookingApiPath.PATH_GetEventDetail)
    fun getEventDetail(@Path("id") idEvent: Int?): Observable<BaseAppResponse<RoomBookingEntity>>

    /**
     * Hàm lấy đơn vị tổ chức
     */
    @GET(RoomBookingApiPath.PATH_GetOrganizationUnitRoomBooking)
    fun getAllOURoomBooking(): Observable<BaseAppResponse<ArrayList<OrganizationEntity>>>

    /**
     * API lấy cấu hình đặt phòng của tenant
     */
    @GET(RoomBookingApiPath.PATH_GetTenantSetting)
    fun getTenantRoomBookingSetting(): Observable<BaseAppResponse<ArrayList<TenantSettingEntity>>>

    /**
     * API lấy danh sách thuộc tính tùy chỉnh
     */
    @GET(RoomBookingApiPath.PATH_GetCustomField)
    fun getCustomFieldRoomBooking(): Observable<BaseAppResponse<ArrayList<CustomFieldRoomBookingEntity>>>

    /**
     * Hàm lấy về quyền phòng họp mà người dùng được phép sử dụng
     */
    @POST(RoomBookingApiPath.PATH_GetAllPermissionRoomBooking)
    fun getAllPermissionRoomBooking(): Observable<BaseAppResponse<ResponseBookingPermission>>

    /**
     * API tải tệp đính kèm
     */
    @Multipart
    @POST(RoomBookingApiPath.PATH_UploadRoomBooking)
    fun uploadRoomBooking(
        @Part file: MultipartBody.Part?
    ): Observable<BaseAppResponse<ArrayList<DataUploadFileEntity>>>

    /**
     * API lấy ra lý do từ chối đặt phòng
     */
    @GET(RoomBookingApiPath.RoomBooking_Reason_Refuse)
    fun getAllReasonRefuseRB(): Observable<BaseAppResponse<ArrayList<ReasonRefuseEntity>>>

    /**
     * Hàm update chi tiết sự kiện
     */
    @POST(RoomBookingApiPath.PATH_UpdateEventDetailRoomBooking)
    fun updateEventDetailRoomBooking(
        @Body entity: RoomBookingEntity
    ): Observable<BaseAppResponse<Any>>

    /**
     * Hàm xóa đặt phòng
     */
    @DELETE(RoomBookingApiPath.PATH_DeleteEventRoomBooking)
    fun deleteEventRoomBooking(
        @Path("ID") id: Int?,
        @Path("type") type: Int
    ): Observable<BaseAppResponse<Any>>

    /**
     * Hàm update đặt phòng
     */
    @POST(RoomBookingApiPath.PATH_UpdateEventRoomBooking)
    fun updateEventRoomBooking(
        @Body entity: RoomBookingEntity
    ): Observable<BaseAppResponse<Any>>

    /**
     * Hàm lấy ra dữ liệu khi vào màn hình ghi nhận đặt phòng
     */
    @GET(RoomBookingApiPath.PATH_GetAllInitData)
    fun getAllInitData(): Observable<BaseAppResponse<GetAllInitDataEntity>>

    /**
     * Hàm lấy model user
     */
    @GET(RoomBookingApiPath.RoomBooking_UserInfo)
    fun getRoomBookingUserInfo(): Observable<BaseAppResponse<UserInforResponse>>

    /**
     * API lấy dữ liệu về các cơ sở có phòng họp
     */
    @GET(RoomBookingApiPath.PATH_GET_ALL_LOCATION)
    fun getAllLocation(): Observable<BaseAppResponse<ArrayList<Location>>>

    /**
     * API lấy dữ liệu về khu vực thuộc cơ sở
     */
    @GET(RoomBookingApiPath.GET_BY_LOCATION)
    fun getByLocation(@Path("locationId") locationId: Int): Observable<BaseAppResponse<GetByLocationResponse>>

    /**
     * Theo mỗi cơ sở, thời gian bắt đầu sẽ lấy ra danh sách phòng trống
     */
    @GET(RoomBookingApiPath.GET_EMPTY_ROOM)
    fun getEmptyRoom(
        @Query("locationid") locationId: Int,
        @Query("currentTime") time: String
    ): Observable<BaseAppResponse<ArrayList<Room>>>

    /**
     * Đặt phòng yêu thích
     */
    @POST(RoomBookingApiPath.PATH_SetUserOption)
    fun addFavoriteRoom(@Body param: AddFavoriteRoomParam): Observable<BaseAppResponse<Any>>

    /**
     * API lấy danh sách tổng số thông báo đặt phòng
     */
    @GET(RoomBookingApiPath.PATH_GetTotalNumberOfNotifications)
    fun getTotalNumberOfNotifications(
        @Path("timezone")
        timezoneOffset: Int
    ): Observable<BaseAppResponse<NumberOfNotificationResponse>>

    /**
     * Hàm lấy số lượng đặt phòng cần duyệt
     */
    @GET(RoomBookingApiPath.PATH_GET_COUNT_APPROVE)
    fun getCountApprove(): Observable<BaseAppResponse<ArrayList<ArrayList<Int>>>>

}
