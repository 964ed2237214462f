/*
 * Shows one upload's image, progress bar and status text, and switches between neutral, error and
 * success states on request. Every method looks up its child views by id on each call, so the
 * inflated layout must contain all of them. showError reveals retry and close controls that report
 * to a ProgressCallback. showSuccess changes neither those controls nor the text colour, so they
 * stay until resetState hides and resets them.
 */
package name.sydalia.upload.view

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.upload.R
import java.io.File

open class ProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Attaching with true makes the layout's views children of this frame, which every
        // findViewById call below relies on.
        LayoutInflater.from(context).inflate(R.layout.item_progress, this, true)
    }

    fun showImage(filePath: String) {
        // Builds a file Uri from the path so that Glide loads the local file into the image view.
        Glide.with(context)
            .load(Uri.fromFile(File(filePath)))
            .into(findViewById<ImageView>(R.id.ivImg))
    }

    fun resetState() {
        findViewById<TextView>(R.id.tvUploadDesc).text = ""
        findViewById<TextView>(R.id.tvUploadDesc).setTextColor(resources.getColor(R.color.main_brand_color))
        findViewById<TextView>(R.id.tvRetry).visibility = View.GONE
        findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
        setProgress(0)
    }

    fun showError(desc: String, callback: ProgressCallback) {
        findViewById<TextView>(R.id.tvUploadDesc).text = desc
        findViewById<TextView>(R.id.tvUploadDesc).setTextColor(resources.getColor(R.color.bg_error))
        findViewById<TextView>(R.id.tvRetry).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvRetry).setOnClickListener(RetryClickListener(callback))
        findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(CloseClickListener(callback))
        // Tapping the status text opens the same message in a dialog, and this listener stays in
        // place until showSuccess clears it.
        findViewById<TextView>(R.id.tvUploadDesc).setOnClickListener {
            DialogUtils.showMessage(context, desc)
        }
    }

    fun showSuccess(desc: String) {
        setProgress(100)
        findViewById<TextView>(R.id.tvUploadDesc).text = desc
        findViewById<TextView>(R.id.tvUploadDesc).setOnClickListener(null)
    }

    fun showMessage(msg: String) {
        findViewById<TextView>(R.id.tvUploadDesc).text = msg
        findViewById<TextView>(R.id.tvUploadDesc).setTextColor(resources.getColor(R.color.colorTextSecond))
    }

    fun setProgress(progress: Int) {
        // The animated overload exists only from API 24 (Android N), so older devices set the
        // value without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<ProgressBar>(R.id.pbUpload).setProgress(progress, true)
        } else {
            findViewById<ProgressBar>(R.id.pbUpload).setProgress(progress)
        }
    }

    fun setText(desc: String) {
        findViewById<TextView>(R.id.tvUploadDesc).text = desc
    }

    interface ProgressCallback {
        fun onRetry()
        fun onClose()
    }
}
