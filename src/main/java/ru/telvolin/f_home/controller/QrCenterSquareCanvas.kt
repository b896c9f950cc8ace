package ru.telvolin.f_home.controller

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/** Paints a white square in the centre of the QR code and draws the centre image on top of it. */
class QrCenterSquareCanvas(private val centerX: Int, private val squareSize: Int, private val centerY: Int, private val transparentCenterImage: Bitmap) : (Canvas) -> Unit {

    override fun invoke(canvas: Canvas) {
        canvas.run {
            val paint = Paint()
            paint.color = Color.WHITE
            // squareSize / 2f keeps half pixels, so an odd size such as 41 puts the square's left
            // edge 20.5 px left of centerX.
            drawRect(centerX - squareSize / 2f, centerY - squareSize / 2f, centerX + squareSize / 2f, centerY + squareSize / 2f, paint)
            // Drawn after the white square so its transparent pixels show white; its top-left
            // matches the square's and it is not scaled.
            drawBitmap(transparentCenterImage, centerX - squareSize / 2f, centerY - squareSize / 2f, null)
        }
    }

}
