/*
 * Helpers over PrefsStore that reset and check the six offline values, pick a photo path, and read
 * the role and account type.
 */
package app.prefs

import account.Role
import account.Type

fun PrefsStore.reset() {
    partnerOffline = 0L
    roadOffline = 0L
    typeOffline = 0L
    propertyOffline = 0L
    propertyByTypeOffline = 0L
    markerOffline = 0L
}
fun PrefsStore.isAllOfflineZero(): Boolean =
    partnerOffline == 0L &&
    roadOffline == 0L &&
    typeOffline == 0L &&
    propertyOffline == 0L &&
    propertyByTypeOffline == 0L &&
    markerOffline == 0L

/**
 * Returns linkLogoPath whenever userPhoto is empty, which is also userPhoto's default when it was
 * never set.
 */
fun PrefsStore.getUserPhotoOrLogo(): String =
    userPhoto.ifEmpty { linkLogoPath }
fun PrefsStore.hasUserId(): Boolean = userId != 0

fun PrefsStore.isPrimaryRole(): Boolean = role.isPrimary()
fun PrefsStore.isSecondaryRole(): Boolean = role.isSecondary()

fun PrefsStore.isCarrierAccount(): Boolean = role is Role.Carrier && type is Type.Carrier
