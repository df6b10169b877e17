/*
 * Hosts the reviews screen as a two-page ViewPager, with the to-do list on page 0 and results on
 * page 1, switched by the lnTodo and lnResult tabs or by swiping. highlightSelectedTab reads the
 * pager's current page and colours the matching tab label and icon green and the other inactive.
 * It runs once in initView and again on every onPageSelected. The activity also finishes when
 * exactly one back stack entry remains, and forwards activity results to its fragments.
 */
package com.cyretro.amis.screen.reviews

import android.content.Intent
import android.graphics.PorterDuff
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.base.adapters.ViewPagerBaseAdapter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.reviews.result.main.MainResultReviewFragment
import com.cyretro.amis.screen.reviews.todo.TodoReviewsFragment

class ReviewsMainActivity : BaseActivity<BaseEmptyPresenter>() {
    override fun getLayoutID(): Int {
        return R.layout.activity_review_main
    }

    override fun initView() {
        MISACommon.setHeightStatusBar(this, findViewById(R.id.viewStatusBar))
        MISACommon.setFullStatusBarLight(this)
        // This runs before initVp sets the adapter, while currentItem is still 0, so the To-do tab
        // starts highlighted.
        highlightSelectedTab()
        initVp()
        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            finish()
        }
    }

    private fun highlightSelectedTab() {
        // Any page other than 1 counts as To-do, so the else branch covers page 0.
        if (findViewById<ViewPager>(R.id.vp).currentItem == 1) {
            findViewById<TextView>(R.id.tvResult).setTextColor(resources.getColor(R.color.green))
            // MULTIPLY tints the icon by multiplying its pixels with the colour, so dark parts of
            // the drawable stay dark.
            findViewById<ImageView>(R.id.icResult).setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.green
                ), PorterDuff.Mode.MULTIPLY
            )
            findViewById<TextView>(R.id.tvTodo).setTextColor(resources.getColor(R.color.color_review_inactive))
            findViewById<ImageView>(R.id.icTodo).setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.color_review_inactive
                ), PorterDuff.Mode.MULTIPLY
            )
        } else {
            findViewById<TextView>(R.id.tvResult).setTextColor(resources.getColor(R.color.color_review_inactive))
            findViewById<ImageView>(R.id.icResult).setColorFilter(
                ContextCompat.getColor(this, R.color.color_review_inactive),
                PorterDuff.Mode.MULTIPLY
            )
            findViewById<TextView>(R.id.tvTodo).setTextColor(resources.getColor(R.color.green))
            findViewById<ImageView>(R.id.icTodo).setColorFilter(
                ContextCompat.getColor(this, R.color.green), PorterDuff.Mode.MULTIPLY
            )
        }
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, this.compositeDisposable)
    }

    private fun initVp() {
        try {
            findViewById<ViewPager>(R.id.vp).adapter = ViewPagerBaseAdapter(
                supportFragmentManager, arrayListOf(
                    TodoReviewsFragment(), MainResultReviewFragment()
                )
            )
            findViewById<LinearLayout>(R.id.lnTodo).setOnClickListener {
                findViewById<ViewPager>(R.id.vp).currentItem = 0
            }
            findViewById<LinearLayout>(R.id.lnResult).setOnClickListener {
                findViewById<ViewPager>(R.id.vp).currentItem = 1
            }

            findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Fires for both tab clicks and swipes, which keeps the tab colours matched to the
                // visible page.
                override fun onPageSelected(position: Int) {
                    highlightSelectedTab()
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // With exactly one entry left, the activity closes instead of popping that entry;
        // otherwise the default back handling applies.
        if (this.supportFragmentManager.backStackEntryCount == 1) {
            this.finish()
        } else {
            super.onBackPressed()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each fragment attached directly to supportFragmentManager receives the result; fragments
        // nested inside them are not visited here.
        this.supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }
}
