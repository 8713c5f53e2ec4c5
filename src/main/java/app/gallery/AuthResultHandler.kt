package app.gallery

import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity

// Signs in with the credential of a completed auth result; the credential must be present.
internal class AuthResultHandler(
    @JvmField val activity: MainActivity
) : Function1<AuthResult, Unit> {

    override fun invoke(authResult: AuthResult) {
        val credential: AuthCredential? = authResult.credential
        // Throws NullPointerException when the result carries no credential, so only results with
        // one may be passed.
        val cred = credential!!
        activity.signInWithCredential(cred, 3)
    }
}
