/*
 * Shows a list of employee reviews under a fixed header. On view creation, initUI hides the option
 * row, sets the header text and binds the RecyclerView to the presenter's list. It then wires the
 * back button to the activity's back handling. The adapter holds the presenter's list by
 * reference, so the screen and the presenter share one item list.
 */
package com.cyretro.amis.screen.reviews.result.list

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.onClickView
import com.cyretro.amis.screen.reviews.result.delegate.ItemListResultReviewDelegate
import kotlinx.android.synthetic.main.fragment_list_result_review.*

class ListResultReviewFragment : BaseFragment<ListResultReviewPresenter>(),
    IListResultReviewContact.IListResultReviewView {
    // Built once per fragment instance, so each type is registered on it only once per view setup.
    val adapter = MultiTypeAdapter()

    override fun initView(view: View) {
        initUI()
        initAction()
    }

    private fun initAction() {
        ivBack.onClick {
            mActivity.onBackPressed()
        }
        ivOption.onClick {
        }
        tvForward.onClickView {
        }
        cardApprovalAll.onClickView {
        }
    }

    private fun initUI() {
        // The option row starts hidden.
        rlOption.gone()
        initHeader()
        initRecyclerView()
    }

    private fun initHeader() {
        // The header shows fixed text rather than data from the presenter.
        tvReviewTitle.text = "Đánh giá mục tiêu tháng 10/2023"
        tvDueDate.text = "Hạn đánh giá: 10/10/2023"
    }

    private fun initRecyclerView() {
        rvReview.layoutManager = LinearLayoutManager(context)
        // Every EmployeeReviewsEntity item is drawn by this delegate.
        adapter.register(EmployeeReviewsEntity::class.java, ItemListResultReviewDelegate(false, false))
        // Binds the presenter's list object itself, so changes to mList appear only after the
        // adapter is notified.
        adapter.items = mPresenter.mList
        rvReview.adapter = adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_list_result_review
    }

    override fun getPresenter(): ListResultReviewPresenter {
        // Shares the fragment's compositeDisposable, so the presenter's subscriptions are tied to
        // this fragment.
        return ListResultReviewPresenter(this, compositeDisposable)
    }

    companion object {
        fun newInstance(): ListResultReviewFragment {
            return ListResultReviewFragment()
        }
    }
}
