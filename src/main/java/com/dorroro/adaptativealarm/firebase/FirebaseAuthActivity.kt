/*
 * Base activity that signs the user in anonymously with Firebase and tracks a demo-mode state for
 * its subclasses. onCreate must run first, because it fetches the FirebaseAuth instance that
 * onStart, onStop and onResume dereference with !!. Each resume starts a sign-in. When it
 * completes, the user is stored if it succeeded, and the subclass's onSignInComplete is called
 * either way. A subclass may then call checkDemoMode, which hands the user to DemoState with this
 * activity as the listener. The listener callbacks write demoModeStatus, which is saved to and
 * restored from the instance-state bundle as an int.
 */
package com.dorroro.adaptativealarm.firebase

import android.os.Bundle
import com.dorroro.adaptativealarm.common.WakeMeUpBaseActivity
import com.dorroro.adaptativealarm.demo.DemoState
import logging.Logger as LogUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

abstract class FirebaseAuthActivity : WakeMeUpBaseActivity(), DemoState.DemoModeListener {

    private var auth: FirebaseAuth? = null
    private lateinit var mAuthListener: FirebaseAuth.AuthStateListener
    protected var user: FirebaseUser? = null
    var demoModeStatus: DemoState.DemoModeState = DemoState.DemoModeState.UNINITIALIZED
        private set

    /**
     * Stateless listener that only logs sign-in and sign-out transitions. Because it is an object,
     * every instance of this activity shares the same listener.
     */
    private object AuthStateLogger : FirebaseAuth.AuthStateListener {
        override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) {
            val firebaseUser = firebaseAuth.getCurrentUser()
            if (firebaseUser != null) {
                LogUtils.debug(TAG, "onAuthStateChanged:signed_in:" + firebaseUser.uid)
            } else {
                LogUtils.debug(TAG, "onAuthStateChanged:signed_out")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        auth = FirebaseAuth.getInstance()
        mAuthListener = AuthStateLogger
    }

    override fun onStart() {
        super.onStart()

        // Paired with the removal in onStop, so the listener is registered only while the activity
        // is started.
        auth!!.addAuthStateListener(mAuthListener)
    }

    override fun onStop() {
        auth!!.removeAuthStateListener(mAuthListener)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not only the first. Passing this activity to addOnCompleteListener
        // scopes the callback to it, so the callback is dropped once the activity stops.
        auth!!.signInAnonymously()
            .addOnCompleteListener(this, object : OnCompleteListener<AuthResult> {
                override fun onComplete(task: Task<AuthResult>) {
                    LogUtils.debug(TAG, "signInAnonymously:onComplete:" + task.isSuccessful)

                    if (task.isSuccessful) {
                        user = task.result.user
                    } else {
                        LogUtils.error(TAG, "signInAnonymously" + task.exception!!)
                    }
                    // Also reached on failure, with user left at its previous value, which is null
                    // if no sign-in has succeeded yet.
                    onSignInComplete()
                }
            })
    }

    protected abstract fun onSignInComplete()

    protected fun checkDemoMode() {
        LogUtils.debug(TAG, "testing status:init")
        // With no signed-in user, nothing is requested and demoModeStatus keeps its current value.
        if (user != null) {
            DemoState.checkStatus(this, user!!, this, this)
        }
    }

    override fun setEditionType(status: DemoState.DemoModeState) {
        LogUtils.debug(TAG, "testing status:" + status)
        demoModeStatus = status
    }

    override fun onDemoModeError() {
        // An error resets the status to UNINITIALIZED rather than keeping the last known state.
        demoModeStatus = DemoState.DemoModeState.UNINITIALIZED
        LogUtils.debug(TAG, "testing status:error")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // The key is present only if onSaveInstanceState stored it earlier; otherwise the current
        // status stays as it is.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_KEY)) {
            demoModeStatus = DemoState.DemoModeState.fromValue(
                savedInstanceState.getInt(STATE_KEY)
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (outState != null) {
            outState.putInt(STATE_KEY, demoModeStatus.value)
        }
    }

    fun enablePurchasedMode() {
        demoModeStatus = DemoState.DemoModeState.PURCHASED_MODE
    }

    companion object {

        private val TAG = "sampledevFirebaseAuthA"
        private val STATE_KEY = "DEMO_MODE_STATE"

        @JvmStatic
        fun getTag(): String {
            return TAG
        }
    }
}
