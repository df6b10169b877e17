/*
 * View contract for the template screen, adding nothing to IBaseView.
 */
package com.cyretro.amis.screen.templatefragments

import com.cyretro.amis.base.IBaseView

interface ITemplateView : IBaseView {

}
