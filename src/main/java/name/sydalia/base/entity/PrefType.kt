/*
 * Five constants named after the String, Float, Int, Boolean and Long types.
 */
package name.sydalia.base.entity

enum class PrefType {
    String,
    Float,
    Int,
    Boolean,
    Long
}
