package signin

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import app.language.LanguageStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.telvolin.domain.language.Language
import ru.telvolin.f_auth.container.AuthActivity
import ru.telvolin.f_initialization.container.InitializationActivity
import ru.telvolin.f_main.container.MainActivity
import server.Json
import testsupport.AppWalker
import testsupport.ServerRule

/**
 * The sign-in jobs through the auth screens as the app opens them, against the stand-in server:
 * language, driver phone and SMS code, registration, login and password, and their errors.
 * The screens' view models come from the app's own component (App), as on a device.
 */
@RunWith(RobolectricTestRunner::class)
class SigninScreensTest {

    @get:Rule val server = ServerRule()

    private val app = AppWalker()
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun driverSignsInByPhoneAndSmsCode() {
        openAuth()
        val languageScreen = app.activity()
        app.tapText("Deutsch")
        assertEquals(Language.DEUTSCHE, LanguageStore(context.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE)).getLanguage2())
        // the screen is drawn anew in the chosen language
        assertTrue(app.describe(), app.waitUntil({ app.activity() !== languageScreen && app.describe().contains("Sprache wählen") }, 5000))
        app.tapText("Ich bin Fahrer")
        await("phone_input")
        app.type("phone_input", "9001234567")
        app.tapText("Continue")
        await("code_view")
        assertFalse(enabled("Confirm")) // no code typed yet
        // Resend is offered once the countdown ends and asks the server for a new code
        assertTrue(app.describe(), app.describe().contains("Send the code again in"))
        val waitingColor = (app.view("change_number_link") as TextView).currentTextColor
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5))
        // the link looks disabled during the countdown
        assertTrue(waitingColor != (app.view("change_number_link") as TextView).currentTextColor)
        val codesSent = server.get().requests.count { it.startsWith("POST /v1/app/auth/send-code") }
        app.tapText("Send the code again")
        assertTrue(app.describe(), app.waitUntil({ server.get().requests.count { it.startsWith("POST /v1/app/auth/send-code") } == codesSent + 1 }, 5000))

        typeCode("0000")
        assertTrue(app.describe(), app.waitUntil({ app.view("loading_indicator") == null && enabled("Confirm") }, 5000)) // the resend is over
        app.tapText("Confirm")
        assertTrue(app.describe(), app.waitUntil({ app.describe().contains("Invalid confirmation code") }, 5000))

        // offline: the code is not sent and the screen stays
        val connectivity = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        @Suppress("DEPRECATION") val network = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        typeCode(server.get().smsCode("79001234567")!!)
        val sent = server.get().requests.size
        app.tapText("Confirm")
        app.idle(300)
        assertEquals(sent, server.get().requests.size)
        assertEquals(0, userId())

        connectivity.setActiveNetworkInfo(network)
        app.tapText("Confirm")
        assertTrue(app.describe(), app.waitFor(InitializationActivity::class.java, 5000))
        assertEquals(101, userId())
        // the data loading of a first sign-in sends the device token, then Main
        assertTrue(app.describe(), app.waitFor(MainActivity::class.java, 20000))
        assertTrue(app.describe(), app.waitUntil({ app.describe().contains("150.5") }, 5000)) // the card's balance, with the card token of the sign-in
        assertFalse(server.get().requests.toString(), Json.string(Json.find(server.get().data("users"), "users", "id", "101"), "device_token").isNullOrEmpty())
    }

    @Test
    fun unknownDriverRegistersAndSignsIn() {
        openAuth()
        app.tapText("I am a driver")
        await("phone_input")
        assertFalse(enabled("Continue")) // an empty phone
        app.type("phone_input", "9005551234")
        app.tapText("Continue")
        assertTrue(app.describe(), app.waitUntil({ app.describe().contains("not registered") }, 5000))
        app.tapText("Register")
        await("first_name_edit")
        // empty fields: each marked, the country asked for, Register off
        listOf("first_name_layout", "phone_layout", "last_name_layout").forEach { assertEquals(it, " ", (app.view(it) as TextInputLayout).error) }
        assertEquals("Choose the country", (app.view("phone_layout") as TextInputLayout).hint)
        assertFalse(enabled("Register"))
        app.type("first_name_edit", "Petr")
        app.type("last_name_edit", "B777BB77")
        (app.view("phone_layout").parent as View).performClick()
        await("country_list")
        app.type("search_input", "Kaz")
        assertTrue(app.describe(), app.waitUntil({ app.describe().contains("Kazakhstan") }, 5000))
        app.tapText("Kazakhstan")
        await("first_name_edit")
        assertTrue(app.describe().contains("Kazakhstan"))
        // the plate type: Russian plates or another country's
        (app.view("avatar_image").parent as View).performClick()
        await("country_list")
        assertFalse(app.describe(), app.describe().contains("Kazakhstan"))
        app.tapText("Other country")
        await("first_name_edit")
        // the privacy link opens the policy page in a browser
        val hint = app.view("hint_text") as TextView
        (hint.text as Spanned).getSpans(0, hint.text.length, ClickableSpan::class.java).single().onClick(hint)
        app.idle(100)
        assertEquals("https://company.example/privacy_policy/", app.outside.last().dataString)

        app.tapText("Register")
        await("code_view")
        typeCode(server.get().smsCode("79005551234")!!)
        app.tapText("Confirm")
        assertTrue(app.describe(), app.waitFor(InitializationActivity::class.java, 5000))
        val user = Json.find(server.get().data("users"), "users", "phone", "79005551234")
        assertEquals(listOf("Petr", "B777BB77", "KZ", "1"), listOf("name", "car_number", "country", "car_number_type").map { Json.string(user, it) })
        assertEquals(Json.integer(user, "id", 0), userId())
        assertTrue(app.describe(), app.waitFor(MainActivity::class.java, 20000))
        assertTrue(app.describe(), app.waitUntil({ app.describe().contains("\"Petr\"") }, 5000)) // Home's title: the name
    }

    @Test
    fun partnerSignsInWithLoginAndPassword() {
        openAuth()
        app.tapText("Client or partner")
        await("first_input")
        app.type("first_input", "partner")
        assertTrue(app.view("loading_indicator") == null)
        assertFalse(enabled("Enter")) // an empty password
        app.type("second_input", "wrong")
        app.tapText("Enter")
        assertTrue(app.describe(), app.waitUntil({ app.describe().contains("Incorrect login or password.") }, 5000))

        app.type("second_input", "partner123")
        app.tapText("Enter")
        assertTrue(app.describe(), app.waitFor(InitializationActivity::class.java, 5000))
        assertEquals(201, userId())
    }

    @Test
    fun theLanguageScreenShowsNoSpinnerAfterTheCountriesLoaded() {
        openAuth()
        app.tapText("I am a driver")
        await("phone_input")
        app.back()
        await("language_list")
        assertTrue(app.describe(), app.view("loading_indicator") == null)
    }

    private fun openAuth() {
        app.start(Intent(context, AuthActivity::class.java))
        await("language_list")
    }

    private fun enabled(text: String) = AppWalker.visibleWithText(app.activity().window.decorView, text)!!.isEnabled

    private fun await(idName: String) = assertTrue(app.describe(), app.waitUntil({ app.view(idName) != null }, 5000))

    private fun typeCode(code: String) {
        val view = app.view("code_view")
        repeat(4) { view.onKeyDown(KeyEvent.KEYCODE_DEL, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) }
        code.forEach { view.onKeyDown(KeyEvent.KEYCODE_0 + (it - '0'), KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0)) }
        app.idle(100)
    }

    private fun userId() = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getInt("UserID", 0)
}
