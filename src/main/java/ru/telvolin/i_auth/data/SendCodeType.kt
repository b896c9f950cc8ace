package ru.telvolin.i_auth.data

import androidx.annotation.Keep

@Keep
enum class SendCodeType(val type: Int) {
    /**
     * Авторизация для существующего номера
     */
    AUTH_BY_PHONE(7),

    /**
     * Регистрация нового номера
     */
    REGISTER_BY_PHONE(8)
}
