/*
 * Lets the user pick one employee from a paged, searchable list that ChooseReviewEmployeePresenter
 * loads. initView reads any preselected employee, sets up the list on the presenter's
 * mListEmployee, requests the first page and then attaches the search listener. The presenter
 * answers through onSuccessEmployees, showNoData or hideNoData. Paging state such as pageIndex,
 * isLoadMore and the row counts lives on the presenter. The fragment resets that state on every
 * search edit and clears isLoadMore before asking for another page. Tapping an employee hands it
 * to consumer, posts OnSaveReviewEmployee on EventBus and navigates back.
 */
package com.cyretro.amis.screen.reviews.ireview.chooseemployee

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.reviews.ireview.chooseemployee.adapter.ChooseEmployeeReviewDelegate
import kotlinx.android.synthetic.main.fragment_choose_review_employee.*

import org.greenrobot.eventbus.EventBus

class ChooseEmployeeReviewFragment : BaseFragment<ChooseReviewEmployeePresenter>(),
    IChooseReviewEmployeeContact.IChooseEmployeeView {

    companion object {
        const val DATA = "DATA"

        /**
         * The employee is stored as JSON under DATA, and a null employee stores a null string.
         */
        fun newBundle(employee: EmployeeReviewsEntity?) = bundleOf(
            DATA to employee?.toJson()
        )

        /**
         * consumer is kept only in a field, not in the arguments Bundle.
         */
        fun newInstance(
            employee: EmployeeReviewsEntity?,
            consumer: ((EmployeeReviewsEntity) -> Unit)?
        ) =
            ChooseEmployeeReviewFragment().also {
                it.employee = employee
                it.consumer = consumer
            }
    }

    var consumer: ((EmployeeReviewsEntity) -> Unit)? = null
    var employee: EmployeeReviewsEntity? = null
    val adapter = MultiTypeAdapter()


    /**
     * An empty query becomes null, so the presenter gets no search term. The list and pageIndex
     * are not reset here, so the same call serves both the first load and later pages.
     */
    private fun getData() {
        mPresenter.getEmployees(
            searchView.getQuery().let { if (it.isEmpty()) null else it }
        )
    }

    private fun getDataBundle() {
        val bundle = arguments
        // An employee set through newInstance takes precedence over the one in the arguments.
        if (employee == null) {
            employee =
                bundle?.getString(DATA)?.let {
                    MISACommon.convertJsonToObject(it, EmployeeReviewsEntity::class.java)
                }
        }
    }

    private fun initAction() {
        ivBack.onClick {
            mActivity.onBackPressed()
        }
        searchView.getEtSearch().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Each edit drops the loaded rows and restarts at page 1 with the new text, so results
            // from the previous query are not mixed in.
            override fun afterTextChanged(s: Editable?) {
                mPresenter.mListEmployee.clear()
                mPresenter.pageIndex = 1
                mPresenter.getEmployees(s.toString().let { if (it.isEmpty()) null else it })
            }

        })
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        rvData.layoutManager = layoutManager
        // On a tap, consumer runs first, then the event is posted, then the screen closes.
        adapter.register(ChooseEmployeeReviewDelegate(employee) {
            consumer?.invoke(it)
            EventBus.getDefault().post(OnSaveReviewEmployee(it))
            mActivity.onBackPressed()
        })
        // At first the adapter shares the presenter's list object. After onSuccessEmployees it
        // holds a separate copy.
        adapter.items = mPresenter.mListEmployee
        rvData.adapter = adapter
        rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mPresenter.visibleItemCount = layoutManager.childCount
                mPresenter.totalItemCount = layoutManager.itemCount
                mPresenter.pastVisiblesItems =
                    layoutManager.findFirstVisibleItemPosition()
                // The next page loads, with or without a query, once the last row shows. Example:
                // 10 visible rows from position 40 of 50 items gives 10 + 40 >= 50.
                if (mPresenter.visibleItemCount + mPresenter.pastVisiblesItems >= mPresenter.totalItemCount
                    && mPresenter.isLoadMore
                ) {
                    // Clearing the flag before the request stops further scroll events from asking
                    // for the same page again.
                    mPresenter.isLoadMore = false

                    getData()
                }
            }
        })
    }


    private fun initUI() {
        tvDone.gone()
        tvTitle.text = getString(R.string.approver3)
        initRecyclerView()
        searchView.setHint(R.string.search_employee_process)
    }

    override fun hideNoData() {
        rlNodata.gone()
        rvData.visible()
    }

    /**
     * getDataBundle runs before initUI because the delegate is built with employee. The recycler
     * is set up before the first getData.
     */
    override fun initView(view: View) {
        try {
            getDataBundle()
            initUI()
            getData()
            initAction()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessEmployees() {
        // distinct() uses EmployeeReviewsEntity equality to drop duplicate rows and returns a new
        // list, so mListEmployee itself is left unchanged.
        adapter.items = mPresenter.mListEmployee.distinct()
        adapter.notifyDataSetChanged()
    }

    override fun showNoData() {
        rlNodata.visible()
        rvData.gone()
    }

    /**
     * The presenter gets this view and the fragment's compositeDisposable.
     */
    override fun getPresenter(): ChooseReviewEmployeePresenter =
        ChooseReviewEmployeePresenter(this, compositeDisposable)

    override fun getLayoutId() = R.layout.fragment_choose_review_employee

}
