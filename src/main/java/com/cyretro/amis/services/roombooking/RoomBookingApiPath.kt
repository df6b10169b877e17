package com.cyretro.amis.services.roombooking

/**
 * Paths are relative with no leading "/". Retrofit resolves them under baseUrl, so a leading "/"
 * would drop the ".../api/" prefix.
 */
object RoomBookingApiPath {

    /**
     * Hàm lấy danh sách đặt phòng
     */
    const val PATH_GET_EVENT: String = "Event/GetEventByParam/-420"

    /**
     * Hàm lấy danh sách đặt phòng của tôi đang chờ duyệt
     */
    const val PATH_MY_WAITING_APPROVE: String = "event/EventWaitApprove"

    /**
     * Hàm lấy danh sách đặt phòng gửi đến tôi
     */
    const val PATH_TO_ME_BOOKING: String = "event/EventApprove"

    /**
     * Hàm đồng ý/ không đồng ý danh sách đặt phòng
     */
    const val PATH_Agree_Or_Refuse_Booking: String = "event/UpdateRefuseAgreeSeries"

    /**
     * Hàm ghi nhận đặt phòng
     */
    const val PATH_AddRoomBooking: String = "event/-420"

    /**
     * Hàm check trùng lịch khi thêm mới sự kiện
     */
    const val PATH_CheckDuplicateRoomBooking: String = "event/CheckDuplicateEventDetails"

    /**
     * Hàm check in check out
     */
    const val PATH_CHECKIN_CHECKOUT: String = "Event/Checkout"

    /**
     * Hàm lấy chi tiết sự kiện
     */
    const val PATH_DetailGetEventDetail: String = "event/detail/{id}/-420"
    const val PATH_GetUserPagingRoomBooking = "User/getUserPagingByAppCodeV2"
    const val PATH_GetEventDetail = "event/{id}/-420"
    const val PATH_GetOrganizationUnitRoomBooking = "OrganizationUnit/getAllOU"
    const val PATH_GetTenantSetting = "TenantSetting"
    const val PATH_GetCustomField = "customfield"
    const val PATH_GetAllPermissionRoomBooking = "User/GetAllPermission"
    /**
     * The static query "temp=true" is sent with every upload.
     */
    const val PATH_UploadRoomBooking = "appupload/110?temp=true"
    const val RoomBooking_Reason_Refuse = "Reason/getAll"
    const val PATH_UpdateEventDetailRoomBooking = "event/UpdateEventDetail"
    const val PATH_DeleteEventRoomBooking: String = "event/{ID}/{type}"
    const val PATH_UpdateEventRoomBooking: String = "event/UpdateEvent/-420"
    const val PATH_GetAllInitData: String = "room/getAllInitData/1"
    const val RoomBooking_UserInfo = "user/userInfo"

    /**
     * Lấy dữ liệu về các cơ sở có phòng họp
     */
    const val PATH_GET_ALL_LOCATION = "location/GetLocationHaveRoom"

    /**
     * Lấy dữ liệu về khu vực thuộc cơ sở
     */
    const val GET_BY_LOCATION = "area/getByLocation/{locationId}"

    /**
     * Theo mỗi cơ sở, thời gian bắt đầu sẽ lấy ra danh sách phòng trống
     */
    const val GET_EMPTY_ROOM = "room/freeroom"

    /**
     * Lấy danh sách người duyệt chung để chuyển tiếp
     */
    const val RoomBooking_getApprove_Forward: String = "event/getApproverHaveInCommon"

    /**
     * Đặt phòng yêu thích
     */
    const val PATH_SetUserOption = "room/UserOption"

    /**
     * API lấy danh sách tổng số thông báo đặt phòng
     */
    const val PATH_GetTotalNumberOfNotifications: String =
        "event/GetTotalNumberOfNotifications/{timezone}"

    /**
     * Hàm lấy số lượng đặt phòng cần duyệt
     */
    const val PATH_GET_COUNT_APPROVE: String = "event/CountApprove"
}
