package com.cyretro.amis.screen.main.personal.payslip

import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.salary.CompositionJson
import com.cyretro.amis.data.entities.salary.ConfigNumber
import com.cyretro.amis.data.entities.salary.ECompositionNature
import com.cyretro.amis.screen.main.personal.payslip.holder.child.SalaryChildObject
import com.cyretro.amis.screen.main.personal.payslip.holder.subheader.SalarySubHeaderObject

/**
 * Builds the payslip list rows; bindOtherBlock fills them from the composition list.
 */
class PaySlipFragment : BaseFragment<PayslipPresenter>() {

    /**
     * Holds both SalarySubHeaderObject rows and SalaryChildObject rows, which is why the element
     * type is Any. Each header is followed directly by its own child rows.
     */
    private var listData: ArrayList<Any> = arrayListOf()

    // Groups the "other" compositions shown on the paycheck by composition type and adds,
    // for each non-empty group, a sub-header row followed by its child rows to listData.
    private fun bindOtherBlock(list: ArrayList<CompositionJson>) {
        // Keeps only OTHER-nature compositions whose isShowPaycheck is exactly true, so a null
        // flag counts as hidden.
        val arrData = list.filter { it.compositionNature == ECompositionNature.OTHER && it.isShowPaycheck == true }

        //1. thông tin nhân viên
        val listCompositionTypeOne = arrData.filter { it.compositionType == 1}
        // Groups are appended in the fixed order 1 to 9, whatever the input order, and rows keep
        // their input order inside a group. For example, rows typed 6, 1, 6 give the
        // employee-information header, the type-1 row, the salary header, then both type-6 rows.
        // Rows with a type outside 1 to 9 are never shown, and an empty group adds no header.
        if(listCompositionTypeOne.isNotEmpty()){
            // This appends to listData and never clears it, so calling the method twice without
            // clearing adds every row again.
            listData.add(SalarySubHeaderObject(0, getString(R.string.emloyee_information)))
            listData.addAll(listCompositionTypeOne.map {
                // The English name is used only when the cached language is "en" and isMisa() is
                // false. It falls back to the Vietnamese name and then to "", so the title is
                // never null. In this group a String value is kept as it is, and any other
                // non-Double value becomes 0.0.
                SalaryChildObject(
                    title = if(MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) it.salaryCompositionName_EN ?:  it.salaryCompositionName ?: "" else it.salaryCompositionName ?: "",
                    value = when(it.value){
                        is Double ->    it.value as Double
                        is String ->    it.value as String
                        else -> 0.0
                    },
                    valueType = it.valueType,
                    compositionId = it.salaryCompositionID,
                    compositionDescription = it.compositionDescription,
                configNumber = try {
                    // A null configNumber is passed on as "" rather than skipping the conversion.
                    MISACommon.convertJsonToObject(
                        it.configNumber ?: "",
                        ConfigNumber::class.java
                    )
                } catch (e: Exception) {
                    // A conversion failure is logged and gives a null configNumber. This way one
                    // bad config string does not drop the row, the group or the rest of the
                    // method.
                    MISACommon.handleException(e)
                    null
                }
                )
            })
        }

//        2. chấm công
        val listCompositionTypeTwo = arrData.filter { it.compositionType == 2 }
        // Types 2 to 8 build rows the same way as type 1, except for values. Anything that is not
        // a Double, including a String, is shown as 0.0.
        if(listCompositionTypeTwo.isNotEmpty()){
            listData.add(SalarySubHeaderObject(0, getString(R.string.timeKeeping)))
            listData.addAll(listCompositionTypeTwo.map {
                SalaryChildObject(
                    title = if(MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) it.salaryCompositionName_EN ?:  it.salaryCompositionName ?: "" else it.salaryCompositionName ?: "",
                    value = when(val value = it.value){
                        is Double ->    value
                        else ->         0.0
                    },
                    valueType = it.valueType,
                    compositionId = it.salaryCompositionID,
                    compositionDescription = it.compositionDescription,
                    configNumber = try {
                        MISACommon.convertJsonToObject(
                            it.configNumber ?: "",
                            ConfigNumber::class.java
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        null
                    }
                )
            })
        }
//        3. Doanh thu
        val listCompositionTypeThree = arrData.filter { it.compositionType == 3 }
        if(listCompositionTypeThree.isNotEmpty()){
            listData.add(SalarySubHeaderObject(0, getString(R.string.revenue)))
            listData.addAll(listCompositionTypeThree.map {
                SalaryChildObject(
                    title = if(MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) it.salaryCompositionName_EN ?:  it.salaryCompositionName ?: "" else it.salaryCompositionName ?: "",
                    value = when(val value = it.value){
                        is Double ->    value
                        else ->         0.0
                    },
                    valueType = it.valueType,
                    compositionId = it.salaryCompositionID,
                    compositionDescription = it.compositionDescription,
                    configNumber = try {
                        MISACommon.convertJsonToObject(
                            it.configNumber ?: "",
                            ConfigNumber::class.java
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        null
                    }
                )
            })
        }

//        4. KPI
        val listCompositionTypeFour = arrData.filter { it.compositionType == 4 }
        if(listCompositionTypeFour.isNotEmpty()){
            // This is a literal, so the KPI header reads the same in every language. The other
            // headers come from string resources.
            listData.add(SalarySubHeaderObject(0, "KPI"))
            listData.addAll(listCompositionTypeFour.map {
                SalaryChildObject(
                    title = if(MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) it.salaryCompositionName_EN ?:  it.salaryCompositionName ?: "" else it.salaryCompositionName ?: "",
                    value = when(val value = it.value){
                        is Double ->    value
                        else ->         0.0
                    },
                    valueType = it.valueType,
                    compositionId = it.salaryCompositionID,
                    compositionDescription = it.compositionDescription,
                    configNumber = try {
                        MISACommon.convertJsonToObject(
                            it.configNumber ?: "",
                            ConfigNumber::class.java
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        null
                    }
                )
            })
        }

//        5. SẢn phẩm
        val listCompositionTypeFive = arrData.filter { it.compositionType == 5 }
        if(listCompositionTypeFive.isNotEmpty()){
            listData.add(SalarySubHeaderObject(0, getString(R.string.product)))
            listData.addAll(listCompositionTypeFive.map {
                SalaryChildObject(
                    title = if(MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) it.salaryCompositionName_EN ?:  it.salaryCompositionName ?: "" else it.salaryCompositionName ?: "",
                    value = when(val value = it.value){
                        is Double ->    value
                        else ->         0.0
                    },
                    valueType = it.valueType,
                    compositionId = it.salaryCompositionID,
                    compositionDescription = it.compositionDescription,
                    configNumber = try {
                        MISACommon.convertJsonToObject(
                            it.configNumber ?: "",
                            ConfigNumber::class.java
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        null
                    }
                )
            })
        }

//        6. Lương
        val listCompositionTypeSix = arrData.filter { it.compositionType == 6 }
        if(listCompositionTypeSix.isNotEmpty()){
            listData.add(SalarySubHeaderObject(0, getString(R.string.salary)))
            listData.addAll(listCompositionTypeSix.map {
                SalaryChildObject(
                    title = if(MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) it.salaryCompositionName_EN ?:  it.salaryCompositionName ?: "" else it.salaryCompositionName ?: "",
                    value = when(val value = it.value){
                        is Double ->    value
                        else ->         0.0
                    },
                    valueType = it.valueType,
                    compositionId = it.salaryCompositionID,
                    compositionDescription = it.compositionDescription,
                    configNumber = try {
                        MISACommon.convertJsonToObject(
                            it.configNumber ?: "",
                            ConfigNumber::class.java
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        null
                    }
                )
            })
        }

//        7. THuế thu nhập cá nhân
        val listCompositionTypeSeven = arrData.filter { it.compositionType == 7 }
        if(listCompositionTypeSeven.isNotEmpty()){
            listData.add(SalarySubHeaderObject(0, getString(R.string.personal_income_tax)))
            listData.addAll(listCompositionTypeSeven.map {
                SalaryChildObject(
                    title = if(MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) it.salaryCompositionName_EN ?:  it.salaryCompositionName ?: "" else it.salaryCompositionName ?: "",
                    value = when(val value = it.value){
                        is Double ->    value
                        else ->         0.0
                    },
                    valueType = it.valueType,
                    compositionId = it.salaryCompositionID,
                    compositionDescription = it.compositionDescription,
                    configNumber = try {
                        MISACommon.convertJsonToObject(
                            it.configNumber ?: "",
                            ConfigNumber::class.java
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        null
                    }
                )
            })
        }

//        8. Bảo hiểm
        val listCompositionTypeEight = arrData.filter { it.compositionType == 8 }
        if(listCompositionTypeEight.isNotEmpty()){
            listData.add(SalarySubHeaderObject(0, getString(R.string.insurrance)))
            listData.addAll(listCompositionTypeEight.map {
                SalaryChildObject(
                    title = if(MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) it.salaryCompositionName_EN ?:  it.salaryCompositionName ?: "" else it.salaryCompositionName ?: "",
                    value = when(val value = it.value){
                        is Double ->    value
                        else ->         0.0
                    },
                    valueType = it.valueType,
                    compositionId = it.salaryCompositionID,
                    compositionDescription = it.compositionDescription,
                    configNumber = try {
                        MISACommon.convertJsonToObject(
                            it.configNumber ?: "",
                            ConfigNumber::class.java
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        null
                    }
                )
            })
        }


//        9. Khác
        val listCompositionTypeNine = arrData.filter { it.compositionType == 9 }
        if(listCompositionTypeNine.isNotEmpty()){
            listData.add(SalarySubHeaderObject(0, getString(R.string.other)))
            listData.addAll(listCompositionTypeNine.map {
                SalaryChildObject(
                    title = if(MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) it.salaryCompositionName_EN ?:  it.salaryCompositionName ?: "" else it.salaryCompositionName ?: "",
                    value = when(it.value){
                        is Double ->    it.value as Double
                        is String ->    it.value as String
                        else ->         0.0
                    },
                    configNumber = try {
                        MISACommon.convertJsonToObject(
                            it.configNumber ?: "",
                            ConfigNumber::class.java
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        null
                    },
                    valueType = it.valueType,
                    compositionId = it.salaryCompositionID,
                    compositionDescription = it.compositionDescription
                )
            })
        }
    }

}
