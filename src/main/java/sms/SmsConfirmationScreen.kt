/*
 * Describes the SMS confirmation screen for Cicerone navigation and carries the request data
 * together with a countdown value. The data and remaining time are written into the fragment's
 * argument Bundle under the two keys below. The secondary constructors read those values back from
 * a Bundle or a SavedStateHandle, so both sides must use the same keys.
 */
package sms

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.SavedStateHandle
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.telvolin.f_auth.screen.data.SmsConfirmationDataRequest
import ru.telvolin.f_auth.screen.sms.SmsConfirmationFragment

private const val REMAINING_TIME_KEY = "REMAINING_TIME_KEY"
private const val SMS_CONFIRMATION_DATA_REQUEST_KEY = "SMS_CONFIRMATION_DATA_REQUEST_KEY"

class SmsConfirmationScreen(
    val data: SmsConfirmationDataRequest,
    val remainingTime: Int = 180
) : FragmentScreen {

    /**
     * A missing remaining-time entry reads as 0 here and in the SavedStateHandle constructor, not
     * as the default of 180.
     */
    constructor(bundle: Bundle) : this(
        data = bundle.getSerializable(SMS_CONFIRMATION_DATA_REQUEST_KEY) as SmsConfirmationDataRequest,
        remainingTime = bundle.getInt(REMAINING_TIME_KEY)
    )

    constructor(savedStateHandle: SavedStateHandle) : this(
        data = savedStateHandle.get<SmsConfirmationDataRequest>(SMS_CONFIRMATION_DATA_REQUEST_KEY) as SmsConfirmationDataRequest,
        remainingTime = savedStateHandle.get<Int>(REMAINING_TIME_KEY) ?: 0
    )

    override fun createFragment(factory: FragmentFactory): Fragment = SmsConfirmationFragment().apply {
        arguments = createArguments()
    }

    fun isRegisterData(): Boolean {
        return data is SmsConfirmationDataRequest.RegisterData
    }

    private fun createArguments(): Bundle {
        return bundleOf(
            REMAINING_TIME_KEY to remainingTime,
            SMS_CONFIRMATION_DATA_REQUEST_KEY to data
        )
    }
}
