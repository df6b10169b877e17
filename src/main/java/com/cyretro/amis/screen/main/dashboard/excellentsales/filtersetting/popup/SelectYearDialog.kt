package com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.screen.main.dashboard.YearAdapter

/**
 * Hộp thoại chọn năm của các cài đặt báo cáo: lưới các năm từ năm nay trở về trước, năm đang lọc
 * được đánh dấu; chọn một năm trả về ObjectPopup có code là năm đó rồi đóng
 */
class SelectYearDialog(
    private val yearFilter: Int,
    private val result: (ObjectPopup) -> Unit
) : BaseDialogFragment() {

    override fun getLayoutWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getLayoutId(): Int = R.layout.dialog_select_year

    override fun initView(view: View) {
        val rcv = view.findViewById<RecyclerView>(R.id.rcvYear)
        rcv.layoutManager = GridLayoutManager(context, 3)
        rcv.adapter = YearAdapter(yearFilter) { year ->
            result.invoke(ObjectPopup(code = year, name = year.toString()))
            dismiss()
        }
    }
}
