/*
 * Function object that passes any employee list, null included, to the fragment's handleResponse.
 * invoke and handleList behave the same, so either entry point can be used.
 */
package com.cyretro.amis.screen.process.chooseemployee

class SearchResponseHandler(
    private val fragment: ChooseProcessEmployeeFragment
) : (java.util.ArrayList<com.cyretro.amis.screen.process.data.model.ProcessEmployee>?) -> kotlin.Unit {
    override fun invoke(p1: java.util.ArrayList<com.cyretro.amis.screen.process.data.model.ProcessEmployee>?) {
        handleList(list = p1)
    }

    fun handleList(list: java.util.ArrayList<com.cyretro.amis.screen.process.data.model.ProcessEmployee>?) {
        this.fragment.handleResponse(list)
    }
}
