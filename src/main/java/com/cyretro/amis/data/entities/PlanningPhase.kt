package com.cyretro.amis.data.entities

class PlanningPhase
