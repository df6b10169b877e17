/*
 * Declares a class with no members, so its instances hold no state.
 */
package com.cyretro.amis.data.entities.newsfeed.notification

class HRNotifyBusiness
