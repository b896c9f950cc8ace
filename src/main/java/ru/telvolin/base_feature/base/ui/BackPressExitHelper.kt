/*
 * Turns back into a two-press exit: a first press stores its time and shows a hint toast, and a
 * second press within two seconds makes the router exit.
 */
package ru.telvolin.base_feature.base.ui

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import org.threeten.bp.Duration
import org.threeten.bp.LocalTime
import resources.R
import com.github.terrakok.cicerone.Router

class BackPressExitHelper(
    private val context: Context,
    private val router: Router,
) {

    private var lastBackPressTime: LocalTime? = null

    /**
     * Проверка, было ли повторное нажатие вскоре после предыдущего
     */
    private fun isDoubleBackPress(): Boolean {
        val currentTime = LocalTime.now()
        val lastTime = lastBackPressTime
        // Past midnight the gap is negative, so a day is added: 23:59:59 then 00:00:01 gives
        // -86398 s, plus 86400 = 2 s, which counts as a double press.
        val isDouble =
            lastTime != null &&
                Duration.between(
                    lastTime,
                    currentTime
                ).let { if (it.isNegative) it.plusDays(1) else it }.seconds <= 2
        // Clearing the time after an exit means a third press starts a new pair.
        lastBackPressTime = if (isDouble) null else currentTime
        return isDouble
    }

    @SuppressLint("WrongConstant")
    fun onBackPressed() {
        if (isDoubleBackPress()) {
            router.exit()
        } else {
            Toast.makeText(
                context,
                R.string.press_back_to_exit,
                2
            ).show()
        }

    }

}
