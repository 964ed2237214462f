/*
 * Shows a fixed layout and nothing more; it holds no state or logic of its own.
 */
package name.sydalia.pic.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class DemoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492903)
        
    }
}
