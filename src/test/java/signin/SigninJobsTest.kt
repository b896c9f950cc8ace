package signin

import android.app.Application
import app.auth.navigation.AuthForDriverNavigation
import misc.PlaceholderImpl
import nextscreen.NextScreenNavigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import ru.telvolin.base.exception.NoInternetException
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import register.DriverRegisterScreen
import ru.telvolin.cf_countries.event.ClickCountryEvent
import ru.telvolin.domain.country.Country
import ru.telvolin.domain.language.Language
import ru.telvolin.f_auth.screen.client.AuthForClientsAndPartnersViewModel
import ru.telvolin.f_auth.screen.data.SmsConfirmationDataRequest
import ru.telvolin.f_auth.screen.driver.AuthForDriverViewModel
import ru.telvolin.f_auth.screen.language.LanguageSelectionViewModel
import ru.telvolin.f_auth.screen.register.DriverRegisterViewModel
import ru.telvolin.f_auth.screen.sms.SmsConfirmationViewModel
import org.robolectric.Shadows.shadowOf
import ru.telvolin.i_dictionary.data.CountryType
import sms.SmsConfirmationScreen
import testsupport.ServerRule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * The sign-in jobs through their view models, wired as the app wires them, against the stand-in
 * server: language, driver phone sign-in, registration, login and password.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SigninJobsTest {

    @get:Rule val server = ServerRule()

    private val graph by lazy { SigninGraph() }

    /** The language screen: a tap stores the language; the driver button loads the phone countries. */
    @Test
    fun languagePickIsStoredAndButtonsLeadOn() {
        val vm = LanguageSelectionViewModel(graph.router, graph.languageStore, graph.dictionary)
        val russian = vm.uiState.value.languageList.first { it.language == Language.RUSSIAN }
        vm.updateLanguageSelection(russian)
        graph.idle()
        assertEquals(Language.RUSSIAN, graph.languageStore.getLanguage2())
        assertTrue(vm.uiState.value.languageList.single { it.isSelected }.language == Language.RUSSIAN)

        vm.openAuthDriverScreen()
        graph.await { graph.opened().isNotEmpty() }
        assertTrue(graph.opened().last() is AuthForDriverNavigation)
        assertTrue(graph.dictionary.getPhoneCountries().second.any { it.codePhone == "+7" })
        vm.openNextScreen()
        assertTrue(graph.opened().last() is NextScreenNavigation)
    }

    /** Driver phone sign-in: an unknown phone turns Continue into Register, a known one sends a code. */
    @Test
    fun driverPhoneLoginRegistersUnknownAndSendsCodeToKnown() {
        val vm = driverScreen()
        vm.onPhoneChanged("(900) 000-00-01")
        vm.onContinueClicked()
        graph.await { vm.uiState.value.needToRegister }
        assertTrue(vm.uiState.value.errorText.contains("not registered"))
        vm.onContinueClicked()
        graph.await { graph.opened().lastOrNull() is DriverRegisterScreen }
        assertEquals("+79000000001", (graph.opened().last() as DriverRegisterScreen).phone)

        vm.onPhoneChanged("(900) 123-45-67")
        assertFalse(vm.uiState.value.needToRegister)
        vm.onContinueClicked()
        graph.await { graph.opened().lastOrNull() is SmsConfirmationScreen }
        assertTrue(server.get().smsCode("79001234567") != null)
    }

    /** Registration: name, country, plate type and number go to the server, which sends a code. */
    @Test
    fun registrationOpensSmsScreen() {
        runBlocking { graph.dictionary.getCountries(CountryType.DEFAULT).first() }
        val vm = DriverRegisterViewModel(graph.router, graph.dictionary, graph.auth, graph.bus,
            graph.handle(DriverRegisterScreen("+79005551234")))
        vm.setLastName("Petr")
        vm.setPhone("B777BB77")
        assertFalse(vm.uiState.value.isValid)
        val kazakhstan = graph.dictionary.getDefaultCountries().second.first { it.code == "KZ" }
        runBlocking { graph.bus.send(ClickCountryEvent(kazakhstan, "COUNTRY_TAG")) }
        graph.await { vm.uiState.value.driverCountry == kazakhstan }
        assertEquals("Petr", vm.uiState.value.name)
        assertEquals("B777BB77", vm.uiState.value.carNumber)
        assertTrue(vm.uiState.value.isValid)

        vm.clickRegister()
        graph.await { graph.opened().lastOrNull() is SmsConfirmationScreen }
        val data = (graph.opened().last() as SmsConfirmationScreen).data as SmsConfirmationDataRequest.RegisterData
        assertEquals("Petr", data.name)
        assertTrue(server.get().smsCode("79005551234") != null)
    }

    /** Clients and partners: a wrong password shows the server's message, the right one signs in. */
    @Test
    fun clientLoginWithPassword() {
        val vm = AuthForClientsAndPartnersViewModel(graph.router, graph.auth, graph.bus)
        vm.onLoginChanged("partner")
        assertFalse(vm.uiState.value.isSubmitEnabled)
        vm.onPasswordChanged("wrong")
        vm.clickEnter()
        graph.await { vm.uiState.value.errorText.isNotEmpty() }
        assertEquals("Incorrect login or password.", vm.uiState.value.errorText)

        vm.onPasswordChanged("partner123")
        assertEquals("", vm.uiState.value.errorText)
        vm.clickEnter()
        graph.await { graph.events.any { it is PlaceholderImpl } }
        assertEquals(201, graph.prefs.userId)
        assertEquals("Road Service", graph.prefs.companyName)
    }

    /** SMS code: a wrong code shows the server's message, offline nothing is sent, the right one signs in. */
    @Test
    fun smsCodeSignsIn() {
        val vm = driverScreen()
        vm.onPhoneChanged("(900) 123-45-67")
        vm.onContinueClicked()
        graph.await { graph.opened().lastOrNull() is SmsConfirmationScreen }
        val sms = SmsConfirmationViewModel(graph.router, graph.auth, graph.bus,
            graph.handle(graph.opened().last() as SmsConfirmationScreen))
        assertTrue(sms.uiState.value.remainingTime > 0)

        sms.onCodeChanged("0000")
        sms.confirmCode()
        graph.await { sms.uiState.value.errorMessage.isNotEmpty() }
        assertEquals("Invalid confirmation code", sms.uiState.value.errorMessage)

        shadowOf(graph.connectivity).setActiveNetworkInfo(null)
        val code = server.get().smsCode("79001234567")!!
        assertThrows(NoInternetException::class.java) { runBlocking { graph.auth.authByPhone("+79001234567", code).first() } }
        val sent = server.get().requests.size
        sms.onCodeChanged(code)
        sms.confirmCode()
        Thread.sleep(300)
        graph.await { !sms.uiState.value.isLoading }
        assertEquals(sent, server.get().requests.size)
        assertEquals(0, graph.prefs.userId)

        shadowOf(graph.connectivity).setActiveNetworkInfo(graph.network)
        sms.confirmCode()
        graph.await { graph.events.any { it is PlaceholderImpl } }
        assertEquals(101, graph.prefs.userId)
    }

    private fun driverScreen(): AuthForDriverViewModel {
        runBlocking { graph.dictionary.getCountries(CountryType.PHONE).first() }
        return AuthForDriverViewModel(graph.router, graph.dictionary, graph.auth, graph.bus)
    }
}
