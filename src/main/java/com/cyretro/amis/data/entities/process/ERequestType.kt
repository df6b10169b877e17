/*
 * Two asset request kinds, revoke and grant, identified only by name.
 */
package com.cyretro.amis.data.entities.process

enum class ERequestType {
    RevokeAsset,
    GrantAsset
}
