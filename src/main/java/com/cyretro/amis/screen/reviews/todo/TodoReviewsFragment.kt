/*
 * Shows a to-do list of review periods, grouped under section titles, and opens the matching
 * review screen when a row is tapped. initView wires the RecyclerView first, then loads data, then
 * hooks pull-to-refresh. getData asks the presenter for all periods, flattens the grouped result
 * into the shared items list as title strings followed by their ReviewPeriod rows, and switches
 * between the list, a shimmer placeholder and a no-data view. Tapping a row routes by its
 * reviewPeriod to a nested fragment or to a separate activity.
 */
package com.cyretro.amis.screen.reviews.todo

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.AloneFragmentActivity
import com.cyretro.amis.screen.reviews.approval.list.ApprovalListReviewFragment
import com.cyretro.amis.screen.reviews.ireview.IReviewFragment
import com.cyretro.amis.screen.reviews.ireview.reviewcolleague.ReviewColleagueFragment
import com.cyretro.amis.screen.reviews.ireview.reviewemployee.ReviewEmployeeFragment
import com.cyretro.amis.screen.reviews.model.EReviewPeriod
import com.cyretro.amis.screen.reviews.model.ReviewPeriod
import com.cyretro.amis.screen.reviews.myreview.MyReviewFragment
import com.cyretro.amis.screen.reviews.myreview.binder.TitleBinder

class TodoReviewsFragment : BaseFragment<TodoReviewsPresenter>(), ITodoReviewsContact.ITodoReviewsView {

    /**
     * Created in initRv; getData only notifies it through a safe call, so it does nothing if
     * initRv has not run.
     */
    var adapter: MultiTypeAdapter? = null
    val items: ArrayList<Any> = arrayListOf()

    fun getData() {
        try {

            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).startShimmer()
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = VISIBLE
            requireView().findViewById<View>(R.id.lnNodata).visibility = GONE
            // The list is emptied and the RecyclerView hidden before the request, so rows are only
            // shown again after the callback refills the list and notifies the adapter.
            items.clear()
            requireView().findViewById<RecyclerView>(R.id.rv).visibility = GONE

            // Each element of the result is a map whose first key's type decides the section and
            // whose value under that key holds that section's rows.
            mPresenter.getAllData {
                if (it.size > 1) {
                    // Groups are ordered by their first key, so the sections appear in that key's
                    // natural order rather than in the order returned.
                    it.sortBy { it.keys.toList()[0] }
                }

                it.forEach { period ->
                    when (period.keys.toList()[0].type) {
                        EReviewPeriod.MY_REVIEW.type -> {
                            // A section title is added only when its group has at least one row,
                            // so empty groups leave no header behind.
                            if (period[period.keys.toList()[0]]?.isNotEmpty() == true) {
                                items.add("Của tôi")
                                items.addAll(period[period.keys.toList()[0]] ?: arrayListOf())
                            }
                        }

                        EReviewPeriod.I_REVIEW.type -> {
                            if (period[period.keys.toList()[0]]?.isNotEmpty() == true) {
                                items.add("Tôi đánh giá")
                                items.addAll(period[period.keys.toList()[0]] ?: arrayListOf())
                            }

                        }

                        EReviewPeriod.I_APPROVE.type -> {
                            if (period[period.keys.toList()[0]]?.isNotEmpty() == true) {
                                items.add("Phê duyệt")
                                items.addAll(period[period.keys.toList()[0]] ?: arrayListOf())
                            }

                        }

                    }
                }

                adapter?.notifyDataSetChanged()

                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = GONE

                // The no-data view is chosen from the adapter's count after the refresh, so zero
                // rows in every group shows lnNodata.
                if ((adapter?.itemCount ?: 0) > 0) {
                    requireView().findViewById<View>(R.id.lnNodata).visibility = GONE
                    requireView().findViewById<RecyclerView>(R.id.rv).visibility = VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.lnNodata).visibility = VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rv).visibility = GONE
                }
            }

        } catch (e: Exception) {MISACommon.handleException(e)
        }
    }

    private fun initEvent() {

        try {

            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
                // The swipe spinner is stopped at once because getData shows the shimmer as its
                // own loading indicator.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
                getData()
            }
        } catch (e: Exception) {MISACommon.handleException(e)
        }

    }

    private fun initRv() {

        adapter = MultiTypeAdapter()
        adapter?.register(ReviewPeriod::class.java, TodoReviewBinder {
            when (it.reviewPeriod) {
                EReviewPeriod.I_REVIEW -> {
                    // Null steps count as 0. For example, peerStep 2 with reportToStep 1 opens
                    // IReviewFragment, and peerStep 2 with reportToStep 0 opens
                    // ReviewColleagueFragment. peerStep 2 with reportToStep null fails both tests,
                    // because null is not equal to 0, and falls to ReviewEmployeeFragment.
                    if ((it.peerStep ?: 0) > 0 && (it.reportToStep ?: 0) > 0) {
                        navigator.addFragment(
                            R.id.frMainReview, IReviewFragment.newInstance(it),
                            true
                        )
                    } else if ((it.peerStep ?: 0) > 0 && it.reportToStep == 0) {
                        navigator.addFragment(
                            R.id.frMainReview, ReviewColleagueFragment.newInstance(it, true),
                            true
                        )
                    } else {
                        navigator.addFragment(
                            R.id.frMainReview, ReviewEmployeeFragment.newInstance(it, true),
                            true
                        )
                    }
                }
                EReviewPeriod.MY_REVIEW -> {
                    // getData is passed as a callback so MyReviewFragment can trigger a reload of
                    // this list.
                    navigator.addFragment(
                        R.id.frMainReview, MyReviewFragment.newInstance(it, false) { getData() }
                    )
                }
                EReviewPeriod.I_APPROVE -> {
                    // Approval opens in its own activity through AloneFragmentActivity instead of
                    // the frMainReview container.
                    AloneFragmentActivity.with(mActivity)
                        .parameters(ApprovalListReviewFragment.newBundle(it, isScreenResult = false))
                        .start(ApprovalListReviewFragment::class.java)
                }
                else -> {
                }
            }
        })
        adapter?.register(String::class.java, TitleBinder())
        adapter?.items = items
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    override fun initView(view: View) {
        try {

            // initRv must run before getData so the adapter and layout manager exist when the
            // first result arrives.
            initRv()
            getData()
            initEvent()
        } catch (e: Exception) {MISACommon.handleException(e)}

    }

    /**
     * The presenter receives this view and the shared compositeDisposable.
     */
    override fun getPresenter(): TodoReviewsPresenter =
         TodoReviewsPresenter(this, compositeDisposable)


    override fun getLayoutId(): Int {
        return R.layout.fragment_todo_reviews
    }

    companion object {

        fun newInstance(): TodoReviewsFragment {
            return TodoReviewsFragment()
        }
    }


}
