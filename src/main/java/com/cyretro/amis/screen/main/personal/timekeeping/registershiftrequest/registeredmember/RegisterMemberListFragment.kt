/*
 * Shows who registered for one shift on one day. It receives the day and the shift from
 * `newInstance` and loads nothing itself. A back icon pops the fragment, the title joins the shift
 * name and the date, and an inline adapter lists the shift's employees in the shared text rows.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registeredmember

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.shift.WorkingShift
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.TextRowHolder
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.textRow
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_register_member_list.*
import java.util.Date

/** Who registered for one shift on one day. */
class RegisterMemberListFragment : BaseFragment<BaseEmptyPresenter>() {
    /**
     * Set only through newInstance; when null, the title's date part is left empty.
     */
    private var date: Date? = null
    private var workingShift: WorkingShift? = null

    override fun getLayoutId() = R.layout.fragment_register_member_list

    /**
     * The empty presenter fits here because everything shown comes from the fields set in
     * newInstance.
     */
    override fun getPresenter() = BaseEmptyPresenter(this, CompositeDisposable())

    override fun initView(view: View) {
        icBack.setOnClickListener { navigator.popFragment() }
        // The title reads as "shift name · dd/MM/yyyy", and a missing part becomes an empty
        // string.
        tvTitle.text = String.format(
            "%s · %s", workingShift?.workingShiftName.orEmpty(),
            DateTimeUtil.convertDateToString(date, "dd/MM/yyyy").orEmpty()
        )
        // A missing shift or a null employee list both give an empty list.
        val employees = workingShift?.employees ?: arrayListOf()
        rvData.layoutManager = LinearLayoutManager(context)
        // The adapter reads the list captured here, so the rows follow what workingShift held when
        // initView ran.
        rvData.adapter = object : RecyclerView.Adapter<TextRowHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = textRow(parent.context)
            override fun onBindViewHolder(holder: TextRowHolder, position: Int) {
                val employee = employees[position]
                // The name prefers employeeName over fullName, and the unit goes on a second line.
                // listOfNotNull drops missing parts, so an employee with only a unit gets a single
                // line.
                holder.textView.text = listOfNotNull(employee.employeeName ?: employee.fullName, employee.organizationUnitName)
                    .joinToString("\n")
            }
            override fun getItemCount() = employees.size
        }
    }

    companion object {
        fun newInstance(date: Date, workingShift: WorkingShift): RegisterMemberListFragment {
            val fragment = RegisterMemberListFragment()
            fragment.date = date
            fragment.workingShift = workingShift
            return fragment
        }
    }
}
