/*
 * Carries an optional account session plus the purpose of the login, normal by default, so
 * receivers can tell a pay login apart.
 */
package name.sydalia.account.event

import java.io.Serializable
import name.sydalia.account.entity.AccountSession
import name.sydalia.account.entity.LoginFor

class LoginResult(val session: AccountSession?) : Serializable {
    private var loginFor: LoginFor? = LoginFor.normal

    val isPayLogin: Boolean
        get() = loginFor == LoginFor.pay

    fun setLoginFor(loginFor: LoginFor?) {
        this.loginFor = loginFor
    }

    override fun toString(): String {
        return "LoginResult(session=$session)"
    }

    override fun equals(other: Any?): Boolean {
        // Equality and hash code depend only on the session, so results that differ only in login
        // purpose compare equal.
        return this === other || other is LoginResult && session == other.session
    }

    override fun hashCode(): Int {
        return session?.hashCode() ?: 0
    }
}
