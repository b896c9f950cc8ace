/*
 * Maps two plate kinds to integer codes 0 and 1.
 */
package ru.telvolin.domain.car

enum class CarTypeNumber(val type: Int) {

    RUSSIA_NUMBER(0),
    OTHER_NUMBER(1)

}
