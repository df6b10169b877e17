package com.cyretro.amis.data.enums.propose

/**
 * Data type of an input field of a request form.
 */
enum class EnumFormInputDataType(val inputDataType: Int) {
    Date(1),
    DateTime(2),
    SingleSelect(3),
    MultipleSelect(4),
    Employee(5),
    Checkbox(6),
    Organization(7)
}
