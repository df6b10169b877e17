/*
 * Holds the shared string keys, header names, format patterns, request codes and size limits for
 * the app in one singleton with no state or methods. Callers read the values directly. Two callers
 * reach the same entry only when the strings match, not when the constant names do. Several
 * constants hold a value unlike their name, and some pairs differ only in letter case, so the
 * stored text decides which entry is read. Most entries are compile-time const; the rest are plain
 * read-only properties set up when the object is first used.
 */
package com.cyretro.amis.common

object MISAConstant {
    /**
     * Both are Long rather than Int, so they can be passed straight to APIs that take a long delay
     * without conversion.
     */
    const val TIME_DELAY_250 = 250L
    const val TIME_DELAY_150 = 150L
    const val APP_MESSENGER = "Messenger"
    const val APP_NEWS_FEED_CODE = "Newsfeed"
    const val APP_TASK_CODE = "Task"
    const val APP_WELFARE_CODE = "EmployeeSelfService"
    const val APP_PROCESS_CODE = "AMISProcess"
    const val APP_SYSTEM_CODE = "System"
    const val APP_RECRUITMENT_CODE = "Recruitment"

    const val APP_CODE = "AppCode"
    const val PLATFORM_CODE = "Platform"
    const val ANDROID = "Android"
    const val PLANNING_PHASE = "PlanningPhase"
    /**
     * SESSION_ID is the bare name; X_SESSIONID below adds the equals sign so it can start a
     * name=value pair, e.g. X_SESSIONID + "abc" gives "x-sessionid=abc".
     */
    const val SESSION_ID = "x-sessionid"
    const val CACHE_TOKEN = "CACHE_TOKEN"
    /**
     * Holds the same text as SET_COOKIE further down, so reading or writing through either
     * constant reaches the same entry.
     */
    const val HEADER_COOKIE = "Set-Cookie"
    const val COOKIE = "COOKIE"
    const val X_SESSIONID = "x-sessionid="
    const val IS_LOGIN = "IS_LOGIN"
    const val LOGIN_SUCCESS = "LOGIN_SUCCESS"
    const val BUNDLE_LOGIN = "BUNDLE_LOGIN"
    const val RESPONSE_LOGIN = "RESPONSE_LOGIN"
    const val LOGIN_DATA = "LOGIN_DATA"

    const val CACHE_IS_ADMIN = "CACHE_IS_ADMIN"

    const val CACHE_USER = "CACHE_USER"
    const val ACCESS_TOKEN = "ACCESS_TOKEN"

    const val USER_ID = "USER_ID"
    const val USER_NAME = "USER_NAME"

    const val TENANT_ID = "TENANT_ID"
    const val TENANT_CODE = "TENANT_CODE"

    //đối tượng được chọn trên menu là Đồng nghiệp
    const val FOR_RECEIVER = "FOR_RECEIVER"

    //đối tượng nhận tin nhắn
    const val CONVERSATION = "CONVERSATION"


    /**
     * Unlike the const entries, these plain vals are not substituted where they are used. They are
     * read from the object at run time, and Java callers reach them through getters rather than as
     * static fields.
     */
    val OVERTIME_ACTION = "OVERTIME_ACTION"
    val CACHE_LANGUAGE = "CACHE_LANGUAGE"
    val SENDER_NAME = "SENDER_NAME"


    const val FROM_DATE = "FROM_DATE"
    const val TO_DATE = "TO_DATE"


    const val COMPANY_NAME = "COMPANY_NAME"
    const val COMPANY_CODE = "COMPANY_CODE"
    const val COMPANY_TAX_CODE = "COMPANY_TAX_CODE"
    val ROOM_BOOKING_id = "ROOM_BOOKING_id"
    val ROOM_BOOKING_EventId = "ROOM_BOOKING_EventId"
    val ROOM_BOOKING_isRepeat = "ROOM_BOOKING_isRepeat"


    const val EMPLOYEE_ID = "EMPLOYEE_ID"
    const val ORGANIZATION_UNIT_NAME = "ORGANIZATION_UNIT_NAME"

    /**
     * In java.text.DecimalFormat pattern syntax this groups integer digits in threes and drops any
     * fraction, so 1234567.8 becomes "1,234,568" with an English locale's separator.
     */
    const val DECIMAL_FORMAT = "#,###,###"
    /**
     * Same grouping plus up to two optional fraction digits, so 1234.5 gives "1,234.5", 1234 gives
     * "1,234", and 1234.567 is rounded to "1,234.57".
     */
    const val DECIMAL_FORMAT2 = "#,###,###.##"

    const val PAGE_SIZE = 20
    const val MAX_UPLOAD_IMAGE = 40

    const val FACE_STICKER = "meep"
    const val URL_VIDEO_CHAT = "URL_VIDEO_CHAT"

    val ENUM_C_B = "ENUM_C_B"
    val LIST_SELECTED_EMPLOYEE = "LIST_SELECTED_EMPLOYEE"
    const val CACHE_SEARCH_RECENT = "CACHE_SEARCH_RECENT"
    const val STICKER_FOLDER = "STICKER_FOLDER"
    const val ASSISTANT_VOICE = "ASSISTANT_VOICE"
    val SCREEN_TITLE = "SCREEN_TITLE"
    const val CHOOSE_EMPLOYEE_TYPE = "CHOOSE_EMPLOYEE_TYPE"
    val SINGLE_CHOOSE_MODE = "SINGLE_CHOOSE_MODE"


    //Đăng ký ngày làm thêm
    const val IS_APPLICATION_TIMESHEET = "IS_APPLICATION_TIMESHEET"

    val Month = "Month"
    val Year = "Year"
    val Period = "Period"

    const val Accomplishment = "Accomplishment"
    const val Incident = "Incident"

    /**
     * RecordID and Record_ID hold different strings ("RecordID" and "Record_id"), so they address
     * separate entries.
     */
    val RecordID = "RecordID"
    val Record_ID = "Record_id"
    const val KEY_FROM_NOTIFY = "KEY_FROM_NOTIFY"
    /**
     * Extensions are lowercase and carry no leading dot, separated by semicolons. A file name's
     * extension has to be stripped of its dot before it can match an entry from a split list.
     */
    const val FileMicrosoft = "doc;xls;ppt;docx;xlsx;pptx;odt;ods;odp;pdf"
    /**
     * Starts with the same ten entries as FileMicrosoft and then adds archive, image, web and
     * drawing types. Every extension in FileMicrosoft is therefore also accepted here.
     */
    const val FileUploadExtension =
        "doc;xls;ppt;docx;xlsx;pptx;odt;ods;odp;pdf;rtf;xmind;mmap;zip;7z;rar;png;jpg;jpeg;gif;html;htm;dwg;dwf;edb;e2k"
    const val KEY_TIME_STRINGEE_REGISTER = "KEY_TIME_STRINGEE_REGISTER"


    const val POST_ENTITY = "POST_ENTITY"

    const val MINE_FILTER_STATUS = "MINE_FILTER_STATUS"
    const val TOME_FILTER_STATUS = "TOME_FILTER_STATUS"
    val TO_FEED_BACK = "TO_FEED_BACK"
    const val TO_FEED_BACK_Bonus = "TO_FEED_BACK_Bonus"


    const val GLOBAL_KEY_TO_POST_DETAIL = "GLOBAL_KEY_TO_POST_DETAIL"
    /**
     * The KEY_ prefix exists only in the constant names; the stored strings are the bare words.
     * For example, KEY_TargetID holds "TargetID", so it matches any other use of that word as a
     * key.
     */
    const val KEY_Conclusion = "Conclusion"
    const val KEY_GroupName = "GroupName"

    const val KEY_TargetID = "TargetID"
    const val KEY_Target = "Target"
    const val KEY_TargetName = "TargetName"
    const val KEY_Proportion = "Proportion"
    const val KEY_CriteriaName = "CriteriaName"
    const val KEY_TargetChildren = "TargetChildren"
    const val KEY_CriteriaID = "CriteriaID"
    const val KEY_Criteria = "Criteria"
    const val KEY_Source = "Source"
    const val KEY_Comment = "Comment"

    const val KEY_REVIEW = "Review"


    const val KEY_ReviewMark = "ReviewMark"
    const val KEY_Conclusion_Text = "Conclusion_Text"
    const val REVIEW_CACHE_EMPLOYEE = "REVIEW_CACHE_EMPLOYEE"
    const val KEY_SEND_DATA_REVIEW = "KEY_SEND_DATA_REVIEW"
    const val KEY_SEND_COLUMN = "KEY_SEND_COLUMN"

    const val PeriodBonus = "PeriodBonus"
    const val EmployeeSalaryHistory = "EmployeeSalaryHistory"
    /**
     * From_date and To_date differ from FROM_DATE and TO_DATE above only in letter case. The
     * strings are therefore distinct and address separate entries.
     */
    val From_date = "From_date"
    val To_date = "To_date"
    /**
     * Holds "Process_Id", not its own name, and WELFARE_DETAIL_ID below likewise holds
     * "Welfare_Id". Both match a literal "Process_Id" or "Welfare_Id" used elsewhere.
     */
    const val PROCESS_DETAIL_ID = "Process_Id"
    const val ID_DETAIL_WELFARE = "ID_DETAIL_WELFARE"
    const val WELFARE_DETAIL_ID = "Welfare_Id"


    const val CACHE_TOKEN_LOGIN = "CACHE_TOKEN_LOGIN"
    const val CACHE_PASSWORD = "CACHE_PASSWORD"
    const val CACHE_MISA_ID = "CACHE_MISA_ID"
    const val CACHE_PERIOD_PR = "CACHE_PERIOD_PR"
    const val CACHE_YEAR_PR = "CACHE_YEAR_PR"
    const val Field_Custom_Incident = "Field_Custom_Incident"
    const val Field_Custom_Accomplishment = "Field_Custom_Accomplishment"


    //3 tab chấm công trên app
    const val TIMEKEEPING_ON_APP_TAB_POSITION = "TIMEKEEPING_ON_APP_TAB_POSITION"

    //tab cập nhật chấm công
    const val UPDATE_TIMEKEEPER_TAB_POSITION = "UPDATE_TIMEKEEPER_TAB_POSITION"

    //tab đăng ký làm thêm
    const val REGISTER_OT_TAB_POSITION = "REGISTER_OT_TAB_POSITION"

    //tab đơn t/t vào ra muộn
    const val LATE_IN_EARLY_OUT_TAB_POSITION = "LATE_IN_EARLY_OUT_TAB_POSITION"

    //tab nghỉ vắng ca
    const val ABSENT_TAB_POSITION = "ABSENT_TAB_POSITION"

    //tab đơn đổi ca
    const val CHANGE_SHIFT_TAB_POSITION = "CHANGE_SHIFT_TAB_POSITION"

    const val SMS_TEMPLATE = "SMS_TEMPLATE"
    const val ALL_BIRTHDAY_SMS_TEMPLATE = "ALL_BIRTHDAY_SMS_TEMPLATE"
    const val LIST_BIRTHDAY_CARD_ENTITY = "LIST_BIRTHDAY_CARD_ENTITY"
    const val SMS_CONTENT_BIRTHDAY = "SMS_CONTENT_BIRTHDAY"
    const val SMS_CONTENT_ACCOMPLISHMENT = "SMS_CONTENT_ACCOMPLISHMENT"
    const val SMS_CONTENT_NEW_EMPLOYEE = "SMS_CONTENT_NEW_EMPLOYEE"
    const val SMS_CONTENT_MARRIED = "SMS_CONTENT_MARRIED"
    const val SMS_CONTENT_PROMOTION = "SMS_CONTENT_PROMOTION"
    const val SMS_CONTENT_CHILD = "SMS_CONTENT_CHILD"

    const val CACHE_USER_APPROVE_RB = "CACHE_USER_APPROVE_RB"
    const val CACHE_USER_APPROVE_RB_FW = "CACHE_USER_APPROVE_RB_FW"

    const val CACHE_CHECK_LIST_APP = "CACHE_CHECK_LIST_APP"
    const val CACHE_CHECK_UPDATE = "CACHE_CHECK_UPDATE"
    const val CACHE_INSTALL_APP_LIST = "CACHE_INSTALL_APP_LIST"

    const val CACHE_RECENT_SEARCH_CONTACT = "CACHE_RECENT_SEARCH_CONTACT"


    /**
     * The four request codes are distinct, so results arriving in one shared callback can be told
     * apart. All of them fit in 16 bits, which AndroidX activity and fragment request codes
     * require.
     */
    const val ASSISTANT_PERMISSION_REQUEST_CODE = 10001
    const val CONTACT_PERMISSION_REQUEST_CODE = 10002
    const val CHAT_PERMISSION_REQUEST_CODE = 10003
    const val REQUEST_DOWNLOAD = 5000

    const val CACHE_ATTENDANCE = "CACHE_ATTENDANCE"
    const val CACHE_FORWARD_OVERTIME = "CACHE_FORWARD_OVERTIME"
    const val CACHE_FORWARD_CHANGE_SHIFT = "CACHE_FORWARD_CHANGE_SHIFT"
    const val IS_EMPLOYEE_MISA = "IS_EMPLOYEE_MISA"
    const val IS_RELOGIN = "IS_RELOGIN"


    const val CACHE_OBJECT_RECOMMENDED_WORK = "CACHE_OBJECT_RECOMMENDED_WORK"
    const val CACHE_TAB_EMPLOYEE_PLANNED = "CACHE_TAB_EMPLOYEE_PLANNED"
    const val CACHE_TAB_RECOMMENDED_WORK = "CACHE_TAB_RECOMMENDED_WORK"
    const val CACHE_CHANGE_SHIFT = "CACHE_CHANGE_SHIFT"
    const val PROCESS_EXECUTION_DETAIL = 1
    const val WELFARE_EXECUTION_DETAIL = ""
    const val PROCESS_ID = ""
    const val ActionViewProcessFromTMS = "ActionViewProcessFromTMS"


    const val CACHE_ORGANIZATION = "CACHE_ORGANIZATION"
    const val CACHE_ORGANIZATION_ON_INSERT_OR_UPDATE_POST =
        "CACHE_ORGANIZATION_ON_INSERT_OR_UPDATE_POST"

    const val CACHE_LIST_HISTORY_PROCESS = "CACHE_LIST_HISTORY_PROCESS"
    const val CACHE_LIST_HISTORY_CREATE_PROCESS = "CACHE_LIST_HISTORY_CREATE_PROCESS"
    const val CACHE_LIST_HISTORY_PROPOSE = "CACHE_LIST_HISTORY_PROPOSE"


    /**
     * The version is fixed text here and does not follow the package version on its own.
     */
    const val APP_VERSION = "17.6"
    const val APP_VERSION_KEY = "AppVersion"
    /**
     * CONTENT_TYPE and DEFAULT_CONTENT_TYPE form a header name and value pair, "Content-Type:
     * application/json".
     */
    const val CONTENT_TYPE = "Content-Type"
    const val SET_COOKIE = "Set-Cookie"
    const val DEFAULT_CONTENT_TYPE = "application/json"
    const val DEVICE_ID = "DeviceId"
    const val DEVICE_TYPE = "DeviceType"
    const val DEVICE_OS = "DeviceOS"
    const val DEVICE_NAME = "DeviceName"
    const val PERMISSION_CODE_DEEP_LINK = "PERMISSION_CODE_DEEP_LINK"
    const val DATA_CUSTOM = "DataCustom"
    const val ID_DETAIL_REQUEST = "ID_DETAIL_REQUEST"
    const val PERMISSION = "Permission"
    const val GO_TO_CHAT = "GO_TO_CHAT"
    const val UNIFORM_ID = "UNIFORM_ID"

    const val STRINGEE_ACCESS_TOKEN = "STRINGEE_ACCESS_TOKEN"
    /**
     * Ends in an open username parameter, so the caller appends the user name directly to the end
     * of this string.
     */
    const val LINK_FORGOT_PASSWORD =
        "https://id.vendor.example/account/forgotpassword?returnUrl=%2Fconnect&username="
    const val URL_ENVIRONMENT = "URL_ENVIRONMENT"
    const val IS_NOTIFICATION_PROFILE = "IS_NOTIFICATION_PROFILE"
    const val IS_NOTIFICATION_UPDATE = "IS_NOTIFICATION_UPDATE"
    const val CACHE_CONTACT = "CACHE_CONTACT"

    const val IS_ADD = "IS_ADD"


    const val GROUP_CONFIG_IDS = "GROUP_CONFIG_IDS"
    const val TIMESHEET_CONFIG = "TIMESHEET_CONFIG"

    const val CACHE_UPDATE_REPORT_R52 = "CACHE_UPDATE_REPORT_R52"
    const val CACHE_UPDATE_TIME_KEEPER = "CACHE_UPDATE_TIME_KEEPER"
    const val CHAT_CONVERSATION_ID = "CHAT_CONVERSATION_ID"
    /**
     * The constant name says SELECT, but the stored key is "APPLY_DAY_ID". Lookups made with that
     * literal string reach the same entry.
     */
    const val APPLY_DAY_SELECT = "APPLY_DAY_ID"
    const val RELATER_ID_LATE_IN_EARLY_OUT = "RELATER_ID_LATE_IN_EARLY_OUT"
    const val APPROVAL_NAME_LATE_IN_EARLY_OUT = "APPROVAL_NAME_LATE_IN_EARLY_OUT"
    const val APPROVAL_NAME_LATE_IN_EARLY_OUT_ONE = "APPROVAL_NAME_LATE_IN_EARLY_OUT_ONE"
    const val RELATER_NAME_LATE_IN_EARLY_OUT = "RELATER_NAME_LATE_IN_EARLY_OUT"
    const val TypeApplicationEnum = "TypeApplicationEnum"
    const val APPLY_WORK_SHIFT_ID = "APPLY_WORK_SHIFT_ID"
    const val GIFT_TYPE = "GIFT_TYPE"
    const val ENTITY_STATE = "ENTITY_STATE"
    const val TIME_SHEET_PERMISSION = "TimeSheet"
    const val ACCOUNTING_NAME_PERMISSION = "Accounting"
    const val FORWARD_ATTENDANCE_DEFAULT_STATUS = "FORWARD_ATTENDANCE_DEFAULT_STATUS"
    const val MY_ATTENDANCE_DEFAULT_STATUS = "MY_ATTENDANCE_DEFAULT_STATUS"
    const val TO_ME_ATTENDANCE_DEFAULT_STATUS = "TO_ME_ATTENDANCE_DEFAULT_STATUS"


    const val FORWARD_OVERTIME_DEFAULT_STATUS = "FORWARD_OVERTIME_DEFAULT_STATUS"
    const val MY_OVERTIME_DEFAULT_STATUS = "MY_OVERTIME_DEFAULT_STATUS"
    const val TO_ME_OVERTIME_DEFAULT_STATUS = "TO_ME_OVERTIME_DEFAULT_STATUS"

    const val FORWARD_ALLOWANCE_DEFAULT_STATUS = "FORWARD_ALLOWANCE_DEFAULT_STATUS"
    const val MY_ALLOWANCE_DEFAULT_STATUS = "MY_ALLOWANCE_DEFAULT_STATUS"
    const val TO_ME_ALLOWANCE_DEFAULT_STATUS = "TO_ME_ALLOWANCE_DEFAULT_STATUS"


    const val FORWARD_LATEINEARLYOUT_DEFAULT_STATUS = "FORWARD_LATEINEARLYOUT_DEFAULT_STATUS"
    const val MY_LATEINEARLYOUT_DEFAULT_STATUS = "MY_LATEINEARLYOUT_DEFAULT_STATUS"
    const val TO_ME_LATEINEARLYOUT_DEFAULT_STATUS = "TO_ME_LATEINEARLYOUT_DEFAULT_STATUS"


    /**
     * These three have their own strings, separate from the UPDATETIMEKEEPER keys below, so the
     * two groups keep separate entries.
     */
    const val FORWARD_CHANGESHIFT_DEFAULT_STATUS = "FORWARD_CHANGESHIFT_DEFAULT_STATUS"
    const val MY_CHANGESHIFT_DEFAULT_STATUS = "MY_CHANGESHIFT_DEFAULT_STATUS"
    const val TO_ME_CHANGESHIFT_DEFAULT_STATUS = "TO_ME_CHANGESHIFT_DEFAULT_STATUS"


    /**
     * These differ from the CHANGESHIFT keys above, so a status saved through one group is not
     * seen by the other.
     */
    const val FORWARD_UPDATETIMEKEEPER_DEFAULT_STATUS = "FORWARD_UPDATETIMEKEEPER_DEFAULT_STATUS"
    const val MY_UPDATETIMEKEEPER_DEFAULT_STATUS = "MY_UPDATETIMEKEEPER_DEFAULT_STATUS"
    const val TO_ME_UPDATETIMEKEEPER_DEFAULT_STATUS = "TO_ME_UPDATETIMEKEEPER_DEFAULT_STATUS"

    const val FORWARD_LATEINEARLYOUT_APPROVER = "FORWARD_LATEINEARLYOUT_APPROVER"
    const val FORWARD_UPDATE_TIMEKEEPER = "FORWARD_UPDATE_TIMEKEEPER"
    const val WARNING_DUPLICATE_ATTENDANCE = "Warning_Duplicate_Attendance"
    const val FORWARD_ATTENDANCE_APPROVER = "FORWARD_ATTENDANCE_APPROVER"
    val SHOW_REQUEST_JOIN_GROUP = "SHOW_REQUEST_JOIN_GROUP"
    /**
     * Stores "INVITED" without the IS_ prefix, so only that bare word matches it.
     */
    val IS_INVITED = "INVITED"
    val GROUP_ID = "GROUP_ID"
    val ID = "ID"
    val GROUP_NAME = "GROUP_NAME"
    val IS_CREATE_POST_INSIDE_GROUP = "IS_CREATE_POST_INSIDE_GROUP"

    const val CACHE_IS_ENVIRONMENT = "CACHE_IS_ENVIRONMENT"
    /**
     * Ends in an open src parameter; the image address to convert is appended directly to the end
     * of this string.
     */
    const val URL_Image_Convert_Misa =
        "https://news.vendor.example/V2/News/handler/imagehandler.ashx?src="

    const val URL_HELP_BLOCK_FAKE_GPS =
        "https://help.vendor.example/cham-cong/kb/cach-tat-ung-dung-fake-gps-tren-dien-thoai-de-duoc-cho-phep-cham-cong-gps/"


    const val GOOGLE = "google"
    const val VIETTEL = "viettel"
    const val FPT = "fpt"
    const val VBEE = "vbee"


    /**
     * Contains no regex metacharacters, so as a pattern it matches only this literal text. The
     * span tag is left open, so tags with further attributes after the class still match.
     */
    const val MENTION_START_REGEX = "<span class=\"dx-mention\""

    const val GroupConfig = "GroupConfig"
    const val GroupConfigArray = "GroupConfigArray"


    const val PERMISSION_ROOM_BOOKING = "PERMISSION_ROOM_BOOKING"
    val APP_ROOM_BOOKING_CODE = "BookingRoom"
    val CAN_CHOOSE_NONE = "CAN_CHOOSE_NONE"
    val CACHE_SELECTED_ROOM_ID = "CACHE_SELECTED_ROOM_ID"
    val CACHE_LOCATION_ID_FOR_EMPTY_ROOM = "CACHE_LOCATION_ID_FOR_EMPTY_ROOM"
    val CACHE_SELECTED_LOCATION_ID = "CACHE_SELECTED_LOCATION_ID"
    const val SETTING_ROOM_BOOKING = "SETTING_ROOM_BOOKING"


    val IS_INITIATIVE = "IS_INITIATIVE"
    val IS_HAS_FACE = "IS_HAS_FACE"


    val CACHE_REPORT_GLOBAL_SORTING = "CACHE_REPORT_GLOBAL_SORTING"


    /**
     * Nested holder for date pattern strings, reached as DateFormat.ISO through the outer object.
     */
    object DateFormat {
        /**
         * In java.text.SimpleDateFormat syntax this puts the month first and uses a 12-hour clock
         * with an AM/PM marker. For example, 14:05:09 prints as "02:05:09 PM". Because hh runs
         * from 01 to 12, the marker is the only field that tells morning from afternoon when
         * parsing.
         */
        const val ISO = "MM/dd/yyyy hh:mm:ss a"
    }
}
