/*
 * Shows a searchable, paged list of suppliers and hands the chosen one back to the caller. The
 * MultiTypeAdapter's items are the presenter's listSupplier. getData passes the trimmed search
 * text to getVendors, and results come back through onSuccessVendors or onFailVendors, which stop
 * the refresh spinner, toggle the empty view and redraw. Refresh and search restart at page 1 with
 * a cleared list, and scrolling to the end asks for more. Picking a row or adding a new supplier
 * calls consumer and then leaves via onBackPressed.
 */
package com.cyretro.amis.screen.process.addprocess.supplier

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.process.accounting.VendorsEntity
import com.cyretro.amis.data.entities.process.detailprocess.SupplierEntity
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.process.addprocess.supplier.add.AddSupplierFragment
import com.cyretro.amis.screen.process.addprocess.supplier.delegate.ItemSupplierDelegate
import kotlinx.android.synthetic.main.fragment_supplier.*

class ProcessSupplierFragment : BaseFragment<ProcessSupplierPresenter>(),
    IProcessSupplierContact.IProcessSupplierView {

    var containerViewId: Int? = null
    var consumer: ((item: SupplierEntity) -> Unit)? = null

    val adapter: MultiTypeAdapter = MultiTypeAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_supplier

    override fun getPresenter(): ProcessSupplierPresenter = ProcessSupplierPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        try {
            searchView.etSearch.hint = getString(R.string.search)
            // Order matters here: the adapter is attached to the presenter's list before getData
            // asks for the first page. Any exception during setup is only printed.
            initData()
            initRecyclerView()
            iniAction()
            getData()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private fun initData() {
        tvTitle.text = getString(R.string.process_supplier)
    }

    private fun iniAction() {
        ivBack.onClick {
            mActivity.onBackPressed()
        }

        lnRight.onClick {
            // A null containerViewId falls back to 0. A non-null supplier returned from the add
            // screen is forwarded to consumer, and the screen is popped either way.
            navigator.addFragment(containerViewId ?: 0, AddSupplierFragment.newInstance { item ->
                item?.let { consumer?.invoke(it) }
                mActivity.onBackPressed()
            })
        }

        // Refresh and search both reset the state the same way: page 1, an empty list, and a
        // redraw before fetching, so stale rows never mix with the new results.
        swipeFresh.setOnRefreshListener {
            mPresenter.pageIndex = 1
            mPresenter.listSupplier.clear()
            adapter.notifyDataSetChanged()
            getData()
        }
        searchView.setOnTextChangeConsumer {
            mPresenter.pageIndex = 1
            mPresenter.listSupplier.clear()
            adapter.notifyDataSetChanged()
            getData()
        }
    }

    private fun initRecyclerView() {
        val llm = LinearLayoutManager(context)
        rvData.layoutManager = llm

        // Choosing a row reports it through consumer and then closes this screen.
        adapter.register(SupplierEntity::class.java, ItemSupplierDelegate { item ->
            consumer?.invoke(item)
            mActivity.onBackPressed()
        })

        // The adapter shares the presenter's list rather than holding its own copy.
        adapter.items = mPresenter.listSupplier
        rvData.adapter = adapter

        // Load the next page when scrolling down reaches the end of the list
        rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    val visibleItemCount = llm.childCount
                    val totalItemCount = llm.itemCount
                    val pastVisibleItems = llm.findFirstVisibleItemPosition()
                    // The end is reached when the visible rows plus those scrolled past cover
                    // every item. For example, 10 visible rows starting at position 40 of 50 items
                    // gives 10 + 40 >= 50, so a new page is requested.
                    if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                        // isLoading works as a gate: it is cleared before fetching, so repeated
                        // scroll events at the end send only one request until the flag is set
                        // again.
                        if (mPresenter.isLoading) {
                            mPresenter.isLoading = false
                            getData()
                        }
                    }
                }

            }
        })
    }

    fun getData() {
        mPresenter.getVendors(searchView.query.trim().toString())
    }

    override fun onFailVendors() {
        swipeFresh.isRefreshing = false
        // A failure always stops the spinner and shows the empty-state view when no rows are shown.
        lnNoData.visibility = if (mPresenter.listSupplier.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onSuccessVendors(response: VendorsEntity?) {
        swipeFresh.isRefreshing = false
        // Emptiness is checked against the shared list, which already holds the results by this
        // point. The adapter is then pointed at that list and fully redrawn.
        lnNoData.visibility = if (mPresenter.listSupplier.isEmpty()) View.VISIBLE else View.GONE

        adapter.items = mPresenter.listSupplier
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Use this factory so that containerViewId and consumer are set before the fragment is
         * shown. containerViewId may be null.
         */
        fun newInstance(
            containerViewId: Int?,
            consumer: ((item: SupplierEntity) -> Unit)
        ): ProcessSupplierFragment {
            val fragment = ProcessSupplierFragment()
            fragment.containerViewId = containerViewId
            fragment.consumer = consumer
            return fragment
        }
    }
}
