/*
 * Shows one section of a contact's profile as a list of rows, choosing how to build them from the
 * runtime type of subSystem passed to newInstance. initView fills the shared list that Adapter
 * displays: a single EmployeeGeneral becomes fixed label/value rows, and an ArrayList is mapped
 * according to the type of its first element. Performance reviews are not taken from subSystem;
 * getDataFilter fetches them from the server and rebuilds the same list for the chosen quarter and
 * year. The quarter and year pickers update currentPeriod and currentYearFilter, save them in
 * AppPreferences and fetch again, and initView restores the saved values the next time the section
 * opens.
 */
package com.cyretro.amis.screen.main.applist.contact.contactdetails.contactprofile

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ContactProfileParam
import com.cyretro.amis.data.entities.EmployeeTraining
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.PerformanceReview
import com.cyretro.amis.data.entities.PlanningPhase
import com.cyretro.amis.data.entities.ValueSearchPerf
import com.cyretro.amis.data.entities.contactprofile.EmployeeAccomplishment
import com.cyretro.amis.data.entities.contactprofile.EmployeeCertification
import com.cyretro.amis.data.entities.contactprofile.EmployeeEducation
import com.cyretro.amis.data.entities.contactprofile.EmployeeExperience
import com.cyretro.amis.data.entities.contactprofile.EmployeeGeneral
import com.cyretro.amis.data.entities.contactprofile.EmployeeIncident
import com.cyretro.amis.data.entities.contactprofile.EmployeePromotion
import com.cyretro.amis.data.entities.contactprofile.EmployeeRelationship
import com.cyretro.amis.data.entities.contactprofile.EmployeeSalaryHistory
import com.cyretro.amis.data.entities.contactprofile.FullContactProfile
import com.cyretro.amis.data.enums.ETextStyle
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.services.ServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_parent_info.view.*

import java.text.DecimalFormat
import java.util.Calendar

/**
 * Tapping a row opens a ChildInfoFragment for that row in R.id.frChild, and the back icon pops
 * this fragment through navigator.
 */
class ParentInfoFragment : BaseFragment<BaseEmptyPresenter>() {
    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, compositeDisposable)

    override fun getLayoutId() = R.layout.fragment_parent_info

    /**
     * Created in initView over list, so it is null before then; getDataFilter uses a safe call, so
     * a result that arrives earlier skips the refresh.
     */
    var adapter: Adapter? = null

    /**
     * Expected to be either an EmployeeGeneral or an ArrayList of profile entities; any other
     * value adds no rows. Only initView reads it.
     */
    var subSystem: Any? = null
    /**
     * The one backing list shared with the adapter. initView and getDataFilter both change it in
     * place and rely on the adapter holding this same instance, so it must not be reassigned.
     */
    var list = arrayListOf<ProfileInfo>()

    /**
     * Shown as the header title, and also compared with R.string.review_tittle to decide whether
     * an empty list still belongs to the review section.
     */
    var subSystemTitle = ""
    /**
     * Holds only the review requests made by getDataFilter, apart from the presenter's
     * compositeDisposable, and is cleared in onDestroyView.
     */
    private val filterDisposable = CompositeDisposable()
    /**
     * The calendar year when the fragment is created. It is used when no year is cached or a
     * picked option has no code.
     */
    private val defaultYearFilter = Calendar.getInstance().get(Calendar.YEAR)
    private var currentYearFilter = defaultYearFilter
    /**
     * Quarter code from Period; ALL_QUARTER asks for the whole year.
     */
    private var currentPeriod = Period.ALL_QUARTER

    /**
     * Sent as the first field of ContactProfileParam; it stays empty if newInstance is called
     * without it.
     */
    var userID = ""

    companion object {
        /**
         * The values are stored only in fields and the arguments bundle stays empty. They exist
         * only on the instance created here, and a fragment that the system recreates from its
         * arguments starts with the defaults.
         */
        fun newInstance(subSystem: Any?, subSystemTitle: String, userID: String = ""): ParentInfoFragment {
            val args = Bundle()
            val fragment = ParentInfoFragment()
            fragment.userID = userID
            fragment.arguments = args
            fragment.subSystem = subSystem
            fragment.subSystemTitle = subSystemTitle
            return fragment
        }
    }

    /**
     * Codes shared by the quarter picker, the request and the label logic. Codes 1 to 4 are
     * printed into R.string.review_period, while 5 is shown as R.string.All instead of a number.
     */
    object Period {
        const val FIRST_QUARTER = 1
        const val SECOND_QUARTER = 2
        const val THIRD_QUARTER = 3
        const val FOURTH_QUARTER = 4
        const val ALL_QUARTER = 5
    }

    /**
     * Builds the request from userID and the current quarter and year, then replaces the rows with
     * the returned performance reviews. Called from initView for the review section and after
     * every change in either picker.
     */
    private fun getDataFilter() {
        val param = ContactProfileParam(
            userID,
            0,
            ValueSearchPerf(
                currentPeriod, currentYearFilter
            )
        )
        // filterDisposable is passed with each request so onDestroyView can clear what it holds.
        // The loading dialog is shown in onStart and hidden on both failure and success.
        BaseModel().async(filterDisposable, ServiceRetrofit.newInstance().getContactProfile(param),
            object : ICallbackResponse<FullContactProfile> {
                override fun onStart() {
                    super.onStart()
                    showDialogLoading()
                }

                // On failure the existing rows stay as they were and only a generic error toast
                // appears; the error text itself is not shown.
                override fun onFail(error: String?) {
                    hideDialogLoading()
                    MISACommon.showToastError(
                        requireContext(),
                        getString(R.string.ApplicationError)
                    )
                }

                override fun onSuccess(response: FullContactProfile?) {
                    hideDialogLoading()
                    // The list is cleared before adding, so a new filter replaces the rows instead
                    // of appending to them. A null response or null review list gives zero rows,
                    // which then shows tvNodata.
                    list.clear()
                    list.addAll(
                        response?.employeePerformanceReview.orEmpty().map {
                            // One row per review: period text, approval level text, and the score
                            // through toString, or empty text when score is null.
                            ProfileInfo(
                                it.periodText, it.approveLevelText, it.score?.toString()
                                    ?: "", true, it
                            )
                        })
                    adapter?.notifyDataSetChanged()
                    // The empty-state text is set on every result, because an earlier filter may
                    // have left it visible or hidden.
                    if (list.isEmpty()) requireView().tvNodata.visibility = View.VISIBLE
                    else requireView().tvNodata.visibility = View.GONE
                }

            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing disposes everything added to filterDisposable. This ties the picker requests to
        // the life of the view, not of the fragment.
        filterDisposable.clear()
    }

    /**
     * Options for the quarter picker: All first, then quarters 1 to 4 in order. Each code matches
     * a Period constant; for example, the second entry formats review_period with 1 and carries
     * code 1.
     */
    private fun getPeriod(): ArrayList<ObjectPopup> {
        return arrayListOf(
            ObjectPopup(
                value2 = mActivity.getString(R.string.All),
                code = Period.ALL_QUARTER
            ),
            ObjectPopup(
                value2 = String.format(getString(R.string.review_period), Period.FIRST_QUARTER),
                code = Period.FIRST_QUARTER
            ),
            ObjectPopup(
                value2 = String.format(getString(R.string.review_period), Period.SECOND_QUARTER),
                code = Period.SECOND_QUARTER
            ),
            ObjectPopup(
                value2 = String.format(getString(R.string.review_period), Period.THIRD_QUARTER),
                code = Period.THIRD_QUARTER
            ),
            ObjectPopup(
                value2 = String.format(getString(R.string.review_period), Period.FOURTH_QUARTER),
                code = Period.FOURTH_QUARTER
            )
        )
    }

    /**
     * Offers only the current calendar year and the two before it, for example Y, Y−1 and Y−2. A
     * cached year older than these can still be active and shown in tvYearRate, but it is not
     * listed.
     */
    private fun getYearOptions(): ArrayList<ObjectPopup> {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        return arrayListOf(
            ObjectPopup(
                value2 = currentYear.toString(),
                code = currentYear
            ),
            ObjectPopup(
                value2 = (currentYear - 1).toString(),
                code = currentYear - 1
            ),
            ObjectPopup(
                value2 = (currentYear - 2).toString(),
                code = currentYear - 2
            )
        )
    }

    /**
     * Connects the two filter rows to their pickers. Any exception goes to
     * MISACommon.handleException instead of escaping into initView.
     */
    private fun initListener() {
        try {
            requireView().rlPeriod.onClick {
                processChoosePeriod()
            }
            requireView().rlChooseYearPeriod.onClick {
                processChooseYearPeriod()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the quarter picker under tvPeriod. Choosing the quarter that is already active does
     * nothing, so no request is sent.
     */
    private fun processChoosePeriod() {
        try {
            val popupMenu = FilterOptionPopup(mActivity)
            popupMenu.width = WindowManager.LayoutParams.WRAP_CONTENT
            popupMenu.height = WindowManager.LayoutParams.WRAP_CONTENT
            popupMenu.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    if (currentPeriod != entity.code) {
                        // A null code becomes 0, which is not a Period constant, so the label uses
                        // the review_period format with 0 and the request sends period 0.
                        currentPeriod = entity.code ?: 0
                        requireView().tvPeriod.text =
                            if (currentPeriod == Period.ALL_QUARTER) getString(R.string.All)
                            else String.format(getString(R.string.review_period), currentPeriod)
                        // Saved so that initView restores the same quarter the next time this
                        // section opens.
                        AppPreferences.setInt("CACHE_PERIOD_PR", currentPeriod)
                        getDataFilter()
                    }
                }
            })
            popupMenu.setData(getPeriod(), true, ETextStyle.Bold.int)
            // Anchored to tvPeriod with no horizontal shift and a vertical offset of the _6sdp
            // dimension.
            popupMenu.showAsDropDown(
                requireView().tvPeriod, 0, resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(popupMenu)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Works like processChoosePeriod but for the year. It compares the codes, updates tvYearRate,
     * saves under CACHE_YEAR_PR and fetches again; a null code falls back to defaultYearFilter.
     */
    private fun processChooseYearPeriod() {
        try {
            val popupMenu = FilterOptionPopup(mActivity)
            popupMenu.width = WindowManager.LayoutParams.WRAP_CONTENT
            popupMenu.height = WindowManager.LayoutParams.WRAP_CONTENT
            popupMenu.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    if (currentYearFilter != entity.code) {
                        currentYearFilter = entity.code ?: defaultYearFilter
                        // choose_year receives the year as a String argument.
                        requireView().tvYearRate.text = getString(R.string.choose_year, currentYearFilter.toString())
                        AppPreferences.setInt("CACHE_YEAR_PR", currentYearFilter)
                        getDataFilter()
                    }
                }
            })
            popupMenu.setData(getYearOptions(), true, ETextStyle.Bold.int)
            popupMenu.showAsDropDown(
                requireView().tvYearRate, 0, resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(popupMenu)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Restores the filters, attaches the adapter and header, then fills list according to
     * subSystem. Everything runs in one try block, so an exception skips all later steps and is
     * only passed to handleException.
     */
    override fun initView(view: View) {
        try {
            // An empty listener makes the root clickable, so taps on it are consumed instead of
            // reaching views beneath this fragment.
            requireView().lnRoot.setOnClickListener { }
            MISACommon.setHeightStatusBar(mActivity, requireView().viewAloneStatusBar1)
            // Requires the host to be ContactProfileActivity; any other host throws here, and the
            // rest of initView is skipped.
            requireView().tvUserName.text = (mActivity as ContactProfileActivity).userName

            //init for quarters report
            currentYearFilter = AppPreferences.getInt("CACHE_YEAR_PR", defaultYearFilter)
            // currentYearFilter was just read from CACHE_YEAR_PR, falling back to
            // defaultYearFilter when nothing is cached.
            requireView().tvYearRate.text = getString(R.string.choose_year, currentYearFilter.toString())
            // Restored before any fetch below, so getDataFilter uses the last chosen quarter; with
            // nothing cached it is ALL_QUARTER and the label shows All.
            currentPeriod = AppPreferences.getInt("CACHE_PERIOD_PR", Period.ALL_QUARTER)
            requireView().tvPeriod.text =
                if (currentPeriod == Period.ALL_QUARTER) getString(R.string.All)
                else String.format(getString(R.string.review_period), currentPeriod)

            // Whatever item the adapter passes on a tap is handed to ChildInfoFragment.newInstance
            // and added in R.id.frChild.
            adapter = Adapter(list) {
                navigator.addFragment(R.id.frChild, ChildInfoFragment.newInstance(it))
            }
            // The synchronous fills below add to list after this line without calling
            // notifyDataSetChanged.
            requireView().rcv.adapter = adapter

            requireView().tvSystemCode.text = subSystemTitle
            // The tapped view is passed to MISACommon.disableView before the fragment is popped.
            requireView().icBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }

            initListener()

            // Binding subSystem to a local val lets Kotlin smart-cast it; a smart cast is not
            // allowed on the mutable property.
            when (val subSystem = subSystem) {
                is EmployeeGeneral -> {
                    // A general profile always produces rows, so the empty-state text is hidden at
                    // once.
                    requireView().tvNodata.visibility=View.GONE
                    // The avatar address is built from employeeID and avatarID, and Glide loads it
                    // into av.
                    val img = MISACommon.getAvatarProfile(subSystem.employeeID.toString(), subSystem.avatarID)
                    // The request carries an x-sessionid header whose value is the decrypted
                    // COOKIE preference.
                    val glideUrl = GlideUrl(
                        img,
                        LazyHeaders.Builder()
                            .addHeader("x-sessionid", AppPreferences.getStringDecrypt("COOKIE"))
                            .build()
                    )

                    Glide.with(mActivity)
                        .load(glideUrl)
                        .into(requireView().av)
                    // Fourteen rows in a fixed order, each with false as the fourth argument and
                    // true as the sixth. A missing value shows as empty text, and dates are
                    // formatted as dd/MM/yyyy only when they are not null, empty or blank. The
                    // identity-number label joins R.string.number and kindOfPaperName with one
                    // space, so a null paper name leaves the label text followed by a space.
                    list.addAll(
                        listOf(
                            if (subSystem.genderName == null) ProfileInfo(
                                getString(
                                    R.string.statistic_gender
                                ), "", null, false, null, true
                            ) else
                                ProfileInfo(
                                    getString(
                                        R.string.statistic_gender
                                    ), subSystem.genderName ?: "", null, false, null, true
                                ),
                            if (subSystem.maritalStatusName == null) ProfileInfo(
                                getString(
                                    R.string.statistic_marital_status
                                ), "", null, false, null, true
                            ) else
                                ProfileInfo(
                                    getString(
                                        R.string.statistic_marital_status
                                    ), subSystem.maritalStatusName ?: "", null, false, null, true
                                ),
                            ProfileInfo(
                                getString(R.string.birth_day),
                                if (!isNullOrEmptyOrBlankValue(subSystem.birthday)) DateTimeUtil.convertDateTime(
                                    subSystem.birthday ?: "", "dd/MM/yyyy"
                                ) else "", null, false, null, true
                            ),
                            ProfileInfo(
                                getString(R.string.birth_place),
                                subSystem.birthPlace ?: "", null, false, null, true
                            ),
                            ProfileInfo(
                                getString(R.string.homeland),
                                subSystem.homeLand ?: "", null, false, null, true
                            ),
                            ProfileInfo(
                                getString(R.string.curent_add),
                                subSystem.currentAddress ?: "", null, false, null, true
                            ),
                            ProfileInfo(
                                String.format("%s %s", getString(R.string.number), subSystem.kindOfPaperName ?: ""),
                                subSystem.identifyNumber ?: "", null, false, null, true
                            ),
                            ProfileInfo(
                                getString(R.string.cer_startdate),
                                if (!isNullOrEmptyOrBlankValue(subSystem.identifyNumberIssuedDate)) DateTimeUtil.convertDateTime(
                                    subSystem.identifyNumberIssuedDate ?: "", "dd/MM/yyyy"
                                ) else "", null, false, null, true
                            ),
                            ProfileInfo(
                                getString(R.string.IssuedPlace),
                                subSystem.identifyNumberIssuedPlace ?: "", null, false, null, true
                            ),
                            ProfileInfo(
                                getString(R.string.bank_account_info),
                                subSystem.bankAccountNo ?: "", null, false, null, true
                            ),
                            ProfileInfo(
                                getString(R.string.bank_name),
                                subSystem.bankName ?: "", null, false, null, true
                            ),
                            ProfileInfo(
                                getString(R.string.statistic_ethnic),
                                subSystem.ethnicName ?: "", null, false, null, true
                            ),
                            ProfileInfo(
                                getString(R.string.statistic_religion),
                                subSystem.religionName ?: "", null, false, null, true
                            ),
                            ProfileInfo(
                                getString(R.string.statistic_nationality),
                                subSystem.nationalityName ?: "", null, false, null, true
                            )
                        )
                    )
                }
                is ArrayList<*> -> {
                    // A non-empty list hides the empty-state text before mapping, even if the
                    // first element matches no branch below.
                    if (subSystem.isNotEmpty()) {
                        requireView().tvNodata.visibility=View.GONE
                        // Only the first element picks the mapping. An element type not listed
                        // below adds no rows and leaves tvNodata hidden.
                        val firstItem = subSystem.first()

                        when (firstItem) {
                            is EmployeeRelationship -> {
                                // The cast is unchecked because of type erasure. An element of
                                // another type fails only when the lambda reads it, and because
                                // map builds a new list before addAll, the shared list stays
                                // unchanged when that happens.
                                subSystem as ArrayList<EmployeeRelationship>
                                list.addAll(subSystem.map {
                                    ProfileInfo(
                                        it.relationshipName,
                                        it.fullName,
                                        if (!isNullOrEmptyOrBlankValue(it.birthday)) DateTimeUtil.convertDateTime(
                                            it.birthday ?: "",
                                            "dd/MM/yyyy"
                                        ) else "",
                                        true,
                                        it
                                    )
                                })
                            }
                            is EmployeeEducation -> {
                                // fromYear is shown as received, while toYear is converted with
                                // the yyyy pattern and is empty when blank.
                                subSystem as ArrayList<EmployeeEducation>
                                list.addAll(subSystem.map {
                                    ProfileInfo(
                                        it.educationPlaceName,
                                        it.fromYear,
                                        if (!isNullOrEmptyOrBlankValue(it.toYear)) DateTimeUtil.convertDateTime(
                                            it.toYear ?: "",
                                            "yyyy"
                                        ) else "",
                                        true,
                                        it
                                    )
                                })
                            }
                            is EmployeeCertification -> {
                                // The first argument is null, so a certification row has only the
                                // certificate name and the start date.
                                subSystem as ArrayList<EmployeeCertification>
                                list.addAll(subSystem.map {
                                    ProfileInfo(
                                        null,
                                        it.certificateName,
                                        if (!isNullOrEmptyOrBlankValue(it.startDate)) DateTimeUtil.convertDateTime(
                                            it.startDate ?: "",
                                            "dd/MM/yyyy"
                                        ) else "",
                                        true,
                                        it
                                    )
                                })
                            }
                            is EmployeeExperience -> {
                                // The range is shown as MM/yyyy - MM/yyyy only when both dates are
                                // present; if either one is blank, the whole range is empty.
                                subSystem as ArrayList<EmployeeExperience>
                                list.addAll(subSystem.map {
                                    ProfileInfo(
                                        it.companyName,
                                        it.jobPosition,
                                        if (!isNullOrEmptyOrBlankValue(it.fromDate) && !isNullOrEmptyOrBlankValue(it.toDate)) String.format(
                                            "%s - %s",
                                            DateTimeUtil.convertDateTime(it.fromDate ?: "", "MM/yyyy"),
                                            DateTimeUtil.convertDateTime(it.toDate ?: "", "MM/yyyy")
                                        ) else "",
                                        true,
                                        it
                                    )
                                })
                            }
                            is EmployeePromotion -> {
                                // A promotion row shows the position, the unit and the start date
                                // as dd/MM/yyyy.
                                subSystem as ArrayList<EmployeePromotion>
                                list.addAll(subSystem.map {
                                    ProfileInfo(
                                        it.jobPositionName,
                                        it.organizationUnitName,
                                        if (!isNullOrEmptyOrBlankValue(it.fromDate)) DateTimeUtil.convertDateTime(
                                            it.fromDate ?: "",
                                            "dd/MM/yyyy"
                                        ) else
                                            "",
                                        true,
                                        it
                                    )
                                })
                            }
                            is EmployeeAccomplishment -> {
                                // Like certifications, this row has no first value, only the name
                                // and the decision date.
                                subSystem as ArrayList<EmployeeAccomplishment>
                                list.addAll(subSystem.map {
                                    ProfileInfo(
                                        null,
                                        it.accomplishmentName,
                                        if (!isNullOrEmptyOrBlankValue(it.decisionDate)) DateTimeUtil.convertDateTime(
                                            it.decisionDate ?: "",
                                            "dd/MM/yyyy"
                                        ) else "",
                                        true,
                                        it
                                    )
                                })
                            }
                            is EmployeeSalaryHistory -> {
                                // Setting maximumFractionDigits to 0 rounds to whole numbers with
                                // groups of three, so 12345678.6 becomes 12,345,679.
                                val df = DecimalFormat("#,###,###.##")
                                df.maximumFractionDigits = 0
                                subSystem as ArrayList<EmployeeSalaryHistory>
                                list.addAll(subSystem.map {
                                    ProfileInfo(
                                        it.organizationUnitName,
                                        df.format(it.salaryBasic) ?: "",
                                        if (!isNullOrEmptyOrBlankValue(it.effectiveDate)) DateTimeUtil.convertDateTime(
                                            it.effectiveDate ?: "",
                                            "dd/MM/yyyy"
                                        ) else "",
                                        true,
                                        it
                                    )
                                })
                            }
                            is EmployeeIncident -> {
                                // An incident row shows the incident name and its date, with no
                                // first value.
                                subSystem as ArrayList<EmployeeIncident>
                                list.addAll(subSystem.map {
                                    ProfileInfo(
                                        null,
                                        it.incidentName,
                                        if (!isNullOrEmptyOrBlankValue(it.incidentDate)) DateTimeUtil.convertDateTime(
                                            it.incidentDate ?: "",
                                            "dd/MM/yyyy"
                                        ) else "",
                                        true,
                                        it
                                    )
                                })
                            }
                            is PerformanceReview -> {
                                // Review rows are not built from subSystem. The filter bar is
                                // shown, and the rows come from getDataFilter for the restored
                                // quarter and year.
                                requireView().rlContain.visibility = View.VISIBLE
                                getDataFilter()
                            }
                            is PlanningPhase -> {
                                // filterIsInstance skips elements of other types, unlike the cast
                                // branches above; a planning phase row passes null as its third
                                // value.
                                list.addAll(subSystem.filterIsInstance<PlanningPhase>().map {
                                    ProfileInfo(
                                        it.jobPositionPhaseName,
                                        it.planningPhaseName,
                                        null,
                                        true,
                                        it
                                    )
                                })
                            }
                            is EmployeeTraining -> {
                                // A training row shows the code, the name and the end date as
                                // dd/MM/yyyy; other element types are skipped.
                                list.addAll(subSystem.filterIsInstance<EmployeeTraining>().map {
                                    ProfileInfo(
                                        it.trainingCode,
                                        it.trainingName,
                                        if (!isNullOrEmptyOrBlankValue(it.endDate)) DateTimeUtil.convertDateTime(
                                            it.endDate ?: "",
                                            "dd/MM/yyyy"
                                        ) else "",
                                        true,
                                        it
                                    )
                                })
                            }
                        }
                    }else{
                        // An empty list is still treated as the review section when the title
                        // matches review_tittle, so reviews are fetched instead of showing the
                        // empty-state text.
                        if(subSystemTitle==getString(R.string.review_tittle)){
                            requireView().rlContain.visibility = View.VISIBLE
                            getDataFilter()
                        }
                        else requireView().tvNodata.visibility=View.VISIBLE

                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions from any step, including the casts and the host-activity cast, end up
            // here; rows added before the failure stay in list.
            MISACommon.handleException(e)
        }
    }
}
