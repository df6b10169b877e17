/*
 * Presenter contract for the template screen, adding nothing to IBasePresenter.
 */
package com.cyretro.amis.screen.templatefragments

import com.cyretro.amis.base.IBasePresenter

interface ITemplatePresenter : IBasePresenter {

}
