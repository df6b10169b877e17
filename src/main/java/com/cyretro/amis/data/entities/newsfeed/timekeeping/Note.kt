/*
 * Carries one attendance note as Gson reads or writes it, keyed by the server's PascalCase names
 * through @SerializedName. Every property defaults to null, so Kotlin also emits a no-argument
 * constructor that Gson can call. Any key missing from the JSON simply stays null. The note refers
 * to shift plans and to employee, overtime, parent and object ids, but it holds no logic of its
 * own.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.cyretro.amis.data.entities.ShiftPlan
import com.google.gson.annotations.SerializedName

/**
 * Creator data comes under several separate keys (CreateUserID, CreatedUserID, CreatedBy,
 * CreatedByName, CreatedName, UserCreated, UserCreatedName), each mapped to its own property, so
 * code that reads a creator must pick the key the server actually filled. PageData is typed
 * ArrayList<Any>, so Gson fills it with its generic types (maps, lists, Double for numbers,
 * strings) rather than model classes. BreakHour, LeaveDay and NumberOfHourLeave are Double, and
 * the ids are Int except ParentID, which is a String.
 */
class Note(
    @SerializedName("AttendanceNoteID") var attendanceNoteID: Int? = null,
    @SerializedName("BreakHour") var breakHour: Double? = null,
    @SerializedName("Category") var category: Int? = null,
    @SerializedName("Content") var content: String? = null,
    @SerializedName("FileAttachs") var fileAttachs: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("CreateUserID") var createUserID: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedByName") var createdByName: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedName") var createdName: String? = null,
    @SerializedName("CreatedTime") var createdTime: String? = null,
    @SerializedName("CreatedUserID") var createdUserID: String? = null,
    @SerializedName("Data") var data: ArrayList<ShiftPlan>? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("EntityState") var entityState: Int? = null,
    @SerializedName("HasBreak") var hasBreak: Boolean? = null,
    @SerializedName("IsLog") var isLog: Boolean? = null,
    @SerializedName("LeaveDay") var leaveDay: Double? = null,
    @SerializedName("NoteID") var noteID: Int? = null,
    @SerializedName("NoteType") var noteType: Int? = null,
    @SerializedName("NumberOfHourLeave") var numberOfHourLeave: Double? = null,
    @SerializedName("ObjectID") var objectID: Int? = null,
    @SerializedName("OverTimeID") var overTimeID: Int? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("ParentID") var parentID: String? = null,
    @SerializedName("RawData") var rawData: ArrayList<String>? = null,
    @SerializedName("Rounding") var rounding: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("Type") var type: Int? = null,
    @SerializedName("UserCode") var userCode: String? = null,
    @SerializedName("UserCreated") var userCreated: String? = null,
    @SerializedName("UserCreatedName") var userCreatedName: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String? = null
)
