/*
 * Gson TypeToken capturing ArrayList<Any>, letting Gson pick element types itself.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken

class IsAttachmentWeSignListTypeToken : TypeToken<ArrayList<Any>>()
