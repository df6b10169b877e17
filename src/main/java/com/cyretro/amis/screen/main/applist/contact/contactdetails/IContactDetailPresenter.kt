package com.cyretro.amis.screen.main.applist.contact.contactdetails

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.contact.DisplayFieldConfigEntity
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.contact.UpdateFavouriteParamEntity
import com.cyretro.amis.data.entities.contact.UpdateRecentContactParamEntity
import com.cyretro.amis.data.entities.tag.TagEntity

import java.util.ArrayList

/**
 * Results come back through IContactDetailView or through the lambdas passed in.
 * getPermissionProfile reports four permission flags for userId through one consumer, and
 * getEmployeeConnectedApp reports one Boolean. groupConfigCode in convertDataConfigToItem is
 * nullable, so implementations must accept null.
 */
interface IContactDetailPresenter : IBasePresenter {

    /**
     * get display config
     */
    fun getDisplayConfig()

    /**
     * get display config v2
     */
    fun getDisplayConfigV2()

    /**
     * convert data config to item
     * @param dataConfig
     * @param employeeEntity
     * @param groupConfigCode
     */
    fun convertDataConfigToItem(dataConfig: DisplayFieldConfigEntity, employeeEntity: EmployeeEntity, groupConfigCode: String?)


    /**
     * update a favourite employee
     * @param param: param
     */
    fun updateFavourite(param: UpdateFavouriteParamEntity)


    /**
     * get tag of an employee
     * @param employeeEntity
     */
    fun getTagOfEmployee(employeeEntity: EmployeeEntity)

    /**
     * set tag for an employee
     * @param employeeEntity
     * @param listAdd
     */
    fun setTagForEmployee(employeeEntity: EmployeeEntity, listAdd: ArrayList<TagEntity>)

    /**
     * update recent contact
     * @param param: param
     */
    fun updateRecentContact(param: UpdateRecentContactParamEntity)

    /**
     * get all permission from profile
     */
    fun getPermissionProfile(
        userId: String,
        consumer: ((isTqnSupervisor: Boolean, isTqnLeader: Boolean, isInvite: Boolean, isApmaSupervisor: Boolean) -> Unit)
    )

    /**
     * get employee connected app
     * @param haveEmployeeProfile
     */
    fun getEmployeeConnectedApp(haveEmployeeProfile: (Boolean) -> Unit)
}
