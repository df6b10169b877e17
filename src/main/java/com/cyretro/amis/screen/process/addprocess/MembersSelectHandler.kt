/*
 * Takes chosen members and sets state to 1 on every one of them. A null isRemove becomes false.
 * The list is then stored as config.listMember and the adapter is refreshed.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class MembersSelectHandler(
    private val config: InputConfig,
    private val fragment: AddProcessFragment
) : (ArrayList<ProcessEmployee>) -> Unit {

    override fun invoke(members: ArrayList<ProcessEmployee>) {
        onMembersSelected(members)
    }

    private fun onMembersSelected(members: ArrayList<ProcessEmployee>) {
        members.forEach { member ->
            member.state = 1
        }
        members.forEach { member ->
            if (member.isRemove == null) {
                member.isRemove = false
            }
        }
        config.listMember = members
        fragment.adapter?.notifyDataSetChanged()
    }
}
