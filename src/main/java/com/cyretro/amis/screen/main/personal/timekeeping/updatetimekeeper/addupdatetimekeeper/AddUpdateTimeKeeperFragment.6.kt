package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class AddUpdateTimeKeeperFragment :
    BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {

    private var explanationDate: String? = null
    private var mStartTimeSelect: String? = null
    /**
     * Key used to find the selected shift in listWork; shift pickers replace it with the id chosen
     * in the dialog.
     */
    var mWorkingShiftID: Int? = null
    private var stringValidBreakTimeRange: String? = null
    private var stringValidStartTimeRange: String? = null
    private lateinit var updateTimekeeper: UpdateTimekeeper
    private var state = EntityState.ADD
    private var listWork: ArrayList<WorkingShiftEntity>? = ArrayList()

    // When editing someone else's request that already has a next step, keep that step
    private fun getStepDefault(currentStep: Int): Int {
        // An existing next step counts only when editing another employee's request and nextStep
        // is neither null nor 0. A null cached user makes any non-null employeeID count as someone
        // else's.
        if (state == EntityState.EDIT
            && updateTimekeeper.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID
            && updateTimekeeper.nextStep != null
            && updateTimekeeper.nextStep != 0
        ) {
            return updateTimekeeper.nextStep!!
        }
        // Otherwise the flow advances by one, e.g. currentStep 2 gives 3.
        return currentStep + 1
    }

    /**
     * True only when the shift has both isBreakTime and checkBreakTimeIn set and the selected
     * start falls inside the break window. Any exception, including a missing shift or an
     * unparsable time, is handled and yields false.
     */
    private fun inBreakTimeRange(): Boolean {
        var isInRange = false
        try {
            // With "HH:mm", parse reads only the leading hours and minutes and ignores any
            // trailing text, so "12:00:00" parses as 12:00. All parsed times share the same
            // default date, so comparisons depend on the time of day only.
            val startTimeSelect = SimpleDateFormat("HH:mm").parse(mStartTimeSelect)
            // firstOrNull gives null when no shift matches, and parsing its null times then throws
            // into the catch below.
            val currentWorkActionDefault = listWork?.firstOrNull { it.workingShiftID == mWorkingShiftID }
            val breakTimeOut = SimpleDateFormat("HH:mm").parse(currentWorkActionDefault?.breakTimeOutFrom)
            val breakTimeIn = SimpleDateFormat("HH:mm").parse(currentWorkActionDefault?.breakTimeInTo)
            // Display text for the break window, e.g. "12:00:00" and "13:30:00" become "12:00 -
            // 13:30"; it is null when either bound is missing.
            stringValidBreakTimeRange = if (currentWorkActionDefault?.breakTimeOutFrom != null && currentWorkActionDefault?.breakTimeInTo != null) String.format("%s - %s",
                DateTimeUtil.convertDateToString(SimpleDateFormat("HH:mm:ss").parse(currentWorkActionDefault?.breakTimeOutFrom ?: ""), "HH:mm"), DateTimeUtil.convertDateToString(SimpleDateFormat("HH:mm:ss").parse(currentWorkActionDefault?.breakTimeInTo ?: ""), "HH:mm")) else null
            // Flags count as set when they equal 1, 1.0 or true, so Int, Double or Boolean
            // encodings all work; null or any other value does not.
            if (arrayListOf(1, 1.0, true).contains(currentWorkActionDefault?.isBreakTime) && arrayListOf(1, 1.0, true).contains(currentWorkActionDefault?.checkBreakTimeIn))
            {
                // Both bounds are inclusive. For 12:00–13:30, the starts 12:00, 12:45 and 13:30
                // are in range and 13:31 is not.
                if ((startTimeSelect.after(breakTimeOut) && startTimeSelect.before(breakTimeIn)) || startTimeSelect.compareTo(breakTimeOut) == 0 || startTimeSelect.compareTo(breakTimeIn) == 0)
                    isInRange = true
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return isInRange
    }

    /**
     * True only when the shift has checkStartTime set and the selected start lies inclusively
     * within startTimeInFrom..startTimeInTo. It also refreshes stringValidStartTimeRange as a side
     * effect.
     */
    private fun inStartTimeRange(): Boolean {
        var isInRange = false
        try {
            val startTimeSelect = SimpleDateFormat("HH:mm").parse(mStartTimeSelect)
            // first throws when no shift has mWorkingShiftID; the catch turns that into false and
            // leaves the range text unchanged.
            val currentWorkActionDefault = listWork?.first { it.workingShiftID == mWorkingShiftID }
            val startTimeInFrom = SimpleDateFormat("HH:mm").parse(currentWorkActionDefault?.startTimeInFrom)
            val startTimeInTo = SimpleDateFormat("HH:mm").parse(currentWorkActionDefault?.startTimeInTo)
            // E.g. "07:30:00" and "08:30:00" become "07:30 - 08:30".
            stringValidStartTimeRange = String.format("%s - %s",
                DateTimeUtil.convertDateToString(SimpleDateFormat("HH:mm:ss").parse(currentWorkActionDefault?.startTimeInFrom ?: ""), "HH:mm"), DateTimeUtil.convertDateToString(SimpleDateFormat("HH:mm:ss").parse(currentWorkActionDefault?.startTimeInTo ?: ""), "HH:mm"))
            // checkStartTime accepts 1, 1.0 or true as set, like the break flags.
            if (arrayListOf(1, 1.0, true).contains(currentWorkActionDefault?.checkStartTime) && ((startTimeSelect.after(startTimeInFrom) && startTimeSelect.before(startTimeInTo)) || startTimeSelect.compareTo(startTimeInFrom) == 0 || startTimeSelect.compareTo(startTimeInTo) == 0))
                isInRange = true
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return isInRange
    }

    private fun initDataSetView() {
        try {
            // The recommendation row is hidden on every call, whatever the date source.
            requireView().findViewById<LinearLayout>(R.id.lnRecommendDate).visibility =
                View.GONE
            // Without a stored explanation date the field shows today's date as dd/MM/yyyy, e.g.
            // 05/03/2024. Otherwise the stored value is converted to that same pattern.
            if (updateTimekeeper.explanationDate == null) {
                // lấy ngày hiện tại
                val mCalendar: Calendar = Calendar.getInstance()
                val today = mCalendar.get(Calendar.YEAR)
                val mMonth: Int = mCalendar.get(Calendar.MONTH)
                val mDay: Int = mCalendar.get(Calendar.DATE)
                mCalendar.set(today, mMonth, mDay)
                val s: String =
                    SimpleDateFormat("dd/MM/yyyy").format(mCalendar.time)
                requireView().findViewById<TextView>(R.id.tvDateNow).text =
                    s
            } else
                requireView().findViewById<TextView>(R.id.tvDateNow).text =
                    DateTimeUtil.convertDateTime(
                        updateTimekeeper.explanationDate!!,
                        "dd/MM/yyyy"
                    )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        // This catch covers only registering the listeners. Exceptions thrown later inside a click
        // handler are not caught here.
        try{
            focusNoteListener()
            requireView().findViewById<RelativeLayout>(R.id.rlMainContent)
                .setOnClickListener {
                    // Swallows clicks so they don't reach the views underneath
                }

            requireView().findViewById<ConstraintLayout>(R.id.clDateNow)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    showDialogChooseDate()
                }
            // This row opens the approver sheet whatever isCaBCan holds; the name text below
            // checks it first.
            requireView().findViewById<ConstraintLayout>(R.id.clPersonAccept)
                .setOnClickListener {
                    val readMoreBottomSheet =
                        AndBScreenMangaer.newInstance(
                            updateTimekeeper,
                            iUpdateTimekeeper,
                            AppPreferences.companyInfo?.employeeId.toString(),
                            -1,
                            true

                        )
                    // The host must be MainActivity; the cast throws otherwise.
                    readMoreBottomSheet.show(
                        (context as MainActivity).supportFragmentManager,
                        readMoreBottomSheet.tag
                    )
                }

            requireView().findViewById<TextView>(R.id.tvPersonAccept)
                .setOnClickListener {
                    // Only an explicit false blocks the sheet; null still opens it.
                    if(updateTimekeeper?.isCaBCan ==false)
                        return@setOnClickListener
                    val readMoreBottomSheet =
                        AndBScreenMangaer.newInstance(
                            updateTimekeeper,
                            iUpdateTimekeeper,
                            AppPreferences.companyInfo?.employeeId.toString(),
                            -1,
                            true

                        )
                    readMoreBottomSheet.show(
                        (context as MainActivity).supportFragmentManager,
                        readMoreBottomSheet.tag
                    )
                }
            requireView().findViewById<AppCompatImageView>(R.id.ivBackUpdate)
                .setOnClickListener {
                    AndBScreenMangaer.assginNavigator(requireView(),updateTimekeeper,true,iUpdateTimekeeper)
                }
            requireView().findViewById<ConstraintLayout>(R.id.clWorkShift)
                .setOnClickListener {

                    dialogWorkingShift = requireContext().showAlertSubmit(
                        message = "",
                        title = getString(R.string.working_shift),
                        list = listWork as MutableList<WorkingShiftEntity>?,
                        isAdapter = object : AlertAdapterCallRouter {
                            override fun callBack(id: Int, name: String?) {
                                // Choosing the shift already shown does nothing, so times the user
                                // edited are kept.
                                if(requireView().findViewById<TextView>(R.id.tvShiftType).text.toString()!=name){
                                    (mActivity as MainActivity).clearFocus()
                                    requireView().findViewById<TextView>(R.id.tvShiftType)
                                        .text = name
                                    //set lại giờ vào
                                    mWorkingShiftID = id
                                    // The id returned by the dialog must exist in listWork, or
                                    // first throws inside this callback.
                                    val timeStart = listWork?.first { it.workingShiftID == mWorkingShiftID }

                                    // Today's date text is prepended to the shift's time string so
                                    // the whole value can be converted with FORMAT_24h3. The same
                                    // pattern is repeated for the break-out, break-in and end
                                    // times.
                                    mstartTime = DateTimeUtil.convertDateTime(
                                        DateTimeUtil.convertDateToString(
                                            Date(),
                                            DateTimeUtil.FORMAT_12h3
                                        ) + timeStart?.startTimeInFrom,
                                        DateTimeUtil.FORMAT_24h3,
                                        DateTimeUtil.FORMAT_24h3
                                    )
                                    // Dark text when a time was produced, grey when the result is
                                    // empty or null.
                                    if (mstartTime?.isNotEmpty()==true)
                                        requireView().findViewById<TextView>(R.id.tvHourStart).setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary404040))
                                    else
                                        requireView().findViewById<TextView>(R.id.tvHourStart).setTextColor(ContextCompat.getColor(mActivity,R.color.color_send_gray))

                                    //giờ bắt đầu ra
                                    mstartBreakTime = DateTimeUtil.convertDateTime(
                                        DateTimeUtil.convertDateToString(
                                            Date(),
                                            DateTimeUtil.FORMAT_12h3
                                        ) + timeStart?.breakTimeOutFrom,
                                        DateTimeUtil.FORMAT_24h3,
                                        DateTimeUtil.FORMAT_24h3
                                    )
                                    if (mstartBreakTime?.isNotEmpty()==true)
                                        requireView().findViewById<TextView>(R.id.tvHourEndBetween).setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary404040))
                                    else
                                        requireView().findViewById<TextView>(R.id.tvHourEndBetween).setTextColor(ContextCompat.getColor(mActivity,R.color.color_send_gray))

                                    //giờ bắt đầu quay vào
                                    mendBreakTime = DateTimeUtil.convertDateTime(
                                        DateTimeUtil.convertDateToString(
                                            Date(),
                                            DateTimeUtil.FORMAT_12h3
                                        ) + timeStart?.breakTimeInTo,
                                        DateTimeUtil.FORMAT_24h3,
                                        DateTimeUtil.FORMAT_24h3
                                    )
                                    if (mendBreakTime?.isNotEmpty()==true)
                                        requireView().findViewById<TextView>(R.id.tvHourStartBetween).setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary404040))
                                    else
                                        requireView().findViewById<TextView>(R.id.tvHourStartBetween).setTextColor(ContextCompat.getColor(mActivity,R.color.color_send_gray))
                                    //giờ vào ra
                                    mendTime = DateTimeUtil.convertDateTime(
                                        DateTimeUtil.convertDateToString(
                                            Date(),
                                            DateTimeUtil.FORMAT_12h3
                                        ) + timeStart?.endTimeOutTo,
                                        DateTimeUtil.FORMAT_24h3,
                                        DateTimeUtil.FORMAT_24h3
                                    )
                                    if (mendTime?.isNotEmpty()==true)
                                        requireView().findViewById<TextView>(R.id.tvHourEnd).setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary404040))
                                    else
                                        requireView().findViewById<TextView>(R.id.tvHourEnd).setTextColor(ContextCompat.getColor(mActivity,R.color.color_send_gray))
                                    // Called for its side effect of refreshing
                                    // stringValidStartTimeRange for the new shift; the Boolean
                                    // result is ignored.
                                    inStartTimeRange()
                                    // Send availability is re-evaluated after all four times
                                    // change.
                                    validateButtonSend()
                                }

                            }
                        },
                        isNotification = false
                    )
                }
            // Same shift selection as the row above, but this view disables itself on tap and the
            // dialog is shown with isNotification = true.
            requireView().findViewById<TextView>(R.id.tvShiftType)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    dialogWorkingShift = requireContext().showAlertSubmit(
                        message = "",
                        title = getString(R.string.working_shift),
                        list = listWork as MutableList<WorkingShiftEntity>?,
                        isAdapter = object : AlertAdapterCallRouter {
                            override fun callBack(id: Int, name: String?) {
                                // Re-selecting the current shift is ignored here too.
                                if(requireView().findViewById<TextView>(R.id.tvShiftType).text.toString()!=name){
                                        (mActivity as MainActivity).clearFocus()
                                        requireView().findViewById<TextView>(R.id.tvShiftType)
                                        .text = name
                                        //set lại giờ vào
                                        mWorkingShiftID = id
                                        // As above, the chosen id must be present in listWork.
                                        val timeStart = listWork?.first { it.workingShiftID == mWorkingShiftID }

                                        mstartTime = DateTimeUtil.convertDateTime(
                                            DateTimeUtil.convertDateToString(
                                                Date(),
                                                DateTimeUtil.FORMAT_12h3
                                            ) + timeStart?.startTimeInFrom,
                                            DateTimeUtil.FORMAT_24h3,
                                            DateTimeUtil.FORMAT_24h3
                                        )
                                    if (mstartTime?.isNotEmpty()==true)
                                        requireView().findViewById<TextView>(R.id.tvHourStart).setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary404040))
                                    else
                                        requireView().findViewById<TextView>(R.id.tvHourStart).setTextColor(ContextCompat.getColor(mActivity,R.color.color_send_gray))

                                    //giờ bắt đầu ra
                                        mstartBreakTime = DateTimeUtil.convertDateTime(
                                            DateTimeUtil.convertDateToString(
                                                Date(),
                                                DateTimeUtil.FORMAT_12h3
                                            ) + timeStart?.breakTimeOutFrom,
                                            DateTimeUtil.FORMAT_24h3,
                                            DateTimeUtil.FORMAT_24h3
                                        )
                                    if (mstartBreakTime?.isNotEmpty()==true)
                                        requireView().findViewById<TextView>(R.id.tvHourEndBetween).setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary404040))
                                    else
                                        requireView().findViewById<TextView>(R.id.tvHourEndBetween).setTextColor(ContextCompat.getColor(mActivity,R.color.color_send_gray))

                                    //giờ bắt đầu quay vào
                                        mendBreakTime = DateTimeUtil.convertDateTime(
                                            DateTimeUtil.convertDateToString(
                                                Date(),
                                                DateTimeUtil.FORMAT_12h3
                                            ) + timeStart?.breakTimeInTo,
                                            DateTimeUtil.FORMAT_24h3,
                                            DateTimeUtil.FORMAT_24h3
                                        )
                                    if (mendBreakTime?.isNotEmpty()==true)
                                        requireView().findViewById<TextView>(R.id.tvHourStartBetween).setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary404040))
                                    else
                                        requireView().findViewById<TextView>(R.id.tvHourStartBetween).setTextColor(ContextCompat.getColor(mActivity,R.color.color_send_gray))
                                    //giờ vào ra
                                        mendTime = DateTimeUtil.convertDateTime(
                                            DateTimeUtil.convertDateToString(
                                                Date(),
                                                DateTimeUtil.FORMAT_12h3
                                            ) + timeStart?.endTimeOutTo,
                                            DateTimeUtil.FORMAT_24h3,
                                            DateTimeUtil.FORMAT_24h3
                                        )
                                    if (mendTime?.isNotEmpty()==true)
                                        requireView().findViewById<TextView>(R.id.tvHourEnd).setTextColor(ContextCompat.getColor(mActivity,R.color.colorPrimary404040))
                                    else
                                        requireView().findViewById<TextView>(R.id.tvHourEnd).setTextColor(ContextCompat.getColor(mActivity,R.color.color_send_gray))
                                        inStartTimeRange()
                                        validateButtonSend()
                                }

                            }

                        },
                        isNotification = true
                    )
                }
            requireView().findViewById<TextView>(R.id.tvDateNow)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    showDialogChooseDate()
                }
            requireView().findViewById<TextView>(R.id.tvSendUpdateTimekeeper)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    // Sending validates with validateData and getIndexFromView(true, false). The
                    // draft button below uses eventValidate with (false, false) instead.
                    if(validateData(getIndexFromView(true,false)))
                    {
                        eventUpdate()
                        iUpdateTimekeeper.postTimekeeper(
                            eventPutToDB(getIndexFromView(true,false),false),
                            false
                        )
                    }
                }
            requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    // Nothing is posted when the draft check fails.
                    if(eventValidate(getIndexFromView(false,false)))
                    {
                        eventUpdate()
                        iUpdateTimekeeper.postTimekeeper(
                            eventPutToDB(getIndexFromView(false,false),false),
                            false
                        )
                    }
                }
            requireView().findViewById<EditText>(R.id.etNote).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
                override fun afterTextChanged(s: Editable?) {
                   // A note made only of whitespace counts as empty and greys the send icon.
                   if(s.toString().trim()=="") requireView().findViewById<ImageView>(R.id.icSendNote).setColorFilter(
                       ContextCompat.getColor(
                       mActivity,
                       R.color.color_send_gray
                   ))
                   else requireView().findViewById<ImageView>(R.id.icSendNote).setColorFilter(
                       ContextCompat.getColor(
                           mActivity,
                           R.color.colorPrimaryBlue
                       ))
                }
            })
            // Unlike send and save-draft, save-edit posts without running any validation first.
            requireView().findViewById<TextView>(R.id.tvSaveEdit)
                .setOnClickListener {
                    MISACommon.disableView(it)
                   eventUpdate()
                    iUpdateTimekeeper.postTimekeeper(eventPutToDB(getIndexFromView(false,false),false),
                        false
                    )
                }

            requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    mActivity.showPopupMenuTimeKeeper(
                        it,
                        CreateTimeKeeperPopupWindowAdapter().apply {
                            // The popup receives the index for (false, true), the same pair the
                            // reason sheet uses.
                            viewCurrent = getIndexFromView(false,true)
                        },
                        true
                    )
                }
            requireView().findViewById<ImageView>(R.id.icSendNote).setOnClickListener {
                // Blank or whitespace-only notes are not posted, and the icon is disabled only
                // when a comment is actually sent.
                if(!requireView().findViewById<EditText>(R.id.etNote).text.toString().trim().isNullOrEmpty()) {
                    MISACommon.disableView(it)
                    commentWhenViewHasFocus()
                }
            }
            requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg)
                .setOnClickListener {
                    MISACommon.disableView(it)
                }

            requireView().findViewById<AppCompatImageView>(R.id.icCapture)
                .setOnClickListener {
                    MISACommon.disableView(it)
                }
            requireView().findViewById<AppCompatImageView>(R.id.icAttact)
                .setOnClickListener {
                    MISACommon.disableView(it)
                }
            requireView().findViewById<TextView>(R.id.tvNote)
                .setOnClickListener {
                    MISACommon.disableView(it)
                }
            requireView().findViewById<EditText>(R.id.etReasonTimekeeper)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                    override fun afterTextChanged(s: Editable?) {
                        // If validation throws, the note send icon is forced grey with SRC_IN.
                        try {
                            validateButtonSend()
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                            requireView().findViewById<ImageView>(R.id.icSendNote).setColorFilter(
                                ContextCompat.getColor(
                                    mActivity,
                                    R.color.color_send_gray
                                ), PorterDuff.Mode.SRC_IN)
                        }
                    }
                })
            // Hour value shared by the time pickers of the four time rows
            var mHour: String? = null
            requireView().findViewById<ConstraintLayout>(R.id.clHourStart)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    // The row passes the time currently shown as the picker's starting value.
                    mHour = requireView().findViewById<TextView>(R.id.tvHourStart).text.toString()
                    initTimePicker(false, startTime = mHour, workingShiftID = mWorkingShiftID, fragment = this)
                }
            requireView().findViewById<ImageView>(R.id.imgClearHourStart)
                .setOnClickListener {
                    // Clearing empties the shown time and re-checks whether sending is allowed.
                    mHour = null
                    requireView().findViewById<TextView>(R.id.tvHourStart).text = ""
                    validateButtonSend()
                }
            requireView().findViewById<TextView>(R.id.tvHourStart)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    // In EDIT state the picker starts from the saved start time; in ADD state it
                    // opens with no preset time.
                    if (state == EntityState.EDIT)
                        initTimePicker(
                            false,
                            startTime = mStartTimeSelect, workingShiftID = mWorkingShiftID,
                            fragment =  this
                        )
                    else
                        initTimePicker(false, workingShiftID = mWorkingShiftID, fragment =  this)
                }
            requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    mHour = requireView().findViewById<TextView>(R.id.tvHourEndBetween).text.toString()
                    // isClockOut is true for the break-out and end rows and false for the start
                    // and break-in rows.
                    initTimePicker(true, startTime = mHour, workingShiftID = mWorkingShiftID, fragment = this)
                }
            requireView().findViewById<ImageView>(R.id.imgClearHourEndBetween)
                .setOnClickListener {
                    mHour = null
                    requireView().findViewById<TextView>(R.id.tvHourEndBetween).text = ""
                    validateButtonSend()
                }
            requireView().findViewById<TextView>(R.id.tvHourEndBetween)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    // Tapping the text opens the picker from msTartTimeBreakSelect rather than the
                    // shown text.
                    initTimePicker(
                        true,
                        startTime = msTartTimeBreakSelect,
                        workingShiftID = mWorkingShiftID,
                        fragment =  this
                    )
                }
            requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    mHour = requireView().findViewById<TextView>(R.id.tvHourStartBetween).text.toString()
                    initTimePicker(isClockOut = false, startTime = mHour, workingShiftID = mWorkingShiftID, fragment = this)
                }
            requireView().findViewById<ImageView>(R.id.imgClearHourStartBetween)
                .setOnClickListener {
                    mHour = null
                    requireView().findViewById<TextView>(R.id.tvHourStartBetween).text = ""
                    validateButtonSend()
                }
            requireView().findViewById<TextView>(R.id.tvHourStartBetween)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    // Break-in text opens from msEndTimeBreakSelect.
                    initTimePicker(
                        fragment = this,
                        isClockOut = false,
                        startTime = msEndTimeBreakSelect,
                        workingShiftID = mWorkingShiftID
                    )
                }
            requireView().findViewById<ConstraintLayout>(R.id.clHourEnd)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    mHour = requireView().findViewById<TextView>(R.id.tvHourEnd).text.toString()
                    // The end row passes its value as endTime, not startTime.
                    initTimePicker(true, endTime = mHour, workingShiftID = mWorkingShiftID, fragment = this)
                }
            requireView().findViewById<ImageView>(R.id.imgClearHourEnd)
                .setOnClickListener {
                    mHour = null
                    requireView().findViewById<TextView>(R.id.tvHourEnd).text = ""
                    validateButtonSend()
                }
            requireView().findViewById<TextView>(R.id.tvHourEnd)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    // hiện bottom sheet chọn thời gian
                    if (state == EntityState.EDIT)
                        initTimePicker(
                            true,
                            endTime = msEndTimeSelect, workingShiftID = mWorkingShiftID,
                            fragment =  this
                        )
                    else
                        initTimePicker(true, workingShiftID = mWorkingShiftID,fragment =  this)
                }
            requireView().findViewById<TextView>(R.id.tvTopSendUpdateTimekeeper)
                .setOnClickListener { v ->  clickSend(v) }
            requireView().findViewById<LinearLayout>(R.id.lnReject)
                .setOnClickListener {v->
                    clickReject(v)
                }
            requireView().findViewById<LinearLayout>(R.id.lnApprove)
                .setOnClickListener {v->
                    clickApprove(v)
                }
            requireView().findViewById<LinearLayout>(R.id.lnTransfer)
                .setOnClickListener {v->
                    clickTransfer(v)
                }
            requireView().findViewById<ConstraintLayout>(R.id.clReasonGroup)
                .setOnClickListener { v ->
                    MISACommon.disableView(v)
                    // The reason sheet stays closed in mergeView or getView, or when
                    // isInputTransfer is explicitly false; null still allows it.
                    if(iUpdateTimekeeper.viewState == EntityViewState.mergeView
                        ||iUpdateTimekeeper.viewState == EntityViewState.getView
                        ||updateTimekeeper.isInputTransfer==false
                    ) return@setOnClickListener
                    val readMoreBottomSheet = AndBScreenMangaer.newInstance(updateTimekeeper,iUpdateTimekeeper,1,index = getIndexFromView(false,true))
                    readMoreBottomSheet.show((context as MainActivity).supportFragmentManager,  readMoreBottomSheet.tag)
                }
        }
        catch (e:Exception) {
            MISACommon.handleException(e)
        }
    }
}
