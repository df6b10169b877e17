package com.cyretro.amis.screen.main.applist.contact.maincontact.contact

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.customview.searchview.SearchView
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.screen.AloneFragmentActivity
import com.cyretro.amis.screen.main.applist.contact.contactdetails.ContactDetailFragment

/**
 * The list part shared by the contacts pages: search box (when [searchable]), pull to refresh, the
 * rows (tap a row to open the contact card, its phone to call) and the empty note. [reload] fetches the first page again.
 */
class ContactListView(
    private val fragment: BaseFragment<*>,
    private val root: View,
    searchable: Boolean,
    private val reload: () -> Unit
) {
    companion object {
        val LAYOUT = R.layout.fragment_contact_list

        /** The company's units, which every page's rows name (ContactFragment loads them). */
        private val units = arrayListOf<OrganizationEntity>()
    }

    val adapter = ContactAdapter2(units, fragment.requireContext(), false, object : ContactAdapter2.ItemListener {
        override fun onCall(entity: EmployeeEntity) {
            entity.mobile?.takeIf { it.isNotBlank() }?.let {
                fragment.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$it")))
            }
        }

        override fun onClickItem(entity: EmployeeEntity, itemView: View) {
            AloneFragmentActivity.with(fragment.mActivity)
                .parameters(ContactDetailFragment.newBundle(entity))
                .start(ContactDetailFragment::class.java)
        }
    })

    init {
        root.findViewById<RecyclerView>(R.id.rcvContact).layoutManager = LinearLayoutManager(fragment.requireContext())
        root.findViewById<RecyclerView>(R.id.rcvContact).adapter = adapter
        root.findViewById<SwipeRefreshLayout>(R.id.swipeContact).setOnRefreshListener { reload() }
        val searchView = root.findViewById<SearchView>(R.id.searchView)
        searchView.visibility = if (searchable) View.VISIBLE else View.GONE
        searchView.setOnTextChangeConsumer {
            reload()
            Unit
        }
    }

    fun query(): String = root.findViewById<SearchView>(R.id.searchView).query

    /** Shows a page: the first replaces the rows, a further one ([append]) adds to them. */
    fun show(list: ArrayList<EmployeeEntity>?, append: Boolean) {
        root.findViewById<SwipeRefreshLayout>(R.id.swipeContact).isRefreshing = false
        if (!append) adapter.clear()
        adapter.addAll(list ?: arrayListOf())
        adapter.notifyDataSetChanged()
        root.findViewById<TextView>(R.id.tvNoContact).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }
}
