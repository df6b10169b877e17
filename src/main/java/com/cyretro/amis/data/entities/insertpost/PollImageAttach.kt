package com.cyretro.amis.data.entities.insertpost

class PollImageAttach
