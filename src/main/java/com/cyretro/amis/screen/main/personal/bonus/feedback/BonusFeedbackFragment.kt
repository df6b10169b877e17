/*
 * Shows the feedback thread for one bonus detail and lets the employee add, reply to, edit and
 * delete feedback while the bonus is not confirmed. newInstance stores the BonusDetail, and
 * initView works out isConfirm, wires the listeners and list, then asks the presenter for the
 * first page. The presenter's results come back through addFeedBackSuccess, deleteFeedBackSuccess
 * and getListFeedBackSuccess, which change the shared items list that the MultiTypeAdapter draws.
 * The selected feedback in item and the mode in eCommentType decide what a send does and how its
 * result is merged. Top-level feedback sits in items, and replies are nested in their parent's
 * listChildFeedBack.
 */
package com.cyretro.amis.screen.main.personal.bonus.feedback

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.bonus.BonusDetail
import com.cyretro.amis.data.entities.bonus.BonusFeedBack
import com.cyretro.amis.data.param.bonus.AddFeedBackResponse
import com.cyretro.amis.data.param.bonus.BonusFeedBackParam
import com.cyretro.amis.data.param.bonus.CustomParam
import com.cyretro.amis.data.param.bonus.SendFeedbackParam
import com.cyretro.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.amis.screen.main.personal.bonus.adapter.BonusFeedBackAdapter
import com.cyretro.amis.screen.main.personal.payslip.response.ECommentType
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.amis.services.ServiceRetrofit
import kotlinx.android.synthetic.main.fragment_bonus_feedback.*
import kotlinx.android.synthetic.main.fragment_bonus_feedback.view.*
import org.joda.time.DateTime

class BonusFeedbackFragment : BaseFragment<BonusFeedBackPresenter>(),
    IBonusFeedback.IBonusFeedbackView {
    /**
     * Feedback last long-pressed or replied to, or the one just added. Edit, delete and reply act
     * on it, and a successful delete clears it.
     */
    private var item: BonusFeedBack? = null
    /**
     * Mode for the next send. addFeedBackSuccess reads it again when the result arrives, so a
     * change between send and response changes how the result is merged.
     */
    private var eCommentType: ECommentType = ECommentType.ADD
    private var bonusDetail: BonusDetail? = null
    /**
     * Number of the last page requested. It is raised before each request, so the first request is
     * page 1 and 0 means nothing has been requested yet.
     */
    private var pageIndex = 0
    private var canLoadMore = true
    /**
     * The adapter is given this same list instance in initRcvComment, so the list is changed in
     * place and then notifyDataSetChanged is called.
     */
    private var items = arrayListOf<BonusFeedBack>()
    private var adapter = MultiTypeAdapter()
    /**
     * Set in initView before initRcvComment runs, because the item adapter copies the value once
     * when it is built.
     */
    private var isConfirm = false
    override fun getLayoutId(): Int {
        return R.layout.fragment_bonus_feedback
    }

    override fun initView(view: View) {
        try {
            isHideKeyBroadWhenTouchOutSiteEditText = false
            canLoadMore = true
            // confirmed when status is 1, when there is no confirm period, or when the period has passed
            isConfirm = bonusDetail?.status ==1 || bonusDetail?.comfirmPeriod == null || (DateTimeUtil.getDateFromString(
                bonusDetail?.comfirmPeriod
            )?.isBeforeNow ?: false)
            // When the bonus is confirmed, the bottom input area is hidden, so no new feedback can
            // be started from it.
            frmBottom.visibility = if (isConfirm) View.GONE else View.VISIBLE
            eCommentType = ECommentType.ADD
            ivAvatar.setTextAvatar(
                bonusDetail?.fullName,
                ContextCompat.getColor(requireContext(), R.color.default_color_avatar)
            )
                .setAvatarSalaryFromId(bonusDetail?.employeeID)
            ivAvatarView.setTextAvatar(
                bonusDetail?.fullName,
                ContextCompat.getColor(requireContext(), R.color.default_color_avatar)
            )
                .setAvatarSalaryFromId(bonusDetail?.employeeID)
            // Order matters: initRcvComment needs isConfirm, and getBonusFeedBacks needs the
            // adapter wired so the first page can be shown.
            initListener()
            initRcvComment()
            getBonusFeedBacks()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): BonusFeedBackPresenter {
        return BonusFeedBackPresenter(
            this,
            compositeDisposable
        )
    }

    /**
     * add bonus feed back
     */
    private fun addBonusFeedBack() {
        try {
            // Every field below comes from bonusDetail, so each one is null if no detail was
            // passed to newInstance.
            val bonusDetailID = bonusDetail?.bonusID
            val employeeID = bonusDetail?.employeeID
            val fullName = bonusDetail?.fullName
            val employeeCode = bonusDetail?.employeeCode
            val avatarUrl =
                "${ServiceRetrofit.baseUrl}/APIS/PayrollEmployeeAPI/api/Avatar?avatarID=${bonusDetail?.employeeID}&width=64&height=64&v=20200904"
            val oragnizeID = bonusDetail?.organizationUnitID
            val oragnizeName = bonusDetail?.organizationUnitName
            val jobId = bonusDetail?.jobPositionID
            val jobName = bonusDetail?.jobPositionName
            // The text is sent as typed. The watcher keeps the send icon disabled while the field
            // is empty.
            val contentComment = etEnterFeedback.text.toString()
            // A parent ID is set only in REPLY mode with a selected item. ADD and EDIT send null
            // here.
            val feedbackParentId =
                if (eCommentType == ECommentType.REPLY && item != null) item?.bonusFeedbackID else null
            val commentType = eCommentType?.value
            val feedbackParam = SendFeedbackParam(
                avatarUrl,
                null,
                bonusDetailID,
                contentComment,
                DateTimeUtil.convertDateToString(DateTime.now().toDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"),
                employeeCode,
                employeeID,
                feedbackParentId,
                fullName,
                true,
                false,
                jobId,
                jobName,
                oragnizeID,
                oragnizeName,
                commentType,
                2,
                null
            )
            // The second argument is true only in ADD mode.
            mPresenter.addFeedBack(feedbackParam, eCommentType == ECommentType.ADD)
            // Clearing the field fires the text watcher, which greys out and disables the send
            // icon again.
            etEnterFeedback.setText(null)
            // The keyboard is hidden 300 ms later on the main looper, not at once.
            Handler(Looper.getMainLooper()).postDelayed({
                context?.let { MISACommon.hideKeyBoard(it) }
            }, 300)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    companion object {
        /**
         * get instance bonus feed back fragment
         */
        fun newInstance(bonusDetail: BonusDetail?): BonusFeedbackFragment {
            // The detail is stored as a field on the new instance, and initView reads it from
            // there.
            return BonusFeedbackFragment().apply {
                this.bonusDetail = bonusDetail
            }
        }
    }

    /**
     * get a list bonus feed back
     */
    private fun getBonusFeedBacks() {
        try {
            // The page number moves forward only while more may exist. The first call asks for
            // page 1, and each tap on More asks for the next page.
            if (canLoadMore) {
                pageIndex++
                val search =
                    BonusFeedBackParam(CustomParam(bonusDetail?.bonusID, bonusDetail?.employeeID), pageIndex)
                mPresenter.getListFeedBack(search)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // event change text
    private val textChange = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // An empty field gives a grey, disabled send icon, and any text gives a blue, enabled one.
        // View lookups are null-safe, so nothing happens once the view is gone.
        override fun afterTextChanged(s: Editable?) {
            try {
                if (s.isNullOrEmpty()) {
                    context?.let {
                        val color =
                            ContextCompat.getColor(it, R.color.textGray)
                        view?.ivSendCommentPaySlip?.setColorFilter(color)
                    }
                    view?.ivSendCommentPaySlip?.isEnabled = false
                } else {
                    context?.let {
                        val color =
                            ContextCompat.getColor(it, R.color.textBlue)
                        view?.ivSendCommentPaySlip?.setColorFilter(color)
                    }
                    view?.ivSendCommentPaySlip?.isEnabled = true
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        try {
            //handle click back
            ivBackBonusFeedback.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            //event click show input comment
            tvFeedbackEnter.setOnClickListener {
                // Tapping the prompt resets the mode to ADD, so a reply or edit chosen earlier is
                // not reused.
                eCommentType = ECommentType.ADD
                llInputCommentFeedback.visibility = View.VISIBLE
                llBottom.visibility = View.GONE
                MISACommon.showKeyboardWithEditText(etEnterFeedback)
                etEnterFeedback.requestFocus()
            }
            // This listener is tied to the view lifecycle and acts only while the input has focus.
            // When the keyboard hides, the input panel collapses and its text is cleared. When the
            // keyboard shows, the content scrolls to the bottom and the input panel replaces the
            // bottom bar.
            KeyboardVisibilityEvent.setEventListener(
                mActivity, viewLifecycleOwner
            ) { isKeyboardVisible ->
                try {
                    if (etEnterFeedback != null && etEnterFeedback.isFocused) {
                        if (!isKeyboardVisible) {
                            llInputCommentFeedback.visibility = View.GONE
                            llBottom.visibility = View.VISIBLE
                            etEnterFeedback?.setText("")
                        } else {
                            nsvContent.fullScroll(View.FOCUS_DOWN)
                            etEnterFeedback.requestFocus()
                            llInputCommentFeedback.visibility = View.VISIBLE
                            llBottom.visibility = View.GONE
                        }
                    }
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            }
            //handle pull to refresh
            swpFeedback.setOnRefreshListener {
                // Refresh restarts paging. With pageIndex at 0 the next request is page 1,
                // clearing items lets the response fill the list again, and setting canLoadMore
                // makes sure the request is sent.
                pageIndex = 0
                items.clear()
                canLoadMore = true
                getBonusFeedBacks()
            }
            //handle click send comment
            ivSendCommentPaySlip.setOnClickListener {
                addBonusFeedBack()
            }
            //handle change text etEnterFeedback
            etEnterFeedback.addTextChangedListener(textChange)
            textChange.afterTextChanged(etEnterFeedback.text) // the send starts as the text is: empty, disabled
            //event touch swpFeedback
            swpFeedback.setOnTouchListener { _, _ ->
                clOption.visibility = View.GONE
                // Touching the list closes the options panel, brings back the input and hides the
                // keyboard after 300 ms. Returning false lets the touch go on to scrolling and
                // pull-to-refresh.
                llInputCommentFeedback.visibility = View.VISIBLE
                Handler(Looper.getMainLooper()).postDelayed({
                    context?.let {
                        MISACommon.hideKeyBoard(
                            it
                        )
                    }
                }, 300)
                return@setOnTouchListener false
            }
            //handle click edit comment
            tvEditFeedback.setOnClickListener {
                // Edit mode fills the field with the selected item's text. The item comes from the
                // long-press handler.
                eCommentType = ECommentType.EDIT
                clOption.visibility = View.GONE
                llInputCommentFeedback.visibility = View.VISIBLE
                etEnterFeedback.setText(item?.contentFeedback ?: "")
                MISACommon.showKeyboardWithEditText(etEnterFeedback)
            }
            //Handle delete comment
            tvDeleteFeedback.setOnClickListener { view ->
                DialogConfirm.newInstance(
                    null,
                    getString(R.string.confirm_delete_feed_back),
                    getString(R.string.delete),
                    {
                        // The mode is set to DELETE and then back to ADD in the same callback.
                        // deleteFeedBackSuccess works from item, not from the mode.
                        eCommentType = ECommentType.DELETE
                        mPresenter.deleteFeedBack(item?.bonusFeedbackID)
                        clOption.visibility = View.GONE
                        llInputCommentFeedback.visibility = View.VISIBLE
                        eCommentType = ECommentType.ADD
                    }
                ).show(this@BonusFeedbackFragment.parentFragmentManager)
            }
            // An empty click listener makes the options panel clickable, so taps on it are used up
            // there and don't reach the views behind it.
            clOption.setOnClickListener { }
            // load more comment
            tvMore.setOnClickListener {
                MISACommon.disableView(it)
                // The progress indicator shown here is hidden again in getListFeedBackSuccess.
                if (canLoadMore == true) {
                    process.visibility = View.VISIBLE
                    getBonusFeedBacks()
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * init
     */
    private fun initRcvComment() {
        try {
            val layout = LinearLayoutManager(context)
            layout.stackFromEnd = true
            // reverseLayout puts position 0 at the bottom edge, so feedback inserted at index 0 in
            // addFeedBackSuccess appears at the bottom, next to the input.
            layout.reverseLayout = true
            val bonusFeedBackAdapter = BonusFeedBackAdapter(bonusDetail)
            bonusFeedBackAdapter.isConfirm = isConfirm
            // A long press does something only while not confirmed. It selects the feedback and
            // shows the options panel in place of the input.
            bonusFeedBackAdapter.consumerLongClick = {
                if (!isConfirm) {
                    item = it
                    clOption.visibility = View.VISIBLE
                    llInputCommentFeedback.visibility = View.GONE
                }
            }
            // Reply selects the feedback and switches to REPLY, so addBonusFeedBack sends that
            // item's ID as the parent.
            bonusFeedBackAdapter.consumerReply = {
                if (!isConfirm) {
                    item = it
                    eCommentType = ECommentType.REPLY
                    etEnterFeedback.requestFocus()
                    MISACommon.showKeyboardWithEditText(etEnterFeedback)
                }
            }
            adapter.register(BonusFeedBack::class.java, bonusFeedBackAdapter)
            adapter.items = items
            rcvBonusFeedback.adapter = adapter
            rcvBonusFeedback.layoutManager = layout
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun addFeedBackSuccess(res: AddFeedBackResponse?, isAdd: Boolean?) {
        try {
            // The response is mapped into a list entry. The Boolean flags become 1 or 0, and null
            // counts as 0.
            val bonusFeedback = BonusFeedBack(
                res?.bonusDetailID,
                res?.bonusFeedbackID,
                res?.bonusID,
                res?.contentFeedback,
                res?.createdBy,
                res?.createdDate,
                res?.editVersion,
                res?.employeeCode,
                res?.employeeID,
                res?.feedBackParentID,
                res?.fullName,
                if (res?.isFeedback == true) 1 else 0,
                if (res?.isParent == true) 1 else 0,
                res?.isRead,
                res?.jobPositionID,
                res?.jobPositionName,
                res?.modifiedBy,
                res?.modifiedDate,
                res?.organizationUnitID,
                res?.organizationUnitName,
                res?.tenantID,
                null
            )
            // For an add, the entry is put at the top of items and becomes item, but only if the
            // mode is still ADD and the response is non-null.
            if (isAdd == true) {
                if (eCommentType == ECommentType.ADD && res != null) {
                    item = bonusFeedback
                    items.add(0,bonusFeedback)
                }
            } else {
                // Otherwise, a result with a parent ID is added to that parent's children. This
                // happens only if the parent is a top-level entry in items, and nothing is added
                // if it is not found.
                val feedback = if (bonusFeedback.feedBackParentID != null) {
                    items.find { it.bonusFeedbackID == bonusFeedback.feedBackParentID }
                } else null
                feedback?.listChildFeedBack?.add(bonusFeedback)
                if (eCommentType == ECommentType.EDIT) {
                    (items + items.flatMap { it.listChildFeedBack }).forEach { it ->
                        if (it.bonusFeedbackID == item?.bonusFeedbackID) {
                            it.contentFeedback = bonusFeedback.contentFeedback
                        }
                    }
                }
            }
            // The whole list is redrawn because the change may be nested inside a parent's
            // children.
            adapter.notifyDataSetChanged()
            rcvBonusFeedback.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE // the first one sent shows the list
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun deleteFeedBackSuccess(res: BonusFeedBack?) {
        try {
            hideDialogLoading()
            // Where to delete is chosen by item's parent ID. A reply is removed from every
            // parent's children that match by ID. A top-level entry is removed from items, and its
            // nested replies go with it.
            if (item?.feedBackParentID != null) {
                val listChild = items.filter { it.listChildFeedBack.isNotEmpty() }
                listChild.forEach {
                    it.listChildFeedBack.removeAll { it.bonusFeedbackID == item?.bonusFeedbackID }
                }
            } else {
                items.removeAll { it.bonusFeedbackID == item?.bonusFeedbackID }
            }
            adapter.notifyDataSetChanged()
            item = null
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun getListFeedBackSuccess(list: ArrayList<BonusFeedBack>?) {
        try {
            swpFeedback.isRefreshing = false
            process.visibility = View.GONE
            if (!list.isNullOrEmpty()) {
                // Results are merged into the list. Top-level feedback is added at the end of
                // items. A reply is attached to the first top-level entry with a matching ID, and
                // a reply whose parent is not in items is dropped.
                for (item in list) {
                    if (item.feedBackParentID == null) {
                        this.items.add(item)
                    } else {
                        for (i in this.items) {
                            if (i.bonusFeedbackID == item.feedBackParentID) {
                                i.listChildFeedBack.add(item)
                                break
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged()
                // Only a page of ten or more keeps More available. A page of 7 ends paging.
                canLoadMore = list.size >= 10
            } else {
                canLoadMore = false
                // An empty first page shows an empty list (the adapter keeps showing items, where a sent one goes).
                if (pageIndex == 1) {
                    items.clear()
                }
            }
            // More is visible only while another page may exist. The list is hidden when items is
            // empty.
            tvMore.visibility = if (canLoadMore == true) View.VISIBLE else View.GONE
            rcvBonusFeedback.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
            hideDialogLoading()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
