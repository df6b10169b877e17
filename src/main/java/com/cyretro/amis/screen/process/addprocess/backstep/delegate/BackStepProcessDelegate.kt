/*
 * Declares a class that takes a Context and has no body.
 */
package com.cyretro.amis.screen.process.addprocess.backstep.delegate

import android.content.Context

class BackStepProcessDelegate(context: Context)
