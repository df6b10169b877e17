// Stand-in for the date-range calendar's selection modes: one day, or a first and a last day.
package com.archit.calendardaterangepicker.models

enum class SelectionMode {
    MODE_SINGLE,
    MODE_RANGE
}
