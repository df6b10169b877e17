/*
 * Routes each option picked from an item's popup menu to the matching handler on
 * ToMeMissionAllowanceFragment, always for the single item this callback was built with.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment

class ItemOptionCallback(
    private val fragment: ToMeMissionAllowanceFragment,
    private val item: RecommendedWorkEntity
) : ItemOptionInListPopup.IOptionCallback {

    override fun onApprove() {
        fragment.processApprove(item = item)
    }

    /**
     * Opens the edit screen for this item in edit state. It passes ClearAndReloadCallback, which
     * empties the fragment's list and reloads it from page one.
     */
    override fun onEdit() {
        // Mở Fragment sửa và truyền callback reload
        fragment.navigator.addFragment(
            R.id.flRoot,
            AddEditRecommendedWorkFragment
                .newInstance(
                    EntityState.EDIT,
                    item,
                    false,
                    ClearAndReloadCallback(fragment)
                )
        )
    }

    override fun onReject() {
        fragment.processReject(item = item)
    }

    override fun onForward() {
        fragment.processTransfer(item = item)
    }
}
