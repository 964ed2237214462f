/*
 * Typed value paired with a message and an enabled flag; the value starts null.
 */
package name.sydalia.base.entity

open class MessageHolder<T>(msg:String="",enable:Boolean=false) {
    var value:T?=null
    var msg:String=msg
    var enabled:Boolean=enable
}
