/*
 * Wraps one SharedPreferences file as typed properties, each mapped to a fixed key. Getters read
 * on every access and return a default (0, 0L, 0F, false, empty string, or null for country) when
 * the key is absent. Every setter opens its own edit block, which androidx applies asynchronously,
 * so several assignments are separate writes rather than one atomic change. clear wipes every key,
 * after which all getters report their defaults.
 */
package app.prefs

import android.content.SharedPreferences
import androidx.core.content.edit
import account.Role
import account.Type

@Suppress("TooManyFunctions")
class PrefsStore(
    private val prefs: SharedPreferences
) {

    /**
     * Removes every key in this preferences file, including any written by other code that shares
     * the file, not only the keys below.
     */
    fun clear() {
        prefs.edit { clear() }
    }

    /**
     * The key strings are the stored format: renaming one, such as "UserID" or "DeviceToken",
     * leaves existing values unreadable under the new name.
     */
    var userId: Int
        get() = prefs.getInt("UserID", 0)
        set(value) {
            prefs.edit {
                putInt("UserID", value)
            }
        }

    var companyId: Int
        get() = prefs.getInt("company_id", 0)
        set(value) {
            prefs.edit {
                putInt("company_id", value)
            }
        }

    /**
     * getString is nullable in the Android API, so the elvis keeps the property non-null; every
     * String property below uses the same pattern.
     */
    var companyName: String
        get() = prefs.getString("company_name", "") ?: ""
        set(value) {
            prefs.edit {
                putString("company_name", value)
            }
        }

    /**
     * Read-only here: nothing in this class writes partner_id, so it stays 0 unless it is written
     * elsewhere.
     */
    val partnerId: Int
        get() = prefs.getInt("partner_id", 0)

    /**
     * Unlike the other strings, a missing key yields null rather than an empty string, and
     * assigning null removes the key.
     */
    var country: String?
        get() = prefs.getString("country", null)
        set(value) {
            prefs.edit {
                putString("country", value)
            }
        }

    var userInfoName: String
        get() = prefs.getString("user_info_name", "") ?: ""
        set(value) {
            prefs.edit {
                putString("user_info_name", value)
            }
        }

    var linkLogoPath: String
        get() = prefs.getString("linkLogoPath", "") ?: ""
        set(value) {
            prefs.edit {
                putString("linkLogoPath", value)
            }
        }

    var username: String
        get() = prefs.getString("username", "") ?: ""
        set(value) {
            prefs.edit {
                putString("username", value)
            }
        }

    /**
     * Phone, car number, booking, our-object, is-account and radius are write-only here; no getter
     * in this class reads them back.
     */
    fun setPhone(value: String) {
        prefs.edit {
            putString("phone", value)
        }
    }

    fun setCarNumber(value: String) {
        prefs.edit {
            putString("car_number", value)
        }
    }

    /**
     * Stored as an int, with true becoming 1 and false 0, so readers must use getInt, not
     * getBoolean.
     */
    fun setBooking(value: Boolean) {
        prefs.edit {
            putInt("booking", if (value) 1 else 0)
        }
    }

    fun setOurObject(value: Boolean) {
        prefs.edit {
            putInt("our_object", if (value) 1 else 0)
        }
    }

    /** 1 for a member whose orders the older start screen opens (MenuController.isAccount). */
    fun setIsAccount(value: Int) {
        prefs.edit {
            putInt("is_account", value)
        }
    }

    fun setRadius(value: Int) {
        prefs.edit {
            putInt("radius", value)
        }
    }

    /**
     * Unlike booking, this flag is stored as a real boolean.
     */
    var select_object_visible: Boolean
        get() = prefs.getBoolean("select_object_visible", false)
        set(value) {
            prefs.edit {
                putBoolean("select_object_visible", value)
            }
        }

    var token: String
        get() = prefs.getString("token", "") ?: ""
        set(value) {
            prefs.edit {
                putString("token", value)
            }
        }

    var loToken: String
        get() = prefs.getString("lo_token", "") ?: ""
        set(value) {
            prefs.edit {
                putString("lo_token", value)
            }
        }

    var notice: Int
        get() = prefs.getInt("notice", 0)
        set(value) {
            prefs.edit {
                putInt("notice", value)
            }
        }

    var userPhoto: String
        get() = prefs.getString("userPhoto", "") ?: ""
        set(value) {
            prefs.edit {
                putString("userPhoto", value)
            }
        }

    var deviceToken: String
        get() = prefs.getString("DeviceToken", "") ?: ""
        set(value) {
            prefs.edit {
                putString("DeviceToken", value)
            }
        }

    /**
     * Persisted as the Role's id; the getter converts it back through Role.fromId and reads 0 when
     * nothing was stored.
     */
    var role: Role
        get() =  Role.fromId(prefs.getInt("role", 0))
        set(value) {
            prefs.edit {
                putInt("role", value.id)
            }
        }

    /**
     * Uses the same id round-trip as role, through Type.fromId.
     */
    var type: Type
        get() = Type.fromId(prefs.getInt("type", 0))
        set(value) {
            prefs.edit {
                putInt("type", value.id)
            }
        }

    /**
     * The six offline Long values are zeroed together by reset and tested together by
     * isAllOfflineZero in the extensions.
     */
    var partnerOffline: Long
        get() = prefs.getLong("partner_offline", 0L)
        set(value) {
            prefs.edit {
                putLong("partner_offline", value)
            }
        }
    var roadOffline: Long
        get() = prefs.getLong("road_offline", 0L)
        set(value) {
            prefs.edit {
                putLong("road_offline", value)
            }
        }
    var typeOffline: Long
        get() = prefs.getLong("type_offline", 0L)
        set(value) {
            prefs.edit {
                putLong("type_offline", value)
            }
        }
    var propertyOffline: Long
        get() = prefs.getLong("property_offline", 0L)
        set(value) {
            prefs.edit {
                putLong("property_offline", value)
            }
        }
    var propertyByTypeOffline: Long
        get() = prefs.getLong("property_by_type_offline", 0L)
        set(value) {
            prefs.edit {
                putLong("property_by_type_offline", value)
            }
        }
    var markerOffline: Long
        get() = prefs.getLong("marker_offline", 0L)
        set(value) {
            prefs.edit {
                putLong("marker_offline", value)
            }
        }

    /**
     * Stored as a Float: a balance such as 12.5 round-trips exactly, but a value such as 0.1 keeps
     * only float precision.
     */
    var cardLoyaltyBalance: Float
        get() = prefs.getFloat("card_loyalty_balance", 0F)
        set(value) {
            prefs.edit {
                putFloat("card_loyalty_balance", value)
            }
        }
    var cardLoyaltyNumber: String
        get() = prefs.getString("card_loyalty_number", "") ?: ""
        set(value) {
            prefs.edit {
                putString("card_loyalty_number", value)
            }
        }
    var cardLoyaltyId: String
        get() = prefs.getString("card_loyalty_id", "") ?: ""
        set(value) {
            prefs.edit {
                putString("card_loyalty_id", value)
            }
        }

}
