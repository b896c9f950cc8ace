/*
 * Opens the full photo activity with the list of image URLs and an optional starting index as
 * extras.
 */
package ru.telvolin.base_feature.base.navigation.screens

import android.content.Context
import android.content.Intent
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen

class FullPhotoControllerScreen(
    private val imageUrls: ArrayList<String>,
    private val position: Int?,
) : CrossFeatureActivityScreen {
    override fun createIntent(context: Context): Intent {
        return super.createIntent(context).apply {
            putStringArrayListExtra("imageUrls", imageUrls)
            // A nullable Int goes through the Serializable overload of putExtra, so a null
            // position is stored as a null extra.
            putExtra("startPosition", position)
        }
    }

    override fun getClassName(): String = "ru.telvolin.features.FullPhotoController"
}
