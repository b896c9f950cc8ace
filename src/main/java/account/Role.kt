package account

/**
 * The user's role as the server sends it (the "role" number kept in prefs), numbered as the older
 * screens read it: 1 a client (a company or a member), 2 a partner's staff, 6 a driver, 7 a carrier
 * (a company on the drivers' side). Drivers and carriers are the primary role, which keeps the
 * offline partner map; partners are the secondary one.
 */
sealed class Role(val id: Int) {
    object Undefined : Role(0)
    object Client : Role(1)
    object Partner : Role(2)
    object Driver : Role(6)
    object Carrier : Role(7)
    class Other(id: Int) : Role(id)

    fun isPrimary(): Boolean = this is Driver || this is Carrier

    fun isSecondary(): Boolean = this is Partner

    companion object {
        @JvmStatic
        fun fromId(id: Int): Role = when (id) {
            Undefined.id -> Undefined
            Client.id -> Client
            Partner.id -> Partner
            Driver.id -> Driver
            Carrier.id -> Carrier
            else -> Other(id)
        }
    }
}
