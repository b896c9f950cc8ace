package account

/**
 * The account type as the server sends it (the "type" number kept in prefs): 0 a person, above
 * 0 a company account; 2 a carrier company.
 */
sealed class Type(val id: Int) {
    object Person : Type(0)
    object Company : Type(1)
    object Carrier : Type(2)
    class Other(id: Int) : Type(id)

    companion object {
        @JvmStatic
        fun fromId(id: Int): Type = when (id) {
            Person.id -> Person
            Company.id -> Company
            Carrier.id -> Carrier
            else -> Other(id)
        }
    }
}
