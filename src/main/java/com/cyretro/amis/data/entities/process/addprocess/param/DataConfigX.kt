/*
 * Declares DataConfigX, a class with no properties or members.
 */
package com.cyretro.amis.data.entities.process.addprocess.param

class DataConfigX
