/*
 * Lets the user set a poll's options: single or multiple choice, end time, images and the four
 * behaviour toggles. When the view is built, the fields read from the poll detail are copied into
 * one shared settings object, which drives the initial widget states. After that, each click or
 * toggle handler changes that same object and passes it straight to the caller's consumer, so no
 * separate save step exists. Picking a custom time range opens a second screen, whose callback
 * writes the chosen dates back into the object. Outside add mode, the multiple-choice and image
 * toggles can be locked, depending on whether any option already has votes.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost.settingvote

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithToggle
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.SettingVoteObject
import com.cyretro.amis.data.enums.EEndTimeType
import com.cyretro.amis.data.enums.ESelectVoteType
import com.cyretro.amis.data.enums.ETimeVoteOption
import com.cyretro.amis.data.enums.EntityState

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar
import java.util.Date

/**
 * The three parameters exist only in this instance, because they come through the constructor and
 * not through arguments. state is compared with EntityState.ADD to decide which toggles stay
 * editable, and consumer receives the same mutable settings object after every change.
 */
class SettingVoteFragment(
    private val pollDetail: PollDetail = PollDetail(),
    val state: Int = EntityState.ADD,
    val consumer: (SettingVoteObject) -> Unit = {}
) :
    BaseFragment<BaseEmptyPresenter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the poll and the consumer
        // its caller handed in: it leaves the back stack, back on the post form that opens it.
        if (savedInstanceState != null)
            // With POP_BACK_STACK_INCLUSIVE, the entry whose name equals the simple class name is
            // removed, along with every entry above it; if no entry has that name, nothing is
            // popped.
            parentFragmentManager.popBackStack(javaClass.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    private fun checkPostItem() {
        try {
            // Null fields fall back to defaults: a missing selectionMode is read as 1, and a
            // missing endTimeType as EEndTimeType.UNLIMITED.
            settingVoteObject =
                SettingVoteObject(
                    ESelectVoteType.enumOf(pollDetail.selectionMode ?: 1),
                    ETimeVoteOption.enumOf(pollDetail.endTimeType ?: EEndTimeType.UNLIMITED)
                )
            settingVoteObject.fromDate = Calendar.getInstance()
            // If the start time can't be parsed into a Date, the current time is used instead.
            settingVoteObject.fromDate?.time = DateTimeUtil.getDateFromString(
                pollDetail.startTime,
                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
            ) ?: Date()
            // An end date is only parsed for the OPTION time type, and it also falls back to now
            // on a failed parse, so for other types toDate keeps whatever the new object holds.
            if (settingVoteObject.currentVoteTimeOption == ETimeVoteOption.OPTION) {
                settingVoteObject.toDate = Calendar.getInstance()
                settingVoteObject.toDate?.time = DateTimeUtil.getDateFromString(
                    pollDetail.endTime,
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                ) ?: Date()
            }
            val fromTxt =
                DateTimeUtil.convertDateToString(
                    settingVoteObject.fromDate?.time,
                    "dd/MM/yyyy HH:mm"
                ) ?: ""
            val toTxt =
                DateTimeUtil.convertDateToString(
                    settingVoteObject.toDate?.time,
                    "dd/MM/yyyy HH:mm"
                ) ?: ""
            // The label is filled here even when it will be hidden, so it already shows the range
            // if the user switches to OPTION; a null result from either conversion becomes an
            // empty string in the text.
            requireView().findViewById<TextView>(R.id.tvTimeOption)
                .text = String.format(getString(R.string.vote_time_from_to_format), fromTxt, toTxt)
            // The boolean flags are copied over as they are, nulls included; initView maps a null
            // to false only when it sets the toggle widgets.
            settingVoteObject.hasImage = pollDetail.hasImage
            settingVoteObject.canAddOption = pollDetail.canAddOption
            settingVoteObject.canChangeVote = pollDetail.canChangeVote
            settingVoteObject.canViewUserVoted = pollDetail.canViewUserVoted
            settingVoteObject.autoSort = pollDetail.autoSort
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivBack)
                .setOnClickListener { view ->
                    MISACommon.disableView(view)
                    // Only the screen is popped here, because every change has already reached
                    // consumer when it was made.
                    navigator.popFragment()
                }
            requireView().findViewById<LinearLayout>(R.id.lnNoLimit).setOnClickListener { view ->
                try {
                    MISACommon.disableView(view)
                    // Choosing no limit resets the start to now and clears the end date, so a
                    // custom range chosen earlier is dropped from the object.
                    settingVoteObject.currentVoteTimeOption = ETimeVoteOption.NO_LIMIT
                    settingVoteObject.fromDate = Calendar.getInstance()
                    settingVoteObject.toDate = null
                    setUpSelectVoteTimeView()
                    consumer.invoke(settingVoteObject)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
            requireView().findViewById<LinearLayout>(R.id.lnOption).setOnClickListener { view ->
                MISACommon.disableView(view)
                showTimeSelectScreen()
            }
            when {
                // In add mode the multiple-choice toggle is always editable; otherwise it stays
                // editable only when selectionMode is 2 and no option has a vote yet.
                state == EntityState.ADD -> {
                    requireView().findViewById<TextViewWithToggle>(R.id.tvSelectMutiple)
                        .setToggleChangeConsumer { status ->
                            settingVoteObject.currentSelectVoteTypeOption =
                                if (status) ESelectVoteType.SELECT_MULTI else ESelectVoteType.SELECT_ONE
                            setUpSelectVoteTypeView()
                            consumer.invoke(settingVoteObject)
                        }
                }
                pollDetail.selectionMode == 2 && noOneVote() -> {
                    requireView().findViewById<TextViewWithToggle>(R.id.tvSelectMutiple)
                        .setToggleChangeConsumer { status ->
                            settingVoteObject.currentSelectVoteTypeOption =
                                if (status) ESelectVoteType.SELECT_MULTI else ESelectVoteType.SELECT_ONE
                            setUpSelectVoteTypeView()
                            consumer.invoke(settingVoteObject)
                        }
                }
                else -> {
                    // In every other case the toggle is locked and dimmed to 40% opacity, and no
                    // change handler is attached.
                    requireView().findViewById<TextViewWithToggle>(R.id.tvSelectMutiple)
                        .setCanToggle(false)
                    requireView().findViewById<TextViewWithToggle>(R.id.tvSelectMutiple).alpha = 0.4f
                }
            }

            when {
                state == EntityState.ADD -> {
                    requireView().findViewById<TextViewWithToggle>(R.id.tvHasImage)
                        .setToggleChangeConsumer { status ->
                            settingVoteObject.hasImage = status
                            consumer.invoke(settingVoteObject)
                        }
                }
                // Outside add mode, the image toggle is locked when hasImage is true or null and
                // at least one option has votes. When hasImage is false, or when no one has voted,
                // it stays editable.
                pollDetail.hasImage != false && !noOneVote() -> {
                    requireView().findViewById<TextViewWithToggle>(R.id.tvHasImage)
                        .setCanToggle(false)
                    requireView().findViewById<TextViewWithToggle>(R.id.tvHasImage).alpha = 0.4f
                }
                else -> {
                    requireView().findViewById<TextViewWithToggle>(R.id.tvHasImage)
                        .setToggleChangeConsumer { status ->
                            settingVoteObject.hasImage = status
                            consumer.invoke(settingVoteObject)
                        }
                }
            }

            // These four toggles get handlers whatever the state or vote count is, so they are
            // always editable.
            requireView().findViewById<TextViewWithToggle>(R.id.tvAddOption)
                .setToggleChangeConsumer { status ->
                    settingVoteObject.canAddOption = status
                    consumer.invoke(settingVoteObject)
                }
            requireView().findViewById<TextViewWithToggle>(R.id.tvChangeVote)
                .setToggleChangeConsumer { status ->
                    settingVoteObject.canChangeVote = status
                    consumer.invoke(settingVoteObject)
                }
            requireView().findViewById<TextViewWithToggle>(R.id.tvViewUserVote)
                .setToggleChangeConsumer { status ->
                    settingVoteObject.canViewUserVoted = status
                    consumer.invoke(settingVoteObject)
                }
            requireView().findViewById<TextViewWithToggle>(R.id.tvAutoSort)
                .setToggleChangeConsumer { status ->
                    settingVoteObject.autoSort = status
                    consumer.invoke(settingVoteObject)
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    // Returns false at the first option with a non-empty vote list. It returns true for a null
    // option list, for an empty one, and when the loop throws, because the exception is only
    // logged.
    private fun noOneVote(): Boolean {
        try {
            pollDetail.listOption?.let {
                for (entry in it) {
                    if (!entry.listVoted.isNullOrEmpty()) return false
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return true
    }


    private fun setUpSelectVoteTimeView() {
        try {
            // Only the two radio icons and the visibility of the time label change here; the
            // label's text is set by checkPostItem and onDone.
            when (settingVoteObject.currentVoteTimeOption) {
                ETimeVoteOption.NO_LIMIT -> {
                    requireView().findViewById<AppCompatImageView>(R.id.ivNoLimit)
                        .setImageResource(R.drawable.ic_binhchon_selected)
                    requireView().findViewById<AppCompatImageView>(R.id.ivOption)
                        .setImageResource(R.drawable.ic_binhchon_unselect)
                    requireView().findViewById<TextView>(R.id.tvTimeOption).visibility = View.GONE
                }
                ETimeVoteOption.OPTION -> {
                    requireView().findViewById<AppCompatImageView>(R.id.ivNoLimit)
                        .setImageResource(R.drawable.ic_binhchon_unselect)
                    requireView().findViewById<AppCompatImageView>(R.id.ivOption)
                        .setImageResource(R.drawable.ic_binhchon_selected)
                    requireView().findViewById<TextView>(R.id.tvTimeOption).visibility =
                        View.VISIBLE
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun setUpSelectVoteTypeView() {
        try {
            // SELECT_ONE and SELECT_MULTI drive the toggle; any other value leaves it as it is.
            when (settingVoteObject.currentSelectVoteTypeOption) {
                // toggle có bật => bật checkbox multiple = true (ngược lại)
                ESelectVoteType.SELECT_ONE -> {
                    requireView().findViewById<TextViewWithToggle>(R.id.tvSelectMutiple)
                        .setToggleStatus(false)
                }
                ESelectVoteType.SELECT_MULTI -> {
                    requireView().findViewById<TextViewWithToggle>(R.id.tvSelectMutiple)
                        .setToggleStatus(true)
                }
                else -> {}
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun showTimeSelectScreen() {
        try {
            // isAsked is true exactly when the poll detail has a postID. The current dates are
            // passed in so that the picker opens with them.
            navigator.addFragment(
                vn.com.cyretro.ml.amis.R.id.container,
                SelectVoteTimeFragment.newInstance(
                    fromTime = settingVoteObject.fromDate,
                    toTime = settingVoteObject.toDate,
                    isAsked = pollDetail.postID != null,
                    object : SelectVoteTimeFragment.ISelectVoteTimeListener {
                        // The label is built from the callback's parameters before they are
                        // stored. Both values are then copied into the object, so a null toTime
                        // clears the end date.
                        override fun onDone(fromTime: Calendar?, toTime: Calendar?) {
                            settingVoteObject.currentVoteTimeOption = ETimeVoteOption.OPTION
                            setUpSelectVoteTimeView()
                            val fromTxt =
                                DateTimeUtil.convertDateToString(
                                    fromTime?.time,
                                    "dd/MM/yyyy HH:mm"
                                ) ?: ""
                            val toTxt =
                                DateTimeUtil.convertDateToString(
                                    toTime?.time,
                                    "dd/MM/yyyy HH:mm"
                                ) ?: ""
                            requireView().findViewById<TextView>(R.id.tvTimeOption)
                                .text = String.format(
                                getString(R.string.vote_time_from_to_format),
                                fromTxt,
                                toTxt
                            )
                            settingVoteObject.fromDate = fromTime
                            settingVoteObject.toDate = toTime
                            consumer.invoke(settingVoteObject)
                        }
                    }
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    // Layout whose ids (tvSelectMutiple, tvTimeOption, the toggles) are looked up through
    // requireView in every method here.
    override fun getLayoutId(): Int = R.layout.fragment_setting_vote

    // Counts options with at least one vote: for example, with three options where two have
    // non-empty vote lists, it returns 2. If the loop throws, it returns the count reached so far.
    private fun votedOption(): Int {
        var numberOfVotedOption = 0
        try {
            pollDetail.listOption?.forEach {
                if (!it.listVoted.isNullOrEmpty()) {
                    numberOfVotedOption += 1
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return numberOfVotedOption
    }


    // This is replaced by checkPostItem in initView, and every handler then reads and mutates it.
    // The consumer is always given this same reference.
    private var settingVoteObject = SettingVoteObject()

    // checkPostItem must run first, because the view setups and toggle states read the object it
    // builds. initEvents runs last, so the initial setToggleStatus calls happen before any toggle
    // handler is registered. Every step goes through requireView, so this needs the view to exist.
    override fun initView(view: View) {
        try {
            checkPostItem()
            setUpSelectVoteTypeView()
            setUpSelectVoteTimeView()
            requireView().findViewById<TextViewWithToggle>(R.id.tvHasImage)
                .setToggleStatus(settingVoteObject.hasImage ?: false)
            requireView().findViewById<TextViewWithToggle>(R.id.tvAddOption)
                .setToggleStatus(settingVoteObject.canAddOption ?: false)
            requireView().findViewById<TextViewWithToggle>(R.id.tvChangeVote)
                .setToggleStatus(settingVoteObject.canChangeVote ?: false)
            requireView().findViewById<TextViewWithToggle>(R.id.tvViewUserVote)
                .setToggleStatus(settingVoteObject.canViewUserVoted ?: false)
            requireView().findViewById<TextViewWithToggle>(R.id.tvAutoSort)
                .setToggleStatus(settingVoteObject.autoSort ?: false)
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): BaseEmptyPresenter {
        // A new presenter with its own CompositeDisposable is made on each call.
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

}
