package com.cyretro.amis.data.entities.contactprofile

class EmployeeIncident
