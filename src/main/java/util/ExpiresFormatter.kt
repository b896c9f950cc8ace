package util

/**
 * Null-default helpers used across the app: a missing text becomes "", a missing number 0.
 */
object ExpiresFormatter {

    //Время повторной отправки SMS по умолчанию, секунд
    private const val DEFAULT_TIMER_SECONDS = 180

    @JvmStatic
    fun format(value: String?): String = value.orEmpty()

    @JvmStatic
    fun format(value: Int?): Int = value ?: 0

    @JvmStatic
    fun orEmpty(value: String?): String = value.orEmpty()

    @JvmStatic
    fun orZero(value: Int?): Int = value ?: 0

    @JvmStatic
    fun stringOrEmpty(value: String?): String = value.orEmpty()

    @JvmStatic
    fun nullToEmpty(value: String?): String = value.orEmpty()

    @JvmStatic
    fun nullToZero(value: Int?): Int = value ?: 0

    @JvmStatic
    fun intOrZero(value: Int?): Int = value ?: 0

    @JvmStatic
    fun longOrZero(value: Long?): Long = value ?: 0L

    @JvmStatic
    fun formatCountryCode(code: String?): String = code.orEmpty()

    @JvmStatic
    fun toLanguageCode(value: String?): String = value.orEmpty().lowercase()

    /**
     * The "expires" validation value in seconds; a missing or non-numeric value gives the default.
     */
    @JvmStatic
    fun expiresToTimerTime(expires: Int?): Int = expires ?: DEFAULT_TIMER_SECONDS

    @JvmStatic
    fun doOnSmsBruteForceError(message: String?): String = message.orEmpty()
}
