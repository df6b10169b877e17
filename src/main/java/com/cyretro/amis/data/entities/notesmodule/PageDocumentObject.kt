package com.cyretro.amis.data.entities.notesmodule

class PageDocumentObject
