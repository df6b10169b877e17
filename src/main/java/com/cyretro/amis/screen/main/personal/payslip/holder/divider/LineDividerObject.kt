package com.cyretro.amis.screen.main.personal.payslip.holder.divider

/**
 * A thick line between payslip blocks.
 */
class LineDividerObject
