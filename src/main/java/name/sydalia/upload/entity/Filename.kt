/*
 * Wraps a single filename string as a data class value.
 */
package name.sydalia.upload.entity

data class Filename(val filename: String)
