// Stands in for Kotlin Android Extensions' synthetic view properties of layout activity_img_list.
package kotlinx.android.synthetic.main.activity_img_list

import android.app.Activity
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import name.sydalia.pic.R

/**
 * Every read looks the view up anew; Kotlin Android Extensions keeps a per-activity cache of found
 * views.
 */
val Activity.swipeLayout: SwipeRefreshLayout get() = findViewById(R.id.swipeLayout)

val Activity.spServer: Spinner get() = findViewById(R.id.spServer)

val Activity.spDate: Spinner get() = findViewById(R.id.spDate)

val Activity.rvList: RecyclerView get() = findViewById(R.id.rvList)

val Activity.ll_point: LinearLayout get() = findViewById(R.id.ll_point)

val Activity.tv_point: TextView get() = findViewById(R.id.tv_point)

val Activity.tvAboutApp: TextView get() = findViewById(R.id.tvAboutApp)

val Activity.llFilterLayout: LinearLayout get() = findViewById(R.id.llFilterLayout)
