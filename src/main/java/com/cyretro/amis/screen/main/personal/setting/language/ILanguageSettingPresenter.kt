/*
 * Marker interface for the language settings presenter, adding nothing to IBasePresenter.
 */
package com.cyretro.amis.screen.main.personal.setting.language

import com.cyretro.amis.base.IBasePresenter

interface ILanguageSettingPresenter : IBasePresenter
