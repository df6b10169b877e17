package com.cyretro.amis.screen.main.personal.timekeeping

import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.entities.recommededwork.PaymentAdvanceEntity
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation.AddEditRecommendedWorkInformationPresenter
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation.IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.moneyadvance.addmoneyaddvance.AddEditMoneyAdvancePresenter
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.moneyadvance.addmoneyaddvance.IAddEditMoneyAdvanceContact.IAddEditMoneyAdvanceView
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** The rules the shift change and mission allowance jobs rest on, and how the date helpers read and write server times. */
@RunWith(RobolectricTestRunner::class)
class TimekeepingRulesTest {

    /** A view that only records the calls made on it. */
    private inline fun <reified V> view(calls: MutableList<Pair<String, List<Any?>>>): V =
        Proxy.newProxyInstance(V::class.java.classLoader, arrayOf(V::class.java)) { _, m, args ->
            calls += m.name to (args?.toList() ?: emptyList()); null
        } as V

    /** Shift validity: a day, my shift on it, another shift, a reason; an approver only to send. */
    @Test
    fun shiftChangeChecks() {
        val send = ELeaveApplicationStatus.WAITING_APPROVE.code
        val save = ELeaveApplicationStatus.NOT_SEND.code
        val c = ChangeShiftAppEmployeeModel(workingDate = "2026-12-17T00:00:00", workingShiftIDFrom = 1)
        assertEquals(R.string.change_shift_no_shift_to, AddEditChangeShiftFragment.validate(c, send))
        c.WorkingShiftIDTo = 1
        assertEquals(R.string.change_shift_same_shift, AddEditChangeShiftFragment.validate(c, send))
        c.WorkingShiftIDTo = 2
        assertEquals(R.string.change_shift_no_reason, AddEditChangeShiftFragment.validate(c, send))
        c.reason = "Family event"
        assertEquals(null, AddEditChangeShiftFragment.validate(c, save))
        assertEquals(R.string.change_shift_no_approver, AddEditChangeShiftFragment.validate(c, send))
        c.approvalToID = 5
        assertEquals(null, AddEditChangeShiftFragment.validate(c, send))
        c.workingShiftIDFrom = null
        assertEquals(R.string.change_shift_no_shift_from, AddEditChangeShiftFragment.validate(c, send))
    }

    /** Allowance totals: deleted and unpriced spendings don't count; an advance is the amount times the price, less what is set off. */
    @Test
    fun allowanceTotals() {
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        AddEditRecommendedWorkInformationPresenter(view<IAddEditRecommendedWorkInformationView>(calls), CompositeDisposable())
            .sumTotalPrice(arrayListOf(PaymentAdvanceEntity(totalPrice = "100"), PaymentAdvanceEntity(),
                PaymentAdvanceEntity(EntityState.DELETE, "250"), PaymentAdvanceEntity(EntityState.EDIT, "50")))
        assertEquals("viewTotalPrice" to listOf<Any?>(2, 150L), calls.last())
        val advance = AddEditMoneyAdvancePresenter(view<IAddEditMoneyAdvanceView>(calls), CompositeDisposable())
        assertEquals(150000L, advance.calculateTotal(3, 50000L, null))
        assertEquals(130000L, advance.calculateTotal(3, 50000L, 20000L))
    }

    /** A server time with six fraction digits (microseconds) is read and written to the millisecond. */
    @Test
    fun microsecondTimes() {
        val date = DateTimeUtil.convertStringToDate2("2026-12-17T08:30:00.123456")
        assertEquals("2026-12-17T08:30:00.123000", DateTimeUtil.convertServerTime2(date))
    }
}
