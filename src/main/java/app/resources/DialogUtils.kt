/*
 * Shows a confirmation dialog built from a custom layout, filling its title, message and button
 * texts from resource ids. The positive button runs the caller's action and then closes the
 * dialog. The cancel button only closes it.
 */
package app.resources

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.telvolin.R

fun Context.showConfirmDialog(
    titleRes: Int,
    messageRes: Int,
    positiveTextRes: Int,
    negativeTextRes: Int? = null,
    positiveBackgroundRes: Int? = null,
    positiveTextColorRes: Int? = null,
    positiveAction: () -> Unit
) {
    val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_exit_instruction, null)
    // Because the dialog is not cancelable, back presses and outside taps leave it open, so the
    // two buttons are the only way to close it.
    val builder = AlertDialog.Builder(this, R.style.DialogZeroCornerRadius)
        .setView(dialogView)
        .setCancelable(false)

    val dialog = builder.create()

    dialogView.findViewById<TextView>(R.id.dialog_title).setText(titleRes)
    dialogView.findViewById<TextView>(R.id.dialog_message).setText(messageRes)

    dialogView.findViewById<Button>(R.id.yes_button).apply {
        setText(positiveTextRes)
        positiveBackgroundRes?.let { setBackgroundResource(it) }
        positiveTextColorRes?.let { setTextColor(ContextCompat.getColor(this@showConfirmDialog, it)) }
        setOnClickListener {
            positiveAction()
            dialog.dismiss()
        }
    }

    dialogView.findViewById<Button>(R.id.cancel_button).apply {
        // With a null negativeTextRes, the button keeps whatever text the layout already gives it.
        negativeTextRes?.let { setText(it) }
        setOnClickListener { dialog.dismiss() }
    }

    dialog.show()
}
