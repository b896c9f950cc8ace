/*
 * Draws one fixed-size cell of a code-entry row: a filled, outlined rounded rectangle with the
 * entered character, a blinking "|" cursor or nothing centered inside. Style is fixed at
 * construction and turned into paints once. State is replaced as a whole through the state
 * property, whose setter starts a text-alpha animation and a border-color animation. Each
 * animation invalidates on every frame, so onDraw picks up the changing paint values. onLayout
 * derives the drawing rectangle from the measured size, so drawing depends on measure and layout
 * having run. The cursor animation is cancelled on detach and restarted on attach if the state
 * still calls for it.
 */
package ru.telvolin.f_auth.screen.sms.view

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.Size
import android.view.View

@SuppressLint("ViewConstructor")
internal class SymbolView(context: Context, private val symbolStyle: Style) : View(context) {

    /**
     * Equality covers every field; the corner radius goes through Float.compareTo, so two NaN
     * radii count as equal where == on floats would not.
     */
    class Style(
        val showCursor: Boolean,
        val width: Int,
        val height: Int,
        val backgroundColor: Int,
        val backgroundColorActive: Int,
        val borderColor: Int,
        val borderColorActive: Int,
        val borderColorError: Int,
        val borderWidth: Int,
        val borderCornerRadius: Float,
        val textColor: Int,
        val textSize: Int,
        val typeface: Typeface = Typeface.DEFAULT_BOLD,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Style) return false

            if (showCursor != other.showCursor) return false
            if (width != other.width) return false
            if (height != other.height) return false
            if (backgroundColor != other.backgroundColor) return false
            if (backgroundColorActive != other.backgroundColorActive) return false
            if (borderColor != other.borderColor) return false
            if (borderColorActive != other.borderColorActive) return false
            if (borderColorError != other.borderColorError) return false
            if (borderWidth != other.borderWidth) return false
            if (borderCornerRadius.compareTo(other.borderCornerRadius) != 0) return false
            if (textColor != other.textColor) return false
            if (textSize != other.textSize) return false
            if (typeface != other.typeface) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (showCursor) 1 else 0
            result = 31 * result + width
            result = 31 * result + height
            result = 31 * result + backgroundColor
            result = 31 * result + backgroundColorActive
            result = 31 * result + borderColor
            result = 31 * result + borderColorActive
            result = 31 * result + borderColorError
            result = 31 * result + borderWidth
            result = 31 * result + borderCornerRadius.hashCode()
            result = 31 * result + textColor
            result = 31 * result + textSize
            result = 31 * result + typeface.hashCode()
            return result
        }

        override fun toString(): String {
            return "Style(showCursor=$showCursor, width=$width, height=$height, backgroundColor=$backgroundColor, backgroundColorActive=$backgroundColorActive, borderColor=$borderColor, borderColorActive=$borderColorActive, borderColorError=$borderColorError, borderWidth=$borderWidth, borderCornerRadius=$borderCornerRadius, textColor=$textColor, textSize=$textSize, typeface=$typeface)"
        }
    }

    /**
     * Value equality here lets the state setter skip repeats, so assigning State('5', active =
     * true) twice starts the animations only once.
     */
    class State(
        val symbol: Char? = null,
        val active: Boolean = false,
        val error: Boolean = false,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is State) return false

            if (symbol != other.symbol) return false
            if (active != other.active) return false
            if (error != other.error) return false

            return true
        }

        override fun hashCode(): Int {
            // A null symbol hashes as 0 through Kotlin's nullable hashCode.
            var result = symbol.hashCode()
            result = 31 * result + if (active) 1 else 0
            result = 31 * result + if (error) 1 else 0
            return result
        }

        override fun toString(): String {
            return "State(symbol=$symbol, isActive=$active, isError=$error)"
        }
    }

    private val showCursor = symbolStyle.showCursor
    private val width = symbolStyle.width
    private val height = symbolStyle.height
    private val textSize = symbolStyle.textSize
    private val cornerRadius = symbolStyle.borderCornerRadius
    private val borderPaint = Paint().apply {
        isAntiAlias = true
        color = symbolStyle.borderColor
        style = Paint.Style.STROKE
        strokeWidth = symbolStyle.borderWidth.toFloat()
    }
    private val textPaint = Paint().apply {
        isAntiAlias = true
        color = symbolStyle.textColor
        textSize = this@SymbolView.textSize.toFloat()
        typeface = symbolStyle.typeface
        textAlign = Paint.Align.CENTER
    }
    private val backgroundPaint = Paint().apply {
        color = symbolStyle.backgroundColor
        style = Paint.Style.FILL
    }
    private val activePaint = Paint().apply {
        color = symbolStyle.backgroundColorActive
        style = Paint.Style.FILL
    }
    /**
     * Assigning this property is what drives the animations; an equal State changes nothing.
     */
    var state: State = State()
        set(value) {
            if (value == field) return
            field = value
            applyState(value)
        }
    private var animator: Animator? = null

    /**
     * Measured once from '0' after textPaint is built, because property initializers run in order;
     * every symbol is then centered using the digit's height.
     */
    private var symbolSize = measureSymbol('0')
    private val borderRect = RectF()

    private fun applyState(newState: State) {

        // Stops the previous alpha animator so two animators never write the same paint's alpha at
        // once.
        animator?.cancel()

        when {
            // The cursor is shown only for an empty, active cell whose style enables it.
            newState.symbol == null && newState.active && showCursor -> {
                // blinking cursor while the empty cell is focused
                textPaint.color = symbolStyle.borderColorActive
                // Four evenly spaced keyframes over 500 ms keep the cursor fully visible for the
                // first third, fade it in the middle third and keep it hidden in the last third;
                // REVERSE then plays it back, so a visible-hidden-visible cycle lasts 1000 ms.
                animator = ObjectAnimator.ofInt(
                    textPaint,
                    "alpha",
                    255, 255, 0, 0,
                ).apply {
                    duration = 500L
                    startDelay = 200L
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                    addUpdateListener {
                        invalidate()
                    }
                }
            }
            else -> {
                textPaint.color = symbolStyle.textColor
                // With a symbol the text brightens from half alpha to full; without one it fades
                // from full to zero, so removed text disappears rather than staying drawn.
                animator = ObjectAnimator.ofInt(
                    textPaint,
                    "alpha",
                    if (newState.symbol == null) 255 else 127,
                    if (newState.symbol == null) 0 else 255,
                ).apply {
                    duration = 25L
                    addUpdateListener {
                        invalidate()
                    }
                }
            }
        }
        animator?.start()

        // The border animates independently of the text alpha, and the border animator is not
        // tracked or cancelled.
        updateBorderColor(newState)
    }

    @Suppress("MagicNumber")
    private fun updateBorderColor(newState: State) {
        val colorNormal = symbolStyle.borderColor
        val colorActive = symbolStyle.borderColorActive
        val colorError = symbolStyle.borderColorError
        // When all three border colors are equal, an animation would change nothing, so none is
        // started.
        if (colorNormal == colorActive && colorNormal == colorError) return // don't animate
        // The start color assumes the previous look: an active cell is animated up from the normal
        // color, any other cell down from the active color. For example, State('3', active =
        // false, error = true) runs from active to error, while State(null, active = true) runs
        // from normal to active.
        val fromColor = when {
            newState.active -> colorNormal
            else -> colorActive
        }
        val toColor = when {
            newState.error -> colorError
            newState.active || newState.symbol != null -> colorActive
            else -> colorNormal
        }
        ObjectAnimator.ofObject(
            borderPaint,
            "color",
            ArgbEvaluator(),
            fromColor,
            toColor,
        ).run {
            duration = 150L
            addUpdateListener {
                invalidate()
            }
            start()
        }
    }

    private fun measureSymbol(c: Char): Size {
        val bounds = Rect()
        textPaint.getTextBounds(c.toString(), 0, 1, bounds)
        return Size(bounds.width(), bounds.height())
    }

    /**
     * The plain background is used only for an empty cell that shows no cursor; a filled or
     * cursor-showing cell gets the active fill. The border is drawn second so the stroke sits on
     * top of the fill.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(
            borderRect,
            cornerRadius,
            cornerRadius,
            if (state.symbol == null && !(state.active && showCursor)) {
                backgroundPaint
            } else {
                activePaint
            },
        )
        canvas.drawRoundRect(
            borderRect,
            cornerRadius,
             cornerRadius,
            borderPaint,
        )

        // Whenever the cell is active and the style enables the cursor, "|" is drawn in place of
        // any symbol; otherwise the symbol or an empty string is drawn.
        val middlePoint = if (state.active && showCursor) "|" else "${state.symbol ?: ""}"

        // The rectangle starts at half the stroke, so adding half the stroke restores the view's
        // center. For example, width 100 and stroke 4 give a rectangle from 2 to 98, so x = 48 + 2
        // = 50. The baseline lies half the '0' height below the center, which centers the glyph
        // vertically.
        canvas.drawText(
            middlePoint,
            (borderRect.width() / 2) + borderPaint.strokeWidth / 2,
            (
                    borderRect.height() / 2 +
                            (symbolSize.height / 2) +
                            borderPaint.strokeWidth / 2
                    ),
            textPaint,
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A null animator compares unequal to false, so nothing restarts. A cancelled cursor
        // animator is started again only while the cell is still empty, active and cursor-enabled.
        if (animator?.isStarted == false && state.symbol == null && state.active && showCursor) {
            animator?.start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * The rectangle is inset by half the stroke width on each side so the whole stroke stays
     * inside the view's bounds.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        borderRect.also {
            val borderHalf = borderPaint.strokeWidth / 2
            it.left = borderHalf
            it.top = borderHalf
            it.right = measuredWidth - borderHalf
            it.bottom = measuredHeight - borderHalf
        }
    }

    /**
     * The style's width and height are the desired size. An exact parent spec overrides them, and
     * an at-most spec that is smaller caps them.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val finalWidth = resolveSizeAndState(
            width,
            widthMeasureSpec,
            0,
        )

        val finalHeight = resolveSizeAndState(
            height,
            heightMeasureSpec,
            0,
        )

        setMeasuredDimension(finalWidth, finalHeight)
    }
}
