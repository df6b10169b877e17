/*
 * Builds a three-unit chain (Lotus, then Sales, then North) and gives it to ContactAdapter2. It
 * then binds one employee per unit into a fresh row and reads that row's tvOrganization text. The
 * expected labels keep the root unit out of every label. A unit two levels down is joined to its
 * parent with " - ", while a first- or second-level unit shows only its own name.
 */
package com.cyretro.amis.screen.main.applist.contact

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.ContactAdapter2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** How a directory row names a colleague's unit (ContactAdapter2): under its top-level unit, once. */
@RunWith(RobolectricTestRunner::class)
class DirectoryRulesTest {

    @Test
    fun rowNamesTheUnitUnderItsTopLevelUnit() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        // Each MISACode lists the IDs above a unit and then its own, matching the parentID links.
        // North's /ou-01/ou-03/ou-05/ reaches back through Sales to Lotus.
        val units = arrayListOf(
            OrganizationEntity(organizationUnitID = "ou-01", organizationUnitName = "Lotus", MISACode = "/000/"),
            OrganizationEntity(organizationUnitID = "ou-03", organizationUnitName = "Sales", parentID = "ou-01", MISACode = "/ou-01/ou-03/"),
            OrganizationEntity(organizationUnitID = "ou-05", organizationUnitName = "North", parentID = "ou-03", MISACode = "/ou-01/ou-03/ou-05/")
        )
        val adapter = ContactAdapter2(units, context, false, object : ContactAdapter2.ItemListener {
            override fun onCall(entity: EmployeeEntity) {}
            override fun onClickItem(entity: EmployeeEntity, itemView: View) {}
        })
        // Each call makes a new holder under a bare FrameLayout with view type 0, so no earlier
        // binding shows through.
        fun unitOf(id: String, name: String): String {
            val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
            holder.binData(EmployeeEntity(fullName = "Vo Thu Giang", organizationUnitID = id, organizationUnitName = name), 0)
            return holder.itemView.findViewById<TextView>(R.id.tvOrganization).text.toString()
        }
        assertEquals("Sales - North", unitOf("ou-05", "North"))
        assertEquals("Sales", unitOf("ou-03", "Sales"))
        assertEquals("Lotus", unitOf("ou-01", "Lotus"))
    }
}
