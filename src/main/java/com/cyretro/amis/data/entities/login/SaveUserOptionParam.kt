/*
 * Declares an empty type with no fields or members.
 */
package com.cyretro.amis.data.entities.login

class SaveUserOptionParam
