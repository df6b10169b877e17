package com.cyretro.amis.screen.main.applist.newfeed

import androidx.fragment.app.Fragment

/**
 * The news feed tab. MISACommon.setFirebaseCurrentScreen reports it under its own label.
 */
class NewsFeedFragment : Fragment()
