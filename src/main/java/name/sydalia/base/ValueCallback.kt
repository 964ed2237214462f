package name.sydalia.base

/**
 * 用于表示Callback传递数据的通用接口
 *
 * @param T 传递的参数类型
 */
fun interface ValueCallback<in T> {

    /**
     * Because T is declared "in", a ValueCallback<Any> can be passed where a ValueCallback<String>
     * is expected.
     */
    fun accept(value: T)
}
