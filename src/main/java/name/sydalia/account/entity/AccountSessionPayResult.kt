/*
 * Holds a pay check response: a code, a message and a state whose value defaults to 4.
 */
package name.sydalia.account.entity

data class AccountSessionPayResult(

    val code: Int = 0,
    val msg: String = "",
    //对于这个主要的状态
    val state: State = State())
{
    data class State(
        val value: Int = 4,
        val tip: String = ""
    )
}
