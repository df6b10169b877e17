/*
 * Empty item type bound by AccountantSettingBinder; it carries no data.
 */
package com.cyretro.amis.screen.main.dashboard.accountant.setting

class ItemAccountantSetting {
}
