/*
 * A pager screen whose presenter adds nothing of its own; the presenter exists only because
 * BaseActivity needs one. initView parses the cards from a JSON intent extra into entities and
 * gives each one to a pager page. The back icon pops through the navigator.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift.detail

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.gift.BirthdayCardEntity

/**
 * Xem loi chuc / thiep sinh nhat: moi thiep trong LIST_BIRTHDAY_CARD_ENTITY la mot trang
 * GiftMessageDetailFragment; FOR_RECEIVER chon phan nguoi nhan hay nguoi gui.
 */
class GiftMessageActivity : BaseActivity<GiftMessageActivity.GiftMessagePresenter>() {

    /**
     * createModel returns a bare BaseModel, and nothing else is overridden.
     */
    class GiftMessagePresenter(view: IBaseView, disposable: io.reactivex.disposables.CompositeDisposable) :
        BasePresenter<IBaseView, BaseModel>(view, disposable) {
        override fun createModel(): BaseModel = BaseModel()
    }

    override fun getLayoutID(): Int = R.layout.activity_gift_message

    override fun getPresenter(): GiftMessagePresenter = GiftMessagePresenter(this, compositeDisposable)

    override fun initView() {
        try {
            findViewById<View>(R.id.ivBack).setOnClickListener { navigator.popFragment() }
            // The TypeToken keeps the ArrayList<BirthdayCardEntity> element type past generic
            // erasure, so it can be handed to the JSON conversion.
            val type = object : TypeToken<ArrayList<BirthdayCardEntity>>() {}.type
            // A missing extra is read as "[]" and a null result becomes an empty list, so the
            // pager then has zero pages.
            val cards: ArrayList<BirthdayCardEntity> =
                MISACommon.convertJsonToList(intent.getStringExtra("LIST_BIRTHDAY_CARD_ENTITY") ?: "[]", type) ?: arrayListOf()
            val forReceiver = intent.getBooleanExtra("FOR_RECEIVER", false)
            findViewById<ViewPager>(R.id.vpGiftMessage).adapter =
                object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    override fun getCount(): Int = cards.size
                    override fun getItem(position: Int): Fragment =
                        GiftMessageDetailFragment.newInstance(cards[position], forReceiver)
                }
        } catch (e: Exception) {
            // Any exception during setup is passed here, and the screen stays open with whatever
            // was set before it.
            MISACommon.handleException(e)
        }
    }
}
