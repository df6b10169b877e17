/*
 * Holds one reassignable Boolean that is false when the argument is omitted.
 */
package com.cyretro.amis.events

class UpdateNumberFormEvent(var isTypeOfMe: Boolean = false)
