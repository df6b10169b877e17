/*
 * Presenter for the add-member screen; getData only runs the interface default.
 */
package com.cyretro.amis.screen.main.applist.contact.addmembers

class AddMemberPresenter : IAddMemberPresenter {
    override fun getData() {
        super<IAddMemberPresenter>.getData()
    }
}
