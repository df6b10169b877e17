/*
 * Lists money advances from a shared paymentAdvances list and, in ADD or EDIT state, lets the user
 * append one by typing an amount. The inner adapter reads that list on every call and hides
 * entries marked DELETE. The list given to the constructor or to setPaymentAdvances is therefore
 * the only source of rows. After each append, the whole list is passed to
 * informationFragment.getPriceMoneyAdvances.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.moneyadvance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.recommededwork.PaymentAdvanceEntity
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation.AddEditRecommendedWorkInformationFragment
import io.reactivex.disposables.CompositeDisposable

/**
 * Second page of the mission allowance form: the money advances asked for. Each added advance is
 * handed back to the information page, which sums them into the advance amount.
 */
class MoneyAdvanceFragment(
    private val stateScreen: Int?,
    private var paymentAdvances: ArrayList<PaymentAdvanceEntity>,
    private val ofMe: Boolean?,
    private val informationFragment: AddEditRecommendedWorkInformationFragment?
) : BaseFragment<BaseEmptyPresenter>() {
    var moneyAdvanceAdapter: MoneyAdvanceAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_money_advance

    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, CompositeDisposable())

    override fun initView(view: View) {
        try {
            moneyAdvanceAdapter = MoneyAdvanceAdapter()
            view.findViewById<RecyclerView>(R.id.rvMoneyAdvance).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = moneyAdvanceAdapter
            }
            // Any other state, or a null one, hides the add row and leaves the list read-only.
            val canEdit = stateScreen == EntityState.ADD || stateScreen == EntityState.EDIT
            view.findViewById<View>(R.id.lnAddMoneyAdvance).visibility = if (canEdit) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.tvAddMoneyAdvance).setOnClickListener {
                MISACommon.disableView(it)
                val edAmount = view.findViewById<EditText>(R.id.edMoneyAdvance)
                // Blank, non-numeric or out-of-range text ends the tap with nothing added. For
                // example, " 1500 " is trimmed and stored as "1500", and "007" becomes "7".
                val amount = edAmount.text.toString().trim().toLongOrNull() ?: return@setOnClickListener
                // New advances carry state ADD and the amount as a string.
                paymentAdvances.add(PaymentAdvanceEntity(EntityState.ADD, amount.toString()))
                edAmount.setText("")
                moneyAdvanceAdapter?.notifyDataSetChanged()
                // The whole list is passed on, including entries in DELETE state that the adapter
                // hides.
                informationFragment?.getPriceMoneyAdvances(paymentAdvances)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /** The advances of a loaded application replace the ones shown. */
    fun setPaymentAdvances(list: ArrayList<PaymentAdvanceEntity>) {
        // Only the reference is swapped; the adapter shows the new entries once it is next
        // notified.
        paymentAdvances = list
    }

    inner class MoneyAdvanceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * A getter, so the filter runs again on each call. Count and binding use the same filtered
         * view, so positions match. With states ADD, DELETE, ADD, two rows show, and position 1 is
         * the third entry.
         */
        private val shown get() = paymentAdvances.filter { it.state != EntityState.DELETE }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_money_advance, parent, false)
            ) {}

        override fun getItemCount(): Int = shown.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A null totalPrice shows as a blank row.
            holder.itemView.findViewById<TextView>(R.id.tvMoneyAdvance).text = shown[position].totalPrice ?: ""
        }
    }
}
