/*
 * Extensions for views and contexts: showing and hiding the soft keyboard, applying the stored app
 * language, setting up a support toolbar, showing message toasts, turning part of a text into a
 * link, tinting refresh indicators and updating an EditText only on change.
 */
package ru.telvolin.base_feature.base.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.language.LanguageStore
import message.ToolbarConfig
import app.theme.ThemeAttrResolver
import java.util.Locale

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(this.windowToken, 0)
}

fun Context.applyLanguageContext(): Context {
    // The stored locale also becomes the JVM default, so Locale-dependent formatting matches the
    // resources; the configuration is copied so the context's own stays untouched.
    val selectedLocale = LanguageStore(getSharedPreferences("LanguageInfo", 0)).getLanguage2().locale
    Locale.setDefault(selectedLocale)
    val configuration = Configuration(resources.configuration)
    configuration.setLocale(selectedLocale)
    return createConfigurationContext(configuration)
}

fun Context.applyLanguageConfiguration(configuration: Configuration): Configuration {
    val selectedLocale = LanguageStore(getSharedPreferences("LanguageInfo", 0)).getLanguage2().locale
    Locale.setDefault(selectedLocale)
    // Unlike applyLanguageContext, this edits the passed configuration in place and returns the
    // same object.
    configuration.setLocale(selectedLocale)
    return configuration
}

fun Context.setupToolbar(
    toolbar: Toolbar,
    toolbarConfig: ToolbarConfig? = null,
    showHomeButton: Boolean = true
): ActionBar? {
    // For any context that is not an AppCompatActivity nothing is set and null is returned; the
    // title changes only when a config is given.
    val activity = this as? AppCompatActivity
    activity?.setSupportActionBar(toolbar)
    activity?.supportActionBar?.apply {
        setDisplayHomeAsUpEnabled(showHomeButton)
        toolbarConfig?.let {
            title = it.resolve(activity)
        }
    }
    return activity?.supportActionBar
}

fun View.showKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, 0)
}

fun View.showToastMessage(messageEvent: ToolbarConfig) {
    Toast.makeText(context, messageEvent.resolve(context), Toast.LENGTH_SHORT).show()
}

fun TextView.setClickableLink(
    @StringRes textRes: Int,
    link: String,
    @StringRes linkedTextRes: Int
) {
    val fullText = context.getString(textRes)
    val builder = SpannableStringBuilder(fullText)
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(view: View) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            context.startActivity(intent)
        }
    }
    val linkedText = context.getString(linkedTextRes)
    // Only the first match is linked: text "Read the terms" with "terms" spans 9 to 14; if the
    // linked text is absent, indexOf returns -1 and setSpan throws.
    builder.setSpan(
        clickableSpan,
        fullText.indexOf(linkedText),
        fullText.indexOf(linkedText) + linkedText.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    this.text = builder
    // Without this movement method the span ignores taps.
    this.movementMethod = LinkMovementMethod.getInstance()
}

fun SwipeRefreshLayout.applyColorScheme() {
    setColorSchemeColors(ThemeAttrResolver.resolveTypedValue(context, android.R.attr.colorAccent).data)
}

fun EditText.setTextIfChanged(value: String) {
    // Skipping an equal value avoids resetting the cursor and firing text watchers when state
    // re-renders the same text.
    if (text.toString() != value) setText(value)
}
