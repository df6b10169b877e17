/*
 * Builds localized notification text about one employee from HR notice data. getHRMContent picks a
 * template by notice type, and incident/discipline notices go through getIncidentDisciplineString,
 * which also pulls the incident type and reason from the first business item.
 */
package com.cyretro.amis.data.entities.newsfeed.notification

import android.content.Context
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon

class IncidentDisciplineNotify(
    var _EmployeeID: String? = null,
    var _PostID: Any? = null,
    var _UserCommentInNotify: Any? = null,
    var _MisaId: String? = null,
    var _FullName: String? = null,
    var _BirthDate: String? = null,
    var _Gender: Int? = null,
    var _OrganizationUnitMapPath: String? = null,
    var _JobTitle: String? = null,
    var _OrganizationUnitName: String? = null,
    var _JobPositionName: String? = null,
    var _Mobile: String? = null,
    var _ListHRNotifyBusiness: ArrayList<HRNotifyItem>? = null,
    var _HRNotifyID: String? = null,
    var listOrganizationUnitNameAccomplishment: String? = null,
) {
    /**
     * Fills the detailed-breakdown template with the gender label, name, position and unit, then
     * the incident type name and reason from only the first business item. A null or empty list,
     * or null fields, give empty strings, so those slots never receive null.
     */
    fun getIncidentDisciplineString(context: Context): String =
        String.format(
            context.getString(R.string.detailed_breakdown_notify),
            MISACommon.getGenderNameForNewFeedUser(context, _Gender),
            _FullName ?: "",
            _JobPositionName ?: "",
            _OrganizationUnitName ?: "",
            _ListHRNotifyBusiness?.getOrNull(0)?.incidentTypeName ?:"",

            _ListHRNotifyBusiness?.getOrNull(0)?.reason?:"",
        )

    /**
     * Text of an HR notice about this employee: the incident wording for incident/discipline
     * notices, otherwise who the notice is about (title, name, position, unit).
     */
    fun getHRMContent(context: Context, type: Int?): String =
        if (type == EHRNotifyType.IncidentDiscipline.code) {
            getIncidentDisciplineString(context)
        } else {
            // Uses only the four person fields, so incident details are left out of this text.
            String.format(
                context.getString(R.string.hrm_notify_content),
                MISACommon.getGenderNameForNewFeedUser(context, _Gender),
                _FullName ?: "",
                _JobPositionName ?: "",
                _OrganizationUnitName ?: ""
            )
        }
}
