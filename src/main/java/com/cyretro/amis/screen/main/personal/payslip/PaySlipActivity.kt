/*
 * Hosts the payslip screen. It reads month, year, record ID and period as string extras and adds a
 * PaySlipFragment built from them to flPaySlip. The screen has no presenter work of its own, so it
 * uses a BaseEmptyPresenter with a fresh CompositeDisposable.
 */
package com.cyretro.amis.screen.main.personal.payslip

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import io.reactivex.disposables.CompositeDisposable

class PaySlipActivity : BaseActivity<BaseEmptyPresenter>() {
    var mMonth: String? =null
    var mYear: String? =null
    var mRecordID: String? =null
    var mPeriod: String? =null
    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            mMonth = intent.getStringExtra(MISAConstant.Month)
            mYear = intent.getStringExtra(MISAConstant.Year)
            mRecordID = intent.getStringExtra(MISAConstant.Record_ID)
            mPeriod=intent.getStringExtra(MISAConstant.Period)
            navigator.addFragment(
                R.id.flPaySlip
                ,if(mMonth==null&&mYear==null)PaySlipFragment.newInstance(null,null,null,null,intent.getBooleanExtra(MISAConstant.TO_FEED_BACK,false))
                else PaySlipFragment.newInstance(mMonth, mYear, mRecordID,mPeriod,intent.getBooleanExtra(MISAConstant.TO_FEED_BACK,false)),
                false,
                0
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this,CompositeDisposable())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_pay_slip
    }
}
