/*
 * Integer codes for the control type of a profile field, read through value.
 */
package com.cyretro.amis.data.entities.profile

enum class ETypeControlProfile(val value: Int) {
    DefaultType(0),
    OneRow(1),
    MultiRow(2),
    Combobox(3),
    MultiCombobox(4),
    Date(5),
    DateTime(6),
    MonthYear(7),
    Number(8),
    AutoNumber(9),
    Currency(10),
    Hyperlink(11),
    Checkbox(12),
    UploadImage(13),
    UploadDocument(14),
    Percent(15),
    ComboTree(16),
    Formula(17),
    Email(18),
    Decimal(19),
    EmployeeSelector(20),
    Editor(21),
    Year(22),
    TreeBox(23),
    TreeBoxMulti(24),
    ConvertText(25),
    FileSize(26),
    Autocomplete(27),
    UpperCase(28),
    /**
     * No entry uses 29, so the codes jump from 28 to 30 here.
     */
    Grid(30),
    Group(31),
    TextMonthYear(32),
    CurrencyNoType(33),
    HTML(34),
    /**
     * -99 lies outside the 0 to 34 range of the other codes and matches the value of
     * ETypeControl.TEXT_TITTLE.
     */
    TittleDataCustom(-99),
}
