package com.cyretro.amis.data.entities.process.addprocess

/**
 * Codes start at 1, so 0 matches no profile.
 */
enum class EProcessProfile(val value: Int){
    PROFILE_CNTT(1), //Quy trình cấp máy tính, điện thoại
    PROFILE_SOURCE(2) // Cấp tài sản
}
