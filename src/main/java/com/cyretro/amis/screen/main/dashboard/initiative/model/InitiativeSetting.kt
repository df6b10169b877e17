/*
 * Item type with no fields that the settings header binder binds to.
 */
package com.cyretro.amis.screen.main.dashboard.initiative.model

class InitiativeSetting(

)
