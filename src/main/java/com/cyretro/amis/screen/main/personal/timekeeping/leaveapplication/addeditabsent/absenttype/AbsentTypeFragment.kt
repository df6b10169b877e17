/*
 * Full-screen list of leave types built with an inline adapter over the list passed to
 * newInstance. A null list becomes empty and shows the no-data view. The row whose
 * attendanceTypeID equals selectedId is ticked. A tap hands the type to the consumer first and
 * then pops the back stack down to and including the entry named after this class.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttype

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_absent_type.*

/**
 * Lists the leave types; the current one is ticked. Tapping a type hands it to the consumer and
 * closes the screen (unless the consumer has closed it already).
 */
class AbsentTypeFragment : BaseFragment<BaseEmptyPresenter>() {

    companion object {
        fun newInstance(
            selectedId: Int?,
            list: ArrayList<AttendanceType>?,
            consumer: (AttendanceType) -> Unit
        ) = AbsentTypeFragment().apply {
            this.selectedId = selectedId
            this.list = list ?: arrayListOf()
            this.consumer = consumer
        }
    }

    // Null when nothing is chosen yet; no row is ticked then, since the match below needs a
    // non-null id.
    private var selectedId: Int? = null
    private var list: ArrayList<AttendanceType> = arrayListOf()
    private var consumer: ((AttendanceType) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.fragment_absent_type

    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, CompositeDisposable())

    override fun initView(view: View) {
        ivBack.setOnClickListener { navigator.popFragment() }
        lnNoData.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        rvData.layoutManager = LinearLayoutManager(requireContext())
        rvData.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_absent_type, parent, false)
            ) {}

            override fun getItemCount(): Int = list.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = list[position]
                // Shows attendanceTypeName, falling back to name only when it is null.
                holder.itemView.findViewById<TextView>(R.id.tvName).text = item.attendanceTypeName ?: item.name
                holder.itemView.findViewById<ImageView>(R.id.icCheck).visibility =
                    if (item.attendanceTypeID != null && item.attendanceTypeID == selectedId) View.VISIBLE else View.INVISIBLE
                holder.itemView.setOnClickListener {
                    // The consumer runs before the pop, while this screen is still on the back
                    // stack.
                    consumer?.invoke(item)
                    // by its back-stack name: a plain second pop would close the form under it too
                    requireActivity().supportFragmentManager
                        .popBackStack(AbsentTypeFragment::class.java.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            }
        }
    }
}
