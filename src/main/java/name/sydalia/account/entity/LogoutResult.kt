/*
 * Counts of sessions, inbox entries and users deleted at logout; each count defaults to zero.
 */
package name.sydalia.account.entity

data class LogoutResult(
    val deletedSessions: Int = 0,
    val deletedInbox: Int = 0,
    val deletedUser: Int = 0
)
