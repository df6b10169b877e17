/*
 * Checks how PollOptionAdapter shows and changes poll options when its rows are drawn in a real
 * RecyclerView under Robolectric. Each test builds options, binds them through shown() and then
 * reads the percent labels or taps rows. The vote callback appends to votes, so a test can check
 * both the reported event and the option's own voter list.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.amis.data.entities.newsfeed.ListVoted
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rules a poll on the post detail screen rests on: shares that add up to 100, voting and un-voting, a closed poll. */
@RunWith(RobolectricTestRunner::class)
class PollVoteRulesTest {
    /**
     * Holds each (vote, position) pair that the adapter reports. JUnit makes a new instance for
     * every test, so each test starts with this list empty.
     */
    private val votes = ArrayList<Pair<Boolean, Int>>()

    @Before
    fun signedIn() {
        // The cached user is the one a tap votes as, which is why the vote test expects "u-001" to
        // be added.
        AppPreferences.setCacheUser(User(userID = "u-001", fullName = "Nguyen Van An"))
    }

    /**
     * Adds one ListVoted per voter id. With no voters the list is empty rather than null, and the
     * size checks of 0 rely on that.
     */
    private fun option(vararg voters: String) = ListOptionPoll().apply {
        description = "Option"
        listVoted = ArrayList(voters.map { ListVoted(userID = it) })
    }

    private fun shown(options: ArrayList<ListOptionPoll>, inactive: Boolean): RecyclerView {
        val post = PostEntity(postID = 7, pollDetail = PollDetail(listOption = options))
        val adapter = PollOptionAdapter(inactive, true, true, options, post, { vote, pos -> votes.add(vote to pos) }, { _, _ -> })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        // Measures and lays out the list by hand so that the rows exist as children. The tall 4000
        // px height leaves room for every option.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list
    }

    private fun percents(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvPercent).text.toString() }

    @Test
    fun sharesOfOneVoteEachAddUpTo100() {
        val list = shown(arrayListOf(option("u-002"), option("u-003"), option("u-004")), false)
        // Each of the three options has one of three votes, or 33.33%. The expected labels round
        // two of them down to 33 and give the last 34, so the total is 100.
        assertEquals(listOf("33%", "33%", "34%"), percents(list))
    }

    @Test
    fun tapVotesAndTapAgainTakesTheVoteBack() {
        val options = arrayListOf(option("u-002"), option())
        val list = shown(options, false)
        // Row 1 has no voters yet, so this tap adds the signed-in user and reports true for
        // position 1.
        list.getChildAt(1).performClick()
        assertEquals(listOf(true to 1), votes)
        assertEquals("u-001", options[1].listVoted?.first()?.userID)
        list.getChildAt(1).performClick()
        assertEquals(false to 1, votes.last())
        assertEquals(0, options[1].listVoted?.size)
    }

    @Test
    fun closedPollTakesNoVote() {
        val options = arrayListOf(option("u-002"), option())
        val list = shown(options, true)
        // Passing true for the inactive flag closes the poll, so the tap should neither call back
        // nor add a voter.
        list.getChildAt(1).performClick()
        assertEquals(emptyList<Pair<Boolean, Int>>(), votes)
        assertEquals(0, options[1].listVoted?.size)
    }
}
