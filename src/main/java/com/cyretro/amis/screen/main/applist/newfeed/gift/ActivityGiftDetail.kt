/*
 * Shows a DialogGiftDetail fragment on a full-status-bar screen. It passes along the gift type,
 * the birthday-user string and the SMS template that it reads from the launching intent. An empty
 * presenter is supplied, so the activity does no work beyond building the fragment.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISACommon.handleException
import com.cyretro.amis.screen.main.applist.newfeed.gift.cardpreview.DialogGiftDetail

import io.reactivex.disposables.CompositeDisposable

class ActivityGiftDetail : BaseActivity<IBasePresenter>() {
    var giftType: Int = 0
    private var mListUserBirthday: String? = null
    private var mSmsTemplateString: String? = null

    override fun getPresenter(): IBasePresenter {
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_gift_detail
    }

    override fun initView() {
        try {
            MISACommon.setFullStatusBar(this)
            // A missing GIFT_TYPE extra gives 0. The two string extras may be null and are
            // forwarded unchanged.
            giftType = intent.getIntExtra("GIFT_TYPE", 0)
            mListUserBirthday = intent.getStringExtra("LIST_USER_BIRTHDAY_STRING")
            mSmsTemplateString = intent.getStringExtra("SMS_TEMPLATE")
            // commitAllowingStateLoss lets the replace go through even after state has been saved;
            // the fragment may then not survive a restore.
            supportFragmentManager.beginTransaction()
                    .replace(vn.com.cyretro.ml.amis.R.id.container, DialogGiftDetail.newInstance(giftType, mListUserBirthday, mSmsTemplateString))
                    .commitAllowingStateLoss()
        } catch (e: Exception) {
            handleException(e)
        }
    }
}
