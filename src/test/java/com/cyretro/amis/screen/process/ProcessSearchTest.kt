package com.cyretro.amis.screen.process

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.ProcessEntity
import com.cyretro.amis.screen.process.needprocess.search.SearchProcessActivity
import com.cyretro.amis.screen.process.needprocess.search.SearchProcessFragment
import com.cyretro.amis.screen.process.needprocess.search.searchby.SearchProcessByFragment
import com.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Behind the licence notice: the overview's search finds requests by ID, by performer and by title. */
@RunWith(RobolectricTestRunner::class)
class ProcessSearchTest {

    private fun openSearch(): AppDriver = AppDriver().signIn().apply {
        tap("tvTabInfo")
        tap("text=" + current.getString(R.string.Process))
        tap("ivSearch")
        assertTrue(current is SearchProcessActivity)
    }

    /** The result tab shown, as the pager shows it. */
    private fun shown(app: AppDriver): SearchProcessByFragment {
        val f = app.allFragments().filterIsInstance<SearchProcessFragment>().first()
        val tabs = listOf(null, f.searchProcessByIDFragment, f.searchProcessByTitleFragment, f.searchProcessByExecutorFragment, f.searchProcessByProcessFragment)
        return tabs[(app.find("vp") as ViewPager).currentItem]!! // the All tab (0) is of another kind
    }

    /** The rows the shown result tab lists (each as many times as it is listed). */
    private fun rows(app: AppDriver): List<ProcessEntity> {
        app.settle()
        return ((shown(app).requireView().findViewById<RecyclerView>(R.id.rvData).adapter as MultiTypeAdapter).items).map { it as ProcessEntity }
    }

    @Test
    fun searchByIdPerformerAndTitle() {
        val app = openSearch()
        app.type("etSearch", "PR-000")
        app.tap("text=ID") // the tab (the All page heads its sections with the same words)
        assertEquals(listOf("PR-0001", "PR-0003", "PR-0004"), rows(app).map { it.processExecutionCode })

        app.type("etSearch", "binh")
        app.tap("text=Performer")
        assertEquals(listOf("Tran Thi Binh"), rows(app).map { it.fullName })
        app.tap("text=Tran Thi Binh") // the requests she acts on, under a bar with a back arrow
        assertEquals("Tran Thi Binh", app.text("tvTitle"))
        assertNotNull((app.find("ivBack") as ImageView).drawable)
        app.back()

        app.type("etSearch", "chairs")
        app.tap("text=Title")
        assertEquals(listOf("Office chairs for the sales team"), rows(app).map { it.processExecutionTitle })
    }

    /**
     * A new search on the tab shown starts again from its first page: it replaces the earlier rows (it had asked for
     * the page after them and kept them), and one that matches nothing shows the empty state instead of them.
     */
    @Test
    fun newSearchReplacesTheRowsOrShowsTheEmptyState() {
        val app = openSearch()
        app.type("etSearch", "PR-000")
        app.tap("text=ID")
        assertEquals(3, rows(app).size)

        app.type("etSearch", "PR-0003")
        assertEquals(listOf("PR-0003"), rows(app).map { it.processExecutionCode })

        app.type("etSearch", "XX-9")
        assertEquals(emptyList<ProcessEntity>(), rows(app))
        val page = shown(app).requireView()
        assertTrue(page.findViewById<View>(R.id.llNoData).isShown)
        assertFalse(page.findViewById<View>(R.id.rvData).isShown)
        assertTrue(app.find("text=" + app.current.getString(R.string.no_data_search)).isShown)

        // the All tab too: its sections of the earlier search go, and nothing found shows the empty state
        app.tap("text=All")
        app.settle()
        val all = app.allFragments().filterIsInstance<SearchProcessFragment>().first().searchProcessByAllFragment!!.requireView()
        assertFalse(all.findViewById<View>(R.id.rvData).isShown)
        assertTrue(all.findViewById<View>(R.id.llNoData).isShown)
    }
}
