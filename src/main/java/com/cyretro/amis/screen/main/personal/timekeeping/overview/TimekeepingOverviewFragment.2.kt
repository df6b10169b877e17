/*
 * Two inner callbacks for the timekeeping overview screen. The timesheet-detail callback turns
 * each response row into a TimeSheetData entry, stores those entries back on the response, and
 * renders it, or hides the summary on failure. The shift callback filters the returned config
 * applications and then starts a remote timekeeping request through the presenter, handing its own
 * callback and fragment on to that request.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview

// Two callbacks of another version of TimekeepingOverviewFragment, merged into the main file: a timesheet
// detail callback (DetailTimeSheetEntity, setupViewDetailMisa) and a shift callback through Omni config
// applications. Their calls now pass the presenter's own consumers; kept out of the build (staged).

class TimekeepingOverviewFragment {
    private inner class DetailTimeSheetCallback constructor(private val timekeepingOverviewFragment: TimekeepingOverviewFragment) :
        ICallbackResponse<DetailTimeSheetEntity?> {
        override fun onSuccess(response: DetailTimeSheetEntity?) {
            // Success is handled only when isMisa() is true; otherwise the response is ignored.
            if (MISACommon.isMisa()) {
                val listData = response?.listData
                val alData: ArrayList<TimeSheetData?> = arrayListOf()
                // This is true only for a non-null, non-empty list, so a null or empty list yields
                // an empty alData.
                if (listData?.isNullOrEmpty() == false) {
                    for (i in listData.indices) {
                        alData.add(
                            TimeSheetData(
                                day = listData[i].day, month = listData[i].month,
                                dayOfWeek = listData[i].thu ?: ""
                            )
                        )
                    }
                }
                // A null response skips this assignment, and setupViewDetailMisa then receives
                // null.
                response?.listTimeSheetData = alData
                setupViewDetailMisa(response)
            }
        }

        override fun onFail(error: String?) {
            mActivity.showToast(error)
            requireView().findViewById<LinearLayout>(R.id.lnTimeSheetSummary).gone()
        }

    }

    private inner class ShiftRemoteCallback constructor(
        private val timeKeepingOverviewCallback: (CustomData) -> Unit,
        private val fragment: TimekeepingOverviewFragment
    ) : ICallbackResponse<ArrayList<OmniConfigApplication>> {
        override fun onSuccess(data: ArrayList<OmniConfigApplication>?) {
            // The lambda receives the filtered result as it, and the presenter request is built
            // from that value.
            filterOmniConfigApplication(data) {
                mPresenter.getTimeKeepingRemoteRequest(
                    it,
                    remoteCallback = TimeKeepingRemoteCallback(timeKeepingOverviewCallback,fragment)
                )
            }
        }

        override fun onFail(error: String?) {

        }

    }

}
