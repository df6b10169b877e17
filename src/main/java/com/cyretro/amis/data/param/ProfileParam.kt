/*
 * Carries no properties, so Gson writes an instance as an empty JSON object.
 */
package com.cyretro.amis.data.param

class ProfileParam
