/*
 * Lists organization units as single rows, each showing its name and a check mark only on the row
 * whose ID matches `currentOrganization`. Tapping a row passes that row's entity to `consumer`;
 * the adapter itself changes no selection state.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.contact.organizationdialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import kotlinx.android.synthetic.main.item_organization_1_lv.view.*

class OneLevelOrganizationAdapter(
    private val listDataOriginal: ArrayList<OrganizationEntity>,
    private var currentOrganization: OrganizationEntity?,
    var consumer: ((OrganizationEntity) -> Unit)?
)
    :
    RecyclerView.Adapter<OneLevelOrganizationAdapter.ViewHolder>() {
    // One row per entity in the given list, with no filtering.
    override fun getItemCount(): Int = listDataOriginal.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = listDataOriginal[position]
            holder.itemView.apply {
                tv.text = item.organizationUnitName
                // Compares IDs, not object identity, so an equal unit from another list still gets
                // the mark.
                img.visibility =
                    if (currentOrganization?.organizationUnitID == listDataOriginal[position].organizationUnitID) View.VISIBLE else View.GONE
                // The click handler reads the list at the position captured when the row was
                // bound.
                setOnClickListener {
                    consumer?.invoke(
                        listDataOriginal[position]
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_organization_1_lv, parent, false)
        )

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
