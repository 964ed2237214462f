/*
 * Keeps a mutable list of Identifiable items for a RecyclerView adapter, with an optional header
 * view and footer view that each add one row to the count when set. setItems appends data,
 * optionally after clearing, calls the onItemAdded hook for each new item and then refreshes
 * everything. removeItem and replaceItem find entries with indexOf, which compares by equals, and
 * send narrower change notifications. Subclasses create and bind the view holders.
 */
package name.sydalia.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T : Identifiable, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {


  private val headerType = 1
  private val itemType = 2
  private val footerType = 3

  val items: MutableList<T> = ArrayList()
  private var headerView: View? = null
  private var footerView: View? = null

  init {
    notifyDataSetChanged()
  }

  fun setItems(
    data: List<T>,
    doClear: Boolean
  ) {

    if (doClear) {
      items.clear()
    }
    // Numbering starts after the existing items, so with three kept items and two new ones the
    // hook receives indexes 3 and 4.
    var index = getDataCount()
    for (item in data) {
      items.add(item)
      onItemAdded(index, item)
      index++
    }
    notifyDataSetChanged()
  }

  /**
   * Does nothing by default; subclasses override it for per-item setup.
   */
  open fun onItemAdded(index: Int, item: T) {}

  fun getDataCount():Int = items.size

  fun getHeaderCount(): Int {
    return if (headerView == null) 0 else 1
  }

  fun getFooterCount(): Int {
    return if (footerView == null) 0 else 1
  }

  fun getItem(index: Int): T {
    return items[index];
  }

  fun isEmpty(): Boolean {
    return getDataCount() == 0
  }

  fun removeItemAt(index: Int) {
    items.removeAt(index)
    // Removing the first item refreshes the whole list; any other position sends a removal notice
    // followed by a range-change notice.
    if (index > 0) {
      notifyItemRemoved(index)
      notifyItemRangeChanged(index, itemCount)
    } else {
      notifyDataSetChanged()
    }
  }

  fun removeItem(item: T) {
    val index = items.indexOf(item)
    // An item that isn't in the list is ignored.
    if (index >= 0) {
      removeItemAt(index)
    }
  }

  fun replaceItem(item: T) {
    // The new item must equal the stored one under equals so it can take that slot; if no match is
    // found, nothing happens.
    val indexOf = items.indexOf(item)
    if (indexOf >= 0) {
      items[indexOf] = item
      notifyItemChanged(indexOf)
    }
  }

  override fun getItemCount(): Int {
    // For example, five items with both a header and a footer report seven rows.
    return items.size + getFooterCount() + getHeaderCount()
  }

  override fun getItemViewType(position: Int): Int {
    return when {
      position < getFooterCount() -> {
        headerType
      }
      position >= (items.size + getFooterCount()) -> {
        footerType
      }
      else -> {
        itemType
      }
    }
  }
}
