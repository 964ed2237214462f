/*
 * Shows the user's albums as a two-column grid that follows a live album query from the database.
 * A favorites tile is always placed first and an add tile last, and `type` decides how each tile
 * is drawn. Tapping a tile opens `ImgListActivity`, and a long press on a stored album opens a
 * rename or delete menu. Every database write runs on the IO dispatcher through `GlobalScope` and
 * then switches to Main before the dialog or adapter is touched.
 */
package name.sydalia.pic.activity

import android.app.Application
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.sydalia.recycleAdapter.CommonAdapter
import com.sydalia.recycleAdapter.CommonViewHolder
import kotlinx.android.synthetic.main.activity_album.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.BaseApp
import name.sydalia.base.BaseUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.ValueCallback
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.base.dialog.InputDialog
import name.sydalia.base.dialog.InputTipView
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.pay.PayCenterV3
import name.sydalia.pic.R
import name.sydalia.pic.model.PicViewModel
import name.sydalia.pic.setting.PicSettings
import name.sydalia.pic.ui.PicUtils
import name.sydalia.upload.dao.DbService
import name.sydalia.upload.entity.XAlbum
import java.util.Date

/**
 * 分类列表 Activity
 */
class ImgAlbumActivity : BasePicActivity() {

    /**
     * Supplies the per-album and favorites cover and count LiveData that the adapter observes
     * while binding tiles.
     */
    private val viewModel = PicViewModel(BaseApp.appContext as Application)

    private fun loadAlbums() {
        // Each emission rebuilds the whole list. For example, three stored albums give five items:
        // the favorites tile, the three albums, then the add tile. The observer is tied to this
        // activity's lifecycle.
        DbService.instanceFromApp.albumDao.observeAll().observe(this, Observer { xAlbums ->
            val albums: MutableList<XAlbum> = mutableListOf()
            // A `type` of 2 is drawn as the favorites tile and a `type` of 1 as the add tile. Only
            // `type` 0 gets the album click and long-press behaviour.
            albums.add(XAlbum(-1).apply {
                type = 2
                name = "收藏"
            })
            albums.addAll(xAlbums)
            albums.add(XAlbum(-2).apply {
                type = 1
            })
            // The safe call skips the update while the adapter is still null. That is why
            // `onCreate` runs `setupAlbumList` before `loadAlbums`.
            albumAdapter?.setData(albums)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeAndTitle(true, getString(R.string.menu_album))
        setContentView(R.layout.activity_album)
        // Must come before `loadAlbums` so the first query result finds an adapter to fill.
        setupAlbumList()
        loadAlbums()
    }

    private var albumAdapter: CommonAdapter<XAlbum>? = null

    private fun setupAlbumList() {
        val lm = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        rvAlbumList.setLayoutManager(lm)
        albumAdapter = object : CommonAdapter<XAlbum>(this, R.layout.item_picture_grid) {
            override fun convert(holder: CommonViewHolder?, bean: XAlbum?, pos: Int) {
                // Leaves three 20dp gaps (left, middle, right) and splits the rest into two square
                // tiles. For example, a measured width of 1080px at a density where 20dp equals
                // 60px gives (1080 - 180) / 2 = 450px.
                val itemWidth: Int = (rvAlbumList.measuredWidth - BaseUtils.dpToPx(20) * 3) / 2
                val tvCountText: TextView = holder!!.findView(R.id.tvCount) as TextView
                val cardContainer: CardView = holder.findView(R.id.card) as CardView
                val ivCoverBuilder: ImageView = holder.findView(R.id.imageView) as ImageView
                // Item views are recycled, so every bind first resets the count, the add icon, the
                // long-press listener and the background. The branch below then sets only what its
                // tile type needs.
                tvCountText.visibility = View.GONE
                cardContainer.layoutParams?.apply {
                    width = itemWidth
                }
                cardContainer.layoutParams?.apply {
                    height = itemWidth
                }
                holder.setVisible(R.id.ivAddPicture, false)
                holder.setVisible(R.id.tvAddPictureText, false)
                cardContainer.setOnLongClickListener(null)
                cardContainer.setCardBackgroundColor(resources.getColor(R.color.white_fb))
                // tag the cover with its position so late results for recycled views are ignored
                holder.setTag(R.id.imageView, R.id.ivPictureCoverThumbnail, pos)
                // Stored album: the tap opens its picture list and a long press opens the
                // rename/delete menu.
                if (bean!!.type == 0) {
                    holder.setVisible(R.id.tvAddPictureText, true)
                    holder.setText(R.id.tvAddPictureText, bean.name)
                    holder.setOnClickListener(R.id.card) {
                        ImgListActivity.startAlbumActivity(this@ImgAlbumActivity, bean)
                    }
                    cardContainer.setOnLongClickListener {
                        showAlbumMenu(bean)
                        return@setOnLongClickListener true
                    }
                    // Each bind registers a new observer that stays for the activity's lifetime.
                    // The position tag check is what drops results meant for a view that now shows
                    // another position. A null cover emission leaves the image untouched.
                    viewModel.getAlbumCover(bean).observe(this@ImgAlbumActivity, Observer {
                        if (it == null) {
                            return@Observer
                        }
                        if(ivCoverBuilder.getTag(R.id.ivPictureCoverThumbnail) == pos) {
                            PicUtils.showThumbnail(it, ivCoverBuilder)
                        }
                    })

                    // The count stays hidden until the first emission, then shows as "N 项".
                    viewModel.getAlbumCount(bean).observe(this@ImgAlbumActivity, Observer {
                        if(ivCoverBuilder.getTag(R.id.ivPictureCoverThumbnail) == pos) {
                            tvCountText.visibility = View.VISIBLE
                            tvCountText.setText("$it 项")
                        }
                    })
                } else if (bean.type == 2){
                    // Favorites tile. It uses the favorites cover and count instead of per-album
                    // data, and it has no long-press menu.
                    holder.setVisible(R.id.tvAddPictureText, true)
                    holder.setText(R.id.tvAddPictureText, bean.name)

                    holder.setOnClickListener(R.id.card) {
                        ImgListActivity.startActivity(this@ImgAlbumActivity, 1)
                    }

                    viewModel.getFavoriteCover().observe(this@ImgAlbumActivity, Observer {
                        if (it == null) {
                            return@Observer
                        }
                        if(ivCoverBuilder.getTag(R.id.ivPictureCoverThumbnail) == pos) {
                            PicUtils.showThumbnail(it, ivCoverBuilder)
                        }
                    })

                    viewModel.getFavoriteCount().observe(this@ImgAlbumActivity, Observer {
                        if(ivCoverBuilder.getTag(R.id.ivPictureCoverThumbnail) == pos) {
                            tvCountText.visibility = View.VISIBLE
                            tvCountText.setText("$it 项")
                        }
                    })
                } else if (bean.type == 1) {
                    // Clears any thumbnail left on the recycled view by an earlier album or
                    // favorites tile.
                    ivCoverBuilder.setImageDrawable(null)
                    holder.setVisible(R.id.ivAddPicture, true)
                    holder.setOnClickListener(R.id.card, View.OnClickListener {
                        // The album count is read on IO, and the decision is made on Main. A null
                        // count does nothing. With 9 stored albums the dialog opens directly. At
                        // 10 or more, the dialog opens only if the pay check's callback reports
                        // true. The count comes from the DAO, so the two extra tiles are not
                        // included.
                        GlobalScope.launch(Dispatchers.IO) {
                            val count = DbService.instanceFromApp.albumDao.countAlbums()
                            GlobalScope.launch(Dispatchers.Main) {
                                if (count == null) {
                                    return@launch
                                }
                                if (count < 10) {
                                    showAddAlbumDialog()
                                } else {
                                    PayCenterV3.getInstance().checkAndOpenPayFun(this@ImgAlbumActivity, object : ValueCallback<Boolean> {
                                        override fun accept(o: Boolean) {
                                            if (o != null && o) {
                                                showAddAlbumDialog()
                                            }
                                        }
                                    }, "免费用户最多创建十个分类，如需要创建更多的分类，")
                                }
                            }
                        }
                    })
                }
            }
        }
        rvAlbumList.setAdapter(albumAdapter)
    }

    /**
     * 显示添加 Album 的 dialog
     */
    private fun showAddAlbumDialog() {
        // Keeping the dialog open after confirm lets a failed insert show its tip inside the
        // dialog. On success the dialog is dismissed by hand.
        val builder = InputDialog.InputDialogBuilder(this)
        builder.setTitle(getString(R.string.string_input_album_name))
        builder.setDismissOnClick(false)
        builder.setConfirmListener(object : InputDialog.OnConfirmListener {
            override fun onConfirm(inputString: String, inputViewBuilder: InputTipView, dialog: MaterialAlertDialog) {
                // The creation time is the current moment. The id passed here is replaced by the
                // value the insert returns.
                val album = XAlbum(0, Date(), inputString)
                // save this album to DB
                GlobalScope.launch(Dispatchers.IO) {
                    val position = DbService.instanceFromApp.albumDao.insertAlbum(album)
                    GlobalScope.launch(Dispatchers.Main) {
                        // A positive insert result counts as success and becomes the album's id.
                        // Any other value leaves the dialog open with a failure tip.
                        if (position > 0) {
                            album.id = position.toInt()
                            albumAdapter?.addOrUpdate(album)
                            dialog.dismiss()
                            // Opens the new album's picture list 100 ms after the dialog is
                            // dismissed, posting through the list view.
                            rvAlbumList.postDelayed({
                                ImgListActivity.startAlbumActivity(this@ImgAlbumActivity, album)
                            }, 100)
                        } else {
                            inputViewBuilder.setTip(R.string.string_name_album_fail)
                        }
                    }
                }
            }
        })

        builder.setCancelDefault()
        builder.setPositiveText(R.string.string_ok)
        builder.show()
    }

    /**
     * The dialog message says only the album record is removed and the pictures in it are kept.
     */
    private fun showDeleteDialog(album: XAlbum) {
        val builder = MaterialAlertDialog.Builder(this)
        builder.setTitle(R.string.cdel)
        builder.setMessage("该操作不会删除分类下面的图片")
        builder.setPositiveButton(R.string.string_confirm, object : MaterialAlertDialog.OnButtonClickListener {
            override fun onClick2(bt: View, dialog: MaterialAlertDialog) {
                GlobalScope.launch(Dispatchers.IO) {
                    // If the deleted album equals the one saved as the upload album, that setting
                    // is cleared. This happens on IO before the adapter is updated.
                    val position = DbService.instanceFromApp.albumDao.deleteAlbum(album)
                    val uploadAlbum = PicSettings().getUploadAlbum()
                    if(uploadAlbum != null && album == uploadAlbum) {
                        PicSettings().clearUploadAlbum()
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        // A positive delete result removes the tile. Otherwise a failure message
                        // is shown as a toast-style message instead of in the dialog.
                        if (position > 0) {
                            albumAdapter?.remove(album)
                        } else {
                            MessageUtils.showResId(R.string.string_name_album_fail)
                        }
                    }
                }

            }
        })
        builder.setNegativeCancel()
        builder.show()
    }

    /**
     * 显示选择菜单
     */
    private fun showAlbumMenu(album: XAlbum) {
        val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("")
        // Item index 0 renames and index 1 deletes, so this must stay in step with the order of
        // `R.array.album_menu`. Other indices do nothing.
        alertDialogBuilder.setItems(R.array.album_menu, DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                0 -> {
                    showRenameDialog(album)
                }
                1 -> {
                    showDeleteDialog(album)
                }
            }
        })
        val dialog: AlertDialog = alertDialogBuilder.create()
        DialogUtils.showDialog(this, dialog)
    }

    private fun showRenameDialog(album: XAlbum) {
        val builder = InputDialog.InputDialogBuilder(this)
        builder.setTitle(R.string.rename)
        builder.setDismissOnClick(false)
        // Pre-fills the input with the current name. Like the add dialog, it stays open so a
        // failure tip can be shown.
        builder.setText(album.name)
        builder.setConfirmListener(object : InputDialog.OnConfirmListener {
            override fun onConfirm(inputString: String, inputViewBuilder: InputTipView, dialog: MaterialAlertDialog) {
                // The new name is written onto the same `XAlbum` instance the adapter holds,
                // before the database update runs.
                album.name = inputString
                GlobalScope.launch(Dispatchers.IO) {
                    val position = DbService.instanceFromApp.albumDao.updateAlbum(album)
                    val uploadAlbum = PicSettings().getUploadAlbum()
                    // If the renamed album equals the saved upload album, the setting is saved
                    // again with the new name so both stay in step.
                    if(uploadAlbum != null && album == uploadAlbum) {
                        PicSettings().setUploadAlbum(album)
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        // A positive update result refreshes the tile and closes the dialog.
                        // Otherwise the dialog stays open with a failure tip.
                        if (position > 0) {
                            albumAdapter?.addOrUpdate(album)
                            dialog.dismiss()
                        } else {
                            inputViewBuilder.setTip(R.string.string_name_album_fail)
                        }
                    }
                }
            }
        })
        builder.setCancelDefault()
        builder.setPositiveText(R.string.string_ok)
        builder.show()
    }
}
