/*
 * Data class with one mutable Boolean, so equality compares isSelect.
 */
package com.cyretro.amis.events

data class SelectAllApprovalEvent (var isSelect: Boolean) {
}
