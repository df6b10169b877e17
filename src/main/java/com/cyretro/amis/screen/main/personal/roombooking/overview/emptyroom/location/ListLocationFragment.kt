/*
 * A full-screen picker that lists locations, hands the chosen one back to the caller, then closes
 * itself. newInstance stores the list and callback directly in fields rather than in arguments,
 * and initView builds the adapter from them. Both must therefore be set before the view is
 * created. The adapter receives the same list instance, so the selection flags it changes are
 * visible in the caller's list.
 */
package com.cyretro.amis.screen.main.personal.roombooking.overview.emptyroom.location

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.roombooking.Location

class ListLocationFragment : BaseFragment<BaseEmptyPresenter>() {
    /**
     * Because this is lateinit, a tap before newInstance assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var clickConsumer: (Location) -> Unit
    var listLocation: ArrayList<Location> = ArrayList()
    override fun getPresenter() = BaseEmptyPresenter(this, compositeDisposable)
    override fun getLayoutId() = R.layout.fragment_list_location
    override fun initView(view: View) {
        MISACommon.setHeightStatusBar(
            mActivity,
            view.findViewById(R.id.viewStatusBar)
        )
        // Back pops this fragment without calling clickConsumer, so the caller gets no result.
        view.findViewById<View>(R.id.ivBack).setOnClickListener { navigator.popFragment() }
        view.findViewById<RecyclerView>(R.id.rvData).layoutManager =
            LinearLayoutManager(
                mActivity,
                RecyclerView.VERTICAL,
                false
            )
        view.findViewById<RecyclerView>(R.id.rvData).adapter =
            LocationAdapterList(listLocation) {
                // The caller is notified first, and then the picker removes itself from the back
                // stack.
                clickConsumer.invoke(it)
                navigator.popFragment()
            }
    }

    companion object {
        fun newInstance(
            listLocation: ArrayList<Location>,
            clickConsumer: (Location) -> Unit
        ): ListLocationFragment {
            val args = Bundle()
            val fragment = ListLocationFragment()
            // The Bundle stays empty, so the list and callback exist only in these fields.
            fragment.arguments = args
            fragment.listLocation = listLocation
            fragment.clickConsumer = clickConsumer
            return fragment
        }
    }
}
