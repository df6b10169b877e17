package com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters

/**
 * Tap kinds passed, with the header item, to the header binder's consumer.
 */
enum class ContactDetailHeaderEnum {
    /**
     * nhắn tin
     */
    MESSAGE,
    /**
     * gọi điện
     */
    CALL,
    /**
     * thêm liên hệ
     */
    ADD_CONTACT,
    /**
     * xem new feed
     */
    VIEW_NEW_FEED
}
