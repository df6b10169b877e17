/*
 * Sorts income structure entries by valueSalary in descending order, since the arguments are
 * swapped. For example, 300 sorts before 100.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomestructure.IncomesStructureObject

class IncomeStructureComparator : Comparator<IncomesStructureObject> {
    override fun compare(o1: IncomesStructureObject, o2: IncomesStructureObject) =
        compareValues(o2.valueSalary, o1.valueSalary)
}
