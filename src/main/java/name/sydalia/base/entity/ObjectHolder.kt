/*
 * Untyped counterpart of MessageHolder: any value plus a message and an enabled flag.
 */
package name.sydalia.base.entity

open class ObjectHolder(msg:String="",enable:Boolean=false) {


    var value:Any?=null
    var msg:String=msg
    var enabled:Boolean=enable


}
