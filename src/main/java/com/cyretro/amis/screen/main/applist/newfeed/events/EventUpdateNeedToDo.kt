/*
 * Has no fields, so only the fact that an instance exists carries meaning.
 */
package com.cyretro.amis.screen.main.applist.newfeed.events

class EventUpdateNeedToDo
