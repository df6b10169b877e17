/*
 * Shows a bottom sheet of actions for one group member. When its view is created, it builds two
 * options from the member's status: one admin-related option followed by remove-from-group. It
 * binds them to a RecyclerView through a MultiTypeAdapter. When the user taps a row, the sheet
 * passes that Option to the caller's callback and dismisses itself.
 */
package com.cyretro.amis.screen.main.applist.group.listmember

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.group.UserGroup
import com.cyretro.amis.data.enums.EUserStatus

/**
 * Both constructor arguments default to null, and with no callback a tap only dismisses the sheet.
 */
class MemberOptionBottomSheet(
    var mUserGroup: UserGroup? = null,
    private val selectItemConsumer: ((Option) -> Unit)? = null
) : BottomSheetDialogFragment() {
    /**
     * Filled in onViewCreated and handed to the adapter as its item list, so rows appear in the
     * order they are added.
     */
    private var items = ArrayList<Option>()
    private val adapter = MultiTypeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the app's BottomSheetDialog theme, and setStyle has to run before the dialog is
        // created, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return LayoutInflater.from(context)
            .inflate(R.layout.bottom_sheet_member_option, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var isAdmin = false
        // A member whose status equals USER_ACTIVE is offered SET_AS_ADMIN, and any other status
        // gets REMOVE_PERMISSION_ADMIN, so exactly one of the two appears.
        isAdmin = mUserGroup?.userStatus == EUserStatus.USER_ACTIVE.state
        if(isAdmin){
            items.add(
                Option(
                    Icon = R.drawable.ic_datlamquantrivien,
                    Text = getString(R.string.set_as_admin),
                    ID =EOption.SET_AS_ADMIN.value,
                    IsSelect = false,
                )
            )
        } else {
            items.add(
                Option(
                    Icon = R.drawable.ic_datlamquantrivien,
                    Text = getString(R.string.remove_permission_admin),
                    ID =EOption.REMOVE_PERMISSION_ADMIN.value,
                    IsSelect = false
                )
            )
        }
        // The removal option is added last and uses red text, while the first option keeps the
        // black default from Option.
        items.add(
            Option(
                Icon = R.drawable.ic_delete_r_24,
                TextColor = R.color.textRed2,
                Text = getString(R.string.remove_from_group),
                ID =EOption.REMOVE_FROM_GROUP.value,
                IsSelect = false
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(context)
        adapter.items = items
        // Registering the binder tells the adapter how to render each Option row, and its click
        // handler forwards the chosen option before closing the sheet.
        adapter.register(Option::class.java, MemberOptionViewHolder {
            selectItemConsumer?.invoke(it)
            dismiss()
        })
        requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
    }

    /**
     * Row model whose fields are mutable and nullable, where Icon and TextColor hold resource IDs,
     * TextColor defaults to black and ID carries an EOption value.
     */
    data class Option(
        var Icon: Int? = null,
        var TextColor: Int? = R.color.black,
        var Text: String? = null,
        var ID: Int? = null,
        var IsSelect: Boolean? = null
    )

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
