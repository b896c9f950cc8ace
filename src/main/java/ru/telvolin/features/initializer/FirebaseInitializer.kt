package ru.telvolin.features.initializer

import android.content.Context
import q5.e_2
import s0.a_2

class FirebaseInitializer : a_2<Unit> {

    /**
     * Returns a new empty list on each call, naming no a_2 classes.
     */
    override fun a() = mutableListOf<Class<out a_2<*>>>()

    override fun b(context: Context) {
        initFirebase(context)
    }

    fun initFirebase(context: Context) {
        e_2.p(context)
    }
}
