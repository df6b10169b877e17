package com.cyretro.amis.screen.main.dashboard.humanreport.structure.statisticstructure

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment

/**
 * Chọn tiêu chí thống kê của báo cáo cơ cấu nhân sự; tiêu chí đang chọn được đánh dấu, chọn một
 * tiêu chí trả về (id, tên) rồi đóng
 */
class StatisticStructureFragment : BaseFragment<BaseEmptyPresenter>() {
    private var mSelected = 1
    private var mConsumer: ((Int, String) -> Unit)? = null

    /** Các tiêu chí: id gửi lên là vị trí bắt đầu từ 1 */
    private val criteria = listOf(
        R.string.statistic_organization_unit,
        R.string.statistic_job_position,
        R.string.statistic_job_title,
        R.string.statistic_gender
    )

    override fun getLayoutId(): Int = R.layout.fragment_statistic_structure

    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener { navigator.popFragment() }
        val ln = view.findViewById<LinearLayout>(R.id.lnCriteria)
        criteria.forEachIndexed { index, res ->
            val id = index + 1
            ln.addView(TextView(mActivity).apply {
                text = getString(res)
                setPadding(32, 24, 32, 24)
                setTextColor(resources.getColor(if (id == mSelected) R.color.textBlue else R.color.textGray))
                setOnClickListener {
                    mConsumer?.invoke(id, getString(res))
                    navigator.popFragment()
                }
            })
        }
    }

    companion object {
        fun newInstance(statisticType: Int, consumer: (Int, String) -> Unit) = StatisticStructureFragment().apply {
            mSelected = statisticType
            mConsumer = consumer
        }
    }
}
