/*
 * A single check that reports whether some condition holds.
 */
package name.sydalia.upload.entity.form

interface IRule {
    fun isRight(): Boolean
}
