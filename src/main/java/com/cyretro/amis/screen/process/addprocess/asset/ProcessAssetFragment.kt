/*
 * Shows a searchable, paged list of assets and hands the selected ones back to a caller through a
 * callback. The fragment passes the caller's earlier selection to the presenter, which owns the
 * asset list, page index and loading flag that the view reads and resets. Search, pull-to-refresh
 * and scrolling to the end all lead to getData, and the presenter answers through
 * onSuccessConnectAccounting or onFailConnectAccounting, which redraw the list and header. In
 * single mode a row tap picks one item and closes the screen; otherwise rows are toggled and
 * tvDone confirms.
 */
package com.cyretro.amis.screen.process.addprocess.asset

import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.process.detailprocess.AssetEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.hide
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.process.addprocess.asset.delegate.ItemAssetDelegate
import kotlinx.android.synthetic.main.fragment_request_for_advances.*

class ProcessAssetFragment : BaseFragment<ProcessAssetPresenter>(), IAssetContact.IAssetView {
    // Receives only the items whose isSelect is true, and it is called after the back press.
    var consumer: ((ArrayList<AssetEntity>) -> Unit)? = null
    var isCategory: Boolean = false
    val adapter = MultiTypeAdapter()
    // Defaults to true here, but newInstance passes false unless told otherwise.
    var isSingleMode: Boolean = true
    var listSelect = ArrayList<AssetEntity>()

    companion object {
        fun newInstance(
            isSingleMode: Boolean = false,
            listSelect: ArrayList<AssetEntity>,
            isCategory: Boolean,
            consumer: ((ArrayList<AssetEntity>) -> Unit)?
        ) =
            ProcessAssetFragment().apply {
                this.isSingleMode = isSingleMode
                this.listSelect = listSelect
                this.isCategory = isCategory
                this.consumer = consumer
            }
    }


    override fun getLayoutId() = R.layout.fragment_request_for_advances

    override fun initView(view: View) {
        try {
            // Seeds the presenter's selection with the caller's list before any page is requested.
            mPresenter.listSelect.addAll(listSelect)
            searchView.etSearch.hint = getString(R.string.search)
            // Single mode hides the select-all and done controls because a row tap ends the
            // selection by itself.
            if (isSingleMode) {
                tvSelect.gone()
                tvDone.hide()
                tvTitle.text = getString(R.string.process_requests_for_advances)
                tvTitle.gravity = Gravity.CENTER
            }

            initRecyclerView()
            initData()
            initAction()
            getData()
        } catch (e: Exception) {
            // Any failure during setup is only printed, leaving the screen as far as it got.
            e.printStackTrace()
        }
    }

    private fun initAction() {
        ivBack.onClick {
            mActivity.onBackPressed()
        }
        tvSelect.onClick {
            mPresenter.actionChooseAll()
            mPresenter.setListSelectItem()
            initData()
            adapter.notifyDataSetChanged()
        }

        tvDone.onClick {
            mActivity.onBackPressed()
            consumer?.invoke(mPresenter.listAsset.filter { it.isSelect == true } as ArrayList<AssetEntity>)
        }

        searchView.setOnTextChangeConsumer {
            // Resetting to page 1 and clearing the list makes a new query start over instead of
            // appending to old results.
            mPresenter.pageIndex = 1
            mPresenter.listAsset.clear()
            getData()
        }

        swipeFresh.setOnRefreshListener {
            mPresenter.pageIndex = 1
            mPresenter.listAsset.clear()
            getData()
        }
    }

    private fun initData() {
        if (!isSingleMode) {
            // The header counts selected items among the loaded ones, so 3 ticked rows out of 10
            // show 3.
            tvTitle.text = getString(R.string.selected_number_count,
                mPresenter.listAsset.count { it.isSelect == true }.toString())
            tvSelect.text =
                getString(if (mPresenter.isSelectAll()) R.string.remove_select_all else R.string.choose_all)
        }
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        rvData.layoutManager = layoutManager
        // Row taps come back here; in multi mode only the header is refreshed, while single mode
        // selects, closes and reports at once.
        adapter.register(AssetEntity::class.java, ItemAssetDelegate(isCategory, isSingleMode) {
            if (isSingleMode) {
                mPresenter.selectSingle(it, isCategory)
                mActivity.onBackPressed()
                consumer?.invoke(mPresenter.listAsset.filter { it.isSelect == true } as ArrayList<AssetEntity>)
            } else {
                initData()
            }
            mPresenter.setListSelectItem()
        })
        // The adapter holds the presenter's own list, so notifyDataSetChanged shows whatever the
        // presenter has added or cleared.
        adapter.items = mPresenter.listAsset
        rvData.adapter = adapter
        rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Load the next page once the end of the list is reached while scrolling down
                if (dy > 0) {
                    val pastVisibleItems: Int =
                        layoutManager.findFirstVisibleItemPosition()
                    val visibleItemCount = layoutManager.getChildCount()
                    val totalItemCount = layoutManager.getItemCount()
                    // With first visible 15, 5 visible children and 20 items, 20 >= 20 loads more;
                    // clearing isLoading stops further scroll events from requesting while it
                    // stays false.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount && mPresenter.isLoading) {
                        mPresenter.isLoading = false
                        getData()
                    }
                }
            }
        })
    }

    fun getData() {
        mPresenter.getAssetList(searchView.query.trim().toString(), isCategory)
    }

    override fun onSuccessConnectAccounting() {
        swipeFresh.isRefreshing = false
        // The empty-state view appears only when no items are loaded.
        lnNoData.visibility = if (mPresenter.listAsset.isNotEmpty()) View.GONE else View.VISIBLE
        adapter.items = mPresenter.listAsset
        adapter.notifyDataSetChanged()
        initData()
    }

    override fun onFailConnectAccounting() {
        swipeFresh.isRefreshing = false
        // A failure keeps any items already shown and reveals the empty state only when nothing is
        // loaded.
        if (mPresenter.listAsset.isEmpty()) lnNoData.visible()
    }

    // The presenter gets this view and the fragment's compositeDisposable.
    override fun getPresenter(): ProcessAssetPresenter = ProcessAssetPresenter(this, compositeDisposable)
}
