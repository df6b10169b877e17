/*
 * Holds the backend request paths, plus one full URL, as string constants grouped by feature.
 * Nothing here builds or sends a request. Callers take a path, add a host where it has none,
 * replace any {name} segment or %s slot, and append segments or query parameters. A few entries
 * are bare service bases that callers extend, and several strings repeat under more than one name.
 * The object keeps no state besides these fixed values, and it needs no particular order of calls.
 */
package com.cyretro.amis.services

/**
 * Every member is a const val, so each value is a compile-time constant inlined at its use sites
 * and usable as an annotation argument. Code compiled against an older value keeps that value
 * until it is rebuilt.
 */
object PathService {


    /**
     * Cnb User info
     */
    const val PATH_CnBUserOption = "/APIS/EmployeeSelfServiceAPI/api/User/user-info"
    /**
     * Uses the same EmployeeSelfServiceAPI User controller as the user-info path above. Its last
     * segment matches PATH_SaveSettingUserOption, but that one is on TimesheetEmployeeMobileAPI,
     * so the two cannot stand in for each other.
     */
    const val PATH_SaveCnBUserOption = "/APIS/EmployeeSelfServiceAPI/api/User/saveUserOption"
    /**
     * Some entries begin with "/APIS" and others with "APIS". How each joins to a base address
     * depends on the joining code, so an edit should keep the leading-slash form the entry already
     * has.
     */
    const val PATH_SaveSettingUserOption = "APIS/TimesheetEmployeeMobileAPI/api/System/saveUserOption"


    /**
     * Equals PATH_GETPROCESSGRAPH with {suffix} replaced by get-process-approval.
     */
    const val PATH_CNB_PROCESS = "/APIS/TimesheetEmployeeMobileAPI/api/ProcessApproval/get-process-approval"
    /**
     * {subsystemcode} fills one whole segment between api/ and /check-approval. For example,
     * Overtime gives /APIS/TimesheetEmployeeMobileAPI/api/Overtime/check-approval. This object
     * never expands braces, so the caller must replace them before use.
     */
    const val PATH_CNB_CHECK_APPROVAL = "/APIS/TimesheetEmployeeMobileAPI/api/{subsystemcode}/check-approval"
    const val PATH_GET_ALL_FOLDER_LEVEL2 = "APIS/DocumentAPI/api/DocumentCategory/GetTreeCategory"
    const val PATH_SaveRequestExecution = "APIS/RequestMobileAPI/api/RequestExecution/save"
    /**
     * Has no endpoint of its own and ends with a slash, so an appended suffix must not begin with
     * one. Appending "RequestGroup/GetAll/false" yields exactly PATH_GetAllRequest.
     */
    const val PATH_Request = "APIS/RequestMobileAPI/api/"
    const val PATH_GetListUserByGroup = "APIS/RequestMobileAPI/api/UserGroup/paging-member"
    const val PATH_GetPagingComment = "APIS/RequestMobileAPI/api/RequestComment/paging"
    const val PATH_GetPagingCommentChild = "APIS/RequestMobileAPI/api/RequestComment/getCommentChild"
    const val PATH_GetReportToByUserId = "APIS/RequestMobileAPI/api/System/GetReportToByUserId"
    const val PATH_Get_Replacer_Propose = "APIS/RequestMobileAPI/api//user/GetUserPagingByAppCode"
    const val PATH_Get_User_Paging_By_Appcode = "APIS/RequestMobileAPI/api/user/GetUserPagingByAppCode"
    const val PATH_Get_Data_propose = "APIS/RequestMobileAPI/api//RequestCategory/form-data/{id}"
    /**
     * {ExecutionRequestID} is the final segment with no query after it. A value containing '/'
     * would add segments instead of filling this one.
     */
    const val PATH_DeletePropose = "APIS/RequestMobileAPI/api/RequestExecution/deleteDataByID/{ExecutionRequestID}"
    /**
     * Bare RequestExecution controller path. PATH_SaveRequestExecution, PATH_GetRequest,
     * PATH_GetRequestAmount and PATH_GetRequestExecutionByID are this string followed by further
     * segments.
     */
    const val PATH_RequestExecution = "APIS/RequestMobileAPI/api/RequestExecution"
    const val PATH_Delete_Request_Comment = "APIS/RequestMobileAPI/api/RequestComment/deleteDataByID/{id}"
    const val PATH_Save_Request_Comment = "APIS/RequestMobileAPI/api/RequestComment/save"
    const val PATH_GetRequestAmount = "APIS/RequestMobileAPI/api/RequestExecution/GetRequestAmount"
    const val PATH_UpdateFavourite = "APIS/RequestMobileAPI/api/RequestCategory/UpdateFavourite"
    /**
     * The trailing false is a fixed path segment, not a query parameter, so a different value
     * needs a different string. PATH_GetCategoryByName ends the same way.
     */
    const val PATH_GetAllRequest = "APIS/RequestMobileAPI/api/RequestGroup/GetAll/false"
    const val PATH_GetRequest = "APIS/RequestMobileAPI/api/RequestExecution/GetRequest"
    const val PATH_GetAutomationByActionDetail = "APIS/RequestMobileAPI/api/AutomationSetting/GetAutomationByActionDetail"
    /**
     * Braced names differ in case across entries: {ID} here, {id} in the comment paths. Code that
     * fills placeholders by name must use the exact spelling shown.
     */
    const val PATH_GetRequestExecutionByID = "APIS/RequestMobileAPI/api/RequestExecution/GetRequestExecutionByID/{ID}"
    /**
     * {executorType} is the last segment, so the value chosen by the caller selects the listing
     * returned under GetUsersByOption.
     */
    const val PATH_GetListEmployeeByOption = "APIS/RequestMobileAPI/api/System/GetUsersByOption/{executorType}"
    const val PATH_GetAppData = "APIS/RequestMobileAPI/api/user/app-data"
    const val PATH_GetCommentHistory = "APIS/RequestMobileAPI/api/RequestComment/GetRequestCommentHistory/{id}"
    const val PATH_GetCategoryByName = "APIS/RequestMobileAPI/api/RequestGroup/GetCategoryByName/false"
    /**
     * Already carries a query string, so any extra parameter must be appended with '&', not '?'.
     * The numeric segment and both flags are fixed in this constant.
     */
    const val PATH_UploadFileRequest = "APIS/RequestMobileAPI/api/appupload/130?temp=true&isResizeImageFile=true"


    /**
     * Contact
     */

    const val PATH_GetEmployee = "/APIS/EmployeesContactAPI/API/Employee/data-paging/"
    const val PATH_GetFavoriteContact = "APIS/EmployeesContactAPI/API/Employee/data-favourite-paging"
    const val Path_GetRecentContact = "/APIS/EmployeesContactAPI/API/Employee/data-history-paging"
    const val PATH_GetTag = "/APIS/EmployeesContactAPI/API/Tag/getbyownerid"
    /**
     * The same string as PATH_DictionaryData with ?isPaging=false attached. Further parameters
     * join with '&' here but with '?' on PATH_DictionaryData.
     */
    const val PATH_Relationship = "APIS/EmployeesProfileAPI/api/EmployeeMySelf/dictionary-data?isPaging=false"
    /**
     * Differs from PATH_UpdateFavourite only in the case of its name. Kotlin treats the two as
     * separate members, and this one targets the contact service rather than the request service.
     */
    const val Path_UpdateFavourite = "/APIS/EmployeesContactAPI/API/Employee/update-favourite"
    const val Path_UpdateRecentContact = "/APIS/EmployeesContactAPI/API/Employee/update-history"
    const val Path_AddEditTag = "/APIS/EmployeesContactAPI/API/Tag/save"
    const val Path_DeleteTag = "/APIS/EmployeesContactAPI/API/Tag/delete"
    const val PATH_GetTagOfEmployee = "/APIS/EmployeesContactAPI/API/TagUser/employee-tag"
    /**
     * The bare TagUser controller with no action segment. PATH_GetTagOfEmployee and
     * PATH_AddEmployeeWithTag are this string with one more segment.
     */
    const val PATH_RemoveEmployeeOfTag = "/APIS/EmployeesContactAPI/API/TagUser"
    /**
     * {tagId} is the final segment, replaced by the caller before use.
     */
    const val PATH_GetEmployeeByTag = "/APIS/EmployeesContactAPI/API/Employee/getbytag/{tagId}"
    const val PATH_AddEmployeeWithTag = "/APIS/EmployeesContactAPI/API/TagUser/save-list"
    /**
     * Ends with a slash after the action name, so a suffix appended to it must not start with one.
     * It is on EmployeesContactAPI, unlike PATH_GET_ALL_ORGANIZATION_BY_USER on
     * EmployeesProfileAPI, which carries a fixed inactive=false query.
     */
    const val PATH_Organization = "/APIS/EmployeesContactAPI/API/OrganizationUnit/getAllOrganizationByUser/"
    const val PATH_GetContactUserInfo = "/APIS/EmployeesContactAPI/API/Employee/user-info"
    const val PATH_GetDetailDisplayConfig = "/APIS/EmployeesContactAPI/API/Config/group-config?isConfig=true"
    const val PATH_GetEmployeeForContactDetail = "/APIS/EmployeesContactAPI/API/employee/dataUser-paging"
    const val PATH_EMPLOYEE_PROFILE_CONNECTED_APP = "APIS/EmployeesContactAPI/api/sync/connectedapp"

    const val PATH_CheckEmployeeMisaTimeKeepRemote="/APIS/TimesheetEmployeeMobileAPI/api/employee/check-employee-misa"

    /**
     * Time Keeping Manager
     */
    const val PATH_GetHistoryTimekeepingManager = "/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingManager/get-timekeepingmanager"
    const val PATH_GetSettingTimekeepingManager = "/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingManager/setting-timekeepingmanager"
    const val PATH_GetTimeKeepingManager = "/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingManager/paging-timekeepingmanager"
    /**
     * Unlike its TimeKeepingManager neighbours, this and PATH_SaveTimekeeping go to TimekeeperAPI
     * rather than TimesheetEmployeeMobileAPI, so they sit under a different service segment.
     */
    const val PATH_QRCodeTimekeepingManager = "/APIS/TimekeeperAPI/api/TimeKeepingManager/qrcode-timekeeping"
    const val PATH_GetEmployeeTimekeepingManager = "/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingManager/employee-timekeepingmanager"
    const val PATH_GetTimedEmployeeTimekeepingManager = "APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingManager/employee-timekeepingmanager"
    const val PATH_SaveTimekeeping = "APIS/TimekeeperAPI/api/TimeKeepingManager/save-timekeeping"
    const val PATH_SETTING_TIMEKEEPING_CUSTOMER = "APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingRemote/setting-timekeeping"
    const val PATH_REPORT_ANALYSIS_LEAVE_TYPE = "/APIS/TimesheetEmployeeMobileAPI/api/Overview/getAnalysisTypeEmployeeOff"
    const val PATH_REPORT_LEAVE_BY_DEPARTMENT = "/APIS/TimesheetEmployeeMobileAPI/api/Overview/getAttendanceByDepartment"
    /**
     * The TimekeepingRemote controller segment here is spelled with a lower-case k, while
     * PATH_TimeKeepingRemote and the other remote entries use TimeKeepingRemote. Keep the spelling
     * as written when editing.
     */
    const val PATH_QR_CONDITION = "/APIS/TimesheetEmployeeMobileAPI/api/TimekeepingRemote/condition-qrcode"

    /**
     * LOGIN - REGISTER
     */
    const val PATH_AUTHEN_MOBILE = "/APIS/AuthenAPI/api"
    /**
     * The four login paths share AuthenAPI's account controller and differ only in their last
     * segment. This one spells the controller in lower case, and the other three capitalise it.
     */
    const val PATH_Login = "APIS/AuthenAPI/API/account/login"
    const val PATH_LoginWithTenant = "APIS/AuthenAPI/API/Account/loginwithtenant"
    const val PATH_LoginWithOTP = "APIS/AuthenAPI/API/Account/loginwithotp"
    const val PATH_LoginWithOTPAnotherWay ="APIS/AuthenAPI/API/Account/loginwithotpanotherway"
    /**
     * Has no query string, so the first added parameter needs '?'. PATH_Relationship is this path
     * with isPaging=false already attached.
     */
    const val PATH_DictionaryData = "APIS/EmployeesProfileAPI/api/EmployeeMySelf/dictionary-data"
    const val PATH_REPORT_HR_CUSTOMER = "APIS/EmployeesProfileAPI/api/UserOption/user-info"
    const val PATH_REPORT_TIMESHEET_CUSTOMER = "/APIS/TimeSheetAPI/api/System/app-data"
    const val PATH_ResendOTP = "APIS/AuthenAPI/API/Account/resendotp"
    /**
     * Register and unregister share the Mobile controller of AuthenAPI and differ only in the
     * final segment.
     */
    const val PATH_Register_Device = "/APIS/AuthenAPI/api/Mobile/register"
    const val PATH_Unregister_Device = "/APIS/AuthenAPI/api/Mobile/unregister"
    const val PATH_CheckRequireUpdate = "APIS/AuthenAPI/API/Account/checkupdate"

    /**
     *  ORGANITION
     */

    const val PATH_GET_ALL_ORGANIZATION_BY_USER = "/APIS/EmployeesProfileAPI/api/OrganizationUnit/getAllOrganizationByUser?inactive=false"


    /**
     *  REVIEW
     */

    const val PATH_GET_REVIEW_DETAIL = "/APIS/ReviewMobileAPI/api/ReviewPeriodEmployees/details"
    const val PATH_GET_REVIEW_PERIOD = "/APIS/ReviewMobileAPI/api/ReviewPeriods/paging"
    /**
     * {reviewPeriodID} is the final segment after ReviewPeriods/, so it is a direct child of the
     * paging path on the line above.
     */
    const val PATH_GET_DETAIL_REVIEW_PERIOD = "/APIS/ReviewMobileAPI/api/ReviewPeriods/{reviewPeriodID}"
    const val PATH_getReviewEmployee = "/APIS/ReviewMobileAPI/api/ReviewPeriodEmployees/employees"
    /**
     * Holds exactly the same string as PATH_getReviewEmployee, just as
     * PATH_Get_ReviewPeriod_Detail repeats PATH_GET_REVIEW_DETAIL. Each is its own constant, so
     * editing one leaves its twin unchanged.
     */
    const val PATH_getEmployeeReviews = "/APIS/ReviewMobileAPI/api/ReviewPeriodEmployees/employees"
    const val PATH_GET_SEND_REVIEW = "/APIS/ReviewMobileAPI/api/reviewperiodresults"
    const val PATH_Get_ReviewPeriod_Detail = "/APIS/ReviewMobileAPI/api/ReviewPeriodEmployees/details"
    /**
     * Approval, rejection and change of approver share the ReviewPeriodEmployees controller and
     * differ only in the final action segment.
     */
    const val PATH_Get_ReviewPeriod_Approval = "/APIS/ReviewMobileAPI/api/ReviewPeriodEmployees/approval-reviews"
    const val PATH_Get_ReviewPeriod_Reject = "/APIS/ReviewMobileAPI/api/ReviewPeriodEmployees/reject-reviews"
    const val PATH_Get_ReviewPeriod_Change_Approval = "/APIS/ReviewMobileAPI/api/ReviewPeriodEmployees/change-approval"

    /** PATH API CHAT */
    const val PATH_Chat = "APIS/MessengerAPI/api/"
    /**
     * Points at MiscAPI rather than MessengerAPI, although it sits beside the chat base.
     */
    const val PATH_GetListApp = "APIS/MiscAPI/api/launcher"

    /** AVATAR CHAT */
    const val PATH_Chat_User_Info="APIS/MessengerAPI/api/StringeeUser/userinfo"
    const val PATH_GetUserFromSystem="APIS/MessengerAPI/api/StringeeUser/getUserFromSystem"
    /**
     * The ID placeholders in this group differ: {userId} here, {stringeeID} two lines down. Each
     * must be replaced under the spelling it has.
     */
    const val PATH_Get_stringeeId_by_userId="APIS/MessengerAPI/api/StringeeUser/getbyid/{userId}"
    /**
     * Takes no placeholder, so the list of IDs must travel with the request rather than in the
     * path.
     */
    const val PATH_GetByListStringeeID="APIS/MessengerAPI/api/StringeeUser/getByListStringeeID"
    const val PATH_GetUserInfoChat="APIS/MessengerAPI/api/StringeeUser/getByStringeeID/{stringeeID}"

    /**
     * AVATAR
     */
    const val PATH_AvatarContact="https://api.app.example/Handler/ImageHandler.ashx?UserID=%s&CompanyCode=examplecorp&H=250&W=250"
    /**
     * Unlike PATH_AvatarContact, which already has its own scheme and host, this is a
     * host-relative path with one %s slot for String.format. Formatting it with "42" gives
     * /APIS/PlatformAPI/api/Avatar?avatarID=42&height=100&width=100.
     */
    const val PATH_Avatar="/APIS/PlatformAPI/api/Avatar?avatarID=%s&height=100&width=100"
    /**
     * Same template as PATH_Avatar with only the fixed height and width changed. Formatting with
     * "42" gives ...avatarID=42&height=160&width=160.
     */
    const val PATH_AvatarChat="/APIS/PlatformAPI/api/Avatar?avatarID=%s&height=160&width=160"

    /**
     * Image CNB
     */
    const val PATH_IMAGE_CNB = "/APIS/EmployeeCnBAPI/api/Image?storageType=60&preview=false&fileName="

    /**
     * ======================================================================================================================================================
     * ATTENDANCES
     * ======================================================================================================================================================
     */


    /**
     * ATTENDANCES
     */
    const val PATH_C_AND_B = "/APIS/TimesheetEmployeeMobileAPI/api"
    /**
     * PATH_C_AND_B above has no trailing slash, so a suffix joined to it starts with '/'.
     * PATH_C_AND_B + "/Attendance" equals Path_Attendance on the next line.
     */
    const val PATH_Get_Attendance = "/APIS/TimesheetEmployeeMobileAPI/api/Attendance/attendance-paging"
    const val Path_Attendance = "/APIS/TimesheetEmployeeMobileAPI/api/Attendance"
    const val PATH_Calculate = "/APIS/TimesheetEmployeeMobileAPI/api/Attendance/Calculator"
    /**
     * Equals PATH_GETPROCESSGRAPH with {suffix} set to Attendance.
     */
    const val PATH_Attendance_Process = "/APIS/TimesheetEmployeeMobileAPI/api/ProcessApproval/Attendance"
    /**
     * {suffix} fills the segment after ProcessApproval/. The values Attendance, OverTime and
     * LateInEarlyOut reproduce PATH_Attendance_Process, PATH_Overtime_Process and
     * PATH_LateInEarlyOut_Process exactly, and get-process-approval reproduces PATH_CNB_PROCESS.
     */
    const val PATH_GETPROCESSGRAPH = "/APIS/TimesheetEmployeeMobileAPI/api/ProcessApproval/{suffix}"
    /**
     * {prefix} names the controller segment before get-approver, so one template covers every
     * subsystem that exposes that action.
     */
    const val PATH_GetApprovalProcessEmployee = "/APIS/TimesheetEmployeeMobileAPI/api/{prefix}/get-approver"
    /**
     * Two placeholders fill consecutive segments. {subsystem}=Overtime with
     * {suffix}=change-approver gives the same string as PATH_ChangeApproverOvertime.
     */
    const val PATH_GET_FORWARD_APPLICATION = "/APIS/TimesheetEmployeeMobileAPI/api/{subsystem}/{suffix}"
    /**
     * The timekeeping-now action also appears as PATH_TimeKeepingNowCustomer. That string differs
     * from this one only in its service segment, TimekeeperAPI instead of
     * TimesheetEmployeeMobileAPI.
     */
    const val PATH_TimeKeepingNowMisa = "/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingRemote/timekeeping-now"
    const val PATH_GetAttendanceType = "/APIS/TimesheetEmployeeMobileAPI/api/AttendanceType/Paging"
    const val Path_Get_Overtime = "/APIS/TimesheetEmployeeMobileAPI/api/Overtime/overtime-paging"
    const val Path_Get_Overtime_Detail = "/APIS/TimesheetEmployeeMobileAPI/api/Overtime/form-data/{id}"
    //API get cấu hình ca tăng ca
    const val PATH_Path_Overtime_Shift = "/APIS/TimesheetEmployeeMobileAPI/api/WorkingShift/get-paging"
    /**
     * Has no placeholder. It is the bare Overtime controller, and Path_Add_Edit_Overtime is the
     * same string with a trailing slash.
     */
    const val Path_Delete_Overtime = "/APIS/TimesheetEmployeeMobileAPI/api/Overtime"
    const val Path_Reject_or_Approve_overtime = "/APIS/TimesheetEmployeeMobileAPI/api/Overtime/update-request"
    const val Path_Add_Edit_Overtime = "/APIS/TimesheetEmployeeMobileAPI/api/Overtime/"
    const val PATH_ChangeApproverOvertime = "/APIS/TimesheetEmployeeMobileAPI/api/Overtime/change-approver"
    /**
     * {attendanceId} is the final segment. The controller segment is written in lower case here,
     * unlike Path_Attendance.
     */
    const val Path_Get_Attendance_Detail = "/APIS/TimesheetEmployeeMobileAPI/api/attendance/form-data/{attendanceId}"
    const val PATH_Get_Attendance_Statistic = "/APIS/TimesheetEmployeeMobileAPI/api/Attendance/getAttendanceStatistic"
    const val PATH_Get_Attendance_Employee = "/APIS/TimesheetEmployeeMobileAPI/api/Employee/paging-employee"
    /**
     * These four overview paths go to PayrollMobileAPI even though they sit in the attendance
     * group.
     */
    const val PATH_GET_INCOME_BY_UNIT = "/APIS/PayrollMobileAPI/api/Overview/incomeByOrganizationUnit"
    const val PATH_GET_INCOME_STRUCTURE = "/APIS/PayrollMobileAPI/api/Overview/incomeStructure"
    const val PATH_GET_ANALYSIS_SALARY = "/APIS/PayrollMobileAPI/api/Overview/analysisSalary"
    const val PATH_GET_INCOME_BY_TIME = "/APIS/PayrollMobileAPI/api/Overview/incomeByTime"
    /**
     * Equals PATH_GETPROCESSGRAPH with {suffix} set to OverTime, with that capitalisation.
     */
    const val PATH_Overtime_Process = "/APIS/TimesheetEmployeeMobileAPI/api/ProcessApproval/OverTime"
    const val PATH_GET_MULTIPLE_CONFIG = "/APIS/TimesheetEmployeeMobileAPI/api/TimeSheetConfig/get-multiple-config"
    const val PATH_CaculatorOverTimePart = "/APIS/TimesheetEmployeeMobileAPI/api/Overtime/caculatorOverTimePart"

    //API lấy thông tin tình trạng ngày nghỉ
    const val PATH_EmployeeBreakTheDay = "/APIS/TimesheetEmployeeMobileAPI/api/Attendance/get-employee-leave"
    /**
     * approval-request, check-overdue and check-same-approver share the Request controller and
     * differ only in the last segment.
     */
    const val PATH_ApprovalRequest = "/APIS/TimesheetEmployeeMobileAPI/api/Request/approval-request"
    /**
     * update-request and change-approver each exist under Attendance, Overtime, MissionAllowance,
     * LateInEarlyOut and UpdateTimekeeper. Each of those ten strings equals
     * PATH_GET_FORWARD_APPLICATION with the controller as {subsystem} and the action as {suffix}.
     */
    const val PATH_ApproveOrRejectAttendance = "/APIS/TimesheetEmployeeMobileAPI/api/Attendance/update-request"
    const val PATH_ChangeApprover = "/APIS/TimesheetEmployeeMobileAPI/api/Attendance/change-approver"
    const val PATH_GetAttendanceInfo = "/APIS/TimesheetEmployeeMobileAPI/api/Attendance/GetInfoAttendace"
    const val PATH_CHECK_OVERDUE = "/APIS/TimesheetEmployeeMobileAPI/api/Request/check-overdue"
    const val PATH_CHECK_SAME_APPROVER= "/APIS/TimesheetEmployeeMobileAPI/api/Request/check-same-approver"
    /**
     * The same upload path as PATH_UPLOAD_TIMESHEET with temp=1 attached. The numeric segment is
     * fixed here.
     */
    const val PATH_UploadFileTimeKeepRemote = "/APIS/TimesheetEmployeeMobileAPI/api/Upload/60?temp=1"
    const val PATH_DeleteFileTimeKeepRemote = "/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingRemote/deleteFile"
    const val PATH_GetTimeSheetSummaryData = "/APIS/TimesheetEmployeeMobileAPI/api/TimeSheet/get-timesheetsummarydata"
    const val PATH_GetTimeSheetDetail = "/APIS/TimesheetEmployeeMobileAPI/api/TimeSheet/get-timesheetdatadetail"
    /**
     * A separate endpoint from PATH_GetTimeSheetDetail. It differs in the case of its controller
     * segment and in the -v2 ending, so switching between them means referencing the other
     * constant.
     */
    const val TIME_SHEET_DETAIL_V2 = "/APIS/TimesheetEmployeeMobileAPI/api/timesheet/get-timesheetdatadetail-v2"
    //Mission Allowance
    const val PATH_getWorkAddress = "/APIS/TimesheetEmployeeMobileAPI/api/MissionAllowanceLocation/get-list-location"
    const val PATH_Get_MissionAllowance = "/APIS/TimesheetEmployeeMobileAPI/api/MissionAllowance/missionallowance-paging"
    /**
     * Identical to PATH_CHECK_EMPLOYEE_BREAK. The key fills the first placeholder and the
     * organisation ID the second, in that order.
     */
    const val PATH_getConfigMissionAllowance = "/APIS/TimesheetEmployeeMobileAPI/api/TimeSheetConfig/{configKey}/{orgID}"
    /**
     * {MissionAllowanceID} is the final segment after form-data/, following the same pattern as
     * the other form-data paths.
     */
    const val PATH_DetailMissionAllowance = "/APIS/TimesheetEmployeeMobileAPI/api/MissionAllowance/form-data/{MissionAllowanceID}"
    const val PATH_Calculate_Allowance = "/APIS/TimesheetEmployeeMobileAPI/api/MissionAllowance/Calculator"
    const val PATH_Add_And_Edit_MissionAllowance = "/APIS/TimesheetEmployeeMobileAPI/api/MissionAllowance"
    const val PATH_Transfer_MissionAllowance = "/APIS/TimesheetEmployeeMobileAPI/api/MissionAllowance/change-approver"
    const val PATH_Update_Request_MissionAllowance = "/APIS/TimesheetEmployeeMobileAPI/api/MissionAllowance/update-request"
    /**
     * Holds the same string as PATH_Add_And_Edit_MissionAllowance.
     */
    const val PATH_DeleteAloneMissionAllowance = "/APIS/TimesheetEmployeeMobileAPI/api/MissionAllowance"
    const val PATH_getSummaryData = "/APIS/TimesheetEmployeeMobileAPI/api/TimeSheetSummay/get-summaryData"
    const val PATH_updateConfirmTimeSheet = "/APIS/TimesheetEmployeeMobileAPI/api/TimeSheetSummaryData/update-confirm"
    const val PATH_DeleteAttendance = "/APIS/TimesheetEmployeeMobileAPI/api/Attendance"
    /**
     * PATH_DeleteAttendance is the same string as Path_Attendance. This entry adds
     * deleteDataByListID for deleting several records in one call.
     */
    const val PATH_DeleteAttendances = "/APIS/TimesheetEmployeeMobileAPI/api/Attendance/deleteDataByListID"
    //pick list
    const val PATH_Get_PickLists = "/APIS/TimesheetEmployeeMobileAPI/api/PickList/data"
    /**
     * Both pick-list entries share the PickList controller. PATH_ReasonCategory below repeats
     * PATH_Get_PickLists exactly.
     */
    const val PATH_Add_Edit_PickList = "/APIS/TimesheetEmployeeMobileAPI/api/PickList/save-pick-lists"
    //calculator rounding
    const val PATH_Calculator_Rounding = "/APIS/TimesheetEmployeeMobileAPI/api/Attendance/Calculator-rounding"
    const val PATH_Add_New_Late_In_Early_Out = "/APIS/TimesheetEmployeeMobileAPI/api/LateInEarlyOut"
    const val PATH_Late_In_Early_Out_Update_Request = "/APIS/TimesheetEmployeeMobileAPI/api/LateInEarlyOut/update-request"
    /**
     * {LateInEarlyOutID} is the final segment after form-data/.
     */
    const val PATH_Get_Detail_Late_In_Early_Out = "/APIS/TimesheetEmployeeMobileAPI/api/LateInEarlyOut/form-data/{LateInEarlyOutID}"
    const val PATH_Get_Late_In_Early_Out = "/APIS/TimesheetEmployeeMobileAPI/api/LateInEarlyOut/latein-earlyout-paging"
    /**
     * Holds the same string as PATH_Add_New_Late_In_Early_Out.
     */
    const val PATH_DeleteLateInEarlyOut = "/APIS/TimesheetEmployeeMobileAPI/api/LateInEarlyOut"
    const val PATH_Get_UserInfoCANDB="/APIS/TimesheetEmployeeMobileAPI/api/System/app-data"
    const val PATH_LateInEarlyOut_Process = "/APIS/TimesheetEmployeeMobileAPI/api/ProcessApproval/LateInEarlyOut"
    const val PATH_ChangeApprover_Late_In_Early_Out= "/APIS/TimesheetEmployeeMobileAPI/api/LateInEarlyOut/change-approver"
    const val PATH_CheckAvatar = "APIS/EmployeesProfileAPI/api/EmployeeMySelf/check-employee-has-avatar/{id}"
    /**
     * {typefile} is the last segment, so the caller's value selects which EmployeeMySelf action is
     * reached.
     */
    const val PATH_UploadVaccination = "APIS/EmployeesProfileAPI/api/EmployeeMySelf/{typefile}"
    //API lấy danh sách loại nghỉ phép
    const val PATH_ReasonCategory ="/APIS/TimesheetEmployeeMobileAPI/api/PickList/data"

    //API lấy danh sách ca thực hiện
    const val PATH_Get_Work_Shift = "/APIS/TimesheetEmployeeMobileAPI/api/ShiftPlanEmployee/working-shift"
    const val PATH_Get_All_Working_Shift ="/APIS/TimesheetEmployeeMobileAPI/api/WorkingShift/get-all-working-shift"
    //API lấy danh sách nhân viên theo ca
    const val PATH_Get_Employee_By_Shift = "/APIS/TimesheetEmployeeMobileAPI/api/ChangeShift/GetAllEmployyeeByShiftPlan"

    /**
     * {id} is the final segment after deleteDataByID/, the same shape as the request and comment
     * delete paths.
     */
    const val  Path_Delete_Change_Shift = "/APIS/TimesheetEmployeeMobileAPI/api/ChangeShift/deleteDataByID/{id}"
    //API thêm mới ca thực hiện
    const val  PATH_Save_Change_Shift = "/APIS/TimesheetEmployeeMobileAPI/api/ChangeShift/"
    //API PHE DUYET DOI CA
    const val  Path_Change_Shift_Approve_Request = "/APIS/TimesheetEmployeeMobileAPI/api/ChangeShift/approve-request"
    //API LAY THONG TIN CHI TIET DOI CA
    const val  Path_Get_Change_Shift_Detail = "/APIS/TimesheetEmployeeMobileAPI/api/ChangeShift/form-data/{id}"
    //API LAY DANH SACH CA DA DOI
    const val  Path_Get_Change_Shift_Paging = "/APIS/TimesheetEmployeeMobileAPI/api/ChangeShift/paging"
    //DOI DUYET DOI CA
    const val  PATH_ChangeApproverChangeShift = "/APIS/TimesheetEmployeeMobileAPI/api/ChangeShift/change-approver"
    //Ket thuc doi ca
    const val Path_changeshift_check_data_update_status  = "/APIS/TimesheetEmployeeMobileAPI/api/ChangeShift/check-data-update-status"
    //API nộp báo cáo (lịch sử quét đã lưu)
    const val PATH_HISTORY_UPDATE_TIME_KEEPER="/APIS/TimesheetEmployeeMobileAPI/api/TimekeeperData/get-time-keeping-history"
    /**
     * Update and GET info
     */
    const val PATH_CHECK_EMPLOYEE_BREAK="/APIS/TimesheetEmployeeMobileAPI/api/TimeSheetConfig/{configKey}/{orgID}"
    /**
     * The four ShiftPlanEmployee paths share one controller and differ only in their final action
     * segment.
     */
    const val PATH_SHIFT_PLAN="/APIS/TimesheetEmployeeMobileAPI/api/ShiftPlanEmployee/getshiftplanbyemployee"
    const val PATH_EMPLOYEE_SHIFTPLAN="/APIS/TimesheetEmployeeMobileAPI/api/ShiftPlanEmployee/paging-employee-shiftplan"
    const val PATH_SHIFTPLAN_EMPLOYEE="/APIS/TimesheetEmployeeMobileAPI/api/ShiftPlanEmployee/employee-shiftplan-in-time"
    const val PATH_SETTING_SHIFT_PLAN_BY_EMPLOYEE="/APIS/TimesheetEmployeeMobileAPI/api/ShiftPlanEmployee/getsettingshiftplanbyemployee"
    /**
     * get-all-config is a fixed action, while the {configKey}/{orgID} paths fetch one keyed entry
     * under the same TimeSheetConfig controller.
     */
    const val PATH_TIMESHEET_CONFIG="/APIS/TimesheetEmployeeMobileAPI/api/TimeSheetConfig/get-all-config"
    const val PATH_GET_ALL_ORGANIZATION_EMPLOYEE_BREAK="/APIS/TimesheetEmployeeMobileAPI/api/OrganizationUnit/all-organization-unit"
    // bảng công
    const val PATH_GET_ATTENDANCE_EMPLOYEE="/APIS/TimesheetEmployeeMobileAPI/api/Attendance/paging-employee-by-type"
    //REVIEWS
    const val PATH_GET_EMPLOYEE_REVIEW="/APIS/ReviewMobileAPI/api/Employees/Paging"
    //PR
    const val PATH_BONUS_DETAIL="/APIS/PayrollMobileAPI/api/BonusDetail/get-payslip"
    //CID
    const val PATH_PERMISSION_CONTACT="/APIS/EmployeesProfileAPI/api/User/permission-contact"
    const val PATH_CONTACT_PROFILE="/APIS/EmployeesProfileAPI/api/User/employee-infor-contact"
    /**
     * The app-data action also appears under TimeSheetAPI, TimesheetEmployeeMobileAPI and
     * PayrollMobileAPI. Each service has its own constant, and this one targets PayrollAPI.
     */
    const val PATH_CUSTOMER_PAYROLL_PERMISSION="/APIS/PayrollAPI/api/System/app-data"
    //NPS
    const val PATH_CHECK_SHOW_NPS="APIS/MiscAPI/api/survey/info?appCode=AMISProcess&after=7&reopen=3"
    /**
     * {fileID} sits before the fixed temp=false query, so the replaced value must not itself
     * contain '?' or '&'.
     */
    const val PATH_GetTokenDownloadCnb="/APIS/EmployeeCnBAPI/api/Download/60/{fileID}?temp=false"
    const val PATH_GetTokenDownloadFileChat="APIS/MessengerAPI/api/Download/120/{fileID}?temp=false"
    /**
     * Takes a {token} segment rather than a file ID, unlike the {fileID} download paths around it.
     */
    const val PATH_DownloadFileChat="APIS/MessengerAPI/api/Download/{token}"
    /**
     * Two placeholders fill consecutive segments after Attachment/: the conversation ID first,
     * then the storage type.
     */
    const val PATH_SaveFileChat="APIS/MessengerAPI/api/Attachment/{convID}/{storagetype}"
    /**
     * {storagetype} is replaced inside the path before the fixed temp=true query, so an added
     * parameter joins with '&'.
     */
    const val PATH_UploadFileChat="APIS/MessengerAPI/api/Upload/{storagetype}?temp=true"
    const val PATH_GetPageByDocumentID="APIS/DocumentAPI/api/DocumentPage/GetPageByDocumentID"
    const val PATH_SearchPageByDocumentByTitle="APIS/DocumentAPI/api/DocumentPage/GetPageByDocumentByTitle"
    const val PATH_GetListAttachmentChat = "APIS/MessengerAPI/api/Attachment/image/paging"
    const val PATH_SUBMIT_NPS="APIS/MiscAPI/api/survey/submitsurvey"
    /**
     * {appCode} is the final segment, while the show-check path above fixes its app code in the
     * query instead.
     */
    const val PATH_CANCEL_NPS="APIS/MiscAPI/api/survey/cancel/{appCode}"
    const val PATH_GetDocumentPaging="APIS/DocumentAPI/api/Document/GetDocumentPaging"
    const val PATH_GetPageID="APIS/DocumentAPI/api/DocumentPage/GetPageByID"
    /**
     * Same shape as PATH_GetTokenDownloadCnb, with a different service segment and the same fixed
     * numeric segment.
     */
    const val PATH_GetTokenDownloadTimeKeepRemote="/APIS/TimesheetEmployeeMobileAPI/api/Download/60/{fileID}?temp=false"
    /**
     * Same action as PATH_CHECK_CURRENT_USER, but with mode=full fixed in the query and the
     * controller segment capitalised.
     */
    const val PATH_USER_DETAIL="/APIS/PlatformAPI/api/User/currentuserdetail?mode=full"
    const val PATH_UpdateFieldTimeKeepRemote="/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingRemote/update-field"
    const val PATH_UpdateFieldTimeKeepRemoteMisa="/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingRemote/change-approver-timekeeping"
    /**
     * A service base with no trailing slash, so suffixes joined to it start with '/'.
     */
    const val PATH_TIMESHEET="/APIS/TimeSheetAPI/api"
    const val PATH_TIMESHEET_ORGANIZATION="/APIS/TimesheetEmployeeMobileAPI/api/Organizationunit/permission-common/?inactive=false&&subsystemCode=Overview"
    const val Path_Delete_Page_Comment="APIS/DocumentAPI/api/DocumentPage/DeletePageComment"

    /**
     * Non CANDB
     */
    const val PATH_UPLOAD_TIMESHEET="/APIS/TimesheetEmployeeMobileAPI/api/Upload/60"
    const val PATH_GET_CONTRACT_ANALYSIS="APIS/EmployeesProfileAPI/api/OverviewEmployee/GetContractStatistics"
    /**
     * Has the same action segment as PATH_TimeKeepingNowMisa but sits under TimekeeperAPI.
     */
    const val PATH_TimeKeepingNowCustomer = "/APIS/TimekeeperAPI/api/TimeKeepingRemote/timekeeping-now" // cho khách hàng
    const val PATH_TimeKeepingRemote = "/APIS/TimesheetEmployeeMobileAPI/api/TimeKeepingRemote/paging"
    const val PATH_NewFeed_GetNotification       = "APIS/NotificationAPI/API/notification/getbydate"
    /**
     * {NotificationID} is the final segment after updateisviewed/.
     */
    const val PATH_NewFeed_UpdateViewNotification = "APIS/NotificationAPI/API/notification/updateisviewed/{NotificationID}"
    const val PATH_MarkAllAsRead = "/APIS/NotificationAPI/api/notification/markallasread/Newsfeed"
    /**
     * The five mark-all-as-read paths differ only in their last segment, which names the
     * notification group to clear.
     */
    const val PATH_MarkAllAsReadRequest = "/APIS/NotificationAPI/api/notification/markallasread/Request"
    const val PATH_MarkAllAsReadProcess= "/APIS/NotificationAPI/api/notification/markallasread/AMISProcess"
    const val PATH_MarkAllAsReadBooking="/APIS/NotificationAPI/api/notification/markallasread/BookingRoom"
    const val PATH_MarkAllAsReadCnB="/APIS/NotificationAPI/api/notification/markallasread/EmployeeSelfService"

    /**
     * Human Resource
     */
    const val PATH_HUMAN_RESOURCE_QUANTITY="/APIS/EmployeesProfileAPI/api/OverviewEmployee/OverviewEmployeeQuantity"
    /**
     * The three human resource overview paths share the OverviewEmployee controller and differ
     * only in the action segment.
     */
    const val PATH_HUMAN_RESOURCE_VARY="/APIS/EmployeesProfileAPI/api/OverviewEmployee/GetEmployeeFluctuation"
    const val PATH_HUMAN_RESOURCE_STRUCTURE="/APIS/EmployeesProfileAPI/api/OverviewEmployee/GetEmployeeStructure"

    /**
     * Update and GET info
     */
    const val PATH_CHECK_CURRENT_USER="/APIS/PlatformAPI/api/user/currentuserdetail"
    const val PATH_GET_ATTENDANCE_BY_TIME="/APIS/TimesheetEmployeeMobileAPI/api/Overview/getAttendanceByTime"
    /**
     * Both entries here use the Overview controller, as the leave and late-in reports elsewhere
     * do.
     */
    const val PATH_GET_REPORT_DAY_OFF="/APIS/TimesheetEmployeeMobileAPI/api/Overview/report-dayoff"

    //FEED BACK SALARY
    const val PATH_GET_LIST_FEED_BACK="/APIS/PayrollMobileAPI/API/SalaryFeedback/feedback-paging"
    const val PATH_PAY_SLIP_RESPONSE_EXISTS="/APIS/PayrollMobileAPI/API/SalaryFeedback/isReadAllFeedback"
    const val PATH_Get_UserInfoCANDB_PAYROLL="/APIS/PayrollMobileAPI/api/System/app-data"
    const val PATH_GET_LIST_POSITION_REPORT="/APIS/PayrollMobileAPI/api/System/job-position-paging"
    /**
     * PATH_PAYROLL_MOBILE and PATH_C_AND_B_PAY_ROLL name the same service but end in API and api
     * respectively. They are different strings, so equality checks tell them apart.
     */
    const val PATH_PAYROLL_MOBILE="/APIS/PayrollMobileAPI/API"
    const val PATH_C_AND_B_PAY_ROLL="/APIS/PayrollMobileAPI/api"
    const val PATH_PAYROLL_ORGANIZATION="/APIS/PayrollMobileAPI/api/System/permission-common?inactive=false&&subsystemCode=Dashboard"
    const val PATH_GET_ALL_PERMISSION_HUMAN_RESOURCE="/APIS/EmployeesProfileAPI/api/UserOption/getAllPermission"
    const val PATH_GET_INSTALL_APP="/APIS/EmployeeSelfServiceAPI/api/License/get-all-install-app"
    /**
     * Another service base without a trailing slash, so suffixes appended to it begin with '/'.
     */
    const val PATH_EMPLYEE_CNB="/APIS/EmployeeCnBAPI/api"
    const val PATH_PAY_SLIP_CONFIRM="/APIS/PayrollMobileAPI/API/salarydetail/update-field"
    const val PATH_GetSalaryPeriod="/APIS/PayrollMobileAPI/API/SalaryDetail/get-salary-period"
    const val PATH_GET_LAYOUT_FORM="/APIS/TimesheetEmployeeMobileAPI/api/LayoutConfig/get-layout-form"
    const val PATH_Report="/APIS/ReportAPI/api"
    /**
     * Equals PATH_Report + "/ReportACT/GetAccountantReport".
     */
    const val PATH_Accountant_Report_V2="/APIS/ReportAPI/api/ReportACT/GetAccountantReport"
    const val PATH_GET_TIMESHEET_RELOAD_TIME="/APIS/TimesheetEmployeeMobileAPI/api/AutoReloadTimeSheet/getAll"
    const val Path_Attendance_Note="/APIS/TimesheetEmployeeMobileAPI/api/Note/paging"
    /**
     * Insert/update and delete hold the same Note controller string, so only the request the
     * caller sends tells the operations apart.
     */
    const val Path_Attendance_Note_Insert_Update="/APIS/TimesheetEmployeeMobileAPI/api/Note"
    const val Path_Attendance_Note_Delete="/APIS/TimesheetEmployeeMobileAPI/api/Note"
    const val PATH_Detail_Welfare = "APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/getLayoutConfigAndData"
    const val PATH_Detail_UniformProcess = "APIS/HRMProfileEmployeeAPI/api/EmployeeUniform/getLayoutConfigAndData"
    const val PATH_Get_All_UniformProcess = "APIS/HRMProfileEmployeeAPI/api/EmployeeUniform/dataPaging"
    const val PATH_Get_All_Welfare = "APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/dataPaging"
    const val PATH_Register_UniformProcess = "APIS/HRMProfileEmployeeAPI/api/EmployeeUniform/register-uniform"
    /**
     * {employeeId} is the final segment.
     */
    const val PATH_GET_TOTAL_RECORD_UNIFORM_WELFARE = "APIS/HRMProfileEmployeeAPI/api/CommonHRM/get-total-record-uniform-welfare/{employeeId}"
    /**
     * This line and the two below repeat getLayoutConfigAndData, dataPaging and register-uniform
     * on EmployeesProfileAPI's UniformEmployeeMySelf controller instead of HRMProfileEmployeeAPI's
     * EmployeeUniform.
     */
    const val PATH_Detail_UniformProcessMisa = "APIS/EmployeesProfileAPI/api/UniformEmployeeMySelf/getLayoutConfigAndData"
    const val PATH_Get_All_UniformProcessMisa  = "APIS/EmployeesProfileAPI/api/UniformEmployeeMySelf/dataPaging"
    const val PATH_Register_UniformProcessMisa = "APIS/EmployeesProfileAPI/api/UniformEmployeeMySelf/register-uniform"
    const val PATH_Add_New_Update_Timekeeper = "/APIS/TimesheetEmployeeMobileAPI/api/UpdateTimekeeper"
    const val PATH_Get_UpdateTimeKeeper = "/APIS/TimesheetEmployeeMobileAPI/api/UpdateTimekeeper/updatetimekeeper-paging"
    /**
     * {id} is the final segment after form-data/.
     */
    const val PATH_Get_Detail_Update_Timekeeper = "/APIS/TimesheetEmployeeMobileAPI/api/UpdateTimekeeper/form-data/{id}"
    const val PATH_Time_Keeper_Update_Request = "/APIS/TimesheetEmployeeMobileAPI/api/UpdateTimekeeper/update-request"
    const val PATH_ChangeApprover_Update_Time_Keeper = "/APIS/TimesheetEmployeeMobileAPI/api/UpdateTimekeeper/change-approver"
    /**
     * Holds the same string as PATH_Add_New_Update_Timekeeper.
     */
    const val PATH_DeleteUpdateTimeKeeper = "/APIS/TimesheetEmployeeMobileAPI/api/UpdateTimekeeper"
    const val PATH_Add_Relationship = "APIS/EmployeesProfileAPI/api/Relationship/savePickList"
    const val PATH_Add_Employee_Welfare = "APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/choose-relationship"
    const val PATH_Save_Employee_Welfare = "APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/save"
    const val PATH_Delete_Employee_Welfare = "APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/delete"
    /**
     * {id} is the final segment after relationshipByID/.
     */
    const val PATH_Accompanying_Relatives_Welfare = "APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/relationshipByID/{id}"
    const val PATH_Reject_Confirm_Welfare = "APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/update-status"
    /**
     * Ends with a slash, so a suffix appended to it must not begin with one.
     * PATH_EmployeesProfileAPI + "EmployeeMySelf/data-group" equals PATH_getDataGroup.
     */
    const val PATH_EmployeesProfileAPI = "APIS/EmployeesProfileAPI/api/"
    const val PATH_EmployeeMySelf = "APIS/EmployeesProfileAPI/api/EmployeeMySelf/GetEmployeeGeneralMobile"
    const val PATH_GET_REPORT_FREQUENCY = "/APIS/TimesheetEmployeeMobileAPI/api/Overview/getFrequencyLateInEarlyOut"
    const val PATH_GET_REPORT_LATE_IN_EARLY_OUT = "/APIS/TimesheetEmployeeMobileAPI/api/Overview/getEmployeesTardinessLeaveEarly"
    const val PATH_GET_REPORT_LATE_IN_EARLY_OUT_BY_DEPARTMENT = "/APIS/TimesheetEmployeeMobileAPI/api/Overview/getLateInEarlyOutByDepartment"
    const val PATH_GET_REPORT_FREQUENCY_DETAIL = "/APIS/TimesheetEmployeeMobileAPI/api/Overview/getEmployeesLateInEarlyOut"
    /**
     * {id} is the final segment after GetGroupConfig/.
     */
    const val PATH_GetGroupConfig = "APIS/EmployeesProfileAPI/api/EmployeeMySelf/GetGroupConfig/{id}"
    const val PATH_getDataGroup = "APIS/EmployeesProfileAPI/api/EmployeeMySelf/data-group"
    const val PATH_saveDataGroup = "APIS/EmployeesProfileAPI/api/EmployeeMySelf/save-data"
    const val PATH_Update_IsTimekeeping = "/APIS/TimesheetEmployeeMobileAPI/api/Employee/update-istimekeepimg"
    /**
     * PATH_NOTE_API and PATH_REVIEWS_API both end with a slash, like PATH_EmployeesProfileAPI, so
     * any suffix appended to them must not begin with one.
     */
    const val PATH_NOTE_API = "/APIS/DocumentAPI/api/"
    const val PATH_REVIEWS_API = "/APIS/ReviewMobileAPI/api/"
    /**
     * Sits on AuthenAPI's account controller beside the login paths, spelled in lower case like
     * PATH_Login.
     */
    const val REFRESH_MISA_ID_TOKEN = "APIS/AuthenAPI/API/account/refreshmisaidtoken"
    
    /**
     * Bonus feedback entries mirror the salary feedback ones, using the BonusFeedback controller
     * in place of SalaryFeedback.
     */
    const val Path_get_unread_feed_back = "/APIS/PayrollMobileAPI/api/BonusFeedback/isReadAllFeedback"
    const val PATH_SEND_FEEDBACK_BONUS = "/APIS/PayrollMobileAPI/api/BonusFeedback/save-async"
    const val Path_Insert_Comment_Document = "APIS/DocumentAPI/api/DocumentPage/InsertPageComment"
    const val PATH_GET_FEEDBACK_BONUS = "/APIS/PayrollMobileAPI/api/BonusFeedback/feedback-paging"
    const val PATH_ADD_NEW_FEEDBACK_PAY_SLIP = "/APIS/PayrollMobileAPI/API/SalaryFeedback/Save-async"
    /**
     * {SalaryFeedbackID} is the final segment after deleteDataByID/.
     */
    const val PATH_deleteCommentFeedback = "/APIS/PayrollMobileAPI/API/SalaryFeedback/deleteDataByID/{SalaryFeedbackID}"
    /**
     * {BonusFeedbackID} follows the same pattern on the BonusFeedback controller.
     */
    const val PATH_deleteCommentFeedback_Bonus = "/APIS/PayrollMobileAPI/API/BonusFeedback/deleteDataByID/{BonusFeedbackID}"
    /**
     * Has the same update-field action as PATH_PAY_SLIP_CONFIRM but sits on the BonusDetail
     * controller instead of salarydetail.
     */
    const val PATH_CONFIRM_CANCEL_BONUS = "/APIS/PayrollMobileAPI/api/BonusDetail/update-field"
}
