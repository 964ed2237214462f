// Stands in for Kotlin Android Extensions' synthetic view properties of layout activity_album.
package kotlinx.android.synthetic.main.activity_album

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import name.sydalia.pic.R

val Activity.rvAlbumList: RecyclerView get() = findViewById(R.id.rvAlbumList)
