package ru.telvolin.features.initializer

import android.content.Context
import com.google.firebase.FirebaseApp
import androidx.startup.Initializer

class FirebaseInitializer : Initializer<Unit> {

    /**
     * Returns a new empty list on each call, naming no initializers.
     */
    override fun dependencies() = mutableListOf<Class<out Initializer<*>>>()

    override fun create(context: Context) {
        initFirebase(context)
    }

    fun initFirebase(context: Context) {
        FirebaseApp.initializeApp(context)
    }
}
