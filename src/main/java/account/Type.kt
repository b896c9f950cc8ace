package account

/**
 * The account type as the server sends it (the "type" number kept in prefs): 0 a person, 1 a
 * client company, 2 a carrier company. Once a service point is chosen (ServicePointSelection) the
 * older screens keep its check-in type there: 2 car wash, 4 tire service, 7 parking, 13 other
 * services, 14 shop.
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
