/*
 * Shows picture records as a grid of square thumbnails. Each bind first resizes the row's root
 * layout to a quarter of the screen width, then loads the thumbnail through PicUtils.
 */
package name.sydalia.pic.c

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import name.sydalia.base.BaseAdapter
import name.sydalia.base.BaseUtils
import name.sydalia.pic.R
import name.sydalia.pic.ui.PicUtils
import name.sydalia.upload.entity.PicRecord

class PicThumbAdapter : BaseAdapter<PicRecord, PicThumbAdapter.PicThumbViewHolder>() {
    private var clickListener: PicListAdapter.PicActionListener<in PicRecord>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicThumbViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.thumbnail_item, null)
        return PicThumbViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: PicThumbViewHolder, position: Int) {
        // Sizing runs on every bind, so a recycled holder always gets the current screen width.
        holder.applySquareSize()
        val item = getItem(position)
        PicUtils.showThumbnail(item, holder.photoView)
        // the listener is only read here; no click is forwarded
        holder.photoView.setOnClickListener {
            clickListener
        }
    }

    class PicThumbViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photoView: ImageView = view.findViewById(R.id.iv_index_photo)
        private val rootLayout: RelativeLayout = view.findViewById(R.id.rl_index_root)

        /**
         * Sets both sides of the root layout to the same value; for example, a 1080-pixel-wide
         * screen gives 270 by 270, and integer division drops any remainder.
         */
        fun applySquareSize() {
            val screenWidth: Int = BaseUtils.instance.getScreenWidth()
            val w = screenWidth / 4
            rootLayout.layoutParams.width = w
            rootLayout.layoutParams.height = w
        }
    }
}
