/*
 * Empty class with an explicit no-argument constructor and no state.
 */
package com.cyretro.amis.events

class ReloadDataFormEvent()
