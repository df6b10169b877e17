package com.cyretro.amis.data.entities.process.addprocess

/**
 * Codes are sparse and out of declaration order (Date 6 is declared before DateTime 5), so look
 * entries up by value, never by ordinal.
 */
enum class EDataTypeProcess(val value: Int) {
    SingleLine(1),
    MultipleLine(2),
    SingleSelect(3),
    MultipleSelect(4),
    Date(6),
    DateTime(5),
    Number(7),
    Decimal(8),
    Checkbox(13),
    JobPosition(12),
    Organization(14),
    Employee(15),
    LoadFile(17),
    UploadFile(18), //Tải lên tệp
    SubTasks(20),
    Table(21),
    ListStep(22),
    SingleLineInTable(23),
    Document(26),
    Note(27), //Ghi chú
    Recipe(28),
    ValueSelect(30),
    AutoIncrement(200),
    Header(1504),
    Bottom(2707),
    Email(33),
    Profile(35),
    MonthYear(10),
    Year(11),
    Percent(9),
    Supplier(37), //Nhà cung cấp
    RequestsForAdvances(38), //Đề nghị tạm ứng
    TypeAsset(43), //Loại tài sản
    Asset(44), //Tài sản
    ApplicationScope(46), //Phạm vi áp dụng
    ApplicationUnit(47), //Đơn vị áp dụng
    EmployeeType(48), //Loại nhân viên
    LineDepartment(49) // Ngành - bộ phận

}
