/*
 * Shows a paged, searchable list of RequestsForAdvancesEntity rows and hands the rows marked
 * isSelect to the caller through consumer. The adapter is bound to the presenter's
 * listRequestForAdvances, and the presenter reports each load back through
 * onSuccessConnectAccounting or onFailConnectAccounting. Search, pull-to-refresh and scrolling to
 * the end all call getData; the first two first reset pageIndex to 1 and clear the list. In single
 * mode, tapping a row closes the screen and delivers the selection; otherwise the user toggles
 * rows or select-all and confirms with tvDone.
 */
package com.cyretro.amis.screen.process.addprocess.requestforadvances

import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.process.detailprocess.RequestsForAdvancesEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.hide
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.process.addprocess.requestforadvances.delegate.ItemRequestForAdvancesDelegate
import kotlinx.android.synthetic.main.fragment_request_for_advances.*

class RequestForAdvancesFragment : BaseFragment<RequestForAdvancesPresenter>(),
    IRequestsForAdvancesContact.IRequestsForAdvancesView {
    val adapter = MultiTypeAdapter()
    var isSingleMode = true
    var consumer: ((ArrayList<RequestsForAdvancesEntity>) -> Unit)? = null
    var listSelect = arrayListOf<RequestsForAdvancesEntity>()

    companion object {
        // isSingleMode defaults to false here, unlike the field's default of true, so callers get
        // multi-select unless they ask otherwise.
        fun newInstance(
            isSingleMode: Boolean = false,
            listSelect: ArrayList<RequestsForAdvancesEntity>,
            consumer: ((ArrayList<RequestsForAdvancesEntity>) -> Unit)?
        ) =
            RequestForAdvancesFragment().apply {
                this.isSingleMode = isSingleMode
                this.listSelect = listSelect
                this.consumer = consumer
            }
    }

    override fun initView(view: View) {
        // Hands the caller's earlier selection to the presenter before the first load.
        mPresenter.listSelect.addAll(listSelect)
        searchView.etSearch.hint = getString(R.string.search)
        // Single mode has no select-all or done button, and the title stays fixed because initData
        // skips single mode.
        if (isSingleMode) {
            tvSelect.gone()
            tvDone.hide()
            tvTitle.text = getString(R.string.process_requests_for_advances)
            tvTitle.gravity = Gravity.CENTER or Gravity.CENTER_VERTICAL
        }
        initRecyclerView()
        initData()
        initAction()
        getData()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_request_for_advances
    }

    override fun getPresenter(): RequestForAdvancesPresenter {
        return RequestForAdvancesPresenter(this, this.compositeDisposable)
    }

    private fun initData() {
        if (!isSingleMode) {
            tvTitle.text =
                getString(R.string.selected_number_count, mPresenter.listRequestForAdvances.count {
                    it.isSelect == true
                }.toString())
            // The label flips between "remove all" and "choose all" based on the presenter's
            // current select-all state.
            tvSelect.text =
                getString(if (mPresenter.isSelectAll()) R.string.remove_select_all else R.string.choose_all)
        }
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        rvData.layoutManager = layoutManager
        adapter.register(
            ItemRequestForAdvancesDelegate(consumer = {
                if (isSingleMode) {
                    mActivity.onBackPressed()
                    consumer?.invoke(mPresenter.listRequestForAdvances.filter {
                        it.isSelect == true
                    } as ArrayList<RequestsForAdvancesEntity>)
                } else {
                    initData()
                }
                mPresenter.setListSelectItem()

            }, isSingleMode = isSingleMode)
        )
        // The adapter shares the presenter's list, so later clear() calls empty it directly and
        // need the notifyDataSetChanged that follows them.
        adapter.items = mPresenter.listRequestForAdvances
        rvData.adapter = adapter
        rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Load the next page once the end of the list is reached while scrolling down
                if (dy > 0) {
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val pastVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    // For example, 10 visible rows starting at position 40 with 50 loaded gives 50
                    // >= 50, so the next page is requested.
                    if ((visibleItemCount + pastVisibleItem) >= totalItemCount) {
                        if (mPresenter.isLoading) {
                            // isLoading gates paging. It is cleared before the request so later
                            // scroll events do not queue duplicate page loads.
                            mPresenter.isLoading = false
                            getData()
                        }
                    }
                }
            }
        })
    }

    private fun getData() {
        // Leading and trailing spaces are trimmed so they do not change the search.
        mPresenter.getDataConnectPaging(searchView.query.trim().toString())
    }

    private fun initAction() {
        ivBack.onClick {
            mActivity.onBackPressed()
        }
        tvSelect.onClick {
            // The presenter flips every row's selection. The header and all rows are then redrawn
            // to match.
            mPresenter.actionChooseAll()
            initData()
            adapter.notifyDataSetChanged()
        }
        tvDone.onClick {
            // Closes the screen, then passes only the rows marked selected to the caller.
            mActivity.onBackPressed()
            consumer?.invoke(mPresenter.listRequestForAdvances.filter {
                it.isSelect == true
            } as ArrayList<RequestsForAdvancesEntity>)
        }
        searchView.setOnTextChangeConsumer {
            // Restarts from page 1 and drops old rows so the new search results replace the list
            // instead of being appended.
            mPresenter.pageIndex = 1
            mPresenter.listRequestForAdvances.clear()
            adapter.notifyDataSetChanged()
            getData()
        }
        swipeFresh.setOnRefreshListener {
            // A refresh reloads from page 1 in the same way, keeping the current query.
            mPresenter.pageIndex = 1
            mPresenter.listRequestForAdvances.clear()
            adapter.notifyDataSetChanged()
            getData()
        }
    }

    override fun onSuccessConnectAccounting() {
        swipeFresh.isRefreshing = false
        // The empty view appears only when the list is still empty after the load.
        lnNoData.visibility =
            if (mPresenter.listRequestForAdvances.isNotEmpty()) View.GONE else View.VISIBLE
        adapter.items = mPresenter.listRequestForAdvances
        adapter.notifyDataSetChanged()
        initData()
    }

    // Shows the empty view only when no rows are listed.
    override fun onFailConnectAccounting() {
        // On failure the rows already shown are kept; only the spinner and the empty view are
        // updated.
        swipeFresh.isRefreshing = false
        lnNoData.visibility =
            if (mPresenter.listRequestForAdvances.isNotEmpty()) View.GONE else View.VISIBLE
    }
}
