/*
 * Callback that compares chosen employees with the fragment's current list by userID, marks each
 * as new or existing, and sends only the new ones back to the fragment.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class PeopleInvolveCallback(private val fragment: ProcessDetailFragment) :
    (ArrayList<ProcessEmployee>) -> Unit {
    override fun invoke(p1: ArrayList<ProcessEmployee>) {
        markPeopleInvolveState(p1)
    }

    private fun markPeopleInvolveState(employees: ArrayList<ProcessEmployee>) {
        val listAdded = arrayListOf<ProcessEmployee>()

        // Each employee's state is mutated in place, so the caller's list also carries the marks.
        employees.forEach { employee ->
            val index = fragment.listEmployee.find { it.userID == employee.userID }
            // Not found by userID: state 1. Example: current users {5}, chosen {5, 7} gives 5
            // state 2 and 7 state 1, and only 7 is sent.
            if (index == null) {
                employee.state = 1
                // A null or true isRemove becomes true; only an explicit false is kept.
                if (employee.isRemove != false) {
                    employee.isRemove = true
                }
                listAdded.add(employee)
            } else {
                employee.state = 2
            }
        }
        fragment.sendPeopleInvolve(listAdded)
    }
}
