package com.cyretro.amis.screen.main.applist.contact.maincontact.contact

import androidx.fragment.app.Fragment

/**
 * The contacts tab of MainContactActivity. MISACommon.setFirebaseCurrentScreen reports it under its own label.
 */
class ContactFragment : Fragment()
