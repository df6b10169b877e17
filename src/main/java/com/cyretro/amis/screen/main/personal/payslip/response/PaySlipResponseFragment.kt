/*
 * Loads the feedback of one payslip through PaySLipResponsePresenter and keeps it in two lists.
 * items holds the top-level feedback with the replies attached, and rows flattens them
 * parent-first for FeedbackAdapter. After each successful add or delete, the box is reset and
 * getData fetches the whole list again; the list is never edited in place. replyTo, set by tapping
 * a row, decides whether send creates a new top-level feedback or a reply. Callbacks return early
 * once the view is gone, because they touch synthetic view properties.
 */
package com.cyretro.amis.screen.main.personal.payslip.response

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.salary.SalaryDetail
import com.cyretro.amis.data.entities.salary.SalaryFeedback
import com.cyretro.amis.data.entities.salary.SalaryFeedbackParam
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import kotlinx.android.synthetic.main.fragment_pay_slip_response.*
import org.joda.time.DateTime

/**
 * Feedback on a payslip: the feedback so far (replies under their feedback), a box to send one,
 * a tap on a feedback to reply to it, a long press on one's own to delete it. Blank feedback is
 * not sent. Closing hands on to the payslip so that it reloads.
 */
class PaySlipResponseFragment : BaseFragment<PaySLipResponsePresenter>(), IPaySlipFeedback.IPaySlipFeedbackView {
    /**
     * salaryID, salaryDetail and consumer are set only by newInstance; salaryDetail supplies the
     * employee and detail ids used in every request.
     */
    private var salaryID: Int? = null
    private var salaryDetail: SalaryDetail? = null
    private var consumer: (() -> Unit)? = null
    /**
     * The top-level feedback the next send replies to; null means the next send is a new feedback.
     */
    private var replyTo: SalaryFeedback? = null
    /**
     * Top-level feedback only, each holding its replies in listChildFeedBack.
     */
    private val items = arrayListOf<SalaryFeedback>()
    /**
     * The flattened list the adapter reads: each parent followed by its replies.
     */
    private val rows = arrayListOf<SalaryFeedback>()

    companion object {
        fun newInstance(salaryID: Int?, salaryDetail: SalaryDetail?, consumer: () -> Unit) =
            PaySlipResponseFragment().apply {
                this.salaryID = salaryID
                this.salaryDetail = salaryDetail
                this.consumer = consumer
            }
    }

    override fun getLayoutId(): Int = R.layout.fragment_pay_slip_response

    override fun getPresenter(): PaySLipResponsePresenter = PaySLipResponsePresenter(this, compositeDisposable)

    override fun initView(view: View) {
        try {
            rvResponse.layoutManager = LinearLayoutManager(context)
            rvResponse.adapter = FeedbackAdapter()
            ivBackResponse.setOnClickListener {
                // The consumer runs before the pop, while this fragment is still attached.
                consumer?.invoke()
                navigator.popFragment()
            }
            ivSendResponse.setOnClickListener { send() }
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getData() {
        // Fetches the whole feedback list for this salary and employee again; it runs on open and
        // after every successful add or delete.
        mPresenter.getListPaySlipFeedback(SalaryFeedbackParam(salaryID, salaryDetail?.employeeID, 1, 100))
    }

    private fun send() {
        // The text is trimmed first, so text made only of spaces counts as empty and shows the
        // feedback_empty_payslip message.
        val content = etResponse.text.toString().trim()
        if (content.isEmpty()) {
            showMessage(getString(R.string.feedback_empty_payslip))
            return
        }
        // The second argument is true only for a new top-level feedback. A reply sets
        // feedBackParentID to the target's id, isParent to false and state to REPLY, whose value
        // is still EntityState.ADD.
        mPresenter.addNewFeedbackPaySlip(
            SalaryFeedback(
                salaryID = salaryID,
                salaryDetailID = salaryDetail?.salaryDetailID,
                contentFeedback = content,
                createdDate = DateTimeUtil.convertDateToString(DateTime.now().toDate()),
                employeeID = salaryDetail?.employeeID,
                employeeCode = salaryDetail?.employeeCode,
                fullName = salaryDetail?.employeeName,
                feedBackParentID = replyTo?.salaryFeedbackID,
                isParent = replyTo == null,
                state = (if (replyTo == null) ECommentType.ADD else ECommentType.REPLY).value
            ), replyTo == null
        )
    }

    private fun showList() {
        // rows is rebuilt from scratch so that it always mirrors items; parent A with replies A1
        // and A2, then parent B, gives A, A1, A2, B.
        rows.clear()
        items.forEach { parent ->
            rows.add(parent)
            rows.addAll(parent.listChildFeedBack)
        }
        rvResponse.adapter?.notifyDataSetChanged()
        // The empty label shows only when there are no rows at all.
        tvResponseEmpty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun getListPaySlipFeedbackSuccess(listFeedback: ArrayList<SalaryFeedback>?) {
        // The answer can arrive after the view is destroyed; returning early avoids touching views
        // that no longer exist.
        if (view == null) return
        items.clear()
        // Parents are added first so that, in the next pass, each reply can find its parent by
        // salaryFeedbackID.
        listFeedback.orEmpty().filter { it.feedBackParentID == null }.forEach { items.add(it) }
        listFeedback.orEmpty().filter { it.feedBackParentID != null }.forEach { child ->
            items.firstOrNull { it.salaryFeedbackID == child.feedBackParentID }?.listChildFeedBack?.add(child)
        }
        showList()
    }

    override fun addNewFeedbackPaySlipSuccess(response: SalaryFeedback?, isAdd: Boolean?) {
        if (view == null) return
        etResponse.setText("")
        // Clearing replyTo and restoring the hint makes the next send a new top-level feedback
        // again.
        replyTo = null
        etResponse.hint = getString(R.string.feedback_hint_payslip)
        getData()
    }

    override fun onSuccessDeleteFeedbackComment(response: SalaryFeedback?) {
        // The list is reloaded through getData rather than edited locally.
        if (view != null) getData()
    }

    override fun onFailed(error: String?) {
        // A null error shows nothing, and the list and the input box stay as they were.
        error?.let { showMessage(it) }
    }

    override fun onFailAddComment(error: String?, isAdd: Boolean?) {
        error?.let { showMessage(it) }
    }

    override fun onFailDeleteComment(error: String?) {
        error?.let { showMessage(it) }
    }

    /**
     * An inner class, so it can read rows, items, replyTo and the fragment's etResponse.
     */
    inner class FeedbackAdapter : RecyclerView.Adapter<FeedbackAdapter.ViewHolder>() {
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pay_slip_response, parent, false))

        override fun getItemCount(): Int = rows.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = rows[position]
            holder.itemView.apply {
                // Replies are indented 48 and parents 12; setPadding takes raw pixels, not dp.
                setPadding(if (item.feedBackParentID != null) 48 else 12, paddingTop, paddingRight, paddingBottom)
                findViewById<TextView>(R.id.tvResponseName).text = item.fullName
                findViewById<TextView>(R.id.tvResponseContent).text = item.contentFeedback
                setOnClickListener {
                    // Tapping a reply targets its parent, so replies stay one level deep; tapping
                    // A1 sets replyTo to A.
                    replyTo = items.firstOrNull { it.salaryFeedbackID == (item.feedBackParentID ?: item.salaryFeedbackID) }
                    etResponse.hint = getString(R.string.feedback_reply_payslip, replyTo?.fullName ?: "")
                    etResponse.requestFocus()
                }
                setOnLongClickListener {
                    // Only feedback whose employeeID matches the payslip's employee offers
                    // deletion; other long presses do nothing but are still consumed by returning
                    // true.
                    if (item.employeeID == salaryDetail?.employeeID) {
                        DialogConfirm.newInstance(null, getString(R.string.confirm_delete_feed_back), getString(R.string.delete)) {
                            mPresenter.deleteCommentFeedBack(item.salaryFeedbackID)
                        }.show(parentFragmentManager)
                    }
                    true
                }
            }
        }
    }
}
