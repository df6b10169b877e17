/*
 * Adapts a paged employee response to a plain list callback, first dropping the employee that the
 * fragment marks for removal. A failure delivers null, so the receiver must treat null as no data.
 */
package com.cyretro.amis.screen.process.chooseemployee

import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class EmployeeListCallback(
    private val callback: (java.util.ArrayList<ProcessEmployee>?) -> kotlin.Unit,
    private val fragment: ChooseProcessEmployeeFragment
) : ICallbackResponse<BaseListResponse<ProcessEmployee>> {
    override fun onFail(error: String?) {
        callback(null)
    }

    override fun onSuccess(response: BaseListResponse<ProcessEmployee>?) {
        val pageData = response?.pageData
        if (pageData != null) {
            // Matches on userID. If removeProcessEmployee is null, entries whose userID is null
            // match and are removed.
            pageData.removeIf { processEmployee: ProcessEmployee ->
                processEmployee.userID == this.fragment.removeProcessEmployee?.userID
            }
        }

        callback.invoke(response?.pageData)
    }
}
