/*
 * Shows one room-booking event in detail and lets the user act on it. initView sets up the three
 * lists, the custom-field list and the listeners, then getData asks the presenter for the event
 * and fills the lists and views through bindView. bindView calls initTimeEvent, which first sets
 * the approval panel in validateApproval and then, for approved or approval-free events, picks a
 * closed card, a day or minute countdown, or a live progress ring. Once the event is under way, a
 * one-second Timer re-runs initTimeEvent. The last loaded entity is kept in mRoomBookingEntity,
 * and the check-in/out, approve, reject, copy, edit, delete and attachment actions all read it
 * from there.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.roombooking.Event
import com.cyretro.amis.data.entities.roombooking.ReasonRefuseEntity
import com.cyretro.amis.data.entities.roombooking.Room
import com.cyretro.amis.data.entities.CustomFieldRoomBookingEntity
import com.cyretro.amis.data.enums.roombooking.ERemindRoomBooking
import com.cyretro.amis.data.enums.roombooking.ERepeatRoomBooking
import com.cyretro.amis.data.entities.roombooking.add.FileAttachment
import com.cyretro.amis.data.entities.roombooking.add.RoomBookingEntity
import com.cyretro.amis.data.entities.roombooking.member.ApprovedRoomBookingEntity
import com.cyretro.amis.data.entities.roombooking.member.MemberRoomBookingEntity
import com.cyretro.amis.data.enums.roombooking.EDeleteRoomBooking
import com.cyretro.amis.data.enums.roombooking.EPermissionBookingRoomApp
import com.cyretro.amis.data.enums.roombooking.EStatusApprovalRoomBooking
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toDateTime
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.DetailCnBActivity
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.amis.screen.main.personal.roombooking.add.AddRoomBookingFragment
import com.cyretro.amis.screen.main.personal.roombooking.add.ETypeAddRoom
import com.cyretro.amis.screen.main.personal.roombooking.add.delegate.CustomFieldAdapter
import com.cyretro.amis.screen.main.personal.roombooking.add.member.delegate.MemberSelectDelegate
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.bottom.ApprovalListBottomSheet
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.bottom.ChooseDeleteRoomBookingBottomSheet
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.bottom.ChooseEditRoomBookingBottomSheet
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.delegate.ApprovalRBDelegate
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.delegate.AttachmentRBDelegate
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.dialog.DialogReasonReject
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.popup.DialogCheckout
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.popup.EOptionDetail
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.popup.OptionDetailRBPopup
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.amis.services.ServiceRetrofit
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate
import java.io.File
import java.util.TimerTask

/**
 * event supplies the IDs for the detail request, and nothing loads while it is null. callBack is
 * invoked after an approval or rejection, after a successful delete and after a single-event edit,
 * so the opener can refresh.
 */
class ScheduleDetailFragment(var event: Event? = null, var callBack: (() -> Unit)? = null) :
    BaseFragment<ScheduleDetailPresenter>(), IScheduleDetailContact.IScheduleDetailView {

    /**
     * Set only by bindView, so it is null until the first successful load. validateApproval, the
     * check-in/out handlers, the more-menu and the timer all read this field rather than a
     * parameter.
     */
    internal var mRoomBookingEntity: RoomBookingEntity? = null

    /**
     * Set to true after a successful checkout, and initTimeEvent then shows the closed card
     * whatever the dates say. Only a swipe refresh resets it to false.
     */
    var mForceEndEvent: Boolean = false

    /**
     * initRecyclerview binds each adapter to the list object below it by reference. getData
     * therefore clears and refills those same lists and then notifies, and never replaces them.
     */
    private val adapterMember = MultiTypeAdapter()
    private val adapterAttachment = MultiTypeAdapter()
    private val adapterApproval = MultiTypeAdapter()
    private val listMember = ArrayList<MemberRoomBookingEntity>()
    private val listApproval = ArrayList<MemberRoomBookingEntity>()
    private val listAttachment = ArrayList<FileAttachment>()
    /**
     * Passed as the first argument to DialogCheckout when the user checks out.
     */
    var mRequireInputRoomStatus = false
    /**
     * Read once, when the fragment is constructed. The checks test whether enum names appear as
     * substrings of this string. A null value hides nothing, so the more-menu stays visible.
     */
    val permission: String? = AppPreferences.getString("PERMISSION_ROOM_BOOKING")

    /**
     * When the user rejects, the non-blank reasonText values of these entries become the choices
     * in the reject dialog.
     */
    private var listReason = ArrayList<ReasonRefuseEntity>()
    /**
     * Created in initCustomFieldAdapter. Until then, every call goes through ?. and does nothing,
     * so the custom fields loaded by getData would be dropped.
     */
    private var customFieldAdapter: CustomFieldAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the event and callback its
        // opener handed in: it leaves the back stack, back on the list that opened it.
        if (savedInstanceState != null)
            // POP_BACK_STACK_INCLUSIVE removes the back-stack entry named after this class's
            // simple name and every entry above it.
            parentFragmentManager.popBackStack(javaClass.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Stores the entity first, then hides the more-menu if the user lacks the rights for it. On
     * their own event the user needs INSERT or EDITSELFCALENDAR; on anyone else's they need INSERT
     * or EDIT. The menu is only ever hidden here, never shown again. For example, a permission
     * string holding just DELETE passes initView's check but hides the menu here on the user's own
     * event.
     */
    private fun bindView(response: RoomBookingEntity?) {
        try {
            mRoomBookingEntity = response
            if (response?.userID == AppPreferences.cacheUser?.userID) {
                if (permission != null && !permission.contains(EPermissionBookingRoomApp.INSERT.name) && !permission.contains(
                        EPermissionBookingRoomApp.EDITSELFCALENDAR.name
                    )
                ) {
                    requireView().findViewById<ImageView>(R.id.ivMore).gone()
                }
            } else {
                if (permission != null && !permission.contains(EPermissionBookingRoomApp.INSERT.name) && !permission.contains(
                        EPermissionBookingRoomApp.EDIT.name
                    )
                ) {
                    requireView().findViewById<ImageView>(R.id.ivMore).gone()
                }
            }

            // Must come after the assignment above, because validateApproval reads
            // mRoomBookingEntity and not this parameter.
            initTimeEvent(response)
            requireView().findViewById<TextView>(R.id.tvTitleEvent).text = response?.name
            requireView().findViewById<TextView>(R.id.tvOwner).text =
                getString(R.string.owner_roombooking, response?.fullName)
            requireView().findViewById<TextView>(R.id.tvLocation).text =
                String.format("%s - %s", response?.areaName, response?.locationName)
            requireView().findViewById<TextView>(R.id.tvRoomName).text = response?.roomName
            requireView().findViewById<ImageView>(R.id.ivVideo).visibility =
                if (response?.usingVideo == true) View.VISIBLE else View.GONE

            // Both dates are needed for the time range and the weekday date line. If either is
            // missing, the previous text is left in place.
            if (response != null && !response.startDate.isNullOrEmpty() && !response.endDate.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tvTime).text =
                    String.format(
                        "%s - %s",
                        DateTimeUtil.convertDateTime(response.startDate ?: "", "HH:mm"),
                        DateTimeUtil.convertDateTime(response.endDate ?: "", "HH:mm")
                    )
                requireView().findViewById<TextView>(R.id.tvDate).text =
                    response.startDate?.let { DateTimeUtil.convertDateTime(it, "EEEE, dd/MM/yyyy") }
            }

            requireView().findViewById<TextView>(R.id.tvDescription).text = response?.description

            // The label comes from NONE's getString applied to timeRemind, with 0 when it is
            // missing. The repeat label below is built the same way from repeatType.
            requireView().findViewById<TextView>(R.id.tvRemind).text =
                ERemindRoomBooking.NONE.getString(requireContext(), response?.timeRemind ?: 0)

            // Only isRepeat == 0 shows the bare repeat label. Any other value, including a null
            // entity, appends the "to" text and the repeat end date as dd/MM/yyyy.
            if (response != null && response.isRepeat == 0) {
                requireView().findViewById<TextView>(R.id.tvRepeat).text =
                    ERepeatRoomBooking.NONE.getString(requireContext(), response.repeatType ?: 0)
            } else {
                requireView().findViewById<TextView>(R.id.tvRepeat).text =
                    StringBuilder().append("${ERepeatRoomBooking.NONE.getString(requireContext(), response?.repeatType ?: 0)} - ${getString(R.string.to_room_booking)} ").append(
                        response?.endDateRepeat?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") }
                    )
            }

            // Each of these sections is shown only when its content is non-empty, so an event with
            // no description, participants, attachments or service request shows none of those
            // blocks.
            requireView().findViewById<LinearLayout>(R.id.lnDescription).isVisible =
                !response?.description.isNullOrEmpty()

            requireView().findViewById<LinearLayout>(R.id.lnRelated).isVisible =
                !response?.participantListUser.isNullOrEmpty()

            requireView().findViewById<LinearLayout>(R.id.lnAttachment).isVisible =
                !response?.listFileAttachment.isNullOrEmpty()

            requireView().findViewById<LinearLayout>(R.id.lnRequest).isVisible =
                !response?.serviceRequired.isNullOrEmpty()

            requireView().findViewById<AppCompatTextView>(R.id.tvRequestService).text =
                response?.serviceRequired
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Nothing is deleted until the confirm button's lambda runs. DETAIL chooses the
     * single-occurrence message and any other type the series message. For the ID, MASTER sends
     * the series' eventID and every other type sends this occurrence's ID.
     */
    internal fun deleteSchedule(typeDelete: Int) {
        try {
            DialogConfirm.newInstance(
                getString(R.string.delete_room_booking),
                if (typeDelete == EDeleteRoomBooking.DETAIL.value) getString(R.string.message_confirm_alone_delete_roombooking)
                else getString(R.string.message_confirm_multi_delete_roombooking),
                getString(R.string.delete), {
                    mPresenter?.deleteEventRoomBooking(
                        if (typeDelete == EDeleteRoomBooking.MASTER.value) mRoomBookingEntity?.eventID else mRoomBookingEntity?.ID,
                        typeDelete
                    )
                }
            ).show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * When event is null, nothing happens. The presenter's callback receives either the detail
     * entity or null. The non-null path refreshes the three lists, binds the views, starts the
     * check-in status update and fills the custom fields. A null result means the event no longer
     * exists, so the screen closes.
     */
    internal fun getData() {
        event?.let {
            mPresenter?.getDetailEvent(it.eventID, it) { entity ->
                try {
                    if (entity != null) {
                        listApproval.clear()
                        listMember.clear()
                        listAttachment.clear()
                        // The pull-to-refresh spinner is stopped only on this path. On a null
                        // result the screen is left instead.
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                        entity.participantListUser?.let { listMember.addAll(it) }
                        entity.listFileAttachment?.let { listAttachment.addAll(it) }
                        // only the first 4 approvers are shown in the list
                        entity.listUserApprove?.let { listApproval.addAll(it.take(4)) }
                        adapterMember.notifyDataSetChanged()
                        adapterAttachment.notifyDataSetChanged()
                        adapterApproval.notifyDataSetChanged()
                        bindView(entity)
                        // The entity from this load is handed in, so the callback works on the
                        // same data that was just bound.
                        mPresenter?.getTenantSetting(TenantSettingLoader(UpdateCheckInStatusCallback(this, entity)))
                        try {
                            // customFieldInfo holds a JSON array of custom-field entries. A blank
                            // value, an array that parses to empty such as "[]", or a parse
                            // failure (caught below) all hide the custom-field block.
                            if (!entity.customFieldInfo.isNullOrEmptyOrBlankValue()) {
                                val listCustomField: ArrayList<CustomFieldRoomBookingEntity>? = MISACommon.convertJsonToList(
                                    entity.customFieldInfo ?: "", object :
                                        TypeToken<ArrayList<CustomFieldRoomBookingEntity>>() {}.type
                                )
                                // The items are replaced even when the result is empty. A refresh
                                // is only requested when there is something to show.
                                customFieldAdapter?.items = listCustomField ?: arrayListOf()
                                if (listCustomField.isNullOrEmpty()) {
                                    requireView().findViewById<RelativeLayout>(R.id.rlCustomField).visibility =
                                        View.GONE
                                } else {
                                    customFieldAdapter?.notifyDataSetChanged()
                                    requireView().findViewById<RelativeLayout>(R.id.rlCustomField).visibility =
                                        View.VISIBLE
                                }
                            } else {
                                requireView().findViewById<RelativeLayout>(R.id.rlCustomField).visibility = View.GONE
                            }
                        } catch (ex: Exception) {
                            requireView().findViewById<RelativeLayout>(R.id.rlCustomField).visibility = View.GONE
                            MISACommon.handleException(ex)
                        }
                    } else {
                        // When hosted by DetailCnBActivity, a toast is shown and the whole
                        // activity finishes. Anywhere else, only this fragment is popped through
                        // the navigator.
                        if (mActivity is DetailCnBActivity) {
                            MISACommon.showToastError(mActivity, getString(R.string.schedule_not_exist))
                            mActivity.finish()
                        } else {
                            navigator.popFragment()
                        }
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }

                // Runs after every load, including a null result, where entity is null and the
                // condition fails. For a repeating event that is already approved in approval
                // mode, the multi-approver row is swapped for the approver row.
                getTenantSetting { isApproveMode, mappingCustomField, isEnableRequestService ->
                    if (isApproveMode) {
                        if (entity?.isRepeat == 1 && entity?.statusApproval == EStatusApprovalRoomBooking.APPROVAL.value) {
                            requireView().findViewById<LinearLayout>(R.id.lnMultiApproval).isVisible = false
                            requireView().findViewById<LinearLayout>(R.id.rlApprover).isVisible = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Adapts the presenter's tenant-setting request to a plain three-flag lambda. If starting the
     * request throws, the consumer still runs once with all flags false, so callers go on with
     * defaults.
     */
    private fun getTenantSetting(consumer: (isApproveMode: Boolean, mappingCustomField: Boolean, enableRequestService: Boolean) -> Unit) {
        try {
            mPresenter?.getTenantSetting(TenantSettingLoader { isApproveMode, mappingCustomField, enableRequestService ->
                consumer(isApproveMode, mappingCustomField, enableRequestService)
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer(false, false, false)
        }
    }

    /**
     * Fills the in-progress panel. It shows the time left until the end, sets the ring to the
     * fraction of the event already elapsed, and shows a clock of the time since the start. All
     * arithmetic is in epoch milliseconds.
     */
    private fun happeningTime(response: RoomBookingEntity?) {
        try {
            val endEvent = response?.endDate?.toDateTime()?.time
            val nowMax = DateTime.now().toDate().time
            val startEvent = response?.startDate?.toDateTime()?.time
            val eventAll = startEvent?.let { endEvent?.minus(it) }
            // The time left until the end, negative once the end has passed. A missing end date
            // gives 0, which shows as "0" minutes.
            val elapsedTime = endEvent?.minus(nowMax) ?: 0L
            // The modulo keeps only the hours within a day, and whole days are dropped. For
            // example, 5,100,000 ms left gives 1 hour and 25 minutes. With 0 hours, only the
            // minutes part is written.
            val elapsedHours = elapsedTime % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)
            val elapsedMinutes = elapsedTime % (1000 * 60 * 60) / (1000 * 60)
            val text = StringBuilder()
            if (elapsedHours > 0) {
                text.append(elapsedHours).append(" ").append(getString(R.string.hours)).append(", ")
            }
            text.append(elapsedMinutes).append(" ").append(getString(R.string.minues))
            requireView().findViewById<TextView>(R.id.tvRemaining).text =
                HtmlCompat.fromHtml(
                    getString(R.string.happenning_event_room_booking, text.toString()),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
            // Total length minus time left, which is the time since the start. For a 60-minute
            // event with 20 minutes left, the maximum is 3,600,000 and the progress is 2,400,000,
            // so the ring is two-thirds full.
            val endCurrent = ((eventAll?.toFloat() ?: 0F) - elapsedTime).toFloat()
            requireView().findViewById<CircularProgressBar>(R.id.prgBar).progressMax = eventAll?.toFloat() ?: 0F
            requireView().findViewById<CircularProgressBar>(R.id.prgBar).progress = endCurrent
            // A missing start gives 0, which shows as 00:00:00. The hours are not wrapped, and
            // each part below 10 gets a leading zero. For example, 3,725,000 ms shows as 01:02:05.
            val sinceStart = nowMax - (startEvent ?: nowMax)
            val hour = sinceStart / (1000 * 60 * 60)
            val minute = sinceStart % (1000 * 60 * 60) / (1000 * 60)
            val second = sinceStart % (1000 * 60) / 1000
            requireView().findViewById<TextView>(R.id.tvTimeEvent).text =
                String.format(
                    "%s:%s:%s",
                    if (hour < 10) "0$hour" else hour,
                    if (minute < 10) "0$minute" else minute,
                    if (second < 10) "0$second" else second
                )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Must run before getData's callback arrives, since the loaded custom fields go through this
     * adapter. The list is vertical.
     */
    private fun initCustomFieldAdapter() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvCustomField).layoutManager =
                LinearLayoutManager(requireContext())
            customFieldAdapter = CustomFieldAdapter(isView = true)
            requireView().findViewById<RecyclerView>(R.id.rvCustomField).adapter = customFieldAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            // The button's current label is the only state used to choose between check-in and
            // checkout. A check-in sends typeUpdate 0 with no confirmation time. Checkout first
            // opens DialogCheckout, then sends typeUpdate 1 with the time the dialog returns. Both
            // reload on success. Checkout also sets mForceEndEvent, so the reloaded panel shows
            // the event as closed.
            requireView().findViewById<AppCompatTextView>(R.id.tvCheckInCheckOut).setOnClickListener {
                if (requireView().findViewById<AppCompatTextView>(R.id.tvCheckInCheckOut).text == getString(R.string.check_in)) {
                    mPresenter?.checkInCheckout(
                        confirmCheckout = null,
                        typeUpdate = 0,
                        eventDetailID = event?.id,
                        roomBookingEntity = mRoomBookingEntity!!,
                        consumer = {
                            MISACommon.showToastError(mActivity, getString(R.string.checkIn_success))
                            getData()
                        })
                } else {
                    DialogCheckout.newInstance(
                        mRequireInputRoomStatus,
                        mRoomBookingEntity!!
                    ) { dateTimeActual ->
                        mPresenter?.checkInCheckout(
                            confirmCheckout = dateTimeActual,
                            typeUpdate = 1,
                            eventDetailID = (event?.id),
                            roomBookingEntity = mRoomBookingEntity!!,
                            consumer = {
                                mForceEndEvent = true
                                getData()
                            }
                        )
                    }
                        .show(parentFragmentManager)
                }
            }

            requireView().findViewById<ImageView>(R.id.ivClose).onClick {
                mActivity.onBackPressed()
            }

            requireView().findViewById<ImageView>(R.id.ivMore).onClick {
                processActionMore()
            }

            // A manual refresh clears mForceEndEvent, so the time panel is worked out from the
            // dates again.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
                mForceEndEvent = false
                getData()
            }

            // The confirmation text tells a repeating series (isRepeat == 1) from a single event.
            // Confirming hands control to ApproveCallback, which is given this fragment.
            requireView().findViewById<CardView>(R.id.btnAgreeApproval).onClick {
                DialogConfirm.newInstance(
                    getString(R.string.approve2),
                    getString(
                        if (mRoomBookingEntity?.isRepeat == 1) R.string.confirm_multi_event
                        else R.string.confirm_single_event
                    ),
                    consumer = ApproveCallback(this)
                ).show(parentFragmentManager)
            }

            // Blank reasons are skipped, so the dialog lists only reasons that have text. The
            // choice made in the dialog goes to RejectCallback, which is given this fragment.
            requireView().findViewById<CardView>(R.id.btnCancelApproval).onClick {
                val listReasonText = ArrayList<String>()
                for (reason in listReason) {
                    if (!reason.reasonText.isNullOrEmptyOrBlankValue()) {
                        reason.reasonText?.let { listReasonText.add(it) }
                    }
                }
                DialogReasonReject(RejectCallback(this)).apply { items = listReasonText }.show(parentFragmentManager)
            }

            // Both approver rows open the same sheet with every approver of the booking.
            requireView().findViewById<LinearLayout>(R.id.rlApprover).onClick {
                // The sheet gets a fresh copy of the full listUserApprove rather than the
                // adapter-bound list. It falls back to the list of at most 4 shown approvers only
                // when the entity has no list.
                ApprovalListBottomSheet(ArrayList<MemberRoomBookingEntity>(mRoomBookingEntity?.listUserApprove ?: listApproval)).show(
                    parentFragmentManager,
                    ApprovalListBottomSheet::class.java.simpleName
                )
            }

            requireView().findViewById<LinearLayout>(R.id.lnMultiApproval).onClick {
                ApprovalListBottomSheet(ArrayList<MemberRoomBookingEntity>(mRoomBookingEntity?.listUserApprove ?: listApproval)).show(
                    parentFragmentManager,
                    ApprovalListBottomSheet::class.java.simpleName
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }


    }

    /**
     * Sets up the participant list (horizontal), the attachment grid (2 columns) and the approver
     * list (horizontal). Each adapter is bound to the field list that getData later refills.
     */
    private fun initRecyclerview() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvMember).layoutManager =
                LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
            adapterMember.register(
                MemberRoomBookingEntity::class.java,
                MemberSelectDelegate(true) {
                    // view profile
                    startActivity(
                        Intent(mActivity, AuthorProfileActivity::class.java).putExtra(
                            AuthorProfileActivity.USER_OBJECT,
                            Gson().toJson(
                                UserInfoNewFeed(
                                    userID = it.userID,
                                    userName = it.userName,
                                    fullName = it.fullName,
                                    email = it.email,
                                    organizationUnitID = it.organizationUnitID?.toIntOrNull(),
                                    organizationUnitName = it.organizationUnitName,
                                    jobPositionName = it.jobPositionName,
                                )
                            )
                        )
                    )
                }
            )
            adapterMember.items = listMember
            requireView().findViewById<RecyclerView>(R.id.rvMember).adapter = adapterMember

            requireView().findViewById<RecyclerView>(R.id.rvAttachment).layoutManager = GridLayoutManager(context, 2)
            adapterAttachment.register(
                FileAttachment::class.java,
                AttachmentRBDelegate {
                    // A null activity counts as not granted. Only when storage write permission is
                    // granted does the file download. Otherwise the permission is requested with
                    // request code 1000, and the tapped attachment is not kept, so the user must
                    // tap again after granting it.
                    if (activity?.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        startDownload(it)
                    } else {
                        ActivityCompat.requestPermissions(
                            mActivity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            1000
                        )
                    }
                }
            )
            adapterAttachment.items = listAttachment

            requireView().findViewById<RecyclerView>(R.id.rvAttachment).adapter = adapterAttachment

            requireView().findViewById<RecyclerView>(R.id.rvApproval).layoutManager =
                LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
            adapterApproval.register(
                MemberRoomBookingEntity::class.java,
                ApprovalRBDelegate()
            )
            adapterApproval.items = listApproval
            requireView().findViewById<RecyclerView>(R.id.rvApproval).adapter = adapterApproval
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Fills the "starts in" text with the time until the start, using the same hour-within-day and
     * minute-within-hour arithmetic as happeningTime. For example, a start 2 h 5 min away shows 2
     * hours, 5 minutes. A start under an hour away shows minutes only. Unlike happeningTime, the
     * text is not parsed as HTML.
     */
    private fun initRemaining(response: RoomBookingEntity?) {
        try {
            val startEvent = response?.startDate?.toDateTime()?.time
            val nowMax = DateTime.now().toDate().time
            val elapsedTime = startEvent?.minus(nowMax) ?: 0L
            val elapsedHours = elapsedTime % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)
            val elapsedMinutes = elapsedTime % (1000 * 60 * 60) / (1000 * 60)
            val text = StringBuilder()
            if (elapsedHours > 0) {
                text.append(elapsedHours).append(" ").append(getString(R.string.hours)).append(", ")
            }
            text.append(elapsedMinutes).append(" ").append(getString(R.string.minues))
            requireView().findViewById<TextView>(R.id.tvRemaining).text =
                getString(R.string.start_event_room_booking, text.toString())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Called by bindView and on every timer tick. validateApproval always runs first and resets
     * the approval panel. Pending and rejected events stop after it, keeping the panel it left,
     * where both time cards are hidden.
     */
    private fun initTimeEvent(response: RoomBookingEntity?) {
        try {
            validateApproval()
            if (response?.statusApproval == EStatusApprovalRoomBooking.NO_APPROVAL.value ||
                response?.statusApproval == EStatusApprovalRoomBooking.APPROVAL.value
            ) {
                // A missing start date, or a checkout made on this screen, shows the closed card
                // and skips all the date arithmetic.
                if (response.startDate.isNullOrEmpty()) {
                    requireView().findViewById<CardView>(R.id.cardEventClose).visible()
                    requireView().findViewById<RelativeLayout>(R.id.rlProcess).gone()
                    return
                } else if (mForceEndEvent) {
                    requireView().findViewById<CardView>(R.id.cardEventClose).visible()
                    requireView().findViewById<RelativeLayout>(R.id.rlProcess).gone()
                    return
                } else {

                    // Dates are compared as yyyyMMdd integers, whose digit order makes the numeric
                    // order match calendar order. A start on an earlier day than today means the
                    // event is over.
                    val dayFrom = DateTimeUtil.convertDateTime(response.startDate ?: "", "yyyyMMdd").toInt()
                    val dayNow =
                        DateTimeUtil.convertDateToString(DateTime.now().toDate(), "yyyyMMdd")?.toInt() ?: 0
                    if (dayFrom < dayNow) {
                        requireView().findViewById<CardView>(R.id.cardEventClose).visible()
                        requireView().findViewById<RelativeLayout>(R.id.rlProcess).gone()
                    } else {
                        requireView().findViewById<CardView>(R.id.cardEventClose).gone()
                        requireView().findViewById<RelativeLayout>(R.id.rlProcess).visible()
                        validateProcessProgressBar(response)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the more-menu popup, passes it the current entity, and shows it below ivMore offset
     * by _6sdp, with the screen behind it dimmed.
     */
    private fun processActionMore() {
        try {
            val popupMore = OptionDetailRBPopup(requireContext()) {
                when (it) {
                    EOptionDetail.COPY -> {
                        // Opens the booking form in COPY mode for the same room. The container is
                        // flRoot when hosted by DetailCnBActivity and frBookingRoot otherwise. No
                        // consumer is passed, so this screen does not reload after a copy.
                        navigator.addFragment(
                            if (mActivity is DetailCnBActivity) R.id.flRoot else R.id.frBookingRoot,
                            AddRoomBookingFragment.newInstance(
                                Room(mRoomBookingEntity?.roomID, mRoomBookingEntity?.roomName),

                                typeADd = ETypeAddRoom.COPY,
                                entity = mRoomBookingEntity
                            )
                        )
                    }
                    EOptionDetail.EDIT -> {
                        // A repeating event first asks which occurrences to edit, through
                        // EditChoiceHandler. A single event opens the edit form directly, and a
                        // successful save reloads this screen and notifies the opener.
                        if (mRoomBookingEntity?.isRepeat == 1) {
                            ChooseEditRoomBookingBottomSheet(EditChoiceHandler(this)).show(
                                parentFragmentManager,
                                ChooseEditRoomBookingBottomSheet::class.java.simpleName
                            )
                        } else {
                            navigator.addFragment(
                                if (mActivity is DetailCnBActivity) R.id.flRoot else R.id.frBookingRoot,
                                AddRoomBookingFragment.newInstance(
                                    Room(mRoomBookingEntity?.roomID, mRoomBookingEntity?.roomName),
                                    typeADd = ETypeAddRoom.EDIT,
                                    entity = mRoomBookingEntity,
                                    consumer = {
                                        getData()
                                        callBack?.invoke()
                                    }
                                )
                            )
                        }
                    }
                    EOptionDetail.DELETE -> {
                        // A repeating event first asks which occurrences to delete. A single event
                        // goes straight to deleteSchedule with MASTER, so the series eventID is
                        // sent.
                        if (mRoomBookingEntity?.isRepeat == 1) {
                            ChooseDeleteRoomBookingBottomSheet(DeleteChoiceHandler(this)).show(
                                parentFragmentManager, null
                            )
                        } else {
                            deleteSchedule(EDeleteRoomBooking.MASTER.value)
                        }
                    }
                    else -> {
                    }
                }
            }

            popupMore.setData(mRoomBookingEntity)
            popupMore.width = LinearLayout.LayoutParams.WRAP_CONTENT
            popupMore.height = LinearLayout.LayoutParams.WRAP_CONTENT
            popupMore.showAsDropDown(
                requireView().findViewById(R.id.ivMore),
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(popupMore)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Downloads the attachment into the app's root directory under its attachmentID as the file
     * name, then opens that same path with a view intent. The URL is built from the service base
     * URL, the stored tenant code (with a default) and the attachmentID. The loading dialog shows
     * on start or resume and hides on completion or error. An error does nothing more.
     */
    private fun startDownload(item: FileAttachment) {
        try {
            val tenantCode: String = AppPreferences.getString("TENANT_CODE", "test") ?: "test"

            PRDownloader.download(
                ServiceRetrofit.baseUrl + "/APIS/RoomBookingMobileAPI/api/download/file/$tenantCode/110/${item.attachmentID}?temp=false",
                MISACommon.getRootDirPath(mActivity),
                item.attachmentID
            )
                .build()
                .setOnStartOrResumeListener { showDialogLoading() }
                .setOnPauseListener { }
                .setOnCancelListener { }
                .setOnProgressListener { }
                .start(object : OnDownloadListener {
                    override fun onDownloadComplete() {
                        hideDialogLoading()
                        val intent =
                            MISACommon.getIntentViewFile(
                                mActivity,
                                File(MISACommon.getRootDirPath(mActivity) + "/" + item.attachmentID)
                            )
                        startActivity(intent)
                    }

                    override fun onError(error: Error) {
                        hideDialogLoading()
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Only startTimer creates this timer and only stopTimer clears it. The shown code calls
     * stopTimer when the event's end has passed and in onDestroyView.
     */
    private var mTimer: java.util.Timer? = null
    /**
     * The null check means repeated calls from every tick keep a single timer. With a delay of 0
     * and a period of 1000 ms, the first tick runs at once. Each tick posts initTimeEvent, with
     * the entity current at that moment, to the UI thread, because views may only be touched
     * there.
     */
    private fun startTimer() {
        if (mTimer == null) {
            mTimer = java.util.Timer()
            mTimer?.schedule(object : TimerTask() {
                override fun run() {
                    mActivity.runOnUiThread {
                        initTimeEvent(mRoomBookingEntity)
                    }
                }
            }, 0, 1000)
        }
    }

    /**
     * cancel stops future runs and purge drops the cancelled task. Setting the field to null lets
     * a later startTimer create a new timer.
     */
    private fun stopTimer() {
        try {
            mTimer?.let {
                it.cancel()
                it.purge()
                mTimer = null
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * tvTimeEvent is reset to 00:00:00 on every call. A start on a later day shows the number of
     * calendar days until it with the day label.
     */
    private fun upComingTime(response: RoomBookingEntity?) {
        try {
            requireView().findViewById<TextView>(R.id.tvTimeEvent).text = "00:00:00"
            // A start on a later calendar day than today shows the count of calendar days until
            // it. For example, a start two days ahead gives 2, and the plural resource is chosen
            // by that count.
            if (DateTimeUtil.convertDateTime(
                    response?.startDate ?: "",
                    "yyyyMMdd"
                ).toInt() > (DateTimeUtil.convertDateToString(DateTime.now().toDate(), "yyyyMMdd")
                    ?.toInt() ?: 0)
            ) {
                val minus =
                    Days.daysBetween(LocalDate.now(), DateTime(response?.startDate?.toDateTime()).toLocalDate()).days
                requireView().findViewById<TextView>(R.id.tvTimeEvent).text = "00:00:00"
                requireView().findViewById<TextView>(R.id.tvRemaining).text =
                    StringBuilder().append(getString(R.string.start_event_room_booking, minus.toString()))
                        .append(" ").append(resources.getQuantityString(R.plurals.date_event_room_booking, minus))

            } else if (DateTime(response?.startDate?.toDateTime()).minuteOfDay - DateTime.now().minuteOfDay >= 0 ||
                DateTime(
                    response?.endDate?.toDateTime()
                ).minuteOfDay - DateTime.now().minuteOfDay >= 0
            ) {
                // The event is running when the start is at or before now and the end is at or
                // after now. With 09:00 to 10:00 and now at 09:30, the timer starts and the
                // progress ring is shown. At 08:45 the countdown is shown instead, and the timer
                // is not started.
                if (DateTime(response?.startDate?.toDateTime()).hourOfDay <= DateTime.now().hourOfDay &&
                    DateTime(response?.startDate?.toDateTime()).minuteOfDay <= DateTime.now().minuteOfDay &&
                    DateTime(response?.endDate?.toDateTime()).hourOfDay >= DateTime.now().hourOfDay &&
                    DateTime(response?.endDate?.toDateTime()).minuteOfDay >= DateTime.now().minuteOfDay
                ) {
                    startTimer()
                    happeningTime(response)
                } else {
                    initRemaining(response)
                }
            } else {
                stopTimer()
                requireView().findViewById<CardView>(R.id.cardEventClose).visible()
                requireView().findViewById<RelativeLayout>(R.id.rlProcess).gone()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Every call first resets the approval views to their defaults, since this runs on every timer
     * tick and values from a previous state must not linger. An event with no approval stops here
     * with all approval views hidden.
     */
    private fun validateApproval() {
        try {
            requireView().findViewById<RelativeLayout>(R.id.rlPendingApproval).gone()
            requireView().findViewById<LinearLayout>(R.id.lnApproved).gone()
            requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
            requireView().findViewById<AppCompatTextView>(R.id.tvReason).gone()
            requireView().findViewById<AppCompatImageView>(R.id.ivPending)
                .setImageResource(R.drawable.ic_pending_rb)
            requireView().findViewById<AppCompatTextView>(R.id.tvPending)
                .text = getString(R.string.initiative_awaiting_approval)

            if (mRoomBookingEntity?.statusApproval == EStatusApprovalRoomBooking.NO_APPROVAL.value) return

            if (mRoomBookingEntity?.statusApproval == EStatusApprovalRoomBooking.PENDING.value
                || mRoomBookingEntity?.statusApproval == EStatusApprovalRoomBooking.REJECT_APPROVAL.value
            ) {
                requireView().findViewById<RelativeLayout>(R.id.rlPendingApproval).visible()
                requireView().findViewById<CardView>(R.id.cardEventClose).gone()
                requireView().findViewById<RelativeLayout>(R.id.rlProcess).gone()
                requireView().findViewById<LinearLayout>(R.id.lnMultiApproval).visible()
                // A single approver is named inline, taking the first of the shown approvers,
                // which is the same person as the first of listUserApprove. With more than one
                // approver, the clickable multi-approver row is shown instead.
                if (mRoomBookingEntity?.listUserApprove?.size == 1) {
                    requireView().findViewById<AppCompatTextView>(R.id.tvSingleApproval)
                        .text = getString(R.string.approval_by, listApproval.firstOrNull()?.fullName)
                    requireView().findViewById<LinearLayout>(R.id.lnMultiApproval).gone()
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.tvSingleApproval)
                        .text = ""
                    requireView().findViewById<LinearLayout>(R.id.lnMultiApproval).visible()
                }

                // Only 4 approvers are shown, so the badge counts the rest. For example, 7
                // approvers gives "+3".
                if ((mRoomBookingEntity?.listUserApprove?.size ?: 0) > 4) {
                    requireView().findViewById<AppCompatTextView>(R.id.tvPlus).visible()
                    requireView().findViewById<AppCompatTextView>(R.id.tvPlus)
                        .text = ("+").plus(mRoomBookingEntity?.listUserApprove?.size?.minus(4).toString())
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.tvPlus).gone()
                }
                // The approve and reject buttons appear only when the signed-in user is one of the
                // approvers, and for them the pending block is hidden.
                if (mRoomBookingEntity?.listUserApprove?.any {
                        it.userID == AppPreferences.cacheUser?.userID
                    } == true) {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).visible()
                    requireView().findViewById<RelativeLayout>(R.id.rlPendingApproval).gone()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                }

                // Rejection overrides the pending layout. The buttons and the approver list are
                // hidden, the reject icon and text are shown, and the comment is shown as the
                // reason. The rejecter's name comes from approvedBooking and reuses the tvPlus
                // badge with no background. If that JSON fails to parse, the badge keeps what was
                // set above.
                if (mRoomBookingEntity?.statusApproval == EStatusApprovalRoomBooking.REJECT_APPROVAL.value) {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                    requireView().findViewById<AppCompatImageView>(R.id.ivPending)
                        .setImageResource(R.drawable.ic_cancel_approval)
                    requireView().findViewById<AppCompatTextView>(R.id.tvPending)
                        .text = getString(R.string.request_reject)
                    requireView().findViewById<RecyclerView>(R.id.rvApproval).gone()
                    requireView().findViewById<AppCompatTextView>(R.id.tvReason).visible()
                    requireView().findViewById<RelativeLayout>(R.id.rlPendingApproval).visible()
                    try {
                        val memberEntity = MISACommon.convertJsonToObject(mRoomBookingEntity?.approvedBooking ?: "",
                            MemberRoomBookingEntity::class.java)
                        requireView().findViewById<AppCompatTextView>(R.id.tvPlus)
                            .text = getString(R.string.reject_approval_roombooking, memberEntity.fullName)
                        requireView().findViewById<AppCompatTextView>(R.id.tvPlus).setBackgroundResource(0)
                        requireView().findViewById<AppCompatTextView>(R.id.tvPlus).visible()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.tvReason).text =
                        mRoomBookingEntity?.commentApproval
                }
            } else if (mRoomBookingEntity?.statusApproval == EStatusApprovalRoomBooking.APPROVAL.value) {
                requireView().findViewById<LinearLayout>(R.id.lnApproved).visible()
                // A null approvedBooking gives a null member, and the name argument passed to the
                // text is then null.
                val member = mRoomBookingEntity?.approvedBooking?.let {
                    MISACommon.convertJsonToObject(it, ApprovedRoomBookingEntity::class.java)
                }
                requireView().findViewById<AppCompatTextView>(R.id.tvApprovalBy)
                    .text = getString(R.string.approval_by, member?.fullName)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the progress card and then repeats the earlier-day check. When called from
     * initTimeEvent that check has already failed, so control normally goes on to upComingTime.
     */
    private fun validateProcessProgressBar(response: RoomBookingEntity?) {
        try {
            requireView().findViewById<RelativeLayout>(R.id.rlProcess).visible()
            requireView().findViewById<CardView>(R.id.cardEventClose).gone()
            if (DateTimeUtil.convertDateTime(
                    response?.startDate ?: "",
                    "yyyyMMdd"
                ).toInt() < (DateTimeUtil.convertDateToString(DateTime.now().toDate(), "yyyyMMdd")
                    ?.toInt() ?: 0)
            ) {
                requireView().findViewById<RelativeLayout>(R.id.rlProcess).gone()
                requireView().findViewById<CardView>(R.id.cardEventClose).visible()
            } else {
                upComingTime(response)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): ScheduleDetailPresenter {
        // The presenter receives this view and the base fragment's compositeDisposable.
        return ScheduleDetailPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedule_detail
    }

    /**
     * The order matters. The lists and the custom-field adapter must exist before getData's
     * callback writes into them, and listeners are attached before loading. The menu is hidden
     * here when the permission string has none of INSERT, EDIT or DELETE. bindView may hide it
     * again later.
     */
    override fun initView(view: View) {
        try {
            if (mActivity !is DetailCnBActivity) {
                MISACommon.setHeightStatusBar(mActivity, requireView().findViewById(R.id.viewStatusBar))
            }
            initRecyclerview()
            initCustomFieldAdapter()
            if (permission != null && !permission.contains(EPermissionBookingRoomApp.INSERT.name) &&
                !permission.contains(EPermissionBookingRoomApp.EDIT.name) && !permission.contains(
                    EPermissionBookingRoomApp.DELETE.name
                )
            ) {
                requireView().findViewById<ImageView>(R.id.ivMore).gone()
            }
            initListener()
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Reloads the detail so the approval state changes, then tells the opener.
     */
    override fun onApproveOrRejectEvent() {
        getData()
        this.callBack?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the timer with the view. Otherwise its ticks would keep calling initTimeEvent,
        // whose requireView calls throw once the view is gone.
        stopTimer()
    }

    override fun onSuccessDeleteEvent() {
        try {
            // The opener is notified before this screen is left through the activity's back
            // handling.
            this.callBack?.invoke()
            mActivity.onBackPressed()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
