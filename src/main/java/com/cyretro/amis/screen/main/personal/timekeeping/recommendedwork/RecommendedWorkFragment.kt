/*
 * Hosts three tabbed lists of mission allowance applications in a ViewPager, with a back button
 * and an add button. The three child fragments are created along with this fragment and handed to
 * a SectionsPagerAdapter in tab order. They are also kept as fields, so loadDataFirst can reload
 * the first two after the add screen calls back. The selected tab is written to AppPreferences on
 * every page change and read back when the view is built, so the screen reopens on the last tab
 * used. The add button shows only on the first tab, and updateWaitingApprovalBadge drives a badge
 * on the second tab.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork

import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.adapters.SectionsPagerAdapter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon.disableView
import com.cyretro.amis.common.MISACommon.handleException
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.timekeeping.forwardApplication.ForwardApplicationFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.recommendworkbyme.MyMissionAllowanceFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved.ToMeMissionAllowanceFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_recommended_work.*

/**
 * Hosts the mission allowance tabs: of me, me approve and forward (as the leave application host does).
 */
class RecommendedWorkFragment : BaseFragment<BaseEmptyPresenter>() {
    // Runs when the back button is tapped, before this fragment is popped. When it is null,
    // nothing extra runs.
    private var mConsumer: (() -> Unit)? = null
    // Created once with the fragment, so the pager and loadDataFirst work on the same instances.
    val myMissionAllowanceFragment = MyMissionAllowanceFragment.newInstance()
    val toMeMissionAllowanceFragment = ToMeMissionAllowanceFragment.newInstance()
    // The forward tab reuses ForwardApplicationFragment, which is told to list mission allowances.
    val forwardApplicationFragment = ForwardApplicationFragment.newInstance(EnumTimeKeepingType.MISSION_ALLOWANCE)

    override fun getLayoutId(): Int = R.layout.fragment_recommended_work

    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, CompositeDisposable())

    override fun initView(view: View) {
        try {
            ivBack.setOnClickListener {
                disableView(it)
                mConsumer?.invoke()
                navigator.popFragment()
            }
            ivAdd.setOnClickListener {
                disableView(it)
                // The add screen opens in ADD state for my own application and calls loadDataFirst
                // through its callback, so both of my lists refresh.
                navigator.addFragment(
                    R.id.flRoot,
                    AddEditRecommendedWorkFragment.newInstance(stateScreen = EntityState.ADD, ofMe = true) { loadDataFirst() }
                )
            }
            val adapter = SectionsPagerAdapter(childFragmentManager, requireContext())
            adapter.addFragment(myMissionAllowanceFragment)
            adapter.addFragment(toMeMissionAllowanceFragment)
            adapter.addFragment(forwardApplicationFragment)
            // The titles must stay in the order the fragments were added: index 0 is of me, 1 is
            // me approve, 2 is forward.
            adapter.listTitle = arrayListOf(getString(R.string.of_me), getString(R.string.me_approve), getString(R.string.forward))
            // With three pages, a limit of 3 keeps every page alive once it is created, so
            // switching tabs does not destroy the lists.
            vpRecommendedWork.offscreenPageLimit = 3
            vpRecommendedWork.adapter = adapter
            tabCustomize.setupWithViewPager(vpRecommendedWork)
            // The listener is added before currentItem is restored. Restoring a non-zero tab such
            // as 2 therefore fires onPageSelected, which hides ivAdd and writes the same tab back.
            vpRecommendedWork.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // The add button belongs to the "of me" tab only.
                    ivAdd.visibility = if (position == 0) View.VISIBLE else View.GONE
                    AppPreferences.setInt("CACHE_TAB_RECOMMENDED_WORK", position)
                }
            })
            // The overview's forwarded list stores the tab to open (2) before it opens this screen.
            vpRecommendedWork.currentItem = AppPreferences.getInt("CACHE_TAB_RECOMMENDED_WORK")
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Reloads the lists after an application of mine was added, edited or deleted.
     */
    fun loadDataFirst() {
        try {
            // The forward tab is not reloaded here.
            myMissionAllowanceFragment.getData()
            toMeMissionAllowanceFragment.getData()
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Badge of the second tab (applications I approve).
     */
    fun updateWaitingApprovalBadge(count: Int) {
        try {
            // getTabAt returns null when there is no second tab, and then the badge is left alone.
            val badge = tabCustomize.getTabAt(1)?.getOrCreateBadge() ?: return
            // A count of zero or less hides the badge. A count of 5 shows a red badge reading 5.
            if (count > 0) {
                badge.isVisible = true
                badge.number = count
                badge.backgroundColor = ContextCompat.getColor(requireContext(), R.color.color_button_red)
            } else {
                badge.isVisible = false
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    companion object {
        fun newInstance(consumer: (() -> Unit)? = null): RecommendedWorkFragment {
            val frag = RecommendedWorkFragment()
            frag.mConsumer = consumer
            return frag
        }
    }
}
