/*
 * Holds a card balance as an optional string that is null by default.
 */
package cards

data class LoCards(
    val balance: String? = null
)
