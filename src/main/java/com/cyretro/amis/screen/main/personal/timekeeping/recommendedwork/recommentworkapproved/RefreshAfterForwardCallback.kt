package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import android.view.View
import android.widget.LinearLayout
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.RecommendedWorkFragment

class RefreshAfterForwardCallback(
    private val fragment: ToMeMissionAllowanceFragment
) : () -> Unit {

    /**
     * Throws if the parent is not a RecommendedWorkFragment or the fragment's view is gone.
     */
    override fun invoke() {
        // 1. Reset state & Load dữ liệu mới
        fragment.pageIndex = 1
        // pageIndex is reset first so the reload starts from the first page.
        fragment.getData()

        // 2. Reset selection & Adapter
        fragment.recommendedWorkViewHolder?.setSelect(false)
        fragment.adapter.notifyDataSetChanged()

        // 3. Refresh danh sách chuyển tiếp (bên cha)
        (fragment.parentFragment as RecommendedWorkFragment).forwardApplicationFragment.getData(false)

        // 4. Callback bên ngoài (nếu có)
        fragment.actionCallApi?.invoke()

        // 5. Ẩn bottom bar
        fragment.view!!.findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
    }
}
