package ru.telvolin.f_auth.screen.sms.view

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

/**
 * The SMS code cells: one [SymbolView] per digit, filled from the keyboard.
 */
class SmsConfirmationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val density = resources.displayMetrics.density
    private val style = SymbolView.Style(
        showCursor = true,
        width = (40 * density).toInt(),
        height = (48 * density).toInt(),
        backgroundColor = Color.WHITE,
        backgroundColorActive = Color.parseColor("#FFF1F8E9"),
        borderColor = Color.GRAY,
        borderColorActive = Color.parseColor("#FF2E7D32"),
        borderColorError = Color.parseColor("#FFC62828"),
        borderWidth = (2 * density).toInt(),
        borderCornerRadius = 8 * density,
        textColor = Color.BLACK,
        textSize = (20 * density).toInt(),
    )
    private val cells = List(CODE_LENGTH) { SymbolView(context, style) }
    private var code = ""
    private var error = false
    private var onChangeListener: ((String, Boolean) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        isFocusable = true
        isFocusableInTouchMode = true
        cells.forEach { cell ->
            addView(cell, LayoutParams(style.width, style.height).apply { marginEnd = (8 * density).toInt() })
        }
        setOnClickListener {
            requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, 0)
        }
        render()
    }

    /** [listener] gets the code typed so far and whether every cell is filled. */
    fun setOnChangeListener(listener: (String, Boolean) -> Unit) {
        onChangeListener = listener
    }

    fun setError(isError: Boolean) {
        error = isError
        render()
    }

    override fun onCheckIsTextEditor(): Boolean = true

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER
        return BaseInputConnection(this, false)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when {
            keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 && code.length < CODE_LENGTH ->
                update(code + (keyCode - KeyEvent.KEYCODE_0))
            keyCode == KeyEvent.KEYCODE_DEL && code.isNotEmpty() -> update(code.dropLast(1))
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    private fun update(newCode: String) {
        code = newCode
        render()
        onChangeListener?.invoke(code, code.length == CODE_LENGTH)
    }

    private fun render() {
        cells.forEachIndexed { index, cell ->
            cell.state = SymbolView.State(
                symbol = code.getOrNull(index),
                active = index == code.length,
                error = error
            )
        }
    }

    private companion object {
        const val CODE_LENGTH = 4
    }
}
