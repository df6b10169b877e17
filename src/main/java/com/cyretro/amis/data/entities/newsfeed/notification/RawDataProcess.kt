package com.cyretro.amis.data.entities.newsfeed.notification

/**
 * Every field is a nullable String defaulting to null, even count-like TotalRecord.
 */
data class RawDataProcess(
    var Action: String? = null,
    var InputName: String? = null,
    var ListUserPush: String? = null,
    var ProcessExecutionID: String? = null,
    var ProcessName: String? = null,
    var ProcessExecutionTitle: String? = null,
    var TotalRecord: String? = null,
    var TypeSuggest: String? = null,
    var Status: String? = null,
    var ProcessExecutionCode: String? = null,
    var TaskName: String? = null,
)
