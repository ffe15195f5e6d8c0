package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

/**
 * Stand-in for Firebase Authentication, whose server can't be reached here: an anonymous
 * sign-in done on this device, whose user is a new random id for as long as the process lives.
 */
class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(firebaseAuth: FirebaseAuth)
    }

    private var user: FirebaseUser? = null
    private val listeners = mutableListOf<AuthStateListener>()

    fun getCurrentUser(): FirebaseUser? = user

    /** The listener hears the current state at once, then each sign-in. */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    /** Signs in as an anonymous user, the same one on each call once signed in. */
    fun signInAnonymously(): Task<AuthResult> {
        val signedIn = user ?: FirebaseUser(UUID.randomUUID().toString()).also { newUser ->
            user = newUser
            listeners.toList().forEach { it.onAuthStateChanged(this) }
        }
        return Tasks.forResult(AuthResult(signedIn))
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

/** The signed-in user: an anonymous one has only its id. */
class FirebaseUser(val uid: String)

class AuthResult(val user: FirebaseUser)
