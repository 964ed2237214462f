/*
 * Accepts a report call and does nothing with it.
 */
package name.sydalia.base

object NoOpHelper {

  fun report(viewItem: Boolean) {
  }

}
