/*
 * Enumerates social insurance declaration codes and, for a given code name, builds the ordered
 * list of field names that applies to it. The returned strings are names of
 * ESocialInsuranceDeclarationTypeName constants, so callers can match them back to that enum. Five
 * salary-related codes get salary fields, and CLXH and CLYT get a change-content field. OD, TS and
 * DS get beneficiary and day-range fields, and every other code gets only the four common fields
 * plus a note.
 */
package com.cyretro.amis.data.enums.profile

import com.cyretro.amis.data.enums.profile.ESocialInsuranceDeclarationTypeName.*

enum class EInsuranceDeclarationCode {
    TLD,
    TL,
    GLD,
    GL,
    DCK,
    CLXH,
    CLYT,
    OD,
    TS,
    DS,
    TNLD,
    BNN;

    companion object {
        /**
         * Hàm lấy ds loại kê khai
         */
        fun getSocialInsuranceDeclaration(
            type: String,
            isSalaryByCoefficient: Boolean?
        ): ArrayList<String> {

            // type is compared with the constants' names exactly, so it must be a name such as
            // "TLD". A name that matches no code, including an empty string, takes the final
            // branch. Each call returns a newly built ArrayList.
            return if (type == EInsuranceDeclarationCode.TLD.name || type == EInsuranceDeclarationCode.TL.name || type == EInsuranceDeclarationCode.GLD.name || type == EInsuranceDeclarationCode.GL.name || type == EInsuranceDeclarationCode.DCK.name) {
                // A null isSalaryByCoefficient counts as false. Both salary lists share the first
                // nine fields and end with Note. True adds SalaryCoefficient, PositionAllowance,
                // SeniorityAllowance and ExtraSeniorityAllowance, giving 14 names. False adds
                // Salary, SalaryAllowance and AdditionalAllowance, giving 13.
                if (isSalaryByCoefficient == true) {
                    arrayListOf(
                        OrganizationCode.name,
                        ESocialInsuranceDeclarationTypeName.OrganizationName.name,
                        ProfileBookNo.name,
                        SocialInsuranceDeclarationTypeName.name,
                        SocialInsuranceDeclarationName.name,
                        FromMonth.name,
                        ToMonth.name,
                        PossitionName.name,
                        SalaryByCoefficient.name,
                        SalaryCoefficient.name,
                        PositionAllowance.name,
                        SeniorityAllowance.name,
                        ExtraSeniorityAllowance.name,
                        Note.name
                    )
                } else {
                    arrayListOf(
                        OrganizationCode.name,
                        ESocialInsuranceDeclarationTypeName.OrganizationName.name,
                        ProfileBookNo.name,
                        SocialInsuranceDeclarationTypeName.name,
                        SocialInsuranceDeclarationName.name,
                        FromMonth.name,
                        ToMonth.name,
                        PossitionName.name,
                        SalaryByCoefficient.name,
                        Salary.name,
                        SalaryAllowance.name,
                        AdditionalAllowance.name,
                        Note.name
                    )
                }
            } else if (type == EInsuranceDeclarationCode.CLXH.name) {
                // CLXH and CLYT yield the same six names.
                arrayListOf(
                    OrganizationCode.name,
                    OrganizationName.name,
                    ProfileBookNo.name,
                    SocialInsuranceDeclarationTypeName.name,
                    ChangeContent.name,
                    Note.name
                )
            } else if (type == EInsuranceDeclarationCode.CLYT.name) {
                arrayListOf(
                    OrganizationCode.name,
                    OrganizationName.name,
                    ProfileBookNo.name,
                    SocialInsuranceDeclarationTypeName.name,
                    ChangeContent.name,
                    Note.name
                )
            } else if (type == EInsuranceDeclarationCode.OD.name || type == EInsuranceDeclarationCode.TS.name || type == EInsuranceDeclarationCode.DS.name) {
                // OD, TS and DS list a day range (FromDay, ToDay) instead of a month range.
                arrayListOf(
                    OrganizationCode.name,
                    OrganizationName.name,
                    ProfileBookNo.name,
                    SocialInsuranceDeclarationTypeName.name,
                    BeneficiaryGroupName.name,
                    FromDay.name,
                    ToDay.name,
                    Note.name
                )
            } else {
                // Reached by TNLD, BNN and any unrecognized name.
                arrayListOf(
                    OrganizationCode.name,
                    OrganizationName.name,
                    ProfileBookNo.name,
                    SocialInsuranceDeclarationTypeName.name,
                    Note.name
                )
            }
        }
    }
}
