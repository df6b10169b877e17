/*
 * Gson type token for a list of untyped elements, which Gson fills with its default value types.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class ValidateSendFirstAnyList : TypeToken<ArrayList<Any>>()
