/*
 * Shows a RecyclerView of a comment's earlier versions, loaded once when the view is built.
 * initView attaches the adapter before the request, so the list starts empty and fills when the
 * response arrives on the main thread. versions is the only data the inner adapter reads. A
 * missing commentId leaves the list empty and sends no request.
 */
package com.cyretro.amis.screen.process.bottomsheet

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.GetPagingCommentParam
import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.services.process.ProcessAPIClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The earlier versions of an edited comment (ProcessComment/GetCommentHistory), newest first as
 * the server sends them: when each was written and its text.
 */
class EditHistoryBottomSheet(private val commentId: String? = null) : BaseBottomSheetDialogFragment() {
    /**
     * Filled only by the response handler, and cleared before each fill.
     */
    private val versions = arrayListOf<ProcessComment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a rotation, a process restore), the sheet has lost the comment its
        // opener hands in, so it closes instead of showing an empty history.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun getLayoutId(): Int = R.layout.bottom_sheet_comment_edit_history

    override fun initView(rootView: View) {
        val rvHistory = rootView.findViewById<RecyclerView>(R.id.rvHistory)
        rvHistory.layoutManager = LinearLayoutManager(context)
        rvHistory.adapter = HistoryAdapter()
        val id = commentId ?: return
        // Fetches one page of at most 100 versions; further versions are not requested. The call
        // runs on the IO scheduler and its result is handled on the main thread. A failure is
        // wrapped in an Exception for handleException, and the list stays as it was.
        compositeDisposable.add(
            ProcessAPIClient.newInstance().getCommentEditProcessHistory(id, GetPagingCommentParam(pageIndex = 1, pageSize = 100))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    versions.clear()
                    // A response without pageData leaves the list empty.
                    response?.data?.pageData?.let { versions.addAll(it) }
                    rvHistory.adapter?.notifyDataSetChanged()
                }, { MISACommon.handleException(Exception(it)) })
        )
    }

    private inner class HistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_comment_edit_history, parent, false)
        ) {}

        override fun getItemCount(): Int = versions.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val version = versions[position]
            // The date is modifiedDate when set, else postedDate, formatted as day/month/year
            // hours:minutes. With neither set, the date is left blank.
            holder.itemView.findViewById<TextView>(R.id.tvEditDate).text =
                (version.modifiedDate ?: version.postedDate)?.let { DateTimeUtil.convertDateTime2(it, "dd/MM/yyyy HH:mm") } // as the comment's own time
            // The body is HTML and is shown rendered; a null body shows nothing.
            holder.itemView.findViewById<TextView>(R.id.tvEditContent).text =
                Html.fromHtml(version.body.orEmpty(), Html.FROM_HTML_MODE_LEGACY)
        }
    }
}
