/*
 * Wraps a single ReasonTypeEnum value, the chosen reason category.
 */
package com.cyretro.amis.screen.nps

data class ReasonNPS(val reasonType : ReasonTypeEnum)
