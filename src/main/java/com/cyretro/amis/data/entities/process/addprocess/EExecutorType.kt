package com.cyretro.amis.data.entities.process.addprocess

// Cấu hình để thực hiện
enum class EExecutorType(val value: Int) {
    /**
     * Here value equals ordinal, 0 through 12; inserting an entry mid-list would break that match.
     */
    None(0),
    SpecificPerson(1), //  Người cụ thể
    DirectorManagerment(2), //  Quản lý: Manager
    Self_Select(3), //  Tự chọn
    Select_One(4), //  Chọn 1
    UserGroup(5), //  Nhóm người dùng
    OneOfMany(6), //  Một trong nhiều
    Jobposition(7), //  Vị trí công việc: Position
    JobGroup(8), //  Nhóm vị trí: PositionGroup
    JobTitle(9), //  Chuyên môn: JobTitle
    SelectFromPreviousStep(10), //  Chọn từ bước trước: StepBefore
    Organization(11), //  Tổ chức: Organization
    Custom(12), //Custom
}
