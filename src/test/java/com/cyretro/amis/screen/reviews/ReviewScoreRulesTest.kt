/*
 * Tests how a staff review form is turned into screen items and back into the JSON that is sent.
 * Gson parses a review detail. ReviewCommon.groupFormFieldReview turns it into items, with one
 * BlockReviewsEntity for each row of a table. Answers are set on each column's result_2, and the
 * presenter's buildObjectResult gathers them into an object keyed by table or field name. The
 * presenter's place-in-list helpers are checked on their own against a three-person list.
 */
package com.cyretro.amis.screen.reviews

import com.cyretro.amis.data.entities.process.BlockReviewsEntity
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.data.entities.review.addreview.ReviewDetailResponse
import com.cyretro.amis.screen.reviews.common.ReviewCommon
import com.cyretro.amis.screen.reviews.ireview.addreview.AddReviewEmployeePresenter
import com.cyretro.amis.screen.reviews.ireview.addreview.IAddReviewEmployeeContact
import com.cyretro.amis.screen.reviews.ireview.enum_.PersonReviewEnum
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/** The rules a staff review's form rests on: weighted targets, the answers' types, moving between people. */
@RunWith(RobolectricTestRunner::class)
class ReviewScoreRulesTest {

    /**
     * The view is a dynamic proxy whose handler answers null to every call, so the presenter can
     * be built without a screen; only helpers that return their results directly are exercised.
     */
    private val presenter = AddReviewEmployeePresenter(
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IAddReviewEmployeeContact.IAddReviewEmployeeView::class.java)) { _, _, _ -> null }
            as IAddReviewEmployeeContact.IAddReviewEmployeeView, CompositeDisposable()
    )

    /** A weighted target table: one block per target, the weight not among the reviewer's columns, each mark sent with its target's weight. */
    @Test
    fun targetMarksGoOutWithTheirWeights() {
        // Two targets are weighted 60 and 40, and the table's columns are the target's name, its
        // weight and a required mark of type 7.
        val detail = Gson().fromJson(
            """{"Employee": {"EmployeeID": 2, "FullName": "Tran Thi Binh", "DataReview": {"Target": [
              {"TargetID": 1, "TargetName": "Sales", "Proportion": 60}, {"TargetID": 2, "TargetName": "Training", "Proportion": 40}]}},
              "FormFields": [{"Caption": "Targets", "GroupType": 1, "TypeControl": -1, "TableName": "Target", "Columns": [
              {"FieldName": "TargetName"}, {"FieldName": "Proportion"}, {"FieldName": "ReviewMark", "TypeControl": 7, "IsRequired": true}]}]}""",
            ReviewDetailResponse::class.java
        )
        // The items are grouped as for a manager's review, with the application as context.
        val items = ReviewCommon.groupFormFieldReview(true, detail, PersonReviewEnum.MANAGER_REVIEW, RuntimeEnvironment.getApplication())
        val blocks = items.filterIsInstance<BlockReviewsEntity>()
        // Each block takes its ID from its row's TargetID, as text.
        assertEquals(listOf("1", "2"), blocks.map { it.ID })
        // Only the mark stays a column the reviewer fills; the name and the weight are not among
        // the block's columns.
        assertEquals(listOf("ReviewMark"), blocks[0].columns!!.map { it.fieldName })
        // result_2 holds a column's answer: 4 is given for Sales and 5 for Training.
        blocks[0].columns!![0].result_2 = 4.0
        blocks[1].columns!![0].result_2 = 5.0
        // Each row goes out with its own fields and its mark, and the weight reads as a decimal
        // (60 becomes 60.0).
        assertEquals(
            """[{"TargetID":1,"TargetName":"Sales","Proportion":60.0,"ReviewMark":4.0},{"TargetID":2,"TargetName":"Training","Proportion":40.0,"ReviewMark":5.0}]""",
            presenter.buildObjectResult(items)["Target"].toString()
        )
    }

    /** A form with two tables: each table goes out with its own rows only. */
    @Test
    fun eachTableGoesOutWithItsOwnRows() {
        // Both tables share the field name ReviewMark, so a row placed under the wrong table would
        // show in the comparison.
        val detail = Gson().fromJson(
            """{"Employee": {"EmployeeID": 2, "DataReview": {"Target": [{"TargetID": 1, "TargetName": "Sales"}], "Criteria": [{"CriteriaID": 5, "CriteriaName": "Teamwork"}]}},
              "FormFields": [{"GroupType": 1, "TypeControl": -1, "TableName": "Target", "Columns": [{"FieldName": "ReviewMark", "TypeControl": 7}]},
              {"GroupType": 1, "TypeControl": -1, "TableName": "Criteria", "Columns": [{"FieldName": "ReviewMark", "TypeControl": 7}]}]}""",
            ReviewDetailResponse::class.java
        )
        val result = presenter.buildObjectResult(ReviewCommon.groupFormFieldReview(true, detail, PersonReviewEnum.MANAGER_REVIEW, RuntimeEnvironment.getApplication()))
        // No marks are set, so each table carries only its own row's fields and has no ReviewMark
        // key.
        assertEquals(
            """[{"TargetID":1,"TargetName":"Sales"}]""" to """[{"CriteriaID":5,"CriteriaName":"Teamwork"}]""",
            result["Target"].toString() to result["Criteria"].toString()
        )
    }

    /** A score stays a number, a date goes out as yyyy-MM-dd, an empty answer is left out. */
    @Test
    fun answersKeepTheirTypes() {
        // A bare column is parsed from its name and type, with its answer preset.
        fun field(name: String, type: Int, value: Any?) =
            Gson().fromJson("""{"FieldName": "$name", "TypeControl": $type}""", Column::class.java).apply { result_2 = value }
        // Types 7, 3 and 1 carry a score, a dd/MM/yyyy date and no answer.
        val result = presenter.buildObjectResult(arrayListOf(field("Score", 7, 4.5), field("Since", 3, "15/03/2026"), field("Note", 1, null)))
        assertEquals("""{"Score":4.5,"Since":"2026-03-15"}""", result.toString())
    }

    /** The form's arrows: none for one person, no "previous" on the first, no "next" on the last; an unknown person has no place. */
    @Test
    fun arrowsFollowThePlaceInTheList() {
        val people = arrayListOf(EmployeeReviewsEntity(employeeID = 2), EmployeeReviewsEntity(employeeID = 3), EmployeeReviewsEntity(employeeID = 4))
        // The first of three people has only a next arrow.
        assertEquals(false to true, presenter.isShowPrevious(people, people[0]) to presenter.isShowNext(people, people[0]))
        assertEquals(true to false, presenter.isShowPrevious(people, people[2]) to presenter.isShowNext(people, people[2]))
        val one = arrayListOf(people[1])
        // In a one-person list that person gets neither arrow.
        assertEquals(false to false, presenter.isShowPrevious(one, people[1]) to presenter.isShowNext(one, people[1]))
        assertEquals(1, presenter.getIndexEmployee(people, people[1]))
        // A person with ID 9, who is not in the list, gets -1.
        assertEquals(-1, presenter.getIndexEmployee(people, EmployeeReviewsEntity(employeeID = 9)))
    }
}
