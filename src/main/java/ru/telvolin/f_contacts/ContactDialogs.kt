/*
 * Shows a contact card dialog with a name, phone and email. The extension function inflates the
 * layout, fills the three text views and wires three taps to private helpers: the button closes
 * the dialog, the phone opens the dialer and the email opens a mail composer. Because the dialog
 * is not cancelable, the button is the only way to close it.
 */
package ru.telvolin.f_contacts

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import ru.telvolin.R

@SuppressLint("InflateParams")
fun Context.showContactDialog(
    name: String,
    phone: String,
    email: String,
    @StringRes actionText: Int
) {
    val context = this
    // The view is inflated with no parent because AlertDialog supplies the container, so any
    // layout params on the layout's root are not applied; the SuppressLint covers this.
    val view =
        LayoutInflater.from(context).inflate(R.layout.dialog_contact, null)
    // With setCancelable(false), neither the back key nor a tap outside the dialog dismisses it.
    val alertDialog = AlertDialog.Builder(context)
        .setView(view)
        .setCancelable(false)
        .create()
    val employee: TextView = view.findViewById(R.id.employee_name)
    val employeePhone: TextView = view.findViewById(R.id.employee_phone)
    val employeeEmail: TextView = view.findViewById(R.id.employee_email)
    employee.text = name
    employeePhone.text = phone
    employeeEmail.text = email
    val closeButton: Button = view.findViewById(R.id.close_button)
    closeButton.setText(actionText)
    closeButton.setOnClickListener {
        dismissDialog(alertDialog, it)
    }
    employeePhone.isClickable = true
    employeePhone.setOnClickListener {
        dialPhone(phone, context, it)
    }
    employeeEmail.isClickable = true
    employeeEmail.setOnClickListener {
        sendEmail(email, context, it)
    }
    alertDialog.show()
}

private fun dismissDialog(alertDialog: AlertDialog, view: View) {
    alertDialog.dismiss()
}

private fun dialPhone(phone: String, context: Context, view: View) {
    // ACTION_DIAL fills the dialer with the number but does not place the call.
    val intent = Intent(Intent.ACTION_DIAL)
    intent.data = Uri.parse("tel:$phone")
    context.startActivity(intent)
}

private fun sendEmail(email: String, context: Context, view: View) {
    // ACTION_SENDTO with a mailto URI narrows the handlers to apps that compose mail, and the
    // address is filled as the recipient.
    val intent = Intent(Intent.ACTION_SENDTO)
    intent.data = Uri.parse("mailto:$email")
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // No app on the device can handle a mailto URI.
    }
}
