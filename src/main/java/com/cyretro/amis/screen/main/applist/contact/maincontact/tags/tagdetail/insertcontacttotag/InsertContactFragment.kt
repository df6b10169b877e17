/*
 * newInstance stores the tag and the callback in plain fields. initView wires the adapter, the
 * search box and the unit row, then asks the presenter for the units and the first page of
 * employees. The answers come back through getOrganizationSuccess and getEmployeeSuccess.
 * listSelected is the one record of ticks: each row tap updates it, and every employee list that
 * arrives is re-marked from it by contactID before it is shown. Save turns listSelected into
 * InsertEmployeeToTagEntity rows, and the presenter answers with onAddEmployeeSuccess or
 * onAddEmployeeFail.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.tags.tagdetail.insertcontacttotag

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.contact.InsertEmployeeToTagEntity
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.tag.TagEntity
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_tag_add_member.*

/**
 * Adds people to a tag: the directory, searchable and browsed by unit (the unit row opens the unit
 * picker), each row ticked on or off; Save puts the ticked people under the tag, runs [consumer]
 * (the tag's page reloads) and closes. Ticks are kept across searches and units.
 */
class InsertContactFragment : BaseFragment<InsertContactPresenter>(), IInsertContactContract.IInsertContactView {

    companion object {
        fun newInstance(tagEntity: TagEntity?, consumer: () -> Unit): InsertContactFragment {
            val fragment = InsertContactFragment()
            fragment.mTagEntity = tagEntity
            fragment.consumer = consumer
            return fragment
        }
    }

    // A null tag makes Save close the screen without any request.
    var mTagEntity: TagEntity? = null
    var consumer: (() -> Unit)? = null
    // Holds at most one entry per contactID. It is never cleared, so ticks survive new searches
    // and unit changes.
    private val listSelected = ArrayList<EmployeeEntity>()
    private val listOrganization = ArrayList<OrganizationEntity>()
    // Null until the units arrive. While it is null, searches send "" as the unit id.
    private var currentUnit: OrganizationEntity? = null
    private lateinit var adapter: AddMemberAdapter

    override fun getLayoutId(): Int = R.layout.fragment_tag_add_member

    override fun getPresenter(): InsertContactPresenter = InsertContactPresenter(this, CompositeDisposable())

    override fun initView(view: View) {
        try {
            adapter = AddMemberAdapter(mActivity, object : AddMemberAdapter.IItemCallback {
                override fun onItemClick(pos: Int, entity: EmployeeEntity) {
                    // The old entry for this contactID is removed first and added back only if the
                    // entity is marked selected, so repeated taps never duplicate a person.
                    listSelected.removeAll { it.contactID == entity.contactID }
                    if (entity.isSelected) listSelected.add(entity)
                    adapter.notifyItemChanged(pos)
                    setTvCount()
                }
            })
            rvData.layoutManager = LinearLayoutManager(mActivity)
            rvData.adapter = adapter
            // Each change of text reloads page 1 within the current unit.
            searchView.setOnTextChangeConsumer {
                mPresenter.getEmployee(1, currentUnit?.organizationUnitID ?: "", it)
            }
            lnDepartment.setOnClickListener {
                // Until getOrganizationSuccess has filled the list, tapping the unit row does
                // nothing.
                if (listOrganization.isEmpty()) return@setOnClickListener
                // The picker is added into frOrganization on the back stack, so Back closes it.
                // commitAllowingStateLoss lets the commit go ahead even after the state has been
                // saved.
                childFragmentManager.beginTransaction()
                    .add(R.id.frOrganization, FullLevelOrganizationFragment(listOrganization, currentUnit) { unit ->
                        currentUnit = unit
                        tvDepartment.text = unit.organizationUnitName
                        // Choosing a unit keeps the current search text and starts again from page
                        // 1.
                        mPresenter.getEmployee(1, unit.organizationUnitID ?: "", searchView.query)
                    })
                    .addToBackStack(null).commitAllowingStateLoss()
            }
            icBack.setOnClickListener { mActivity.navigator.popFragment() }
            tvCancel.setOnClickListener { mActivity.navigator.popFragment() }
            tvSave.setOnClickListener {
                MISACommon.disableView(it)
                val tag = mTagEntity
                // With nothing ticked or no tag, the screen just closes; no request is made and
                // consumer is not run.
                if (listSelected.isEmpty() || tag == null) {
                    mActivity.navigator.popFragment()
                } else {
                    // One insert entity per ticked person, each built by setTag from the tag and
                    // that employee.
                    mPresenter.insertEmployeeWithTag(listSelected.map { employee -> InsertEmployeeToTagEntity().setTag(tag, employee) })
                }
            }
            // The count starts hidden. Units and the first employee page are requested together,
            // and the employee request uses "" for both unit and query because no unit is known
            // yet.
            setTvCount()
            mPresenter.getOrganization()
            mPresenter.getEmployee(1, "", "")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun setTvCount() {
        // With zero ticks the label is hidden. With 3 ticks it shows and selected_number is filled
        // with 3.
        tvCount.visibility = if (listSelected.isEmpty()) View.GONE else View.VISIBLE
        tvCount.text = getString(R.string.selected_number, listSelected.size)
    }

    override fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?) {
        // If A was ticked earlier and a new search returns A, A comes back with isSelected true,
        // so it shows ticked.
        listEmployee?.forEach { employee -> employee.isSelected = listSelected.any { it.contactID == employee.contactID } }
        adapter.setNewData(listEmployee)
    }

    override fun onAddEmployeeSuccess() {
        // consumer runs before the screen closes, so the tag's page reloads first.
        consumer?.invoke()
        mActivity.navigator.popFragment()
    }

    override fun onAddEmployeeFail() {
        // listSelected is left as it is, so the same people are still ticked.
        showMessage(getString(R.string.ApplicationError))
    }

    override fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?) {
        // A null or empty answer leaves the earlier units and label in place.
        if (listData.isNullOrEmpty()) return
        listOrganization.clear()
        listOrganization.addAll(listData)
        // The first root unit (parentID null or empty) is chosen, else the first unit. This
        // replaces the label but does not reload employees.
        currentUnit = listData.firstOrNull { it.parentID.isNullOrEmpty() } ?: listData[0]
        tvDepartment.text = currentUnit?.organizationUnitName
    }
}
