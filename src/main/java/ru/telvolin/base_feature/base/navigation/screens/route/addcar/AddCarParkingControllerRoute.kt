/*
 * Add-car route that differs from its siblings only in its target class name. Its intent extras
 * come from BaseAddCarRoute.
 */
package ru.telvolin.base_feature.base.navigation.screens.route.addcar

class AddCarParkingControllerRoute(
    numberCar: String?,
    region: String?,
    country: String?
) : BaseAddCarRoute(numberCar, region, country) {
    override fun getClassName(): String = "ru.telvolin.features.partner.PutOnParkingController"
}
