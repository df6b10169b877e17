/*
 * Collects a Net Promoter score for the AMISProcess app and reports it to the server. initView
 * builds eleven score buttons (0 to 10), the reason list and the send button, which stays disabled
 * until a score is picked; submit then posts the answers as one JSON string. isDone links the two
 * outcomes: a successful submit sets it, and onDestroyView cancels the survey only while it is
 * still false. So each sheet sends at most one cancel, and none after a successful submit.
 */
package com.cyretro.amis.screen.nps

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.nps.SubmitSurveyParam
import com.cyretro.amis.events.SubmitAndCancelSurveyEvent
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.ServiceRetrofit
import org.greenrobot.eventbus.EventBus

/**
 * NPS survey of the Process app: a score from 0 to 10, a reason and a comment. Sending submits
 * the survey; closing it cancels the survey for now. Either way SubmitAndCancelSurveyEvent tells
 * the Process screens.
 */
class BottomSheetNPSRating(private val surveyID: String? = null) : BaseBottomSheetDialogFragment() {

    /**
     * Sent both with the answers and with the cancel call.
     */
    private val appCode = "AMISProcess"
    private var score: Int? = null
    private var reason: TagItem? = null
    /**
     * Also set just before the cancel request in onDestroyView, so a later destroy does not send
     * the cancel again.
     */
    private var isDone = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a rotation, a process restore), the sheet has lost the survey its
        // opener hands in, so it closes instead of offering a survey it can't send.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun getLayoutId(): Int = R.layout.bottom_sheet_nps_rating

    override fun initView(rootView: View) {
        try {
            val lnScore = rootView.findViewById<LinearLayout>(R.id.lnScoreNPS)
            for (value in 0..10) {
                val tvScore = layoutInflater.inflate(R.layout.item_score_nps, lnScore, false) as TextView
                tvScore.text = value.toString()
                tvScore.onClick {
                    score = value
                    // Children were added in order 0 to 10, so child i is the button for score i;
                    // tapping 7 selects child 7 and clears the rest.
                    for (i in 0 until lnScore.childCount) lnScore.getChildAt(i).isSelected = i == value
                    rootView.findViewById<TextView>(R.id.tvSendNPS).isEnabled = true
                }
                lnScore.addView(tvScore)
            }
            // Each reason shows its string resource, and its value becomes the tag type sent as
            // the Reason field.
            val reasons = ArrayList(ReasonTypeEnum.values().map { TagItem(getString(it.resource), it.value) })
            rootView.findViewById<RecyclerView>(R.id.rvReasonNPS).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = ReasonRejectAdapter(reasons) { reason = it }
            }
            // Send stays disabled until a score button is tapped, so submit always has a score.
            rootView.findViewById<TextView>(R.id.tvSendNPS).isEnabled = false
            rootView.findViewById<TextView>(R.id.tvSendNPS).onClick {
                submit(rootView.findViewById<EditText>(R.id.edtCommentNPS).text?.toString())
            }
            rootView.findViewById<View>(R.id.ivCloseNPS).onClick { dismiss() }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun submit(comment: String?) {
        // Picking 7 with the comment "ok" gives a JSON object holding Score 7, the chosen reason's
        // tag type and Comment "ok"; that text is sent as the survey result.
        val result = Gson().toJson(mapOf("Score" to score, "Reason" to reason?.tagType, "Comment" to comment))
        BaseModel().async(compositeDisposable,
            ServiceRetrofit.newInstance().submitNPS(SubmitSurveyParam(surveyID, result, appCode)),
            object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    isDone = true
                    EventBus.getDefault().post(SubmitAndCancelSurveyEvent(true))
                    dismissAllowingStateLoss()
                }

                // isDone stays false here, so closing the sheet after a failed send still cancels
                // the survey.
                override fun onFail(error: String?) {
                    context?.let { MISACommon.showToastError(it, getString(R.string.error_retry_1)) }
                }
            })
    }

    override fun onDestroyView() {
        // Closing without sending puts the survey off (on its own disposable: the sheet's is disposed as its view goes).
        if (!isDone) {
            isDone = true
            BaseModel().async(CompositeDisposable(), ServiceRetrofit.newInstance().cancelNPS(appCode, surveyID),
                object : ICallbackResponse<Any> {
                    override fun onSuccess(response: Any?) {
                        EventBus.getDefault().post(SubmitAndCancelSurveyEvent(false))
                    }

                    // A failed cancel posts no event.
                    override fun onFail(error: String?) {
                    }
                })
        }
        super.onDestroyView()
    }
}
