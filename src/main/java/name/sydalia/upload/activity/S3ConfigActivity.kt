/*
 * Edits one S3-style picture-server config, either creating a new one or updating an existing one
 * passed in by the caller. onCreate binds the views, wires the listeners, then loads any config
 * being edited into the form. On save, saveConfig validates the form and writes the config to
 * PicServerConfigStore. It then signals a user-data change for backup and broadcasts either an add
 * or an update before closing. isEdit and config are set once in loadEditConfig and decide whether
 * saveConfig reuses the existing object or builds a new one.
 */
package name.sydalia.upload.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import name.sydalia.base.BaseActivity
import name.sydalia.base.MessageUtils
import name.sydalia.base.BaseUtils
import name.sydalia.base.AppBroadcaster
import name.sydalia.base.backup.BackupTrigger
import name.sydalia.base.entity.SyncPrefElement
import name.sydalia.upload.PicServerConfigStore
import name.sydalia.upload.PicServer
import name.sydalia.upload.R
import name.sydalia.upload.UploadBroadcaster
import name.sydalia.upload.config.S3Config

class S3ConfigActivity : BaseActivity() {

    companion object {
        const val KEY_SERVER_NAME = "key_server_name"

        /**
         * Add mode: only the server name is passed, and it is used just as the screen title.
         */
        fun start(context: Context, serverName: String) {
            Intent(context, S3ConfigActivity::class.java).apply {
                putExtra(KEY_SERVER_NAME, serverName)
            }.also(context::startActivity)
        }

        /**
         * 从已有的 [S3Config] 进入编辑模式，保存时更新原条目而非新增。
         */
        fun startEdit(context: Context, config: S3Config) {
            // The extra keys must match the literals read back in loadEditConfig; the config
            // travels as a Serializable extra.
            Intent(context, S3ConfigActivity::class.java).apply {
                putExtra(KEY_SERVER_NAME, config.serverName)
                putExtra("extra_entity", config)
                putExtra("extra_is_edit", true)
            }.also(context::startActivity)
        }
    }

    /**
     * Assigned in bindViews, which must run before setupListeners and loadEditConfig, since
     * reading an unassigned lateinit property throws.
     */
    private lateinit var inputAccessKeyId: TextInputEditText
    private lateinit var inputAccessKeySecret: TextInputEditText
    private lateinit var inputEndpoint: TextInputEditText
    private lateinit var inputBucket: TextInputEditText
    private lateinit var inputPath: TextInputEditText
    private lateinit var switchAutoDate: Switch
    private lateinit var btnSave: Button
    private lateinit var btnCancel: Button
    private lateinit var chipTencent: TextView
    private lateinit var chipAliyun: TextView
    private lateinit var chipBinfen: TextView
    private lateinit var chipOther: TextView
    private lateinit var linkHelp: TextView
    private lateinit var layoutEndpointHelpers: View

    /** 是否处于编辑模式，而非新增模式。 */
    private var isEdit = false

    /** 编辑模式下要更新的原配置。 */
    private var config: S3Config? = null

    /**
     * A fresh store per activity, used both to look up a config by key and to persist the result.
     */
    private val configStore: PicServerConfigStore = PicServerConfigStore()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_s3_config)

        // Falls back to the S3 display name when the caller gave no server name.
        val serverName = intent.getStringExtra(KEY_SERVER_NAME) ?: PicServer.S3.displayName
        setHomeAndTitle(true, serverName)

        bindViews()
        setupListeners()
        loadEditConfig()
    }

    private fun bindViews() {
        inputAccessKeyId = findViewById(R.id.input_access_key_id)
        inputAccessKeySecret = findViewById(R.id.input_access_key_secret)
        inputEndpoint = findViewById(R.id.input_endpoint)
        inputBucket = findViewById(R.id.input_bucket)
        inputPath = findViewById(R.id.input_path)
        switchAutoDate = findViewById(R.id.switch_auto_date)
        btnSave = findViewById(R.id.btn_save)
        btnCancel = findViewById(R.id.btn_cancel)
        chipTencent = findViewById(R.id.chip_tencent)
        chipAliyun = findViewById(R.id.chip_aliyun)
        chipBinfen = findViewById(R.id.chip_binfen)
        chipOther = findViewById(R.id.chip_other)
        linkHelp = findViewById(R.id.link_help)
        layoutEndpointHelpers = findViewById(R.id.layout_endpoint_helpers)
    }

    private fun setupListeners() {
        // Endpoint 预设快捷选择
        chipTencent.setOnClickListener {
            inputEndpoint.setText("cos.ap-beijing.myqcloud.com")
        }
        chipAliyun.setOnClickListener {
            inputEndpoint.setText("s3.oss-cn-beijing.aliyuncs.com")
        }
        chipBinfen.setOnClickListener {
            inputEndpoint.setText("s3.bitiful.net")
        }
        // Clears the endpoint for manual entry and hides the preset row; nothing on this screen
        // shows it again.
        chipOther.setOnClickListener {
            inputEndpoint.setText("")
            // 隐藏 Endpoint 快捷选项
            layoutEndpointHelpers.visibility = View.GONE
        }

        btnCancel.setOnClickListener { finish() }

        // The keyboard is hidden before validation so any toast shown is not covered.
        btnSave.setOnClickListener {
            BaseUtils.hideKeyboard(window.decorView)
            saveConfig()
        }

        linkHelp.setOnClickListener {
            val url = "https://docs.example/inbox/lesson-web-s3.html"
            BaseUtils.instance.openUrl(this, url)
        }
    }

    private fun loadEditConfig() {
        // Without the flag, both fields keep their defaults and the form stays empty for add mode.
        isEdit = intent.getBooleanExtra("extra_is_edit", false)
        if (!isEdit) return
        // 编辑模式下隐藏快捷 Endpoint 按钮组
        layoutEndpointHelpers.visibility = View.GONE

        // A passed entity wins; otherwise a non-blank key is looked up in the store. A missing
        // entry, or one that is not an S3Config, leaves config null.
        val entity = intent.getSerializableExtra("extra_entity") as? S3Config
        val cfgKey = intent.getStringExtra("extra_cfg_key")
        config = entity ?: cfgKey?.takeIf { it.isNotBlank() }
            ?.let { configStore.findConfigByKey(it) as? S3Config }

        val c = config
        if (c != null) {
            inputAccessKeyId.setText(c.secretKey)
            inputAccessKeySecret.setText(c.secretValue)
            inputEndpoint.setText(c.host)
            inputBucket.setText(c.repoName)
            inputPath.setText(c.repoPath)
            switchAutoDate.isChecked = c.isAutoDatePath
        } else {
            // Falling back to add mode here means saveConfig will build a new config with a new id
            // and broadcast an add instead of an update.
            isEdit = false
            MessageUtils.showShort("未找到原配置，进入新增模式")
        }
    }

    private fun saveConfig() {
        // Null editor text becomes an empty string, and surrounding spaces are stripped before
        // validation and storage.
        val accessKeyId = inputAccessKeyId.text?.toString().orEmpty().trim()
        val accessKeySecret = inputAccessKeySecret.text?.toString().orEmpty().trim()
        val endpoint = inputEndpoint.text?.toString().orEmpty().trim()
        val bucket = inputBucket.text?.toString().orEmpty().trim()
        val path = inputPath.text?.toString().orEmpty().trim()
        val autoDate = switchAutoDate.isChecked

        // The path is optional; an empty path is stored as is.
        if (accessKeyId.isEmpty() || accessKeySecret.isEmpty() || endpoint.isEmpty() || bucket.isEmpty()) {
            MessageUtils.showShort("请填写完整的必填项：AccessKeyId、AccessKeySecret、Endpoint、Bucket")
            return
        }

        val time = System.currentTimeMillis()

        // In edit mode the loaded object is mutated in place, so its id and server fields are
        // kept. A new config gets id and updateTime from the same millisecond value, so the two
        // start equal.
        val absConfig = (config ?: S3Config().apply {
            val pictureServer = PicServer.S3
            serverName = "${pictureServer.displayName}${getString(R.string.name_pic_server)}"
            serverType = pictureServer.type
            serverLocalKey = pictureServer.localKey
            id = time
        }).apply {
            updateTime = time
            // The access key id is stored in secretKey and the secret in secretValue;
            // loadEditConfig reads them back from the same fields.
            secretKey = accessKeyId
            secretValue = accessKeySecret
            host = endpoint
            repoName = bucket
            repoPath = path
            isAutoDatePath = autoDate
        }

        // The config is saved first, so the backup signal keyed by serverLocalKey and the later
        // broadcasts see the stored data.
        configStore.saveConfig(absConfig)
        AppBroadcaster.sendUserDataChange(BackupTrigger.auto, SyncPrefElement(absConfig.serverLocalKey))

        // An update broadcast carries no config, while an add sends the new config to listeners.
        if (isEdit) {
            UploadBroadcaster.broadcastUpdateServer()
            MessageUtils.showShort("保存成功")
        } else {
            UploadBroadcaster.broadcastAddServer(absConfig)
            MessageUtils.showShort("添加成功")
        }
        finish()
    }
}
