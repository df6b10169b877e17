/*
 * Shows one colleague's contact card from an employee passed as JSON in the fragment's arguments.
 * initView decodes the employee, fills the top of the card, registers a binder per row class on a
 * MultiTypeAdapter and puts the header row into the shared items list. It then asks the presenter
 * for the display configuration and records the recent contact. Presenter callbacks come back
 * through IContactDetailView: each configured group adds a title row and has its fields converted,
 * and the converted rows are appended to the same items list. The favourite star changes only
 * after the server confirms the update.
 */
package com.cyretro.amis.screen.main.applist.contact.contactdetails

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.contact.DisplayGroupConfigEntity
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.contact.UpdateFavouriteParamEntity
import com.cyretro.amis.data.entities.contact.UpdateRecentContactParamEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters.ContactDetailEnum
import com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters.ContactDetailHeader
import com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters.ContactDetailHeaderEnum
import com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters.ContactDetailHeaderViewBinder
import com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters.ContactDetailNoIconViewBinder
import com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters.ContactDetailTitleViewBinder
import com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters.ContactDetailViewBinder
import com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters.ItemContactInfo
import com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters.ItemPersonalAndEmergencyInfo
import com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters.ItemTitleContactInfo
import com.cyretro.amis.screen.main.applist.contact.contactdetails.contactprofile.ContactProfileActivity
import com.drakeet.multitype.MultiTypeAdapter
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_contact_detail.*

/**
 * A colleague's contact card (opened from a contact row): name, position, the header with message,
 * call and save-to-phone, then the fields of each configured group (a phone row calls, the mobile
 * row also texts, an e-mail row writes). The star marks the colleague a
 * favourite. Opening the card puts the colleague first among the recent contacts.
 */
class ContactDetailFragment : BaseFragment<ContactDetailPresenter>(), IContactDetailView {

    companion object {
        /**
         * Key under which newBundle stores the employee JSON and initView reads it back.
         */
        private const val EMPLOYEE = "EMPLOYEE"

        /**
         * The employee travels as a JSON string, and the card works on the object decoded from it,
         * so changes made here, such as the favourite flag, stay on that decoded object.
         */
        fun newBundle(employee: EmployeeEntity): Bundle = Bundle().apply {
            putString(EMPLOYEE, MISACommon.convertObjectToJson(employee))
        }
    }

    // Assigned first thing in initView; every click handler and callback reads it, so none of them
    // may run before initView has decoded it.
    private lateinit var employee: EmployeeEntity
    private val adapter = MultiTypeAdapter()
    // Backing list of the adapter: the header at index 0, then each group's title followed by its
    // field rows, in the order they are appended.
    private val items = ArrayList<Any>()

    override fun getLayoutId(): Int = R.layout.fragment_contact_detail

    // Each presenter gets its own new CompositeDisposable.
    override fun getPresenter(): ContactDetailPresenter = ContactDetailPresenter(this, CompositeDisposable())

    override fun initView(view: View) {
        try {
            // A missing argument falls back to an empty JSON object, giving an employee with only
            // the entity's defaults; a decode failure jumps to the catch below and skips the rest
            // of the setup.
            employee = MISACommon.convertJsonToObject(arguments?.getString(EMPLOYEE) ?: "{}", EmployeeEntity::class.java)
            tvFullName.text = employee.fullName
            tvJobPositionName.text = employee.jobPositionName
            // The text avatar built from the full name comes first, then the avatar id is applied
            // on the same view.
            ivAvatar.setTextAvatar(employee.fullName, ContextCompat.getColor(mActivity, R.color.default_color_avatar))
                .setAvatarFromAvatarId(employee.avatarID)
            // Draws the star from the decoded flag before any toggle.
            showFavourite()
            ivBack.setOnClickListener { mActivity.finish() }
            ivFavourite.setOnClickListener {
                // The star is disabled before the request; its image changes only in
                // updateFavouriteSuccess.
                MISACommon.disableView(it)
                mPresenter.updateFavourite(UpdateFavouriteParamEntity(employee.employeeID))
            }
            // Hidden until the permission chain below decides to show it.
            tvViewProfile.visibility = View.GONE
            // Two chained requests: the permission request for the colleague's userID (an empty
            // string when null) is made only when the first reports a connected profile, and only
            // its answer reaches showViewProfile.
            mPresenter.getEmployeeConnectedApp { haveEmployeeProfile ->
                if (haveEmployeeProfile) mPresenter.getPermissionProfile(employee.userID ?: "") { profile, salary, accomplishment, incident ->
                    showViewProfile(profile, salary, accomplishment, incident)
                }
            }
            adapter.register(ContactDetailHeader::class.java, ContactDetailHeaderViewBinder { type, item -> onHeaderAction(type, item) })
            adapter.register(ItemTitleContactInfo::class.java, ContactDetailTitleViewBinder())
            adapter.register(ItemContactInfo::class.java, ContactDetailViewBinder { item, isSms -> onContactAction(item, isSms) })
            // The personal and emergency rows get two empty lambdas, so tapping them does nothing.
            adapter.register(ItemPersonalAndEmergencyInfo::class.java, ContactDetailNoIconViewBinder({}, {}))
            // The header is always the first row; its last argument is true when this colleague's
            // userID equals the cached logged-in user's.
            items.add(
                ContactDetailHeader(
                    employee.employeeCode, employee.organizationUnitName, employee.mobile,
                    AMISApplication.mInstance.isHasNewFeedApp, employee.userID == AppPreferences.cacheUser.userID
                )
            )
            // The adapter holds the same list object, so rows added to items later appear after
            // the next notifyDataSetChanged.
            adapter.items = items
            rvData.layoutManager = LinearLayoutManager(mActivity)
            rvData.adapter = adapter
            // The display configuration arrives in getDisplayConfigSuccess and is appended after
            // the header.
            mPresenter.getDisplayConfig()
            // Every opening of the card sends the recent-contact update, even when the colleague
            // is already on the recent list.
            mPresenter.updateRecentContact(UpdateRecentContactParamEntity(employee.employeeID))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /** The HR profile opens from the card when the contacts app is connected to it and the profile may be seen. */
    private fun showViewProfile(profile: Boolean, salary: Boolean, accomplishment: Boolean, incident: Boolean) {
        tvViewProfile.visibility = if (profile) View.VISIBLE else View.GONE
        // The listener is attached even when the view is hidden; the three flags from the
        // permission answer travel to ContactProfileActivity as extras.
        tvViewProfile.setOnClickListener {
            MISACommon.disableView(it)
            startActivity(Intent(mActivity, ContactProfileActivity::class.java).apply {
                putExtra(MISAConstant.USER_NAME, employee.fullName)
                putExtra(MISAConstant.USER_ID, employee.userID)
                putExtra(MISAConstant.EmployeeSalaryHistory, salary)
                putExtra(MISAConstant.Accomplishment, accomplishment)
                putExtra(MISAConstant.Incident, incident)
            })
        }
    }

    private fun showFavourite() {
        // A null isFavourite is drawn as not favourite.
        ivFavourite.setImageResource(if (employee.isFavourite == true) R.drawable.ic_star_yellow else R.drawable.ic_star_gray)
    }

    private fun onHeaderAction(type: ContactDetailHeaderEnum, item: ContactDetailHeader) {
        when (type) {
            ContactDetailHeaderEnum.MESSAGE -> MISACommon.startSmsOut(mActivity, item.mobile, "")
            // A null mobile is passed to the dialer as an empty string.
            ContactDetailHeaderEnum.CALL -> MISACommon.actionCall(mActivity, item.mobile ?: "")
            // Saving runs only inside the permission callback; with the option on and an employee
            // code, for example "Full Name" with code "NV01", the saved name is "Full Name
            // (NV01)".
            ContactDetailHeaderEnum.ADD_CONTACT -> mActivity.requestPermissionContact {
                // the contact-saving option (settings, CACHE_CONTACT): the saved name carries the employee code
                val useCode = AppPreferences.getBoolean(MISAConstant.CACHE_CONTACT, false) && !employee.employeeCode.isNullOrEmpty()
                MISACommon.addContact(mActivity, employee, if (useCode) "${employee.fullName} (${employee.employeeCode})" else employee.fullName, null, null, employee.bitmap)
                // The confirmation is shown right after addContact, without checking that call's
                // result.
                showMessage(getString(R.string.contact_saved))
            }
            // This header action has no effect on this card.
            ContactDetailHeaderEnum.VIEW_NEW_FEED -> {
            }
        }
    }

    private fun onContactAction(item: ItemContactInfo, isSms: Boolean) {
        when (item.type) {
            // A PHONE row texts when the SMS icon was tapped and calls otherwise; a null number is
            // dialled as an empty string.
            ContactDetailEnum.PHONE -> if (isSms) MISACommon.startSmsOut(mActivity, item.content, "")
            else MISACommon.actionCall(mActivity, item.content ?: "")
            // Rows of any other type fall through to the empty branch and do nothing.
            ContactDetailEnum.EMAIL -> MISACommon.startEmailOut(mActivity, item.content, "", "")
            else -> {
            }
        }
    }

    override fun getDisplayConfigSuccess(listDisplayConfig: ArrayList<DisplayGroupConfigEntity>?) {
        // Only the first group's title (index 0) is marked first; a null list adds nothing but
        // still triggers the refresh below.
        listDisplayConfig?.forEachIndexed { index, group ->
            items.add(ItemTitleContactInfo(group.groupConfigName, index == 0))
            // Field rows arrive through onSuccessConvertDataConfigToItem, tagged with the group's
            // code.
            group.listFieldConfig?.forEach { mPresenter.convertDataConfigToItem(it, employee, group.groupConfigCode) }
        }
        // One refresh for all groups instead of one per added row.
        adapter.notifyDataSetChanged()
    }

    override fun onSuccessConvertDataConfigToItem(listItem: ArrayList<Any>) {
        // Appends without notifying the adapter; the rows show at the next notifyDataSetChanged.
        items.addAll(listItem)
    }

    override fun updateFavouriteSuccess() {
        // Flips the local flag: null or false becomes true, true becomes false, mirroring the
        // toggle the server accepted.
        employee.isFavourite = employee.isFavourite != true
        showFavourite()
    }

    // The tag callbacks required by IContactDetailView have no work on this card.
    override fun getTagEmployeeDone(isSuccess: Boolean) {
    }

    override fun setTagForEmployeeDone() {
    }

    override fun removeEmployeeWithTagDone() {
    }
}
