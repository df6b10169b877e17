/*
 * Shows a bottom sheet that lists booking members. Tapping a member opens their profile in
 * AuthorProfileActivity and closes the sheet. The list given to the constructor is handed to a
 * MultiTypeAdapter only once the view exists. The no-argument constructor, which Android uses when
 * it recreates a fragment, supplies an empty list, so a recreated sheet shows no members.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.bottom

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.roombooking.member.MemberRoomBookingEntity
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.amis.screen.main.personal.roombooking.add.member.delegate.MemberDelegate

class ApprovalListBottomSheet(var items: ArrayList<MemberRoomBookingEntity>): BottomSheetDialogFragment() {
    constructor() : this(ArrayList())
    val adapter = MultiTypeAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is built, so it is called here rather than in
        // onCreateView.
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_sheet_approval_list, container, false)
    }
    //region override fragment lifecycle
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivClose).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<RecyclerView>(R.id.rvMember).layoutManager = LinearLayoutManager(context)
            // MemberDelegate draws each MemberRoomBookingEntity. Its click copies the member's
            // userID, userName, jobPositionName and email into a UserInfoNewFeed, which is sent as
            // JSON under USER_OBJECT.
            adapter.register(MemberRoomBookingEntity::class.java,
                MemberDelegate(true, goToMemberInfo = { el, _ ->
                    startActivity(Intent(requireContext(), AuthorProfileActivity::class.java).putExtra(AuthorProfileActivity.USER_OBJECT, Gson().toJson(
                        UserInfoNewFeed(userCode = el.userID, userName = el.userName, jobPositionName = el.jobPositionName, email = el.email))))
                    dismissAllowingStateLoss()
                })
            )
            // Items are set before the adapter is attached, so the first layout already shows
            // them. An empty list leaves the RecyclerView blank.
            adapter.items = items
            requireView().findViewById<RecyclerView>(R.id.rvMember).adapter = adapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()

    }

    //endregion
}
