/*
 * Gives Gson the runtime type ArrayList<String> despite generic erasure.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class ListStringTypeToken : TypeToken<ArrayList<String>>()
