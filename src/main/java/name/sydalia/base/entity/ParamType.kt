/*
 * Enumerates the value kinds String, Float, Int, Boolean and Long.
 */
package name.sydalia.base.entity

enum class ParamType {
    String,
    Float,
    Int,
    Boolean,
    Long
}
