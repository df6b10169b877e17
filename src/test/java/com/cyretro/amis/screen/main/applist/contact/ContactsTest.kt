package com.cyretro.amis.screen.main.applist.contact

import android.Manifest
import android.content.ComponentName
import android.content.ContentProviderResult
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.AloneFragmentActivity
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.screen.main.applist.contact.contactdetails.contactprofile.ContactProfileActivity
import com.cyretro.amis.screen.main.applist.contact.maincontact.MainContactActivity
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.ContactFragment
import com.cyretro.amis.screen.main.applist.contact.maincontact.favorite.FavoriteContactFragment
import com.cyretro.amis.screen.main.applist.contact.maincontact.recents.RecentContactFragment
import com.cyretro.amis.screen.main.applist.contact.maincontact.tags.TagContactFragment
import com.cyretro.amis.screen.main.applist.contact.maincontact.tags.tagdetail.TagDetailActivity
import com.cyretro.amis.standin.StandInBackend
import com.cyretro.amis.standin.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Contacts, walked from the launcher (sign in -> contacts tab) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    private val context = RuntimeEnvironment.getApplication()

    /** The main screen's contacts tab opens the contacts app (directory, recents, favourites, tags). */
    private fun contactsTab(): AppDriver = AppDriver().signIn().apply {
        settle()
        tap("tvTabContact")
        assertTrue(current is MainContactActivity)
    }

    /** The rows of a contacts page as "name / unit". */
    private fun rows(page: Class<out androidx.fragment.app.Fragment>, app: AppDriver): List<String> {
        val fragment = (app.current as FragmentActivity).supportFragmentManager.fragments.first { page.isInstance(it) }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rcvContact)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .map { "${it.findViewById<TextView>(R.id.tvName).text} / ${it.findViewById<TextView>(R.id.tvOrganization).text}" }
    }

    /** Taps the row showing [text] inside the view [containerId] (a screen laid over another list). */
    private fun tapIn(app: AppDriver, containerId: String, text: String) {
        fun search(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { search(g.getChildAt(it)) } }
        app.tap(search(app.find(containerId)) ?: error("no '$text' in $containerId"))
    }

    /** Taps without letting the driver follow, and returns the intent the tap started. */
    private fun started(app: AppDriver, target: String): Intent {
        var v = app.find(target)
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
        return shadowOf(context).nextStartedActivity ?: error("$target started nothing")
    }

    private fun handles(action: String, scheme: String) {
        val handler = ComponentName("com.example.$scheme", "Handler")
        shadowOf(context.packageManager).addActivityIfNotPresent(handler)
        shadowOf(context.packageManager).addIntentFilterForActivity(handler, IntentFilter(action).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(scheme)
        })
    }

    /**
     * The directory lists the whole company; a unit chosen in the unit picker lists its people only, the
     * search narrows that; a card opened and starred heads recents and joins favourites (rows name their unit);
     * the back tab returns to the main screen.
     */
    @Test
    fun directoryByUnitSearchFavouritesAndRecents() {
        val app = contactsTab()
        assertTrue(app.find("bottomBar").top >= app.find("viewpager").bottom) // the tabs at the foot, under the pages
        assertEquals("Lotus Trading JSC", app.text("tvDepartment"))
        assertTrue("Le Minh Chi / Human Resources" in rows(ContactFragment::class.java, app))
        app.tap("lnDepartment")
        app.tap("text=Sales") // the picker's row, over the directory's rows that name the unit too
        assertEquals("Sales", app.text("tvDepartment"))
        assertEquals(listOf("Tran Thi Binh / Sales", "Vo Thu Giang / Sales"), rows(ContactFragment::class.java, app))
        app.type("etSearch", "Binh")
        app.settle()
        assertEquals(listOf("Tran Thi Binh / Sales"), rows(ContactFragment::class.java, app))

        app.tap("text=Tran Thi Binh")
        assertTrue(app.current is AloneFragmentActivity)
        app.tap("ivFavourite")
        app.back()

        tapIn(app, "bottomBar", context.getString(R.string.tab_recent))
        val recents = rows(RecentContactFragment::class.java, app)
        assertEquals("Tran Thi Binh / Sales", recents.first())
        assertTrue("Pham Quoc Dung / Engineering" in recents)
        tapIn(app, "bottomBar", context.getString(R.string.tab_favourit))
        assertEquals(listOf("Do Van Hai / Human Resources", "Tran Thi Binh / Sales"), rows(FavoriteContactFragment::class.java, app).sorted())
        // a favourite's card shows the lit star; tapped, it goes off and he leaves the favourites
        app.tap("text=Do Van Hai")
        assertEquals(R.drawable.ic_star_yellow, shadowOf((app.find("ivFavourite") as ImageView).drawable).createdFromResId)
        app.tap("ivFavourite")
        assertEquals(R.drawable.ic_star_gray, shadowOf((app.find("ivFavourite") as ImageView).drawable).createdFromResId)
        assertEquals(listOf("e-002"), StandInBackend.store.rows("favouriteContacts").filter { it.str("_Owner") == "u-001" }.map { it.str("EmployeeID") })
        app.back()
        tapIn(app, "bottomBar", context.getString(R.string.tab_back))
        assertTrue(app.current is MainActivity)
    }

    /** The card's Call, Message, SMS and e-mail go out as the dialer / SMS / mail intents; Save to contacts writes a phone contact. */
    @Test
    fun contactCardCallsTextsMailsAndSaves() {
        val app = contactsTab()
        app.tap("text=Le Minh Chi")
        handles(Intent.ACTION_DIAL, "tel")
        handles(Intent.ACTION_SENDTO, "smsto")
        handles(Intent.ACTION_SENDTO, "mailto")

        assertEquals("tel:0901000003", started(app, "text=" + context.getString(R.string.contact_action_call)).dataString)
        assertEquals("smsto:0901000003", started(app, "text=" + context.getString(R.string.contact_action_message)).dataString)
        assertEquals("smsto:0901000003", started(app, "ivSms").dataString)
        assertEquals("mailto:chi.le@lotus.example", started(app, "text=chi.le@lotus.example").dataString)

        shadowOf(context).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS)
        app.tap("text=" + context.getString(R.string.contact_action_save))
        assertEquals("Le Minh Chi", savedName())
        // with the contact-saving option on (the settings switch keeps it), the name carries the employee code
        AppPreferences.setBoolean("CACHE_CONTACT", true)
        app.tap("lnContact")
        assertEquals("Le Minh Chi (NV003)", savedName())
    }

    /** The name of the phone contact last written. */
    private fun savedName(): String? = shadowOf(context.contentResolver).getContentProviderOperations(ContactsContract.AUTHORITY)
        .map { it.resolveValueBackReferences(arrayOf(ContentProviderResult(Uri.parse("content://com.android.contacts/raw_contacts/1"))), 1) }
        .last { it.getAsString(ContactsContract.Data.MIMETYPE) == ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE }
        .getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)

    /** A tag is created, gets two people picked from two units (ticks kept across units; the tags list counts them), loses one, is renamed and deleted. */
    @Test
    fun tagCreateFillRenameDelete() {
        val app = contactsTab()
        tapIn(app, "bottomBar", context.getString(R.string.tab_tag))
        val vi = context.createConfigurationContext(android.content.res.Configuration(context.resources.configuration).apply { setLocale(java.util.Locale("vi")) })
        assertTrue(vi.getString(R.string.add_tag).contains(vi.getString(R.string.tab_tag))) // in Vietnamese the button names a tag as the tab does
        app.tap("lnCreateNewTag")
        app.type("edtTagName", "Project X")
        app.tap("tvSave")
        app.tap("text=Project X")
        assertTrue(app.current is TagDetailActivity)

        app.tap("ivAddContact")
        app.tap("lnDepartment")
        tapIn(app, "frOrganization", "Human Resources")
        tapIn(app, "flTagDetailContainer", "Do Van Hai")
        assertFalse(runCatching { tapIn(app, "flTagDetailContainer", "Tran Thi Binh") }.isSuccess)
        app.tap("lnDepartment")
        tapIn(app, "frOrganization", "Lotus Trading JSC")
        tapIn(app, "flTagDetailContainer", "Le Minh Chi")
        app.tap("tvSave")
        app.find("text=Do Van Hai")
        app.find("text=Le Minh Chi")
        app.back()
        assertEquals("2", app.text("tvTagCount"))
        app.tap("text=Project X")

        app.popup(R.string.tag_select_people)
        tapIn(app, "flTagDetailContainer", "Le Minh Chi")
        app.tap("lnRemoveContact")
        app.tap("ivClose")
        app.find("text=Do Van Hai")
        assertTrue(app.gone("text=Le Minh Chi"))

        app.popup(R.string.rename_tag)
        app.type("edtTagName", "Project Y")
        app.tap("tvSave")
        assertEquals("Project Y", app.text("tvTagNameTitle"))
        app.back()
        app.find("text=Project Y") // the tags list shows the new name
        app.tap("text=Project Y")

        app.popup(R.string.delete_tag)
        app.tap("tvAccept")
        assertTrue(app.current is MainContactActivity)
        assertTrue(app.gone("text=Project Y"))
        // the last tag gone, the tags page's search does not bring it back
        (app.current as FragmentActivity).supportFragmentManager.fragments.first { it is TagContactFragment }
            .requireView().findViewById<EditText>(R.id.etSearch).setText("Project")
        app.settle()
        assertTrue(app.gone("text=Project Y"))
    }

    /** Tag search rule (tags page): a name matches whatever its accents and case; another name is left out. */
    @Test
    fun tagSearchIgnoresAccentsAndCase() {
        val app = contactsTab()
        tapIn(app, "bottomBar", context.getString(R.string.tab_tag))
        for (name in listOf("Dự án Đông", "Kế toán")) {
            app.tap("lnCreateNewTag")
            app.type("edtTagName", name)
            app.tap("tvSave")
        }
        (app.current as FragmentActivity).supportFragmentManager.fragments.first { it is TagContactFragment }
            .requireView().findViewById<EditText>(R.id.etSearch).setText("DU AN DONG")
        app.settle()
        app.find("text=Dự án Đông")
        assertTrue(app.gone("text=Kế toán"))
    }

    /** The card opens the colleague's HR profile; a section lists its records and a record opens in full. */
    @Test
    fun contactCardOpensHrProfile() {
        val app = contactsTab()
        app.type("etSearch", "Binh")
        app.settle()
        app.tap("text=Tran Thi Binh")
        app.tap("tvViewProfile")
        assertTrue(app.current is ContactProfileActivity)
        assertEquals("Tran Thi Binh", app.text("tvuserName"))
        app.find("tvSalaryHistory") // the signed-in admin may see salaries
        app.tap("tvEdu")
        app.find("text=Business School")
        app.tap("text=University of Economics")
        app.find("text=Marketing")
    }

    private fun AppDriver.popup(option: Int) {
        tap("ivOptionTag")
        tap("text=" + context.getString(option))
    }
}
