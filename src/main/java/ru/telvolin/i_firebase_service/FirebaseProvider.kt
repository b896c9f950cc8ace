package ru.telvolin.i_firebase_service

import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await

/**
 * Callers must treat an empty token as no token being available.
 */
class FirebaseProvider {
    // Falls back to an empty token if it cannot be obtained
    suspend fun getToken(): String = runCatching {
        FirebaseMessaging.getInstance().token.await()
    }.getOrDefault("")
}
