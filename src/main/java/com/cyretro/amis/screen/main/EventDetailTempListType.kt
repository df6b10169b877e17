/*
 * Guava type token that keeps ArrayList<EventDetailTemp>'s element type available at runtime.
 */
package com.cyretro.amis.screen.main

import com.google.common.reflect.TypeToken
import com.cyretro.amis.data.entities.newsfeed.notification.EventDetailTemp

class EventDetailTempListType : TypeToken<ArrayList<EventDetailTemp>>(){}
