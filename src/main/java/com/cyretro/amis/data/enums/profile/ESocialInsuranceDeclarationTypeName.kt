/*
 * Names the declaration fields. EInsuranceDeclarationCode returns these constants' names as
 * strings, so renaming a constant changes the strings its callers receive.
 */
package com.cyretro.amis.data.enums.profile

enum class ESocialInsuranceDeclarationTypeName {
    OrganizationCode,
    ProfileBookNo,
    OrganizationName,
    SocialInsuranceDeclarationTypeName,
    SocialInsuranceDeclarationName,
    ToMonth,
    PossitionName,
    FromMonth,
    SalaryByCoefficient,
    PositionAllowance,
    ExtraSeniorityAllowance,
    SalaryCoefficient,
    SeniorityAllowance,
    Note,
    SalaryAllowance,
    Salary,
    ChangeContent,
    BeneficiaryGroupName,
    FromDay,
    ToDay,
    AdditionalAllowance
}
