package com.cyretro.amis.screen.main.personal.bonus

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import io.reactivex.disposables.CompositeDisposable

/**
 * Hosts the bonus slip. From a notification it opens on the notified period (and on its
 * feedback when TO_FEED_BACK_Bonus is set); from the personal tab on the latest period.
 */
class BonusActivity : BaseActivity<BaseEmptyPresenter>() {
    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            navigator.addFragment(
                R.id.flBonus,
                BonusFragment.newInstance(
                    intent.getStringExtra(MISAConstant.Month)?.toIntOrNull(),
                    intent.getStringExtra(MISAConstant.Year)?.toIntOrNull(),
                    intent.getStringExtra(MISAConstant.Record_ID)?.toIntOrNull(),
                    intent.getStringExtra(MISAConstant.PeriodBonus) ?: intent.getStringExtra(MISAConstant.Period),
                    intent.getBooleanExtra(MISAConstant.TO_FEED_BACK_Bonus, false)
                ),
                false,
                0
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_bonus
    }
}
