package session

import account.Role
import account.Type
import app.prefs.PrefsStore
import auth.UserData

/**
 * Keeps the signed-in user's session in the prefs that the whole app reads.
 */
object UserSessionSaver {

    fun save(userStorage: PrefsStore, user: UserData) {
        userStorage.userId = user.id
        user.token?.let { userStorage.token = it }
        userStorage.role = Role.fromId(user.role)
        userStorage.type = Type.fromId(user.type)
        userStorage.setIsAccount(user.isAccount)
        if (user.selectObjectVisible == 1) userStorage.select_object_visible = true // a partner staff's own choice of service point (Home's icon, Update data)
        userStorage.username = user.username.orEmpty()
        userStorage.userInfoName = user.name.orEmpty()
        user.phone?.let { userStorage.setPhone(it) }
        user.carNumber?.let { userStorage.setCarNumber(it) }
        userStorage.country = user.country
        userStorage.userPhoto = user.photo.orEmpty()
        user.deviceToken?.let { userStorage.deviceToken = it }
        user.company?.let {
            userStorage.companyId = it.id
            userStorage.companyName = it.name.orEmpty()
            userStorage.linkLogoPath = it.linkLogoPath.orEmpty()
        }
        user.cardLoyalty?.let {
            userStorage.cardLoyaltyId = it.id.orEmpty()
            userStorage.cardLoyaltyNumber = it.number.orEmpty()
            it.authToken?.let { token -> userStorage.loToken = token } // only the replies that expand it carry it
        }
    }
}
