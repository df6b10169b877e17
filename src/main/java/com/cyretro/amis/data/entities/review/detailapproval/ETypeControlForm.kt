package com.cyretro.amis.data.entities.review.detailapproval

/**
 * Only TABLE's value (-1) differs from its ordinal (0), so look up by value.
 */
enum class ETypeControlForm(val value: Int) {
    TABLE(-1),
    TEXT(1),//input text
    NUMBER(2),//input number
    DATETIME(3),//Date picker
    RANK(4),//calculator rank
    FORMULAR(5),//calculator formular
    PERCENTAGE(6),
    Decimal(7), // float
    LIST(8);//combobox
}
