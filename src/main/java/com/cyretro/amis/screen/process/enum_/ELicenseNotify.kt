package com.cyretro.amis.screen.process.enum_

/**
 * Entries are declared in value order, so ordinal + 1 equals value only while this order is kept.
 * Map codes through value, not ordinal.
 */
enum class ELicenseNotify(val value: Int) {
    /** Sắp hết hạn dùng thử */
    AlmostExpiredIsTrial(1),

    /** Hết hạn dùng thử */
    ExpiredIsTrial(2),

    /** Hết hạn dùng thử của khách hàng */
    ExpiredIsTrialForUser(3),

    /** Sắp hết hạn */
    ExpireIn30To60(4),

    /** Sắp hết hạn */
    ExpireIn5To30(5),

    /** Sắp hết hạn */
    ExpireIn1To5(6),

    /** Hết hạn */
    ExpiredOver0To30(7),

    /** Hết hạn của khách hàng */
    ExpiredOver0To30ForUser(8),

    /** Hết hạn */
    ExpiredOver30(9),

    /** Sắp hết dung lượng */
    OutOfCapacity(10),

    /** Sắp hết dung lượng của khách hàng */
    OutOfCapacityForUser(11),

    /** Hết dung lượng */
    OverCapacity(12),

    /** Sắp hết dung lượng */
    CapacityWith10PercentLeft(13),

    /** Sắp hết dung lượng của khách hàng */
    CapacityWith10PercentLeftForUser(14),

    /** Sắp hết dung lượng */
    CapacityWith5PercentLeft(15),

    /** Sắp hết dung lượng của khách hàng */
    CapacityWith5PercentLeftForUser(16),

    /** Sắp hết số người dùng */
    OutOfNumberUser(17),

    /** Sắp hết số người dùng của khách hàng */
    OutOfNumberUserForUser(18),

    /** Hết số người dùng */
    OverNumberUser(19),

    /** Sắp hết hạn dùng thử của khách hàng */
    AlmostExpiredIsTrialForUser(20),

    /** Sắp hết số người dùng */
    AlmostOutOfUser(21),
}
