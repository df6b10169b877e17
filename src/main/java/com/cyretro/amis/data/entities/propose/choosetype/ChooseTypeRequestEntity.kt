/*
 * Declares ChooseTypeRequestEntity, a class with no properties or members.
 */
package com.cyretro.amis.data.entities.propose.choosetype

class ChooseTypeRequestEntity
