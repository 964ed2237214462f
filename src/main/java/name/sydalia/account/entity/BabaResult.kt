package name.sydalia.account.entity

/**
 * Holds a response body alongside an error message, both mutable strings.
 */
class BabaResult(var body:String,var error:String)
