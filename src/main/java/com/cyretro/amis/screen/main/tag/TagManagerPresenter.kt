/*
 * Presenter for the tag screen; getData only calls the inherited default.
 */
package com.cyretro.amis.screen.main.tag

class TagManagerPresenter : TagManagerContract.ITagManagerPresenter {
    override fun getData() {
        super.getData()
    }
}
