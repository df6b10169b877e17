/*
 * Screen that lets the user pick a whole number from 1 to 10 and hands it back to the caller.
 * newInstance sets the starting value and callback before the view is built; initView then wires
 * the back and save buttons and fills the list. Taps in the list only update
 * mDepartmentQuantitySelected through the adapter's callback; the caller's consumer runs only when
 * save is pressed, and back discards the choice.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.departmentquantity

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import io.reactivex.disposables.CompositeDisposable

class ListDepartmentQuantityFragment : BaseFragment<IListDepartmentQuantity.IListDepartmentQuantityPresenter>(),
    IListDepartmentQuantity.IListDepartmentQuantityView {

    /**
     * Caller's callback; null when the fragment is created without newInstance, in which case save
     * just closes the screen.
     */
    private var mConsumer: ((quantity: Int) -> Unit)? = null
    private var mListAttendanceTypeAdapter : ListDepartmentQuantityAdapter? = null
    /**
     * Starts as the caller's value; if it is outside 1..10, for example the default 0, no row is
     * checked until the user taps one.
     */
    private var mDepartmentQuantitySelected: Int = 0
    override fun initView(view: View) {
        try{
            requireView().findViewById<TextView>(R.id.tvTitle).text=getString(R.string.absent_type)
            requireView().findViewById<TextView>(R.id.tvSave).visibility=View.VISIBLE
            initEvents()
            initRcv()
        }catch (ex :Exception){
            MISACommon.handleException(ex)
        }
    }

    private fun initEvents() {
        try{
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener {
                // The value is delivered before the screen is popped.
                mConsumer?.invoke(mDepartmentQuantitySelected)
                MISACommon.disableView(it)
                navigator.popFragment()
            }
        }catch (ex :Exception){
            MISACommon.handleException(ex)
        }


    }

    private fun initRcv() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)

            val list = arrayListOf(1,2,3,4,5,6,7,8,9,10)

            mListAttendanceTypeAdapter = ListDepartmentQuantityAdapter(
                mActivity,
                list,
                mDepartmentQuantitySelected,
                {quantity -> mDepartmentQuantitySelected = quantity }
            )
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = mListAttendanceTypeAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): IListDepartmentQuantity.IListDepartmentQuantityPresenter {
        return ListDepartmentQuantityPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId() = R.layout.fragment_absent_type
    companion object{
        fun newInstance(departmentQuantitySelected : Int, consumer: (quantity: Int) -> Unit) : ListDepartmentQuantityFragment {
            val fragment = ListDepartmentQuantityFragment()
            fragment.mConsumer = consumer
            fragment.mDepartmentQuantitySelected = departmentQuantitySelected
            return fragment
        }
    }


}
