/*
 * One selectable tag: label, numeric type and a nullable selection flag.
 */
package com.cyretro.amis.screen.nps

data class TagItem(var tagName : String? = null, var tagType : Int? = null, var isSelect : Boolean? = null)
