/*
 * Lets the user pick a start day and an end day for pinning a post, then sends a pin request for
 * that post through the presenter. newInstance sets the post id and a success callback. initView
 * fills the labels with today and today plus seven days. Each date dialog stores an ISO string for
 * the request and a Calendar for validation. clickSave validates and submits, falling back to the
 * default range for any side not picked. timePinPost is shared by both dialogs as their opening
 * date, while timePinPostToDate, set only by a start pick, is the lower bound for the end day.
 */
package com.cyretro.amis.screen.main.applist.newfeed.pinpost

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogChooseJustSingleDateV2
import com.cyretro.amis.data.entities.newsfeed.EPinPostNewFeedType
import com.cyretro.amis.data.entities.newsfeed.PinPostNewFeedParam
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import org.joda.time.DateTime

class SelectDateTimePinPostFragment :
    BaseFragment<SelectDateTimePinPostPresenter>(),
    ISelectDateTimePinPostContract.ISelectDateTimePinPostView {
    var fromDate: String? = null
    var toDate: String? = null
    /**
     * Null until the matching dialog accepts a pick; clickSave then substitutes the default bound.
     */
    private var compareFromDate: Calendar? = null
    private var compareToDate: Calendar? = null
    private var toDateDefault: String? = null
    /**
     * Evaluated once when the fragment object is built, so it shows the construction day, not the
     * day the view is created.
     */
    var fromDateDefault: String? = DateTimeUtil.convertDateToString(Calendar.getInstance().time, "dd/MM/yyyy")
    private var calendarFromDate = Calendar.getInstance()
    private var calendarToDate = Calendar.getInstance()
    private var timePinPost = DateTime.now()
    var isFirstChooseToDate = true
    /**
     * Starts at now, so before any start pick the end dialog rejects days before today.
     */
    private var timePinPostToDate = DateTime.now()
    /**
     * Null means clickSave sends the default bound instead; a non-null value is always set
     * together with the matching compare field.
     */
    var pinFromDate: String? = null
    var pinToDate: String? = null
    var postID: Int? = 0
    /**
     * Called only after a successful pin, with true.
     */
    var consumer: ((Boolean?) -> Unit)? = null

    override fun initView(view: View) {
        try {
            // calendarFromDate takes the unshifted instance (now) and calendarToDate the one moved
            // seven days ahead.
            val mCalendarFromDate = Calendar.getInstance()
            val mCalendarToDate = Calendar.getInstance()
            calendarFromDate = mCalendarToDate
            mCalendarFromDate.add(Calendar.DAY_OF_YEAR, 7)
            calendarToDate = mCalendarFromDate

            // Labels get defaults only while either text field is still unset.
            if (fromDate == null || toDate == null) {
                initDefaultValue()
            }
            initEvent()

            // Read after the defaults are written, so toDate then holds the today-plus-seven label
            // text while fromDate stays null.
            toDate = requireView().findViewById<AppCompatTextView>(R.id.tvToDate).text.toString().trim()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvent() {
        try {
            // Intercept clicks on the root layout
            requireView().findViewById<LinearLayout>(R.id.llMain).setOnClickListener {

            }

            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                navigator.popFragment()
            }

            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                navigator.popFragment()
            }

            requireView().findViewById<RelativeLayout>(R.id.rlFromDate).setOnClickListener {
                chooseCalendarFromDate { textResult ->
                    requireView().findViewById<AppCompatTextView>(R.id.tvFromDate).text = textResult
                    // Only the shown day/month/year text is kept here; the request uses
                    // pinFromDate.
                    fromDate = textResult
                }
            }

            requireView().findViewById<RelativeLayout>(R.id.rlToDate).setOnClickListener {
                chooseCalendarToDate { textResult ->
                    requireView().findViewById<AppCompatTextView>(R.id.tvToDate).text = textResult
                    toDate = textResult
                }
            }

            requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener {
                clickSave()

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun chooseCalendarFromDate(callBack: ((String?) -> Unit)?) {
        try {
            val dialogChooseJustSingleDateV2 = DialogChooseJustSingleDateV2()
            // Opens at timePinPost, which is now until a date is picked; an accepted to-date also
            // moves it.
            dialogChooseJustSingleDateV2.setCurrentDate(timePinPost.toDate())
            dialogChooseJustSingleDateV2.setConsumer { mCalendar ->
                mCalendar.set(Calendar.HOUR_OF_DAY, 0)
                mCalendar.set(Calendar.MINUTE, 0)
                mCalendar.set(Calendar.SECOND, 0)
                calendarFromDate = mCalendar
                compareFromDate = mCalendar

                // The literal 'Z' is only text in the pattern. The clock fields come from the
                // clamped Calendar, so the result ends in 00:00:00.
                var dateResult = DateTimeUtil.convertDateToString(mCalendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                pinFromDate = dateResult

                timePinPost = DateTime(mCalendar.time)
                // Moving timePinPostToDate makes this day the minimum the end dialog will accept.
                // No check against an already chosen end day happens here; clickSave's validation
                // covers that.
                timePinPostToDate = DateTime(mCalendar.time)
                dateResult = DateTimeUtil.convertDateToString(timePinPost.toDate(), "dd/MM/yyyy")
                callBack?.invoke(dateResult)
                dialogChooseJustSingleDateV2.dismissAllowingStateLoss()
            }
            dialogChooseJustSingleDateV2.show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun chooseCalendarToDate(callBack: ((String?) -> Unit)?) {
        try {
            val dialogChooseJustSingleDateV2 = DialogChooseJustSingleDateV2()
            // Default proposal is today plus seven days at 23:59:59, matching clickSave's fallback
            // end bound.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, 7)
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)
            // Until a to-date is accepted it proposes today plus seven days; later openings reopen
            // at the last accepted date.
            if (isFirstChooseToDate)
                dialogChooseJustSingleDateV2.setCurrentDate(calendar.time)
            else
                dialogChooseJustSingleDateV2.setCurrentDate(timePinPost.toDate())

            dialogChooseJustSingleDateV2.setConsumer { mCalendar ->
                mCalendar.set(Calendar.HOUR_OF_DAY, 23)
                mCalendar.set(Calendar.MINUTE, 59)
                mCalendar.set(Calendar.SECOND, 59)
                // yyyyMMdd as an integer orders by calendar day and ignores time. For example, the
                // 5th gives a number four less than the 9th of the same month, so picking the 5th
                // after a start on the 9th is rejected. A null format result becomes 0: a null end
                // day is always rejected, and a null start day lets any end day pass.
                val intFirstDate = Integer.parseInt(DateTimeUtil.convertDateToString(mCalendar.time, "yyyyMMdd") ?: "0")
                val intSecondDay = Integer.parseInt(DateTimeUtil.convertDateToString(timePinPostToDate.toDate(), "yyyyMMdd") ?: "0")
                // A to-day earlier than the from-day keeps the dialog open with an error and changes
                // nothing; equal days are accepted.
                if (intFirstDate < intSecondDay) {
                    MISACommon.showToastError(mActivity, getString(R.string.from_date_must_be_less_than_equal_to_day))
                } else {
                    calendarToDate = mCalendar
                    // pinToDate and compareToDate take only an accepted pick, the one the label shows.
                    compareToDate = mCalendar

                    var dateResult = DateTimeUtil.convertDateToString(mCalendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    pinToDate = dateResult

                    timePinPost = DateTime(mCalendar.time)
                    // From now on the dialog reopens at timePinPost instead of the seven-day
                    // proposal.
                    isFirstChooseToDate = false
                    dateResult = DateTimeUtil.convertDateToString(timePinPost.toDate(), "dd/MM/yyyy")
                    callBack?.invoke(dateResult)
                    dialogChooseJustSingleDateV2.dismissAllowingStateLoss()
                }
            }
            dialogChooseJustSingleDateV2.show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * The fallback bounds are computed at click time: today 00:00:00 and today plus seven days
     * 23:59:59.
     */
    private fun clickSave() {
        try {
            val mCalendarFromDate = Calendar.getInstance()
            val mCalendarToDate = Calendar.getInstance()
            mCalendarFromDate.set(Calendar.HOUR_OF_DAY, 0)
            mCalendarFromDate.set(Calendar.MINUTE, 0)
            mCalendarFromDate.set(Calendar.SECOND, 0)
            mCalendarToDate.add(Calendar.DAY_OF_YEAR, 7)
            mCalendarToDate.set(Calendar.HOUR_OF_DAY, 23)
            mCalendarToDate.set(Calendar.MINUTE, 59)
            mCalendarToDate.set(Calendar.SECOND, 59)

            // The check uses the picked Calendars or the fallbacks. When checkCurrentDateV2
            // returns true, the error is shown and no request is sent.
            if (DateTimeUtil.checkCurrentDateV2(compareFromDate?.time ?: mCalendarFromDate.time, compareToDate?.time ?: mCalendarToDate.time)) {
                MISACommon.showToastError(mActivity, getString(R.string.from_date_must_be_less_than_equal_to_day))
            } else {
                // The pinFrom and pinTo strings come from the same picks as the validated
                // Calendars, so what is sent matches what was checked.
                val data = PinPostNewFeedParam(
                    pinFrom = pinFromDate ?: DateTimeUtil.convertDateToString(mCalendarFromDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
                    pinTo = pinToDate ?: DateTimeUtil.convertDateToString(mCalendarToDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
                    postID = this.postID,
                    isPin = EPinPostNewFeedType.PIN.code
                )
                // The outcome comes back asynchronously through pinPostNewFeedSuccess.
                mPresenter.pinPostNewFeed(data)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun initDefaultValue() {
        try {
            // The start label uses the construction-time fromDateDefault; the end label below is
            // computed now.
            requireView().findViewById<AppCompatTextView>(R.id.tvFromDate).text = fromDateDefault

            var mCalendarToDate = Calendar.getInstance()
            mCalendarToDate.add(Calendar.DAY_OF_YEAR, 7)

            toDateDefault = DateTimeUtil.convertDateToString(mCalendarToDate.time, "dd/MM/yyyy")
            requireView().findViewById<AppCompatTextView>(R.id.tvToDate).text = toDateDefault
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): SelectDateTimePinPostPresenter {
        // Each call builds a presenter bound to this view with its own new CompositeDisposable.
        return SelectDateTimePinPostPresenter(this, CompositeDisposable())
    }


    override fun getLayoutId(): Int {
        return R.layout.select_date_time_pin_post_fragment
    }

    override fun pinPostNewFeedSuccess(success: Boolean?) {
        try {
            // False or null leaves the screen open with no message.
            if (success == true) {
                // The screen is popped first, then the message is shown on mActivity and the
                // caller's consumer is notified.
                navigator.popFragment()
                MISACommon.showToastError(mActivity, getString(R.string.post_pinned))
                consumer?.invoke(success)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    companion object {
        /**
         * Sets postID and the callback as plain fields rather than arguments. postID, possibly
         * null, is later sent unchanged in the request.
         */
        fun newInstance(postID: Int?, consumer: ((Boolean?) -> Unit)?): SelectDateTimePinPostFragment {
            val args = SelectDateTimePinPostFragment()
            args.postID = postID
            args.consumer = consumer
            return args
        }
    }

}
