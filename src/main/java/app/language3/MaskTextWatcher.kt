/*
 * Reformats an editable field as the user types. On each insertion it strips non-digits and lays
 * the remaining digits into a mask whose '#' characters mark digit slots. It then passes the text
 * through ExpiresFormatter.format to the callback. Deletions skip reformatting so separators can
 * be erased, and the isUpdating flag stops the watcher reacting to its own rewrite.
 */
package app.language3

import android.text.Editable
import android.text.TextWatcher
import util.ExpiresFormatter

// Для выражений типа: xx.xx.xx
class MaskTextWatcher(
    val mask: String,
    private val afterTextChanged: (String) -> Unit
) : TextWatcher {

    private var isUpdating = false
    private var isDeleting = false

    /** Оставляет только цифры в строке */
    private fun digitsOnly(value: String): String =
        value.replace("\\D+".toRegex(), "")

    /** Вставка цифр из значения в маску в соответствии с маской */
    private fun applyMask(mask: String, value: String): String {
        var maskIndex = 0
        var result = ""
        // Extra digits are dropped: with mask "##.##" only four are used, so 12345 becomes 12.34,
        // and 12 stays 12 with no trailing dot.
        val valueLimit = mask.count { it == '#' }
        value.take(valueLimit).forEach { char ->
            while (maskIndex < mask.length) {
                if (mask[maskIndex] == '#') {
                    result += char.toString()
                    ++maskIndex
                    break
                } else {
                    result += mask[maskIndex]
                }
                ++maskIndex
            }
        }

        return result
    }

    /** Перед изменением текста проверяет нужно ли обрезать */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // A change counts as a deletion when it removes more characters than it adds.
        isDeleting = count > after
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(editable: Editable?) {
        if (!isUpdating && !isDeleting) {
            isUpdating = true
            editable?.let { text ->
                val digits = digitsOnly(text.toString())
                text.clear()
                text.append(
                    if (mask.isNotEmpty())
                        applyMask(mask, digits)
                    else
                        digits
                )
            }
            isUpdating = false
        }
        // Runs on every change, including deletions and the nested calls caused by the watcher's
        // own clear and append.
        afterTextChanged.invoke(ExpiresFormatter.format(editable?.toString()))
    }
}
