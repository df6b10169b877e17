/*
 * Declares the contract between the add-member screen and its presenter. Each presenter request
 * method has a matching view callback that receives the fetched list, which may be null.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add.member

import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.roombooking.member.MemberRoomBookingEntity
import java.util.ArrayList

interface IAddMemberContact {
    interface IAddMemberView : IBaseView {
        fun onSuccessGetAllOU(response: ArrayList<OrganizationEntity>?)
        fun onSuccessMember(response: ArrayList<MemberRoomBookingEntity>?)
        /**
         * Receives the results of searchEmail, which queries the same member endpoint as
         * getMember.
         */
        fun onSuccessSearchMember(response: ArrayList<MemberRoomBookingEntity>?)
    }

    interface IAddMemberPresenter : IBasePresenter {
        fun getAllOU()
        fun getMember(param: BaseParams?)
        fun searchEmail(param: BaseParams?)
    }

}
