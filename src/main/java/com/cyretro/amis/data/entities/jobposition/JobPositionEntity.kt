/*
 * Declares an empty job position type with no fields or members.
 */
package com.cyretro.amis.data.entities.jobposition

class JobPositionEntity
