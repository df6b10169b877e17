/*
 * Maps control type codes to input kinds, Table on -1 and the rest on 1 to 8; enumOf falls back to
 * Text for null or unknown codes.
 */
package com.cyretro.amis.screen.reviews.ireview.enum_

enum class TypeControlsEnum(val code: Int) {
    Table(-1),
    Text(1),
    Number(2),
    DateTime(3),
    List(4),
    Formula(5),
    Percentage(6),
    Decimal(7),
    ComboBox(8);

    companion object {
        val DEFAULT = Text
        fun enumOf(code: Int?): TypeControlsEnum {
            values().forEach {
                if (code != null && it.code == code) return it
            }
            return Text
        }
    }
}
