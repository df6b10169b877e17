/*
 * Shows a dialog listing pick-list entries fetched for the MissionAllowance/PaymentID config, lets
 * the user filter them by text, and returns the tapped entry through callBackAddPickList before
 * closing. initView builds the adapter, starts the fetch, then wires the search box and buttons.
 * The fetch result is kept in pickLists, and searchEvent filters it into the adapter without
 * changing it. Three views act as states: the shimmer while loading, rvData when there are rows,
 * and rlNoData when the result is empty or the request fails. The Add button opens AddSpentMoney,
 * whose callback triggers a reload, and onDestroyView clears pending requests.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.searchview.SearchView
import com.cyretro.amis.data.entities.recommededwork.PickList
import com.cyretro.amis.data.param.PickListConfigParam
import com.cyretro.amis.data.param.PickListParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.adapter.PickListAdapter

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

class MoneySpentDialog : BaseDialogFragment() {

    /**
     * Set by newInstance; receives the entry the user picks in the adapter, just before the dialog
     * dismisses itself.
     */
    var callBackAddPickList: ((PickList) -> Unit)? = null
    /**
     * Its pickListID is handed to PickListAdapter when the adapter is built, so it must be set
     * before initView runs, as newInstance does.
     */
    var pickListSelected: PickList? = null
    private var pickListAdapter: PickListAdapter? = null
    /**
     * Full result of the last successful fetch. Search results are derived from it but never
     * written back, so filtering always starts from the whole fetched list.
     */
    private var pickLists: ArrayList<PickList> = arrayListOf()
    /**
     * Holds the pending fetch. onDestroyView clears it rather than disposing it, so a later view
     * of the same instance can still add requests.
     */
    private val pickListDisposable = CompositeDisposable()
    /**
     * Dialog height is the screen height less the _300sdp dimension in pixels.
     */
    override fun getLayoutHeight(): Int {
        return MISACommon.getScreenHeight(requireContext()) -
                resources.getDimensionPixelOffset(R.dimen._300sdp)
    }

    /**
     * The adapter and layout manager are created before the request starts, so a response has an
     * adapter to fill.
     */
    override fun initView(view: View) {
        this.initRecyclerView()
        this.getPickList()
        this.initSearchView()
        this.initListener()
    }

    private fun getPickList() {
        try {
            // Shows the loading placeholder and hides the list until the response decides which
            // state to show.
            view?.findViewById<ShimmerFrameLayout>(R.id.sflMoneyAdvance)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.rvData)?.visibility = View.GONE
            // Requests the pick list configured by the two keys MissionAllowance and PaymentID.
            val param = PickListParam(
                pickListConfigParam = PickListConfigParam(
                    "MissionAllowance",
                    "PaymentID"
                )
            )

            BaseModel().async(
                pickListDisposable,
                apiService.getPickLists(param),
                object : ICallbackResponse<BaseListResponse<PickList>> {
                    override fun onSuccess(response: BaseListResponse<PickList>?) {
                        // A null pageData keeps the previous pickLists, so the adapter is refilled
                        // with the old rows rather than emptied.
                        response?.pageData?.let { pickLists = it }
                        pickListAdapter?.setData(pickLists)
                        pickListAdapter?.notifyDataSetChanged()
                        // An empty result shows rlNoData and any rows show the list; the shimmer
                        // is hidden in both cases.
                        if (pickLists.isNotEmpty()) {
                            view?.findViewById<ShimmerFrameLayout>(R.id.sflMoneyAdvance)?.visibility = View.GONE
                            view?.findViewById<RecyclerView>(R.id.rvData)?.visibility = View.VISIBLE
                            view?.findViewById<RelativeLayout>(R.id.rlNoData)?.visibility = View.GONE
                        } else {
                            view?.findViewById<RelativeLayout>(R.id.rlNoData)?.visibility = View.VISIBLE
                            view?.findViewById<ShimmerFrameLayout>(R.id.sflMoneyAdvance)?.visibility = View.GONE
                            view?.findViewById<RecyclerView>(R.id.rvData)?.visibility = View.GONE
                        }
                    }

                    // A failure shows the empty state but leaves pickLists and the adapter's data
                    // as they were.
                    override fun onFail(error: String?) {
                        view?.findViewById<RelativeLayout>(R.id.rlNoData)?.visibility = View.VISIBLE
                        view?.findViewById<ShimmerFrameLayout>(R.id.sflMoneyAdvance)?.visibility = View.GONE
                        view?.findViewById<RecyclerView>(R.id.rvData)?.visibility = View.GONE
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initListener() {
        try {
            // Does nothing if the fragment has no FragmentManager at click time.
            view?.findViewById<LinearLayout>(R.id.llAdd)?.setOnClickListener { _ ->
                fragmentManager?.let {
                    // AddSpentMoney gets the current full list. Its callback puts this dialog back
                    // into the loading state and fetches again.
                    AddSpentMoney.newInstance(
                        pickLists,
                        {
                            view?.findViewById<ShimmerFrameLayout>(R.id.sflMoneyAdvance)?.visibility = View.VISIBLE
                            view?.findViewById<RecyclerView>(R.id.rvData)?.visibility = View.GONE
                            getPickList()
                        }
                    ).show(it)
                }
            }
            view?.findViewById<AppCompatImageView>(R.id.imgCancel)?.setOnClickListener {
                dismiss()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRecyclerView() {
        try {
            view?.findViewById<RecyclerView>(R.id.rvData)
                ?.layoutManager = LinearLayoutManager(requireContext())

            // The lambda receives a PickList from the adapter, forwards it to callBackAddPickList
            // and closes the dialog; with no callback set it only closes.
            pickListAdapter = PickListAdapter(
                requireContext(),
                pickListSelected?.pickListID
            ) {
                callBackAddPickList?.invoke(it)
                dismiss()
            }
            // Starts with whatever pickLists holds, normally empty until the fetch returns.
            pickListAdapter?.setData(pickLists)
            view?.findViewById<RecyclerView>(R.id.rvData)?.adapter = pickListAdapter

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initSearchView() {
        try {
            view?.findViewById<SearchView>(R.id.searchView)?.getEtSearch()
                ?.setHint(getString(R.string.search))
            // The SearchView's cancel text is hidden, so only typing drives filtering.
            view?.findViewById<SearchView>(R.id.searchView)?.getTvCancel()?.visibility = View.GONE
            view?.findViewById<SearchView>(R.id.searchView)?.getEtSearch()
                ?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    // Filtering runs on every edit and always works over the full pickLists.
                    override fun afterTextChanged(s: Editable?) {
                        searchEvent(s.toString())
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * An entry is kept when its pickListValue, trimmed and lowercased and then passed through
     * MISACommon.removeVietnameseSign, contains the query. The query is trimmed, passed through
     * the same function and then lowercased, so the two sides are lowercased in a different order.
     */
    private fun searchEvent(string: String) {
        try {
            Log.e("pickLists1 ", pickLists.toString())
            val filterList = pickLists.filter {
                MISACommon.removeVietnameseSign(it.pickListValue?.trim()?.lowercase())
                    .contains(
                        MISACommon.removeVietnameseSign(string.trim()).lowercase()
                    )
            }
            Log.e("pickLists2 ", filterList.toString())
            pickListAdapter?.setData(filterList)
            pickListAdapter?.notifyDataSetChanged()
            // Only rlNoData and rvData are toggled here; the shimmer is left as it is.
            if (filterList.isEmpty()) {
                view?.findViewById<RelativeLayout>(R.id.rlNoData)?.visibility = View.VISIBLE
                view?.findViewById<RecyclerView>(R.id.rvData)?.visibility = View.GONE
            } else {
                view?.findViewById<RelativeLayout>(R.id.rlNoData)?.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.rvData)?.visibility = View.VISIBLE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Dialog width is the screen width less the _24sdp dimension in pixels.
     */
    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(requireContext()) -
                resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_spent_money
    }

    /**
     * Clearing before super drops pending callbacks once the view is torn down.
     */
    override fun onDestroyView() {
        pickListDisposable.clear()
        super.onDestroyView()
    }

    companion object {
        /**
         * Both values default to null and are stored as properties on the new instance rather than
         * in fragment arguments.
         */
        fun newInstance(
            pickListSelected: PickList? = null,
            callBackAddPickList: ((PickList) -> Unit)? = null,
        ): MoneySpentDialog {
            val dialog = MoneySpentDialog()
            dialog.callBackAddPickList = callBackAddPickList
            dialog.pickListSelected = pickListSelected
            return dialog
        }
    }
}
