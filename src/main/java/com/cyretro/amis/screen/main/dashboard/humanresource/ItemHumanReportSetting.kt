/*
 * Declares an empty class with no properties or methods.
 */
package com.cyretro.amis.screen.main.dashboard.humanresource

class ItemHumanReportSetting {
}
