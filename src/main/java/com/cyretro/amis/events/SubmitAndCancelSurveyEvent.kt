/*
 * Data class with one read-only Boolean, so equality compares isSubmit.
 */
package com.cyretro.amis.events

data class SubmitAndCancelSurveyEvent(val isSubmit: Boolean) {
}
