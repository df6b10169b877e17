/*
 * Hosts the contacts screen: a ViewPager of four fragments (contacts, recents, favourites, tags)
 * driven by a five-tab bottom bar whose fifth tab closes the activity. initView waits 75 ms, then
 * builds the bar before the pager, since setCurrentTabSelect is skipped while the bar has no
 * adapter. Tab clicks and the initial selection all go through setCurrentTabSelect, which
 * highlights the tab, records the index and moves the pager. Selecting the recents or favourites
 * page reloads its data after 500 ms, and back must be pressed twice within 2.5 s to leave.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact

import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.base.adapters.ViewPagerBaseAdapter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.bottomnavigation.CustomBottomNavigation
import com.cyretro.amis.customview.bottomnavigation.NavigationObject
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.ContactFragment
import com.cyretro.amis.screen.main.applist.contact.maincontact.favorite.FavoriteContactFragment
import com.cyretro.amis.screen.main.applist.contact.maincontact.recents.RecentContactFragment
import com.cyretro.amis.screen.main.applist.contact.maincontact.tags.TagContactFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_main_contact.*

class MainContactActivity : BaseActivity<MainContactPresenter>(), IMainContactContract.IMainContactView {

    // Index of the selected tab, 0 to 4; viewTabHandle compares a new selection against it to spot
    // a reselect.
    private var currentTabSelectIndex = 0
    // Counts back presses in the current 2.5 s window; reaching 2 lets the activity close.
    private var mBackCount = 0
    // Stays true until initViewPager's first setCurrentTabSelect returns, so selecting tab 0 at
    // startup is not treated as a reselect.
    private var isFirstTimeInit = true
    // Builds the five tabs in display order, and the last constructor argument is true only for
    // the first. Indexes 0 to 3 match the pager pages, and index 4 is the back tab.
    private fun getDataDummyTabBottom(): MutableList<NavigationObject> {
        val listDataDummy: MutableList<NavigationObject> = arrayListOf()
        val navigationTab1 = NavigationObject(
            getString(R.string.tab_contact),
            R.drawable.ic_tabbar_danhba,
            R.drawable.ic_tabbar_danhba_active,
            0,
            true
        )
        listDataDummy.add(navigationTab1)

        val navigationTab2 = NavigationObject(
            getString(R.string.tab_recent),
            R.drawable.ic_tabbar_ganday,
            R.drawable.ic_tabbar_ganday_active,
            0,
            false
        )
        listDataDummy.add(navigationTab2)

        val navigationTab3 = NavigationObject(
            getString(R.string.tab_favourit),
            R.drawable.ic_tabbar_yeuthich,
            R.drawable.ic_tabbar_yeuthich_active,
            0,
            false
        )
        listDataDummy.add(navigationTab3)

        val navigationTab4 = NavigationObject(
            getString(R.string.tab_tag),
            R.drawable.ic_tabbar_nhan,
            R.drawable.ic_tabbar_nhan_active,
            0,
            false
        )
        listDataDummy.add(navigationTab4)

        val navigationTab5 = NavigationObject(
            getString(R.string.tab_back),
            R.drawable.ic_tabbar_quaylai,
            R.drawable.ic_tabbar_quaylai_active,
            0,
            false
        )

        listDataDummy.add(navigationTab5)

        return listDataDummy
    }


    private fun initBottomBar() {
        try {
            bottomBar.setData(getDataDummyTabBottom())
            bottomBar.setClickBottomBar(object :
                CustomBottomNavigation.ClickBottomBar {
                override fun onClickBottomBar(
                    navigationObject: NavigationObject,
                    navigationObjects: List<NavigationObject>?
                ) {
                    try {
                        if (navigationObjects != null) {
                            // Finds the clicked tab by matching text. A click on any of the first
                            // four returns before i reaches 4, so finish() runs only for the back
                            // tab. Example: clicking Favourite matches at i = 2 and returns.
                            for (i in navigationObjects.indices) {
                                if (i == 4) {
                                    finish()
                                } else if (navigationObjects[i].text == navigationObject.text) {
                                    setCurrentTabSelect(i)
                                    return
                                }
                            }
                        }

                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initViewPager() {
        try {
            val list: ArrayList<BaseFragment<*>> =
                arrayListOf(
                    ContactFragment(),
                    RecentContactFragment(),
                    FavoriteContactFragment(),
                    TagContactFragment.newInstance()
                )

            // Fragment order must match tab indexes 0 to 3, because the tab index is used directly
            // as the pager position.
            val viewAdapter = ViewPagerBaseAdapter(supportFragmentManager, list)
            viewpager.adapter = viewAdapter
            // A limit of 4 keeps every page in memory rather than recreating pages that scroll off
            // screen.
            viewpager.offscreenPageLimit = list.size
            viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Only pages 1 and 2 reload on selection. Each reload is posted 500 ms later
                    // on the main thread, and the is-check guards the cast.
                    when (position) {

                        1 -> {
                            if (list[position] is RecentContactFragment) {
                                Handler().postDelayed({
                                    (list[position] as RecentContactFragment).mPresenter.getRecentContact()
                                }, 500)
                            }
                        }
                        2 -> {
                            if (list[position] is FavoriteContactFragment) {
                                Handler().postDelayed({
                                    (list[position] as FavoriteContactFragment).getFavoriteContact(
                                        false
                                    )
                                }, 500)
                            }
                        }
                    }

                }
            })

            // Selects tab 0 at startup; isFirstTimeInit is still true here, so this is not counted
            // as a reselect.
            setCurrentTabSelect(currentTabSelectIndex)
            isFirstTimeInit = false
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun viewTabHandle(position: Int) {
        try {
            // reselectTab runs only when the same tab is chosen again after startup. In both cases
            // the stored index is then updated.
            if (currentTabSelectIndex == position && !isFirstTimeInit) {
                reselectTab()
            }
            currentTabSelectIndex = position
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun reselectTab() {
    }

    // Adds f into lnContainer and onto the back stack so back removes it. commitAllowingStateLoss
    // lets the commit go through even after state has been saved, though the change can be lost on
    // restore.
    fun addFragment(f: Fragment) {
        this.supportFragmentManager.beginTransaction()
            .add(vn.com.cyretro.ml.amis.R.id.lnContainer, f).addToBackStack(null)
            .commitAllowingStateLoss()
    }

    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            MISACommon.setHeightStatusBar(this, viewStatusBar)


            // The Handler is made on the main thread, so the posted block already runs there and
            // runOnUiThread executes it at once.
            val handleWorkerBackground = Handler()
            handleWorkerBackground.postDelayed({
                try {
                    runOnUiThread {
                        initBottomBar()
                        initViewPager()
                    }

                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }, 75)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_main_contact
    }

    override fun getPresenter(): MainContactPresenter {
        // Each call builds a new presenter with its own CompositeDisposable.
        return MainContactPresenter(this, CompositeDisposable())
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Example: the first press shows the toast and schedules a reset in 2500 ms. A second
        // press before then makes the count 2 and closes the screen. Each press that does not
        // close schedules its own reset.
        mBackCount += 1
        if (mBackCount == 2) super.onBackPressed() else {
            val message = resources.getString(R.string.confirm_quit_contact_app)
            MISACommon.showToastError(this, message, 0)
            // Reset the back press counter after a short delay
            Handler().postDelayed({ mBackCount = 0 }, 2500)
        }
    }

    fun setCurrentTabSelect(position: Int) {

        // Only NullPointerException is caught here, so other exceptions reach the caller.
        try {
            // Does nothing while the bar has no adapter, so a call before initBottomBar has set
            // the data changes nothing.
            if (bottomBar.adapter != null) {
                bottomBar.adapter?.setSelectedTab(position)
                viewTabHandle(position)
                // Index 4 is the back tab and has no page, so it closes the activity instead of
                // moving the pager.
                if (position == 4) {
                    finish()
                } else {
                    viewpager.currentItem = position
                }
            }
        } catch (e: NullPointerException) {
            MISACommon.handleException(e)
        }


    }
}
