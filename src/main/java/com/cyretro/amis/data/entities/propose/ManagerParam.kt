/*
 * Declares ManagerParam, a class with no properties or members.
 */
package com.cyretro.amis.data.entities.propose

class ManagerParam
