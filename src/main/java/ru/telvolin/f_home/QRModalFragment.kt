/*
 * Shows a bottom-sheet modal with a QR code built from the state's qrData, with a white square and
 * an icon drawn over its center. renderState either encodes the data into a bitmap or shows a
 * placeholder, and sets the title from the card balance. Screen brightness is raised to full in
 * onViewCreated and handed back to the system in onDestroyView, so the boost lasts only as long as
 * the view.
 */
package ru.telvolin.f_home

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import databinding.QrModalBinding
import model.QrModalState
import mvi.ViewEvent
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragment

internal class QRModalFragment : BaseQrModalFragment<QrModalState, ViewEvent, QRModalViewModel, QrModalBinding>(),
    CrossFeatureFragment {

    override val layoutId = HomeLayoutIds.fragmentQrModalLayoutId

    override val viewModelId: Int
        get() = HomeBindingIds.viewModel

    override val viewModel by viewModels<QRModalViewModel>()

    override fun renderState(uiState: QrModalState) {
        with(binding) {
            val data = uiState.qrData

            // Empty data skips encoding entirely and shows the placeholder drawable instead.
            if (data.isNotEmpty()) {

                val bitmap =
                    BitmapFactory.decodeResource(
                        resources,
                        R.drawable.ic_qr_center
                    )

                val res = generateQRCodeWithSquareCenterAndWhiteBackground(
                    data,
                    bitmap
                )

                imageView.setImageBitmap(res)
            } else {
                imageView.setImageResource(R.drawable.ic_qr_placeholder)
            }

            // The title is the balance text followed by the localized footer string, separated by
            // a space.
            titleView.text =
                "${uiState.cardsBalance?.balance} ${context?.getString(R.string.qr_modal_footer)}"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        resetScreenBrightness()
    }

    private fun resetScreenBrightness() {
        val window =  requireActivity().window
        val layoutParams = window.attributes
        // A value of -1 means no override, so brightness goes back to the system or user setting.
        layoutParams.screenBrightness = -1.0f
        window.attributes = layoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        prepareFooterPlaceholder()

        prepareContentPlaceholder()

        // Установка максимальной яркости
        maximizeScreenBrightness()

    }

    /**
     * The sheet is created with HomeStringIds.homeStringId as its theme and opens fully expanded,
     * so the whole code is visible without dragging.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(
            requireContext(),
            HomeStringIds.homeStringId
        )
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    private fun prepareFooterPlaceholder() {
    }

    private fun prepareContentPlaceholder() {
    }

    private fun maximizeScreenBrightness() {
        val window =  requireActivity().window
        val layoutParams = window.attributes
        // Assigning the params back to window.attributes is what makes the window apply the new
        // brightness.
        layoutParams.screenBrightness = 1.0f // Максимальная яркость
        window.attributes = layoutParams
    }

    /**
     * Wraps the bitmap in a Canvas, runs the block with that canvas as receiver, and returns the
     * same bitmap, so drawing happens in place.
     */
    private fun Bitmap.applyCanvas(block: Canvas.() -> Unit): Bitmap {
        val canvas = Canvas(this)
        canvas.block()
        return this
    }

    private fun generateQRCodeWithSquareCenterAndWhiteBackground(data: String,
                                                                 centerImage: Bitmap,
                                                                 width: Int = 1024,
                                                                 height: Int = 1024): Bitmap {
        val qrCodeWriter = QRCodeWriter()
        val hints = hashMapOf<EncodeHintType, Any>().also {
            it[EncodeHintType.CHARACTER_SET] = "UTF-8"
            // Level H lets about 30% of the symbol be recovered, which keeps the code scannable
            // after its center is painted over.
            it[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        }
        val bitMatrix = qrCodeWriter.encode(data, BarcodeFormat.QR_CODE, width, height, hints)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        // Each module of the matrix becomes one black or white pixel, which is about a million
        // setPixel calls at the default 1024×1024.
        for (x in 0 until width) {
            for (y in 0 until height) {
                bitmap.setPixel(x, y, if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }

        // Calculate square size and position
        val centerX = width / 2
        val centerY = height / 2

        // With the default size, squareSize is 1024 / 5 = 204, so the overlay covers about 4% of
        // the image.
        val squareSize = Math.min(width, height) / 5 // One fifth the size of the QR code

        // Scale the center image
        val scaledCenterImage = Bitmap.createScaledBitmap(centerImage, squareSize, squareSize, true)

        // Apply transparency to the center image
        val transparency = 250 // Set transparency level (0-255, where 255 is fully opaque)
        // The icon is redrawn at alpha 250 out of 255, which is almost fully opaque.
        val transparentCenterImage = Bitmap.createBitmap(squareSize, squareSize, Bitmap.Config.ARGB_8888)
        Canvas(transparentCenterImage).apply {
            val paint = Paint().apply {
                alpha = transparency
            }
            drawBitmap(scaledCenterImage, 0f, 0f, paint)
        }

        // Draw a square with white fill in the center
        bitmap.applyCanvas {
            val paint = Paint().apply {
                color = Color.WHITE

            }
            // With the defaults, centerX is 512 and the square spans 410 to 614 on both axes. The
            // white rectangle is drawn first so that transparent parts of the icon show white and
            // not QR modules.
            val rectLeft = centerX - squareSize / 2f
            val rectTop = centerY - squareSize / 2f
            val rectRight = centerX + squareSize / 2f
            val rectBottom = centerY + squareSize / 2f
            drawRect(rectLeft, rectTop, rectRight, rectBottom, paint)
            // Draw the image in the center
            drawBitmap(transparentCenterImage, rectLeft, rectTop, null)
        }

        return bitmap
    }




}
