/*
 * Holds the process service's endpoint paths as compile-time string constants. Each path is
 * relative with no leading slash, so when it is resolved against a base URL such as
 * ProcessAPIClient.baseUrl it is appended after ".../api/"; a leading slash would drop the base
 * path instead. Segments in braces are URL templates that must be filled in before a request is
 * sent, and several paths carry a fixed query string.
 */
package com.cyretro.amis.services.process

/**
 * Because these are const val, each value is inlined into the code that uses it, so a change takes
 * effect only after that code is recompiled.
 */
object ProcessApiPath {
    const val PATH_GET_PROCESS_EMPLOYEE = "user/GetUserPagingByAppCode"
    const val PATH_GetProcessExecutionByID = "ProcessExecution/GetProcessExecutionByID/{id}"
    const val PATH_GetExecutorPermission = "Process/GetExecutorPermission/{ProcessID}"
    const val PATH_GetProcessAmount = "ProcessExecution/GetOverview"
    const val PATH_GetAllProcess = "ProcessExecution/GetAllProcess"
    const val PATH_GetProcess = "Process/GetDataProcessConfig"
    const val PATH_GetMyProcessFilter = "ProcessUserCustomFilter/GetAdvanceFilterByUser/{id}"
    /**
     * PATH_ProcessExecution and PATH_deleteProcess hold the same string but are separate
     * constants, so editing one leaves the other unchanged.
     */
    const val PATH_ProcessExecution = "ProcessExecution"
    const val PATH_GetJobPostion = "System/GetJobPostion"
    const val PATH_GetUsersByOption = "System/GetUsersByOption/{ExecutorType}"
    const val PATH_GetDataDuplicate = "ProcessExecution/GetDataDuplicate/{ProcessID}"
    const val PATH_ProcessCheckUserInOrg = "Process/CheckUserInOrg"
    const val PATH_UpdateFavouriteProcess = "Process/UpdateFavourite"
    const val PATH_GetTakeListTriggerEmail = "ProcessExecution/TakeListTriggerEmail"
    const val PATH_GetPeopleInvolved = "ProcessExecution/get/people-involved"
    const val PATH_GetUserDataProcess = "user/app-data"
    const val PATH_PeopleInvolvedSaveList = "PeopleInvolved/save-list-async"
    const val PATH_deleteProcess = "ProcessExecution"
    const val PATH_cancelProcess = "ProcessExecution/update-fieldasync"
    const val Path_GetAllOUProcess = "OrganizationUnit/GetAllOU"
    /**
     * The query string is part of the constant, so any query parameters added to a request are
     * appended after isTry=false and do not replace it.
     */
    const val Path_ProcessExecution_TitleExecution = "ProcessExecution/TitleExecution?isTry=false"
    const val PATH_GetListUserByGroupProcess = "UserGroup/paging-member"
    const val PATH_PROCESS_UN_SEND = "ProcessExecution/unsend"
    const val PATH_PROCESS_IS_SHOW_BUTTON = "ProcessExecution/unsend/is-show-button"
    const val PATH_GetNextStep = "ProcessExecution/GetNextStep"
    const val PATH_Deny_Sign = "Wesign/deny-sign"
    const val Path_GetAllowedOUByCurrentUser = "OrganizationUnit/getAllowedOUByCurrentUser"
    const val PATH_PROCESS_RESOURCES_PROJECT = "resources/project/paging"
    const val PATH_PROCESS_RESOURCES_PROJECT_JSON_DATA_ID = "resources/project/{JsonDataID}"
    const val Path_processVersionLatest = "Process/ProcessVersionLatest/{id}"
    /**
     * Both flags and the numeric segment are fixed in the path, so a request cannot vary them
     * without a new constant.
     */
    const val Path_uploadFileProcess = "appupload/132?temp=true&isResizeImageFile=true"
    const val Path_Process_Organizationunit_Parent_Id = "Organizationunit/Parents-Ids"
    const val PATH_Process_Asset_List = "ConnectAsset/AssetList"
    const val PATH_Process_AssetTypeList = "ConnectAsset/AssetTypeList"
    const val PATH_Process_LocationCategoryList = "ConnectAsset/LocationCategoryList"
    const val PATH_Process_Vendors = "ConnectCustom/Vendors"
    const val PATH_Process_Connection_Accounting = "ConnectCustom/Connection/Accounting"
    const val PATH_Process_DataConnectPaging = "ConnectCustom/DataConnectPaging"
    /**
     * Needs two template values, type and ProcessExecutionID, in that order. It also keeps a fixed
     * isTry=false query.
     */
    const val PATH_Process_Resource_Execution =
        "resources/execution/{type}/{ProcessExecutionID}?isTry=false"
    const val PATH_Process_AllocationNormJobPositionList =
        "ConnectAsset/AllocationNormJobPositionList"
    const val PATH_Process_AllocationNormLocationCategoryList =
        "ConnectAsset/AllocationNormLocationCategoryList"

    /* Comment v2 */
    const val PATH_GetPagingCommentChildV2 = "ProcessComment/getCommentChild/{parentCommentID}"
    /**
     * The V2 comment paths come in top-level and child pairs for insert, update and delete, and
     * each pair differs only in its final segment.
     */
    const val PATH_GetPagingCommentV2 = "ProcessComment/GetComment"
    const val PATH_Process_InsertComment = "ProcessComment/InsertComment"
    const val PATH_Process_InsertChildComment = "ProcessComment/InsertCommentChild"
    const val PATH_Process_UpdateComment = "ProcessComment/UpdateComment"
    const val PATH_Process_UpdateChildComment = "ProcessComment/UpdateCommentChild"
    const val PATH_Process_DeleteComment = "ProcessComment/DeleteComment"
    const val PATH_Process_DeleteChildComment = "ProcessComment/DeleteCommentChild"
    const val PATH_Process_CheckHideStepExecution = "ProcessExecution/CheckHideStepExecution/{id}"
    const val PATH_Process_GetCommentHistory = "ProcessComment/GetCommentHistory/{id}"
    const val PATH_Process_getActiveUsers = "User/getActiveUsers"
    const val PATH_Process_GlobalSearch = "ProcessExecution/GlobalSearch"
    /**
     * Ends in a fixed segment, so unlike the templated paths it needs no value filled in.
     */
    const val PATH_Process_TotalExecution = "ProcessExecution/TotalExecution/2"

    /* Process mới */
    const val PATH_ProcessAutomationStepChecking = "ProcessExecution/AutomationStepChecking"
    /**
     * The reassign and step-checking paths have no template segment or query string, so a request
     * using them reaches the address exactly as written.
     */
    const val PATH_ReassignProcess = "ProcessExecution/ReassignProcess"
    const val PATH_CheckStepAlternativeUser = "ProcessExecution/CheckStepAlternativeUser"

    /* api user paging v2 */
    const val PATH_Process_User_Paging_V2 = "user/userpagingv2"


}
