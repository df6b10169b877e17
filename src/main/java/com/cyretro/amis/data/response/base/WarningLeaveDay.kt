package com.cyretro.amis.data.response.base

/**
 * Cảnh báo về ngày nghỉ của đơn khi duyệt; chỉ được chuyển nguyên vẹn cho ApproveFailDialog.
 */
class WarningLeaveDay
