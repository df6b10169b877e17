/*
 * Shows one gift card in a pager item. The type given to newInstance picks one of six images and
 * background colours. Tapping the image disables it and hands that type to the stored callback.
 * Both type and listener are set only through newInstance, as plain fields rather than fragment
 * arguments.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift

import android.view.View

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISACommon.disableView
import com.cyretro.amis.common.MISACommon.handleException
import com.cyretro.amis.screen.splash.ISplashContract
import com.cyretro.amis.screen.splash.SplashPresenter

import kotlinx.android.synthetic.main.item_pager_send_gift.*

class GiftFragment : BaseFragment<SplashPresenter>(), ISplashContract.ISplashView {
    // Receives this fragment's type when the gift image is tapped. If it is null, a tap only
    // disables the image.
    private var listener: ((Int) -> Unit)? = null

    // Expected to be one of GIFT_1 to GIFT_6. Any other value, including the default 0, leaves the
    // image and card colour as the layout defines them.
    private var type: Int = 0

    override fun getPresenter(): SplashPresenter {
        return SplashPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_pager_send_gift
    }

    override fun initView(view: View) {
        try {
            MISACommon.setFullStatusBarLight(mActivity)
            // For example, type 3 sets ic_gift_3 and bg_gift3. The when has no else branch, so an
            // unmatched type changes nothing.
            when (type) {
                GIFT_1 -> {
                    ivGift.setImageResource(R.drawable.ic_gift_1)
                    cardView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg_gift1))
                }
                GIFT_2 -> {
                    ivGift.setImageResource(R.drawable.ic_gift_2)
                    cardView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg_gift2))
                }
                GIFT_3 -> {
                    ivGift.setImageResource(R.drawable.ic_gift_3)
                    cardView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg_gift3))
                }
                GIFT_4 -> {
                    ivGift.setImageResource(R.drawable.ic_gift_4)
                    cardView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg_gift4))
                }
                GIFT_5 -> {
                    ivGift.setImageResource(R.drawable.ic_gift_5)
                    cardView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg_gift5))
                }
                GIFT_6 -> {
                    ivGift.setImageResource(R.drawable.ic_gift_6)
                    cardView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg_gift6))
                }
            }
            // This sits inside the same try as the styling, so an exception thrown above means no
            // click listener is attached.
            initListener()
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    private fun initListener() {
        try {
            ivGift.setOnClickListener {
                // The tapped view is disabled before the callback receives the type.
                disableView(it)
                listener?.invoke(type)
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    // Returns the synthetic-bound card view, typed nullable because it may be absent when the
    // fragment's view is not there.
    fun getCardView(): CardView? {
        return cardView
    }


    companion object {
        /**
         * Stores type and listener on a new instance; initView reads type later to choose the
         * look.
         */
        fun newInstance(type: Int, listener: ((Int) -> Unit)?): GiftFragment {
            val instance = GiftFragment()
            instance.type = type
            instance.listener = listener
            return instance
        }

        /**
         * These are the values that initView's when matches against type.
         */
        const val GIFT_1 = 1
        const val GIFT_2 = 2
        const val GIFT_3 = 3
        const val GIFT_4 = 4
        const val GIFT_5 = 5
        const val GIFT_6 = 6
    }
}
