/*
 * Shows a bottom sheet of actions for one group, built from the group overview, the pin flag and
 * the user's role, and lists them in a RecyclerView through a MultiTypeAdapter. onViewCreated
 * decides which options appear and in what order: pin or unpin, settings, members, group manager,
 * leave and delete. Tapping a row hands its Option to the caller's consumer and then closes the
 * sheet. The group, pin flag and consumer come only through the constructor.
 */
package com.cyretro.amis.screen.main.applist.group.groupdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.enums.EUserStatus
import com.cyretro.amis.data.model.GroupOverview
import com.cyretro.amis.data.storage.sharef.AppPreferences
import kotlinx.android.synthetic.main.bottom_sheet_group_option.*

class GroupOptionBottomSheet(private var mGroupOverview: GroupOverview? = null, private var isPinGroup: Int? = null, private val selectItemConsumer: ((position: Option) ->Unit)? = null) : BottomSheetDialogFragment() {

    // Filled in display order by onViewCreated; the adapter is given this same list to show.
    private val items = arrayListOf<Option>()
    private val adapter = MultiTypeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        // Rebuilt by the system (a rotation, a process restore), the sheet has lost the group and
        // the consumer its page hands in, so it closes instead of offering options that do nothing.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.bottom_sheet_group_option, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val icon: Int = R.drawable.ic_ghimnhom
        // Only a value of exactly 1 counts as pinned, so 1 offers Unpin while null, 0 or any other
        // number offers Pin.
        if (isPinGroup == null || isPinGroup != 1) {
            items.add(Option(Icon = icon, Text = getString(R.string.pin), ID = EOption.PIN.value, IsSelect = false))
        } else {
            items.add(Option(Icon = icon, Text = getString(R.string.un_pin), ID = EOption.UN_PIN.value, IsSelect = false))
        }

        // Group admins outside MISA, or members with admin status, may change settings
        if ((mGroupOverview?.IsAdminGroup == true) && !MISACommon.isMisa() || mGroupOverview?.User?.userStatus == EUserStatus.ADMIN.state
        ) {
            items.add(Option(Icon = R.drawable.ic_setting_vote, Text = getString(R.string.general_setting), ID = EOption.SETTING.value, IsSelect = false))
        }

        items.add(Option(Icon = R.drawable.ic_member, Text = getString(R.string.member), ID = EOption.MEMBER.value, IsSelect = false))

        // The tenant code is read from stored preferences, and the comparison is case-sensitive,
        // so only the exact lowercase "misa" hides this option.
        if (!AppPreferences.getString("TENANT_CODE", "").equals("misa")) {
            items.add(Option(Icon = R.drawable.ic_datlamquantrivien, Text = getString(R.string.group_manager), ID = EOption.MANAGER_GROUP.value, IsSelect = false))
        }

        // Leave appears only when the overview carries a user and that user's status is not
        // USER_APPROVAL; a null overview or a null user hides it.
        if (mGroupOverview?.User != null && mGroupOverview?.User?.userStatus != EUserStatus.USER_APPROVAL.state) {
            items.add(Option(Icon = R.drawable.ic_roinhom, TextColor = R.color.textRed2, Text = getString(R.string.leave_group), ID = EOption.LEAVE_GROUP.value, IsSelect = false))
        }

        // This uses the same test as the settings option: && binds before ||, so ADMIN status
        // alone is enough even when MISACommon.isMisa() is true.
        if (
            (mGroupOverview?.IsAdminGroup == true) && !MISACommon.isMisa()
            ||mGroupOverview?.User?.userStatus == EUserStatus.ADMIN.state
            ) {
            items.add(Option(Icon = R.drawable.ic_delete_v3, TextColor = R.color.textRed2, Text = getString(R.string.delete_group), ID = EOption.DELETE_GROUP.value, IsSelect = false))
        }

        rvData.layoutManager = LinearLayoutManager(context)

        adapter.items = items
        // The click callback passes the whole Option, not an index, and then dismisses; with no
        // consumer, a tap only closes the sheet.
        adapter.register(Option::class.java, GroupOptionViewHolder(onClickedItem = {position ->
            selectItemConsumer?.invoke(position)
            dismiss()
        }))
        rvData.adapter = adapter

    }


    // ID carries an EOption value that the consumer can use to tell the choices apart; TextColor
    // defaults to black, and only leave and delete set it to red.
    data class Option(var Icon: Int? = null, var TextColor: Int? = R.color.black, var Text: String? = null, var ID: Int? = null, var IsSelect: Boolean? = null)


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
