/*
 * Turns review-period notification actions into localized message text, reformats date strings,
 * and flattens a review-detail response into one mixed list of section titles and row objects for
 * a review screen. buildTextNotificationApp picks a string resource by matching the action against
 * the constants declared here and fills it from the notification entity. groupFormFieldReview
 * first calls getDataEmployeeReview to find the current user's own result row, then attaches that
 * row to every table block, edit column and conclusion entry it builds. Both date conversion and
 * list building report exceptions through MISACommon.handleException instead of throwing.
 */
package com.cyretro.amis.screen.reviews.common

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import com.cyretro.amis.data.entities.process.BlockReviewsEntity
import com.cyretro.amis.data.entities.process.ConcludeReviewsEntity
import com.cyretro.amis.data.entities.process.ReviewApprovalEntity
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.data.entities.review.addreview.ReviewDetailResponse
import com.cyretro.amis.data.entities.review.detailapproval.FormFieldsEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.reviews.ireview.enum_.PersonReviewEnum
import com.cyretro.amis.screen.reviews.ireview.enum_.TypeControlsEnum
import java.text.SimpleDateFormat

object ReviewCommon {
    /**
     * Action codes compared against the action argument of buildTextNotificationApp; an action
     * that matches none of them produces an empty string.
     */
    const val Review_Create_Period = "Review_Create_Period"
    const val Approval_Review_Period_To_Employee = "Approval_Review_Period_To_Employee"
    const val Approval_Review_Period_To_HR_And_Other = "Approval_Review_Period_To_HR_And_Other"
    const val Reject_Review_Period_To_HR_And_Other = "Reject_Review_Period_To_HR_And_Other"
    const val Reject_Review_Period_To_Employee = "Reject_Review_Period_To_Employee"
    /**
     * Change_Approver_Review_Period_To_Employee and Change_Aprrover_Review_Period_To_Employee hold
     * the same string value, so either constant matches the same when branch.
     */
    const val Change_Approver_Review_Period_To_Employee =
        "Change_Aprrover_Review_Period_To_Employee"
    const val Change_Aprrover_Review_Period_To_Employee =
        "Change_Aprrover_Review_Period_To_Employee"
    const val Employee_Send_Review = "Employee_Send_Review"
    const val Employee_Update_Review = "Employee_Update_Review"
    const val Review_Change_Deadline_Period = "Review_Change_Deadline_Period"
    const val RemindPeersMakeReview = "RemindPeersMakeReview"
    const val RemindEmployeeMakeReview = "RemindEmployeeMakeReview"
    const val RemindManagerMakeReview = "RemindManagerMakeReview"
    @SuppressLint("SimpleDateFormat")
    fun convertTime(date: String, formatInput: String, formatOutput: String): String? = try {
        val sdfPrepare = SimpleDateFormat(formatInput)
        val dateNow = sdfPrepare.parse(date)
        val sdf = SimpleDateFormat(formatOutput)
        dateNow?.let { sdf.format(it) }
    } catch (e: Exception) {
        MISACommon.handleException(e)
        date
    }

    /**
     * Each recognised action selects one string resource, and String.format fills its placeholders
     * in argument order from notifyChild. Because every argument is read through ?., a null
     * notifyChild still reaches String.format, with null values as arguments. A null or unknown
     * action falls to the else branch and returns "".
     */
    fun buildTextNotificationApp(
        context: Context,
        notifyChild: NewFeedNotificationEntity?,
        action: String?,
    ): String =
        when (action) {
            Review_Create_Period -> String.format(
                context.getString(R.string.review_create_period),
                notifyChild?.reviewPeriodName
            )
            Approval_Review_Period_To_Employee -> String.format(
                context.getString(R.string.approval_review_period_to_employee),
                notifyChild?.employeeGender, notifyChild?.employeeName
            )
            Approval_Review_Period_To_HR_And_Other -> String.format(
                context.getString(R.string.approval_review_period_to_hr_and_other),
                notifyChild?.employeeApprovalGender, notifyChild?.employeeApprovalName,notifyChild?.employeeSubmitGender,notifyChild?.employeeSubmitName
            )
            Reject_Review_Period_To_Employee -> String.format(
                context.getString(R.string.reject_review_period_to_employee),
                notifyChild?.employeeGender,
                notifyChild?.employeeName
            )
            Reject_Review_Period_To_HR_And_Other -> String.format(
                context.getString(R.string.reject_review_period_to_hr_and_other),
                notifyChild?.employeeApprovalGender, notifyChild?.employeeApprovalName,notifyChild?.employeeSubmitGender,notifyChild?.employeeSubmitName
            )
            Change_Approver_Review_Period_To_Employee -> String.format(
                context.getString(R.string.change_approver_review_period_to_employee),
                notifyChild?.oldEmployeeGender,
                notifyChild?.oldEmployeeName,
                notifyChild?.newEmployeeGender,
                notifyChild?.newEmployeeName
            )
            Employee_Send_Review -> String.format(
                context.getString(
                    R.string.employee_send_review
                ), notifyChild?.employeeGender, notifyChild?.employeeName
            )
            Employee_Update_Review -> String.format(
                context.getString(
                    R.string.employee_update_review
                ), notifyChild?.employeeGender, notifyChild?.employeeName
            )
            Review_Change_Deadline_Period -> String.format(
                context.getString(R.string.review_change_deadline_period),
                notifyChild?.reviewPeriodName
            )
            RemindPeersMakeReview -> {
                // rest is held as a string and defaults to "0" when missing. A value of "3"
                // selects the multi template, which also takes rest as an extra argument. "0", a
                // negative number or a null rest selects the single template without the count.
                if ((notifyChild?.rest ?: "0").toInt() > 0) {
                    String.format(
                        context.getString(R.string.remind_peers_make_review_multi),
                        notifyChild?.employeeName,
                        notifyChild?.rest,
                        notifyChild?.reviewPeriodName
                    )
                } else {
                    String.format(
                        context.getString(R.string.remind_peers_make_review),
                        notifyChild?.employeeName,
                        notifyChild?.reviewPeriodName
                    )
                }
            }
            RemindEmployeeMakeReview -> String.format(
                context.getString(R.string.remind_employee_make_review),
                notifyChild?.reviewPeriodName
            )
            RemindManagerMakeReview -> {
                // Same count rule as the peers reminder: a positive rest picks the multi template
                // with the count, otherwise the plain manager template.
                if ((notifyChild?.rest ?: "0").toInt() > 0) {
                    String.format(
                        context.getString(R.string.remind_manager_make_review_multi),
                        notifyChild?.employeeName,
                        notifyChild?.rest,
                        notifyChild?.reviewPeriodName
                    )
                } else {
                    String.format(
                        context.getString(R.string.remind_manager_make_review),
                        notifyChild?.employeeName,
                        notifyChild?.reviewPeriodName
                    )
                }
            }
            else -> ""
        }


    /**
     * Returns the current user's result row from reviewDetail.resultDatas, or null. Rows are split
     * by their ProcessID into colleague and manager groups. MANAGER_REVIEW searches the manager
     * rows; any other value, null included, searches the colleague rows. The match is the first
     * row whose EmployeeReviewID equals the employeeID cached in AppPreferences.cacheUserCAndB.
     */
    private fun getDataEmployeeReview(
        reviewDetail: ReviewDetailResponse?,
        personReviewEnum: PersonReviewEnum?
    ): JsonObject? {
        try {
            if (reviewDetail != null) {
                // The table fields only act as a gate. The return inside forEach leaves the whole
                // function on the first matching field, so the lookup runs at most once. It does
                // not depend on which table matched. With no groupType 1 table field, execution
                // falls through to return null.
                reviewDetail.formFields?.filter { it.groupType == 1 && it.typeControl == TypeControlsEnum.Table.code }
                    ?.forEach {
                        // Copies resultDatas into a local list so the two ProcessID filters below
                        // can run over it. A null resultDatas leaves the list empty, and the
                        // result is then null.
                        val resultDatas = mutableListOf<JsonObject>()
                        reviewDetail.resultDatas?.forEach { item ->
                            resultDatas.add(item)
                        }
                        val resultDataPeer =
                            resultDatas.filter { r -> r["ProcessID"].asInt == PersonReviewEnum.COLLEAGUE_REVIEW.value }
                        val resultDataManager =
                            resultDatas.filter { r -> r["ProcessID"].asInt == PersonReviewEnum.MANAGER_REVIEW.value }
                        return if(personReviewEnum == PersonReviewEnum.MANAGER_REVIEW){
                            resultDataManager.firstOrNull { row ->
                                row["EmployeeReviewID"].asInt == AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                            }
                        } else{
                            resultDataPeer.firstOrNull { row ->
                                row["EmployeeReviewID"].asInt == AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                            }
                        }

                    }
            }
        } catch (ex: java.lang.Exception) {
            // A row without ProcessID or EmployeeReviewID makes asInt throw. The exception ends up
            // here, and the method returns null.
            MISACommon.handleException(ex)
        }
        return null
    }

    /**
     * Builds the screen list in a fixed order. First comes the employee information title and the
     * employee entity. Next, each table field gets its caption and one BlockReviewsEntity per data
     * row. Then every non-table groupType 1 field becomes a Column, followed by the Conclude title
     * and a single ConcludeReviewsEntity. The approval title and a ReviewApprovalEntity come last,
     * and only when both approveID and approveName are set. A null employee gives an empty list.
     */
    fun groupFormFieldReview(
        isEdit: Boolean?,
        reviewDetail: ReviewDetailResponse?,
        personReviewEnum: PersonReviewEnum?,
        context: Context
    ): ArrayList<Any> {
        val listData = arrayListOf<Any>()
        try {
            if (reviewDetail?.employee != null) {
                val listFormFields = reviewDetail.formFields
                val dataEmployeeReview = reviewDetail.employee?.dataReview

                listData.add(
                    context.getString(R.string.emloyee_information).uppercase()
                )
                listData.add(reviewDetail.employee ?: EmployeeReviewsEntity())

                // Fetched once and shared by reference with every block, column and conclusion
                // entry built below.
                val dataResultReview =
                    getDataEmployeeReview(reviewDetail, personReviewEnum)

                // Group Table
                listFormFields?.filter { it.groupType == 1 && it.typeControl == TypeControlsEnum.Table.code }
                    ?.forEach {field ->
                        if (dataEmployeeReview?.get(field.tableName) != null) {
                            val dataTable =
                                dataEmployeeReview[field.tableName]?.asJsonArray

                            // Skips only this field, so a table with no rows adds neither a
                            // caption nor blocks.
                            if (dataTable == null || dataTable.isEmpty()) return@forEach
                            // Tiêu đề
                            field.caption?.uppercase()?.let { listData.add(it) }

                            // These are set on the field before it is serialized, so every per-row
                            // copy made from it already carries resultDatas and the result row.
                            field.resultDatas = reviewDetail.resultDatas
                            field.result = dataResultReview
                            dataTable.forEach {
                                // A Gson round trip gives each data row its own
                                // BlockReviewsEntity. Column removal and the per-row IDs below
                                // therefore change only that row's copy, not the shared field or
                                // the other rows.
                                val data =
                                    MISACommon.convertJsonToObject<BlockReviewsEntity>(
                                        Gson().toJson(field),
                                        BlockReviewsEntity::class.java
                                    )
                                // For Target and Criteria tables, the name and Proportion columns
                                // are dropped from the block's column list. All other columns
                                // stay.
                                if (field.tableName == "Target") {
                                    data.columns?.removeIf { r -> r.fieldName == "TargetName" || r.fieldName == "Proportion" }
                                }
                                if (field.tableName == "Criteria") {
                                    data.columns?.removeIf { r ->
                                        r.fieldName == "CriteriaName" || r.fieldName == "Proportion"
                                    }
                                }
                                val dataRow = it.asJsonObject

                                // The ID is taken from the row's <tableName>ID member, such as
                                // TargetID for the Target table. JsonElement.toString writes JSON
                                // text, so a number 5 becomes "5" and a string value keeps its
                                // quotes. A row without that member leaves ID as the copy left it.
                                if (dataRow[field.tableName + "ID"] != null) {
                                    data.ID = dataRow[field.tableName + "ID"].toString()
                                }
                                data.resultDatas = reviewDetail.resultDatas
                                data.dataReview = reviewDetail.employee?.dataReview
                                data.formFields = reviewDetail.formFields
                                data.result = dataResultReview
                                data.personReviewEnum = personReviewEnum
                                // Every column is stamped with its table name and row ID, plus the
                                // edit flag and review data, so it can be tied back to its table
                                // row on its own.
                                data.columns?.forEach { columnField ->
                                    columnField.tableName = field.tableName
                                    columnField.tableID = data.ID
                                    columnField.isEdit = isEdit
                                    columnField.dataReview = reviewDetail.employee?.dataReview
                                    columnField.result = dataResultReview
                                    columnField.personReviewEnum = personReviewEnum
                                }
                                listData.add(data)
                            }
                        }

                    }


                // Group edit
                listFormFields?.filter { it.groupType == 1 && it.typeControl != TypeControlsEnum.Table.code }
                    ?.forEach { field ->
                        field.resultDatas = reviewDetail.resultDatas
                        // These properties are set on the shared form field itself before the Gson
                        // copy into a Column. The change stays on reviewDetail.formFields after
                        // this call returns.
                        field.result = dataResultReview
                        field.personReviewEnum = personReviewEnum
                        field.isEdit = isEdit

                        val column =
                            MISACommon.convertJsonToObject<Column>(
                                Gson().toJson(field),
                                Column::class.java
                            )
                        listData.add(column)
                    }

                // Nhận xét tổng quát
                listData.add(context.getString(R.string.Conclude))
                // One entity collects all groupType 2 fields. Each pass overwrites fieldName, so
                // it ends up holding the last field's name. formFields?.add only collects fields
                // when the entity's list is non-null. The entity is added even when no groupType 2
                // field exists.
                val concludeReviews = ConcludeReviewsEntity()
                listFormFields?.filter {
                    it.groupType == 2
                }?.forEach { field ->
                    concludeReviews.apply {
                        fieldName = field.fieldName
                        result = dataResultReview
                        formFields?.add(field)
                        resultDatas = reviewDetail.resultDatas

                        dataReview = reviewDetail.employee?.dataReview
                        this.isEdit = isEdit
                    }
                }
                listData.add(concludeReviews)

                // Thông tin phê duyệt
                if (reviewDetail.employee?.approveID != null && reviewDetail.employee?.approveName != null) {
                    val dataApproval = ReviewApprovalEntity().apply {
                        approvalID = reviewDetail.employee?.approveID
                        approvalName = reviewDetail.employee?.approveName
                        managerID = reviewDetail.employee?.reportToIDs
                        managerName = reviewDetail.employee?.reportToNames
                    }

                    listData.add(
                        context.getString(R.string.approval_info).uppercase()
                    )
                    listData.add(dataApproval)
                }
            }


        } catch (ex: java.lang.Exception) {
            // An exception stops building but keeps what was already added, so the caller can get
            // a partial list.
            MISACommon.handleException(ex)
        }
        return listData
    }
}
