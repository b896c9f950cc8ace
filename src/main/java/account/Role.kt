package account

/**
 * The user's role as the server sends it (the "role" number kept in prefs). Drivers (6) and
 * carriers (7, a driver who works for a company) are the primary role, which keeps the offline
 * partner map; partners are the secondary one.
 */
sealed class Role(val id: Int) {
    object Undefined : Role(0)
    object Partner : Role(1)
    object Driver : Role(6)
    object Carrier : Role(7)
    class Other(id: Int) : Role(id)

    fun isPrimary(): Boolean = this is Driver || this is Carrier

    fun isSecondary(): Boolean = this is Partner

    companion object {
        @JvmStatic
        fun fromId(id: Int): Role = when (id) {
            Undefined.id -> Undefined
            Partner.id -> Partner
            Driver.id -> Driver
            Carrier.id -> Carrier
            else -> Other(id)
        }
    }
}
