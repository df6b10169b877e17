package com.cyretro.amis.screen.process

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.ProcessEntity
import com.cyretro.amis.screen.process.needprocess.search.ESearchProcess
import com.cyretro.amis.screen.process.needprocess.search.SearchProcessActivity
import com.cyretro.amis.screen.process.needprocess.search.SearchProcessFragment
import com.cyretro.amis.screen.process.needprocess.search.searchby.SearchProcessByFragment
import com.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** H2 behind the licence notice: the overview's search finds requests by ID, by performer and by title. */
@RunWith(RobolectricTestRunner::class)
class ProcessSearchTest {

    /** The result tab shown (ID, title, performer) and what it lists. */
    private fun results(app: AppDriver, tab: ESearchProcess, pick: (SearchProcessFragment) -> SearchProcessByFragment?): SearchProcessByFragment {
        (app.find("vp") as ViewPager).currentItem = tab.type // as a swipe to the tab does (the driver taps no tab yet)
        app.settle()
        return pick((app.current as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<SearchProcessFragment>().first())!!
    }

    // the tab asks twice as it comes in (page selected, then its own load); the rows are those of its first page
    private fun rows(f: SearchProcessByFragment) =
        ((f.requireView().findViewById<RecyclerView>(R.id.rvData).adapter as MultiTypeAdapter).items).map { it as ProcessEntity }.distinctBy { it.processExecutionID to it.userID }

    @Test
    fun searchByIdPerformerAndTitle() {
        val app = AppDriver().signIn()
        app.tap("tvTabInfo")
        app.tap("text=" + app.current.getString(R.string.Process))
        app.tap("ivSearch")
        assertTrue(app.current is SearchProcessActivity)

        app.type("etSearch", "PR-000")
        assertEquals(listOf("PR-0001", "PR-0003", "PR-0004"), rows(results(app, ESearchProcess.ID) { it.searchProcessByIDFragment }).map { it.processExecutionCode })

        app.type("etSearch", "binh")
        assertEquals(listOf("Tran Thi Binh"), rows(results(app, ESearchProcess.EXECUTOR) { it.searchProcessByExecutorFragment }).map { it.fullName })

        app.type("etSearch", "chairs")
        assertEquals(listOf("Office chairs for the sales team"), rows(results(app, ESearchProcess.TITLE) { it.searchProcessByTitleFragment }).map { it.processExecutionTitle })
    }
}
