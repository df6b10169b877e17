/*
 * Presenter whose getData only calls the inherited default from ITemplatePresenter.
 */
package com.cyretro.amis.screen.templatefragments

class TemplatePresenter : ITemplatePresenter {

    override fun getData() {
        super.getData()
    }
}
