/*
 * Shows IManagerItem entries as cards in a RecyclerView list. Folders get a fixed folder icon, no
 * elevation, and no description or menu. Other items load their image from url() and show a
 * description and an overflow menu. Card taps and overflow choices go to the one
 * AdapterClickListener set through setAdapterClick; until one is set, they are ignored.
 */
package name.sydalia.upload.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import name.sydalia.base.BaseAdapter
import name.sydalia.base.BaseUtils
import name.sydalia.upload.R
import name.sydalia.upload.activity.entity.IManagerItem

class ManagerAdapter : BaseAdapter<IManagerItem, ManagerAdapter.ViewHolder>() {

    /**
     * Receives the two user actions the adapter reports; the position passed is the adapter
     * position at the time the row was bound.
     */
    interface AdapterClickListener{
        fun onMenuItemSelected(itemId: Int, position: Int, item: IManagerItem)
        fun onItemClick(pos: Int, item: IManagerItem)
    }

    private var adapterClick: AdapterClickListener? = null


    /**
     * Inflates menu_manager anchored on the tapped menu icon and reports the chosen id with the
     * row's position and item; the listener returns true, so the click counts as handled even with
     * no callback set.
     */
    private fun showItemMenu(activity: Context, item: IManagerItem, position: Int, v: View) {
        val popupMenu = PopupMenu(activity, v)
        popupMenu.menuInflater.inflate(R.menu.menu_manager, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener { menuItem ->
            if (adapterClick != null) {
                adapterClick!!.onMenuItemSelected(menuItem.itemId, position, item)
            }
            true
        }
        popupMenu.show()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // Both branches set every attribute that differs between folders and files, because a
        // recycled holder may still carry the other kind's elevation and visibility.
        if (item.isDir()) {
            holder.photoView.setImageResource(R.drawable.ic_folder_black_24dp)
            holder.cardView.cardElevation = 0f
            holder.descView.visibility = View.GONE
            holder.menuView.visibility = View.GONE
        } else {
            BaseUtils.instance.loadImage(item.url(), holder.photoView)
            holder.cardView.cardElevation = BaseUtils.dpToPx(1).toFloat()
            holder.descView.visibility = View.VISIBLE
            holder.menuView.visibility = View.VISIBLE
        }
        holder.titleView.text = item.title()
        holder.descView.text = item.desc()
        // Listeners are replaced on every bind, so each lambda captures the position and item of
        // the current binding.
        holder.itemView.setOnClickListener {
            adapterClick?.onItemClick(position, item)
        }
        holder.menuView.setOnClickListener {
            showItemMenu(holder.itemView.context, item, position, holder.menuView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.index_item, null)
        return ViewHolder(view)
    }

    fun setAdapterClick(adapterClick: AdapterClickListener) {
        this.adapterClick = adapterClick
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: CardView = view.findViewById(R.id.cardImg)
        val photoView: ImageView = view.findViewById(R.id.iv_index_photo)
        val titleView: TextView = view.findViewById(R.id.tvTitle)
        val menuView: ImageView = view.findViewById(R.id.iv_menu)
        val descView: TextView = view.findViewById(R.id.tvDesc)

        init {
            // present in the layout but not bound by this adapter
            val favoriteIconView: ImageView = view.findViewById(R.id.ivFavoriteIcon)
            val selectCheckBox: CheckBox = view.findViewById(R.id.cbSelect)
        }
    }
}
