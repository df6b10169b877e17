/*
 * Calls ContactDetailPresenter.convertDataConfigToItem directly, with a stub view whose only
 * non-empty callback stores the list the presenter hands back. The test reads rows by index, so it
 * relies on each call delivering exactly one list, in call order.
 */
package com.cyretro.amis.screen.main.applist.contact

import com.cyretro.amis.data.entities.contact.DisplayFieldConfigEntity
import com.cyretro.amis.data.entities.contact.DisplayGroupConfigEntity
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.screen.main.applist.contact.contactdetails.ContactDetailPresenter
import com.cyretro.amis.screen.main.applist.contact.contactdetails.IContactDetailView
import com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters.ContactDetailEnum
import com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters.ItemContactInfo
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules by which a contact card turns the configured fields into rows (ContactDetailPresenter.convertDataConfigToItem). */
@RunWith(RobolectricTestRunner::class)
class ContactCardRulesTest {
    /**
     * Holds one entry per delivered list: rows[n] is the result of the n-th convert call.
     */
    private val rows = ArrayList<List<Any>>()
    private val view = object : IContactDetailView {
        override fun onSuccessConvertDataConfigToItem(listItem: ArrayList<Any>) { rows.add(listItem) }
        override fun getDisplayConfigSuccess(listDisplayConfig: ArrayList<DisplayGroupConfigEntity>?) {}
        override fun updateFavouriteSuccess() {}
        override fun getTagEmployeeDone(isSuccess: Boolean) {}
        override fun setTagForEmployeeDone() {}
        override fun removeEmployeeWithTagDone() {}
        override fun showDialogLoading() {}
        override fun hideDialogLoading() {}
        override fun doneDialogLoading() {}
        override fun showMessage(message: String) {}
    }

    /** Contact fields of the "ConnectInfo" group (or named by DisplayField) are action rows; only Mobile texts; empty ones are left out. */
    @Test
    fun contactFieldsBecomeActionRowsAndEmptyOnesAreLeftOut() {
        val presenter = ContactDetailPresenter(view, CompositeDisposable())
        // The employee has a mobile and an office email but no Email value. The "Email" field
        // therefore has nothing to show.
        val employee = EmployeeEntity(mobile = "0901000003", officeEmail = "chi@office.example")

        presenter.convertDataConfigToItem(DisplayFieldConfigEntity(caption = "Mobile", fieldName = "Mobile"), employee, "ConnectInfo")
        presenter.convertDataConfigToItem(DisplayFieldConfigEntity(caption = "E-mail", fieldName = "Email"), employee, "ConnectInfo")
        // No group is passed here. The row can only come from displayField naming OfficeEmail.
        presenter.convertDataConfigToItem(DisplayFieldConfigEntity(caption = "Work", displayField = "OfficeEmail", fieldName = "OfficeEmail"), employee, null)

        val mobile = rows[0].single() as ItemContactInfo
        assertEquals(ContactDetailEnum.PHONE, mobile.type)
        assertEquals("0901000003", mobile.content)
        assertTrue(mobile.isMobile)
        // An empty field yields an empty list rather than a row with blank content.
        assertTrue(rows[1].isEmpty())
        val work = rows[2].single() as ItemContactInfo
        assertEquals(ContactDetailEnum.EMAIL, work.type)
        assertEquals("chi@office.example", work.content)
    }
}
