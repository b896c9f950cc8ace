package services

import account.Type
import app.prefs.PrefsStore
import app.role.isClient
import app.role.isDriver
import app.role.isPartner
import app.services.ServiceIcon
import ru.telvolin.f_home.R
import ru.telvolin.f_tools.model.ToolIcon

/**
 * The home screen's service bar for the stored role: the role's tools, two to a row, the rest in
 * thirds.
 */
val PrefsStore.serviceIcons: List<ServiceIcon>
    get() {
        val tools = when {
            role.isClient() -> ToolIcon.getClientList()
            role.isPartner() -> ToolIcon.getPartnerList()
            role.isDriver() -> ToolIcon.getDriverList()
            else -> listOf()
        }
        return tools.mapIndexed { index, tool ->
            ServiceIcon(
                screen = tool.screen,
                heightLayout = R.dimen.service_icon_height,
                heightImage = R.dimen.service_icon_image_height,
                isTwoScreen = index < 2,
                isThirdScreen = index >= 2,
                background = R.drawable.service_icon_background,
                image = tool.icon,
                text = tool.text,
            )
        }
    }

/** A carrier company's account (public transport). */
val PrefsStore.isPublicTransport: Boolean
    get() = type is Type.Carrier
