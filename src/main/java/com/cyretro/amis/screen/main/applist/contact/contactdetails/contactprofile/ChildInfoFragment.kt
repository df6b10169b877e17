/*
 * Shows one employee-profile record, of whichever supported type it is, as a scrolling list of
 * label and value rows. The record comes from newInstance, and initView restores it from the
 * arguments JSON when the field is empty. It then takes the first type branch that matches and
 * appends ProfileInfo rows to list. Afterwards every standard row is marked normalTvBottom, list
 * is copied into items, and addDataCustom appends custom-field sections headed by String titles. A
 * MultiTypeAdapter draws the String entries with TittleHolder and the ProfileInfo entries with
 * ProfileInformationHolder. An exception in either method goes to MISACommon.handleException, so a
 * failure before the adapter is attached leaves the list empty on screen.
 */
package com.cyretro.amis.screen.main.applist.contact.contactdetails.contactprofile

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.google.common.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.DataCustom
import com.cyretro.amis.data.entities.EReviewStatus
import com.cyretro.amis.data.entities.EmployeeTraining
import com.cyretro.amis.data.entities.PerformanceReview
import com.cyretro.amis.data.entities.PlanningPhase
import com.cyretro.amis.data.entities.contactprofile.EmployeeAccomplishment
import com.cyretro.amis.data.entities.contactprofile.EmployeeCertification
import com.cyretro.amis.data.entities.contactprofile.EmployeeEducation
import com.cyretro.amis.data.entities.contactprofile.EmployeeExperience
import com.cyretro.amis.data.entities.contactprofile.EmployeeIncident
import com.cyretro.amis.data.entities.contactprofile.EmployeePromotion
import com.cyretro.amis.data.entities.contactprofile.EmployeeRelationship
import com.cyretro.amis.data.entities.contactprofile.EmployeeSalaryHistory
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.applist.contact.contactdetails.contactprofile.holder.ProfileInformationHolder
import com.cyretro.amis.screen.main.applist.contact.contactdetails.contactprofile.holder.TittleHolder

import com.google.gson.Gson
import java.text.DecimalFormat

/**
 * The presenter does nothing and all the screen's work happens in initView. initView reads the
 * record from data, or from the arguments that newInstance fills, so an instance built without
 * newInstance shows no standard rows.
 */
class ChildInfoFragment : BaseFragment<BaseEmptyPresenter>() {
    var adapter: Adapter? = null
    /**
     * Standard rows built by the type branch in initView. They go into items ahead of the
     * custom-field rows, and they are the only rows that get normalTvBottom set.
     */
    val list: ArrayList<ProfileInfo> = ArrayList()
    /**
     * The record to show. newInstance sets it; otherwise initView rebuilds it from the arguments.
     * Android keeps a fragment's arguments when it recreates the fragment but not its other
     * fields, so after recreation only the Bundle copy is left.
     */
    var data: Any? = null

    companion object {
        /**
         * Any type is accepted, but initView only builds rows for the types it checks, so an
         * unlisted type or null gives no standard rows. The record is kept on this field, and is
         * also put in the arguments Bundle as JSON with its class name so it survives recreation.
         */
        fun newInstance(data: Any?): ChildInfoFragment {
            val args = Bundle()
            // Nothing is stored for null data, so initView finds no "data" key and data stays
            // null. The class name is saved because Gson cannot tell from the JSON alone which
            // concrete class to rebuild, and the type branches in initView depend on that class.
            data?.let { args.putString("dataType", it.javaClass.name); args.putString("data", Gson().toJson(it)) }
            val fragment = ChildInfoFragment()
            fragment.arguments = args
            // Setting the field as well lets the first initView use this very object without a
            // JSON round trip; only a recreated fragment goes through Gson.
            fragment.data = data
            return fragment
        }
    }

    /**
     * Displays items. initView registers the String and ProfileInfo types on it before assigning
     * items, so every entry has a holder when the RecyclerView binds it.
     */
    var adapterV2 = MultiTypeAdapter()
    /**
     * The list shown on screen, in display order. String entries are section titles and
     * ProfileInfo entries are label and value rows; any other type has no registered holder.
     */
    var items = ArrayList<Any>()

    /**
     * Appends up to two titled sections built from the custom fields of a PlanningPhase.
     * dataCustom is a JSON array of DataCustom. Entries other than Field_Custom_Accomplishment and
     * Field_Custom_Incident go under the first title, and those two names go under the second.
     * Each entry keeps its relative order within its section. The sections are appended after
     * whatever items already holds, so this must run after the standard rows are added and before
     * items is given to the adapter.
     */
    private fun addDataCustom() {
        try {
            // Only PlanningPhase data gets past this cast. Any other value, or null, throws here,
            // and the catch below hands that to handleException, so items is left unchanged for
            // every other record type.
            val dataCustom = (data as PlanningPhase).dataCustom
            var listDataCustom: ArrayList<DataCustom>? = null
            if (dataCustom != null) {
                // The anonymous TypeToken subclass keeps the generic type ArrayList<DataCustom> at
                // runtime, so the converter can build DataCustom elements rather than untyped
                // maps. When dataCustom is null the list stays null and no section is added.
                listDataCustom =
                    MISACommon.convertJsonToList(
                        dataCustom,
                        object : TypeToken<ArrayList<DataCustom>?>() {}.type
                    )
            }
            // isNullOrEmpty carries a contract, so inside this block the compiler treats
            // listDataCustom as non-null. That is why filter is called on it directly without a
            // null check. An empty JSON array also skips both sections, titles included.
            if (!listDataCustom.isNullOrEmpty()) {
                // This title is added whenever the parsed list is non-empty, even if every entry
                // belongs to the second group and this section ends up with no rows.
                items.add(getString(R.string.planning_phase_data_custom))
                // Rows take displayField as the label, and a null value shows as "--". For
                // example, three entries, one named Field_Custom_Incident, give two rows here and
                // one row in the second section.
                items.addAll(listDataCustom.filter { x -> x.fieldName != "Field_Custom_Accomplishment" && x.fieldName != "Field_Custom_Incident" }
                    .map {
                        ProfileInfo(
                            fieldName = it.displayField,
                            value = it.value ?: "--"
                        )
                    })

                // The second title is added on the same terms as the first. It appears even when
                // neither of the two names is present, leaving a title with nothing under it.
                items.add(getString(R.string.data_custom_accomplishment))
                items.addAll(listDataCustom.filter { x -> x.fieldName == "Field_Custom_Accomplishment" || x.fieldName == "Field_Custom_Incident" }
                    .map {
                        ProfileInfo(
                            fieldName = it.displayField,
                            value = it.value ?: "--"
                        )
                    })
            }
        } catch (ex: Exception) {
            // Because the exception is handled here, initView still goes on to assign items and
            // attach the adapter, showing whatever this method added before the failure.
            MISACommon.handleException(ex)
        }
    }

    /**
     * Builds the whole screen in one pass. It restores data if needed, appends the standard rows
     * for the record's type, marks those rows, adds the custom sections, and then attaches the
     * adapter. It looks up frRoot, rlStatus, textStatus and rvData in the fragment's layout.
     */
    override fun initView(view: View) {
        try {
            // Runs only when the field is empty, which is the case after recreation. The stored
            // class name is loaded by reflection, so Gson rebuilds an instance of the same
            // concrete class and the is-checks below still match. The result is a new object
            // decoded from JSON, not the one passed to newInstance. The !! cannot trip through
            // newInstance, because it writes "dataType" whenever it writes "data".
            if (data == null) data = arguments?.getString("data")?.let { Gson().fromJson(it, Class.forName(requireArguments().getString("dataType")!!)) }
            // An empty listener makes the root view clickable, so taps on it are consumed here and
            // are not passed to views beneath this fragment.
            requireView().findViewById<RelativeLayout>(R.id.frRoot)
                .setOnClickListener { }
            // The branches are checked in order and only the first matching one runs. Null or a
            // type not listed here adds no standard rows. Each branch fixes the row order for its
            // type.
            if (data is EmployeeAccomplishment) {
                list.add(
                    ProfileInfo(
                        getString(R.string.AccomplishmentName),
                        (data as EmployeeAccomplishment).accomplishmentName
                    )
                )
                // A missing or blank date gives an empty value instead of being sent to the
                // converter. The `?: ""` only satisfies the non-null parameter, since the value
                // was just checked. Other date rows in this method that are checked the same way
                // behave alike.
                list.add(
                    ProfileInfo(
                        getString(R.string.AccomplishmentDate),
                        if ((data as EmployeeAccomplishment).accomplishmentDate.isNullOrEmptyOrBlankValue()
                        ) "" else DateTimeUtil.convertDateTime(
                            (data as EmployeeAccomplishment).accomplishmentDate ?: "",
                            "dd/MM/yyyy"
                        )
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.object_),
                        (data as EmployeeAccomplishment).accomplishmentObjectName
                    )
                )
                // With the fraction digits capped at zero, values are rounded to whole numbers
                // using DecimalFormat's default half-even rounding and grouped by threes. In an
                // English locale, 1234567.6 prints as 1,234,568 and 2.5 prints as 2. The grouping
                // and decimal characters follow the device's default locale.
                val df = DecimalFormat("#,###,###.##")
                df.maximumFractionDigits = 0
                // A null value shows as "0" rather than as an empty row.
                list.add(
                    ProfileInfo(
                        getString(R.string.AccomplishmentValue),
                        if ((data as EmployeeAccomplishment).accomplishmentValue != null) df.format(
                            (data as EmployeeAccomplishment).accomplishmentValue
                        ) else "0"
                    )
                )
                list.add(ProfileInfo(getString(R.string.Reason), (data as EmployeeAccomplishment).reason))
            } else if (data is EmployeeSalaryHistory) {
                // The same whole-number format is used here and in the experience and incident
                // branches, so money in every one of these branches drops its fractional part.
                val df = DecimalFormat("#,###,###.##")
                df.maximumFractionDigits = 0
                list.add(
                    ProfileInfo(
                        getString(R.string.EffectiveDate),
                        if ((data as EmployeeSalaryHistory).effectiveDate.isNullOrEmptyOrBlankValue()
                        ) "" else DateTimeUtil.convertDateTime(
                            (data as EmployeeSalaryHistory).effectiveDate ?: "",
                            "dd/MM/yyyy"
                        )
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.statistic_job_position),
                        (data as EmployeeSalaryHistory).jobPositionName
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.OrganizationUnitName),
                        (data as EmployeeSalaryHistory).organizationUnitName
                    )
                )

                // Unlike accomplishmentValue, salaryBasic is given to df.format without a null
                // check of its own.
                list.add(
                    ProfileInfo(
                        getString(R.string.basic_salary),
                        df.format((data as EmployeeSalaryHistory).salaryBasic) ?: ""
                    )
                )
            } else if (data is EmployeePromotion) {
                // Promotion rows show the from date in dd/MM/yyyy, followed by names taken as they
                // are from the record. A null name reaches ProfileInfo as null rather than "--".
                list.add(
                    ProfileInfo(
                        getString(R.string.from_date),
                        if ((data as EmployeePromotion).fromDate.isNullOrEmptyOrBlankValue()
                        ) "" else DateTimeUtil.convertDateTime(
                            (data as EmployeePromotion).fromDate ?: "",
                            "dd/MM/yyyy"
                        )
                    )
                )

                list.add(
                    ProfileInfo(
                        getString(R.string.OrganizationUnitName),
                        (data as EmployeePromotion).organizationUnitName
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.statistic_job_position),
                        (data as EmployeePromotion).jobPositionName
                    )
                )

                list.add(
                    ProfileInfo(
                        getString(R.string.level1),
                        (data as EmployeePromotion).jobLevelName
                    )
                )

                list.add(
                    ProfileInfo(
                        getString(R.string.level2),
                        (data as EmployeePromotion).employeeGradeName
                    )
                )

                list.add(
                    ProfileInfo(
                        getString(R.string.statistic_job_title),
                        (data as EmployeePromotion).jobTitleName
                    )
                )

                list.add(
                    ProfileInfo(
                        getString(R.string.EmployeeStatusName),
                        (data as EmployeePromotion).employeeStatusName
                    )
                )

                list.add(
                    ProfileInfo(
                        getString(R.string.SupervisorName),
                        (data as EmployeePromotion).supervisorName
                    )
                )

                list.add(
                    ProfileInfo(
                        getString(R.string.ReportToName),
                        (data as EmployeePromotion).reportToName
                    )
                )

                list.add(
                    ProfileInfo(
                        getString(R.string.EmployeeNatureName),
                        (data as EmployeePromotion).employeeNatureName
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.notes),
                        (data as EmployeePromotion).description
                    )
                )

            } else if (data is EmployeeExperience) {
                // The period row is filled only when both dates are present; if either is blank
                // the whole row is empty. Both ends use MM/yyyy. For example, with the two dates
                // in March 2019 and December 2021, the value is the "from" text, then 03/2019,
                // then the "to" text, then 12/2021, separated by single spaces.
                list.add(
                    ProfileInfo(
                        getString(R.string.time),

                        if ((data as EmployeeExperience).fromDate.isNullOrEmptyOrBlankValue() || (data as EmployeeExperience).toDate.isNullOrEmptyOrBlankValue()
                        ) "" else String.format(
                            "%s %s %s %s",
                            getString(R.string.from),
                            DateTimeUtil.convertDateTime(
                                (data as EmployeeExperience).fromDate ?: "",
                                "MM/yyyy"
                            ),
                            getString(R.string.to_v2),
                            DateTimeUtil.convertDateTime(
                                (data as EmployeeExperience).toDate ?: "",
                                "MM/yyyy"
                            )
                        )
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.company_name),
                        (data as EmployeeExperience).companyName
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.statistic_job_position),
                        (data as EmployeeExperience).jobPosition
                    )
                )
                val df = DecimalFormat("#,###,###.##")
                df.maximumFractionDigits = 0
                // The salary is rounded and grouped like the other money rows in this method, for
                // example 15000000 becomes 15,000,000 in an English locale.
                list.add(
                    ProfileInfo(
                        getString(R.string.wage_setting_report_analyst_salary),
                        df.format((data as EmployeeExperience).salary)
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.job_des),
                        (data as EmployeeExperience).description
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.notes),
                        (data as EmployeeExperience).note
                    )
                )
            } else if (data is EmployeeCertification) {
                // Certificate rows list the type, name and level names, then the start date, the
                // issued place and the expiration date. Each date is blank when missing and
                // dd/MM/yyyy otherwise.
                list.add(
                    ProfileInfo(
                        getString(R.string.CertificateTypeName),
                        (data as EmployeeCertification).certificateTypeName
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.CertificateName),
                        (data as EmployeeCertification).certificateName
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.LevelName),
                        (data as EmployeeCertification).levelName
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.CertificateLevelName),
                        (data as EmployeeCertification).certificateLevelName
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.cer_startdate),
                        if ((data as EmployeeCertification).startDate.isNullOrEmptyOrBlankValue()
                        ) "" else DateTimeUtil.convertDateTime(
                            (data as EmployeeCertification).startDate ?: "",
                            "dd/MM/yyyy"
                        )
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.IssuedPlace),
                        (data as EmployeeCertification).issuedPlace
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.ExpirationDate),
                        if ((data as EmployeeCertification).expirationDate.isNullOrEmptyOrBlankValue()
                        ) "" else DateTimeUtil.convertDateTime(
                            (data as EmployeeCertification).expirationDate ?: "",
                            "dd/MM/yyyy"
                        )
                    )
                )
            } else if (data is EmployeeEducation) {
                list.add(
                    ProfileInfo(
                        getString(R.string.LevelName2),
                        (data as EmployeeEducation).levelName
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.EducationPlaceName),
                        (data as EmployeeEducation).educationPlaceName
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.EducationFacultyName),
                        (data as EmployeeEducation).educationFacultyName
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.EducationMajorName),
                        (data as EmployeeEducation).educationMajorName
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.EducationDegreeName),
                        (data as EmployeeEducation).educationDegreeName
                    )
                )
                // Only the year is shown for the awarded date, because the pattern here is yyyy.
                list.add(
                    ProfileInfo(
                        getString(R.string.AwardedDate),
                        if ((data as EmployeeEducation).awardedDate.isNullOrEmptyOrBlankValue()
                        ) "" else DateTimeUtil.convertDateTime(
                            (data as EmployeeEducation).awardedDate ?: "",
                            "yyyy"
                        )
                    )
                )
            } else if (data is EmployeeRelationship) {
                // Relationship rows show the relation, the full name, the birthday in dd/MM/yyyy
                // (empty when missing), then the mobile number, career and working place as they
                // are.
                list.add(
                    ProfileInfo(
                        getString(R.string.profile_RelationshipName),
                        (data as EmployeeRelationship).relationshipName
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.send_sms_mixing_field_full_name),
                        (data as EmployeeRelationship).fullName
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.birth_day),
                        if ((data as EmployeeRelationship).birthday.isNullOrEmptyOrBlankValue()
                        ) "" else DateTimeUtil.convertDateTime(
                            (data as EmployeeRelationship).birthday ?: "",
                            "dd/MM/yyyy"
                        )
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.profile_mobile),
                        (data as EmployeeRelationship).mobile
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.Career),
                        (data as EmployeeRelationship).career
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.WorkingPlace),
                        (data as EmployeeRelationship).workingPlace
                    )
                )
            } else if (data is EmployeeIncident) {
                // This format is used only for compensationValue further down in this branch.
                val df = DecimalFormat("#,###,###.##")
                df.maximumFractionDigits = 0
                list.add(
                    ProfileInfo(
                        getString(R.string.IncidentName),
                        (data as EmployeeIncident).incidentName
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.IncidentTypeName),
                        (data as EmployeeIncident).incidentTypeName
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.IncidentDate),
                        if ((data as EmployeeIncident).incidentDate.isNullOrEmptyOrBlankValue()
                        ) "" else DateTimeUtil.convertDateTime(
                            (data as EmployeeIncident).incidentDate ?: "",
                            "dd/MM/yyyy"
                        )
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.IncidentPlace),
                        (data as EmployeeIncident).incidentPlace
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.IncidentPlace2),
                        (data as EmployeeIncident).incidentPlace
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.IncidentReasonName),
                        (data as EmployeeIncident).incidentReasonName
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.JobPosName),
                        (data as EmployeeIncident).jobPositionName
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.OrgName),
                        (data as EmployeeIncident).organizationUnitName
                    )
                )
                list.add(
                    ProfileInfo(
                        getString(R.string.ResolutionMethodName),
                        (data as EmployeeIncident).resolutionMethodName
                    )
                )
                // As with accomplishments, a null compensation shows as "0" and any other value is
                // rounded to a whole grouped number.
                list.add(
                    ProfileInfo(
                        getString(R.string.CompensationValue),
                        if ((data as EmployeeIncident).compensationValue != null) df.format(
                            (data as EmployeeIncident).compensationValue
                        ) else "0"
                    )
                )
            }
            else if (data is PerformanceReview) {
                // The status band is made visible only for performance reviews. For every other
                // type it keeps the visibility set in the layout.
                var rlStatus = requireView().findViewById<RelativeLayout>(R.id.rlStatus)
                rlStatus.visibility = View.VISIBLE
                val review = data as PerformanceReview
                review.let {
                    // Picks the band colour and text colour by comparing approveLevel with the
                    // three EReviewStatus codes. A level that matches none of them leaves the band
                    // visible but without text or colours from this method, since the when has no
                    // else branch.
                    when (it.approveLevel) {
                        EReviewStatus.EXCEED_EXPECTATIONS.code -> {
                            rlStatus.setBackgroundColor(mActivity.getColor(R.color.color_green_background))
                            requireView().findViewById<TextView>(R.id.textStatus).text =
                                it.approveLevelText
                            requireView().findViewById<TextView>(R.id.textStatus)
                                .setTextColor(mActivity.getColor(R.color.text_green_background))
                        }

                        EReviewStatus.MEET_EXPECTATIONS.code -> {
                            rlStatus.setBackgroundColor(mActivity.getColor(R.color.color_blue_background))
                            requireView().findViewById<TextView>(R.id.textStatus).text =
                                it.approveLevelText
                            requireView().findViewById<TextView>(R.id.textStatus)
                                .setTextColor(mActivity.getColor(R.color.blue_button))
                        }

                        EReviewStatus.NOT_MEET_EXPECTATIONS.code -> {
                            rlStatus.setBackgroundColor(mActivity.getColor(R.color.color_red_background))
                            requireView().findViewById<TextView>(R.id.textStatus).text =
                                it.approveLevelText
                            requireView().findViewById<TextView>(R.id.textStatus)
                                .setTextColor(mActivity.getColor(R.color.color_text_decline))
                        }
                    }
                }
                // Unlike the other branches, these rows are added in one batch. Score and employee
                // role level are numbers, turned into text with string templates, while the other
                // values are passed as they are.
                list.addAll(
                    arrayListOf(
                        ProfileInfo(
                            fieldName = getString(R.string.period_text),
                            value = review.periodText
                        ),
                        ProfileInfo(
                            fieldName = getString(R.string.score_text),
                            value = "${review.score}"
                        ),
                        ProfileInfo(
                            fieldName = getString(R.string.description_text),
                            value = review.description
                        ),
                        ProfileInfo(
                            fieldName = getString(R.string.comment_text),
                            value = review.comment
                        ),
                        ProfileInfo(
                            fieldName = getString(R.string.plan_description),
                            value = review.planDescription
                        ),
                        ProfileInfo(
                            fieldName = getString(R.string.reviewer_text),
                            value = review.reviewerNameWithCode
                        ),
                        ProfileInfo(
                            fieldName = getString(R.string.other_reviewer_text),
                            value = review.otherReviewerNameWithCode
                        ),
                        ProfileInfo(
                            fieldName = getString(R.string.approver_text),
                            value = review.approverNameWithCode
                        ),
                        ProfileInfo(
                            fieldName = getString(R.string.department_name_text),
                            value = review.departmentName
                        ),
                        ProfileInfo(
                            fieldName = getString(R.string.position_name_text),
                            value = review.positionName
                        ),
                        ProfileInfo(
                            fieldName = getString(R.string.role_name_text),
                            value = review.roleName
                        ),
                        ProfileInfo(
                            fieldName = getString(R.string.employee_role_level),
                            value = "${review.employeeRoleLevel}"
                        )
                    )
                )
            } else if (data is PlanningPhase) {
                // Planning rows show "--" for any null text field, so each label always has a
                // visible value.
                list.add(
                    ProfileInfo(
                        getString(R.string.employees_name_planning),
                        (data as PlanningPhase).fullName ?: "--"
                    )
                )

                list.add(
                    ProfileInfo(
                        getString(R.string.employees_code_planning),
                        (data as PlanningPhase).employeeCode ?: "--"
                    )
                )

                list.add(
                    ProfileInfo(
                        getString(R.string.employee_organization_unit_name_planning),
                        (data as PlanningPhase).employeeOrganizationUnitName ?: "--"
                    )
                )

                list.add(
                    ProfileInfo(
                        getString(R.string.employee_job_position_name_planning),
                        (data as PlanningPhase).employeeJobPositionName ?: "--"
                    )
                )

                // The working date has no blank check. A null date is passed to the converter as
                // an empty string, and the row shows whatever the converter returns for it.
                list.add(
                    ProfileInfo(
                        getString(R.string.planning_date_),
                        DateTimeUtil.convertDateTime((data as PlanningPhase).workingDate
                            ?: "", "dd/MM/yyyy")
                    )
                )

                list.add(
                    ProfileInfo(
                        getString(R.string.job_position_phase_name_planning),
                        (data as PlanningPhase).jobPositionPhaseName ?: "--"
                    )
                )

                list.add(
                    ProfileInfo(
                        getString(R.string.planning_unit_),
                        (data as PlanningPhase).planOrganizationUnitName ?: "--"
                    )
                )

                list.add(
                    ProfileInfo(
                        getString(R.string.planning_type_name),
                        (data as PlanningPhase).planningTypeName ?: "--"
                    )
                )

                list.add(
                    ProfileInfo(
                        getString(R.string.planning_status_name),
                        (data as PlanningPhase).planningStatusName ?: "--"
                    )
                )
                // The stop reason is only shown for planning status 5
                if ((data as PlanningPhase).planningStatusID == 5){
                    list.add(
                        ProfileInfo(
                            getString(R.string.planning_stop_reason),
                            (data as PlanningPhase).reasonStopPlanName ?: "--"
                        )
                    )
                }

                list.add(
                    ProfileInfo(
                        getString(R.string.planning_comment),
                        (data as PlanningPhase).comment ?: "--"
                    )
                )

                list.add(
                    ProfileInfo(
                        getString(R.string.planning_attachment),
                        (data as PlanningPhase).attachmentName ?: "--"
                    )
                )
            } else if (data is EmployeeTraining){
                // Training rows show "--" for every missing value, including a blank start or end
                // date. The other branches leave such dates empty instead. The safe calls are
                // needed only because of the nullable cast; inside the is-check training is never
                // null.
                val training = data as EmployeeTraining?
                list.addAll(listOf(
                    ProfileInfo(
                        fieldName =  getString(R.string.tranning_code_tittle),
                        value = training?.trainingCode ?: "--"
                    ),
                    ProfileInfo(
                        fieldName =  getString(R.string.tranning_name_tittle),
                        value = training?.trainingName ?: "--"
                    ),
                    ProfileInfo(
                        fieldName =  getString(R.string.start_date_tranning_tittle),
                        value = if ( training?.startDate.isNullOrEmptyOrBlankValue()) "--" else DateTimeUtil.convertDateTime ( training?.startDate ?: "", "dd/MM/yyyy")
                    ),
                    ProfileInfo(
                        fieldName =  getString(R.string.end_date_tranning_tittle),
                        value = if ( training?.endDate.isNullOrEmptyOrBlankValue()) "--" else DateTimeUtil.convertDateTime ( training?.endDate ?: "", "dd/MM/yyyy")
                    ),
                    ProfileInfo(
                        fieldName =  getString(R.string.cert_tranning_tittle),
                        value = training?.certificateName ?: "--"
                    ),
                    ProfileInfo(
                        fieldName =  getString(R.string.tranning_status_tittle),
                        value = training?.attendedStatusName ?: "--"
                    ),
                    ProfileInfo(
                        fieldName =  getString(R.string.result_tranning_tittle),
                        value = training?.resultName ?: "--"
                    ),
                    ProfileInfo(
                        fieldName =  getString(R.string.teacher_cmt_tittle),
                        value = training?.teacherComment ?: "--"
                    ),
                    ProfileInfo(
                        fieldName =  getString(R.string.detail_result_tranning_tittle),
                        value = training?.detailResult ?: "--"
                    ),
                ))
            }

            // Only the standard rows get this flag. The custom-field rows from addDataCustom are
            // created later and keep ProfileInfo's default.
            list.forEach {
                it.normalTvBottom = true
            }
            // The holder is given an empty lambda, so calls to that callback do nothing on this
            // screen.
            val profileInformationHolder = ProfileInformationHolder { }
            // Multi adapter for item profile
            adapterV2.register(ProfileInfo::class.java, profileInformationHolder)
            // String entries in items are the section titles from addDataCustom, and this
            // registration gives them TittleHolder.
            adapterV2.register(String::class.java, TittleHolder())
            // The standard rows go in first, so they always appear above the custom-field
            // sections.
            items.addAll(list)
            // Must run after the line above and before items is assigned, otherwise the custom
            // sections would not be shown or would appear above the standard rows.
            addDataCustom()
            adapterV2.items = items
            // The adapter is attached only after items is complete. If anything above throws, this
            // line is skipped and the RecyclerView gets no adapter.
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapterV2

        } catch (ex: Exception) {
            // Errors from parsing, casting, view lookup or formatting all end up here, and the
            // screen keeps whatever state it had reached.
            MISACommon.handleException(ex)
        }
    }

    /**
     * The presenter only receives this view and the shared compositeDisposable; no data is loaded
     * through it, because everything comes from data or the arguments.
     */
    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    /**
     * This layout must provide frRoot, rlStatus, textStatus and rvData, the ids that initView
     * looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_child_info
    }
}
