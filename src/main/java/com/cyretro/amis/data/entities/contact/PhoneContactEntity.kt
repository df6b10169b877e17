/*
 * Pairs a nullable id and name, compared by value.
 */
package com.cyretro.amis.data.entities.contact

data class PhoneContactEntity(
    val id: String?=null,
    val name: String?=null)
