package ru.telvolin.f_tools.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ru.telvolin.base_feature.base.navigation.screens.ContactsScreen
import ru.telvolin.base_feature.base.navigation.screens.route.ArchiveControllerRoute
import ru.telvolin.base_feature.base.navigation.screens.route.CarCountControllerRoute
import ru.telvolin.base_feature.base.navigation.screens.route.CoordinationCarClientControllerRoute
import ru.telvolin.base_feature.base.navigation.screens.route.DriversControllerRoute
import ru.telvolin.base_feature.base.navigation.screens.route.MyFeedbackControllerRoute
import ru.telvolin.base_feature.base.navigation.screens.route.MyOrderControllerRoute
import ru.telvolin.base_feature.base.navigation.screens.route.ReservationControllerRoute
import ru.telvolin.base_feature.base.navigation.screens.route.SelectTypeServiceControllerRoute
import ru.telvolin.base_feature.base.navigation.screens.route.ShiftsControllerRoute
import ru.telvolin.base_feature.base.navigation.screens.route.WorkerStatisticsControllerRoute
import ru.telvolin.f_tools.ToolsDrawableRes
import ru.telvolin.f_tools.ToolsStringRes
import com.github.terrakok.cicerone.Screen

/**
 * Иконки для сервисов.
 * @param screen - экран, на который переходим по клику.
 * @param icon - иконка.
 * @param text - текстовое описание.
 * @see ToolsScreenFragment - фрагмент, показывающий список иконок.
 * @see ToolsScreenViewModel - VM, осуществляющая переход на экраны по клику.
 * */
enum class ToolIcon(val screen: Screen?, @DrawableRes val icon: Int, @StringRes val text: Int) {
    MAINTENANCE(SelectTypeServiceControllerRoute(), ToolsDrawableRes.icMaintenance, ToolsStringRes.toolMaintenance),
    /**
     * Each route is created once, together with its enum constant, and the same instance is passed
     * on every navigation to it.
     */
    REVIEWS(MyFeedbackControllerRoute(), ToolsDrawableRes.icReviews, ToolsStringRes.toolReviews),
    RESERVATION(ReservationControllerRoute(), ToolsDrawableRes.icReservation, ToolsStringRes.toolReservation),
    ORDERS(MyOrderControllerRoute(), ToolsDrawableRes.icOrders, ToolsStringRes.toolOrders),
    CONTACTS(ContactsScreen(), ToolsDrawableRes.icContacts, ToolsStringRes.toolContacts),
    DRIVERS(DriversControllerRoute(), ToolsDrawableRes.icDrivers, ToolsStringRes.toolDrivers),
    VEHICLES(CarCountControllerRoute(), ToolsDrawableRes.icVehicles, ToolsStringRes.toolVehicles),
    AGREEMENT(CoordinationCarClientControllerRoute(), ToolsDrawableRes.icAgreement, ToolsStringRes.toolAgreement),
    /**
     * SHIFTS reuses the drivers drawable and ARCHIVE the maintenance one, so a drawable does not
     * identify an entry; use the constant.
     */
    SHIFTS(ShiftsControllerRoute(), ToolsDrawableRes.icDrivers, ToolsStringRes.toolShifts),
    ARCHIVE(ArchiveControllerRoute(), ToolsDrawableRes.icMaintenance, ToolsStringRes.toolArchive),
    STATISTICS(WorkerStatisticsControllerRoute(), ToolsDrawableRes.icStatistics, ToolsStringRes.toolStatistics);

    /**
     * List order is display order. CONTACTS is in every list, AGREEMENT is shared by clients and
     * partners, and REVIEWS by drivers and partners.
     */
    companion object {
        /**
         * Список для роли "Водитель".
         * Содерживает: Обслуживание, Мои отзывы, Заявка на услугу, Мои заказы, Контакты.
         * */
        private val driverList =
            listOf(MAINTENANCE, REVIEWS, RESERVATION, ORDERS, CONTACTS)

        /**
         * Список для роли "Клиент".
         * Содержит: Мои водители, Мои автомобили, Согласование ТО, Контакты.
         * */
        private val clientList = listOf(DRIVERS, VEHICLES, AGREEMENT, CONTACTS)

        /**
         * Список для роли "Партнер".
         * Содержит: Моя смена, Статистика, Согласование ТО, Архив, Мои отзывы, Контакты.
         * */
        private val partnerList = listOf(
            SHIFTS,
            STATISTICS,
            AGREEMENT,
            ARCHIVE,
            REVIEWS,
            CONTACTS
        )

        /**
         * The getters return the same read-only list instance on every call, not a copy.
         */
        fun getClientList(): List<ToolIcon> = clientList

        fun getDriverList(): List<ToolIcon> = driverList

        fun getPartnerList(): List<ToolIcon> = partnerList
    }
}
