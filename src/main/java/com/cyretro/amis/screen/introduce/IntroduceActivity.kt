/*
 * Introduction screen that shows four intro pages in a ViewPager and advances them automatically
 * every two seconds, looping from the last page back to the first. Auto-advance is a two-step
 * loop: the timeTask runnable moves the pager, and the page listener then re-posts it with a fresh
 * delay. Manual swipes go through the same listener, so they also restart the wait. The radio
 * buttons act as page indicators, and the login link opens LoginActivity.
 */
package com.cyretro.amis.screen.introduce

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.base.adapters.ViewPagerBaseAdapter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.login.LoginActivity
import io.reactivex.disposables.CompositeDisposable

/**
 * Mô tả màn hình: Giới thiệu người dùng
 */
class IntroduceActivity: BaseActivity<IntroducePresenter>(), IIntroduceContract.IIntroduceView{
    override fun getLayoutID(): Int = R.layout.activity_introduce
    /**
     * Index of the shown page, 0 to 3; both timeTask and onPageSelected update it, so the next
     * tick advances from wherever the user swiped.
     */
    private var currentIntro: Int = 0
    private val handler = Handler()
    companion object{
        // Delay in milliseconds between automatic page changes.
        private const val TIME_REFRESH: Long = 2000
    }
    private fun initEvents() {
        findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            MISACommon.disableView(it)
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("EXTRAS_IS_FROM_INTRODUCE_SCREEN", true)
            navigator.startActivity(intent)
        }
    }

    private val radioButtonList: ArrayList<RadioButton> = arrayListOf()

    // Tự động chuyển sang trang giới thiệu tiếp theo, quay lại trang đầu sau trang cuối
    private val timeTask: Runnable = Runnable {
        // With four pages the limit is 3: from page 3 the index becomes 4, fails the check and
        // resets to 0, showing the first page again.
        currentIntro++
        if (currentIntro > 3) {
            currentIntro = 0
        }
        // Changing the page fires onPageSelected, which posts the next tick; timeTask never
        // re-posts itself, so the cycle depends on that listener.
        findViewById<ViewPager>(R.id.vpIntro).currentItem = currentIntro
    }
    private fun initViewPager() {
        try {
            val list: ArrayList<IntroChildFragment> = arrayListOf(
                IntroChildFragment.newInstance(
                    R.drawable.img_intro_01,
                    getString(R.string.intro_title_1),
                    getString(R.string.intro_description_1)
                ),
                IntroChildFragment.newInstance(
                    R.drawable.img_intro_02,
                    getString(R.string.intro_title_2),
                    getString(R.string.intro_description_2)
                ),
                IntroChildFragment.newInstance(
                    R.drawable.img_intro_03,
                    getString(R.string.intro_title_3),
                    getString(R.string.intro_description_3)
                ),
                IntroChildFragment.newInstance(
                    R.drawable.img_intro_04,
                    getString(R.string.intro_title_4),
                    getString(R.string.intro_description_4)
                )
            )
            // Pages go to the adapter in display order, which must match the order of the
            // indicator buttons.
            val adapter = ViewPagerBaseAdapter(supportFragmentManager, list)
            findViewById<ViewPager>(R.id.vpIntro).adapter = adapter
            findViewById<ViewPager>(R.id.vpIntro).addOnPageChangeListener(pageChangeListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private val pageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(
                arg0: Int, arg1: Float, arg2: Int
            ) {
            }

            override fun onPageSelected(current: Int) {
                try {
                    currentIntro = current
                    // radioButtonList must already hold one button per page; an index outside it
                    // is caught and handled below.
                    radioButtonList[current].isChecked = true
                    // Cancelling before posting keeps a single pending tick, so a manual swipe
                    // restarts the full two-second wait instead of adding a second timer.
                    handler.removeCallbacks(timeTask)
                    handler.postDelayed(
                        timeTask, TIME_REFRESH
                    )
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            override fun onPageScrollStateChanged(arg0: Int) {

            }
        }

    override fun initView() {
        MISACommon.setHeightStatusBar(this, findViewById<View>(R.id.viewStatusBar))
        initViewPager()
        initEvents()
        // Indicators are filled after the pager is set up but before any page change, in the same
        // order as the pages.
        radioButtonList.add(findViewById(R.id.indicator1))
        radioButtonList.add(findViewById(R.id.indicator2))
        radioButtonList.add(findViewById(R.id.indicator3))
        radioButtonList.add(findViewById(R.id.indicator4))
        // Starts the first tick; each later one is posted from onPageSelected.
        handler.postDelayed(timeTask, TIME_REFRESH)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        MISACommon.setFullStatusBarLight(this)
        super.onCreate(savedInstanceState)
    }
    override fun onDestroy() {
        // Drops any pending tick so it does not change the pager after the activity is destroyed.
        handler.removeCallbacks(timeTask)
        super.onDestroy()
    }
    override fun getPresenter(): IntroducePresenter {
        return IntroducePresenter(this, CompositeDisposable())
    }


}
