package com.cyretro.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

/**
 * The general section of a colleague's HR profile: identity, papers, bank and origin.
 */
class EmployeeGeneral(
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("AvatarID") var avatarID: String? = null,
    @SerializedName("GenderName") var genderName: String? = null,
    @SerializedName("MaritalStatusName") var maritalStatusName: String? = null,
    @SerializedName("Birthday") var birthday: String? = null,
    @SerializedName("BirthPlace") var birthPlace: String? = null,
    @SerializedName("HomeLand") var homeLand: String? = null,
    @SerializedName("CurrentAddress") var currentAddress: String? = null,
    @SerializedName("KindOfPaperName") var kindOfPaperName: String? = null,
    @SerializedName("IdentifyNumber") var identifyNumber: String? = null,
    @SerializedName("IdentifyNumberIssuedDate") var identifyNumberIssuedDate: String? = null,
    @SerializedName("IdentifyNumberIssuedPlace") var identifyNumberIssuedPlace: String? = null,
    @SerializedName("BankAccountNo") var bankAccountNo: String? = null,
    @SerializedName("BankName") var bankName: String? = null,
    @SerializedName("EthnicName") var ethnicName: String? = null,
    @SerializedName("ReligionName") var religionName: String? = null,
    @SerializedName("NationalityName") var nationalityName: String? = null
)
