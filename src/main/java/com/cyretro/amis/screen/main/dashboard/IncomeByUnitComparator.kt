/*
 * Sorts income-by-unit entries by averageSalary, highest first, because o2 is compared to o1. For
 * example, an average of 20 comes before 10.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebyunit.IncomeByUnitObject

class IncomeByUnitComparator : Comparator<IncomeByUnitObject> {
    override fun compare(o1: IncomeByUnitObject, o2: IncomeByUnitObject) =
        compareValues(o2.averageSalary, o1.averageSalary)
}
