package email

import android.os.Bundle
import androidx.core.os.bundleOf
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragmentScreen
import ru.telvolin.domain.settings.UserDataInfo

/** The profile data screen (settings), opened with the user's data as the settings screen shows it. */
class EditEmailScreen(val userData: UserDataInfo) : CrossFeatureFragmentScreen {

    override fun getClassName(): String = "ru.telvolin.f_settings.account.ProfileDataFragment"

    override fun getBundle(): Bundle = bundleOf(USER_DATA_KEY to userData)

    companion object {
        const val USER_DATA_KEY = "USER_DATA_KEY"
    }
}
