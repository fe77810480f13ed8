package com.calmevio.app

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebSettings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import anim.BounceEndAction
import callbacks.NotificationPermissionCallback
import com.calmevio.app.databinding.MainLayoutBinding
import compat.ChannelCompat
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import app.webview.MainActivityTask
import tasks.PollTask
import app.webview.AppUpdater
import web.AppWebChromeClient
import app.webview.AppWebViewClient
import web.ConnectivityWatcher
import app.webview.DownloadStartListener
import app.webview.JsCallback
import app.webview.ResultCallback
import app.webview.LifecycleSignal
import app.webview.WebAppBridge
import sms.SmsHelper

class MainActivity : AppCompatActivity() {

    companion object {
        const val unusedFlag = 0
    }

    lateinit var ui: MainLayoutBinding
    lateinit var smsHelper: SmsHelper
    lateinit var updater: AppUpdater

    var lastActionTime = 0L

    @JvmField
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    @JvmField
    var pendingUrl: String? = null
    @JvmField
    var geolocationCallback: GeolocationPermissions.Callback? = null

    var pollRunnable: PollTask? = null
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    val filePickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultCallback(this, 0)::onActivityResult)

    val notificationPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            NotificationPermissionCallback(28)
        )

    val locationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), ResultCallback(this, 1)::onActivityResult)

    val connectivityWatcher = ConnectivityWatcher(0, this)

    // Back goes back in the page's history while it can, else it does what back would do without
    // this callback.
    val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (ui.webView.canGoBack()) {
                ui.webView.goBack()
            } else {
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate and setContentView so the inflated views use this theme.
        setTheme(R.style.Theme_CalmeVio_Launch)
        super.onCreate(savedInstanceState)

        ui = MainLayoutBinding.inflate(layoutInflater)
        setContentView(ui.root)

        animateLogo()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelCompat.ensureGroup()
            ChannelCompat.create(getString(R.string.channel_name)).apply {
                description = getString(R.string.channel_desc)
            }.also { ch -> getSystemService(NotificationManager::class.java)?.createNotificationChannel(ch) }
        }

        // KEEP leaves an already scheduled poll as it is, so relaunching never resets its timer.
        // 15 minutes is the shortest period WorkManager allows for periodic work.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "pp-notify-poll",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<PollWorker>(15, TimeUnit.MINUTES)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build(),
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val w = "android.permission.POST_NOTIFICATIONS"
            // 0 is PackageManager.PERMISSION_GRANTED, so the prompt appears only while
            // notifications are not granted.
            if (ContextCompat.checkSelfPermission(this, w) != 0) {
                notificationPermissionLauncher.launch(w)
            }
        }

        smsHelper = SmsHelper(applicationContext, JsCallback(this, 0))
        updater = AppUpdater(this, JsCallback(this, 1))

        // 11-character hash of the package name and signing certificate, sent in the user agent
        val smsContext = smsHelper.context
        val hash: String? = try {
            val pm = smsContext.packageManager
            val pkg = smsContext.packageName
            val signers: Array<Signature>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pm.getPackageInfo(pkg, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo?.apkContentsSigners
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures
            }
            // Only the first signer counts. With no signer the hash is null and the user agent
            // gets no SmsHash tag.
            val signature = signers?.firstOrNull()
            if (signature != null) {
                val digest = MessageDigest.getInstance("SHA-256")
                    .digest("$pkg ${signature.toCharsString()}".toByteArray(StandardCharsets.UTF_8))
                // 9 bytes are 72 bits, which encode to exactly 12 Base64 characters with no
                // padding. The substring keeps the first 11.
                Base64.encodeToString(digest.copyOfRange(0, 9), Base64.NO_PADDING or Base64.NO_WRAP)
                    .substring(0, 11)
            } else {
                null
            }
        } catch (_: Throwable) {
            null
        }

        ui.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(false)
            builtInZoomControls = false
            allowFileAccess = true
            allowContentAccess = true
            mediaPlaybackRequiresUserGesture = false
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            cacheMode = WebSettings.LOAD_DEFAULT
            // SmsHash is appended only when a non-empty hash was computed.
            userAgentString = "$userAgentString PortalApp/2.2.9".let { ua ->
                if (!hash.isNullOrEmpty()) "$ua SmsHash/$hash" else ua
            }
        }

        ui.webView.addJavascriptInterface(WebAppBridge(this), "CalmevioApp")

        ui.webView.setDownloadListener(DownloadStartListener(this))

        ui.webView.webViewClient = AppWebViewClient(this)

        ui.webView.webChromeClient = AppWebChromeClient(this)

        ui.swipeRefresh.setColorSchemeResources(R.color.pp_blue)
        ui.swipeRefresh.setEnabled(false)
        ui.swipeRefresh.setOnRefreshListener(ResultCallback(this, 2))

        ui.retryButton.setOnClickListener(MainActivityTask(this, 4))

        try {
            // A failed registration is ignored, and the activity then runs without connectivity
            // updates.
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            cm.registerDefaultNetworkCallback(connectivityWatcher)
        } catch (_: Exception) {}

        onBackPressedDispatcher.addCallback(this, backPressCallback)

        // On recreation the saved WebView state is restored instead of loading a start page.
        if (savedInstanceState == null) {
            // A launch from recents does not reopen the link it was started with
            val pushUri = if (((intent?.flags ?: 0) and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                // Intent data wins over the pp_url extra. The extra is appended straight after the
                // origin, so it must start with "/". A value like "x" would give the host
                // "app.portal.examplex".
                intent?.data ?: intent?.getStringExtra("pp_url")
                    ?.let { Uri.parse("https://app.portal.example$it") }
            } else {
                null
            }

            // Any other host, or no link at all, falls back to the home page.
            if (pushUri != null && pushUri.host == Uri.parse("https://app.portal.example").host) {
                ui.webView.loadUrl(pushUri.toString())
            } else {
                showHomePage()
            }
        } else {
            ui.webView.restoreState(savedInstanceState)
        }
    }

    override fun onDestroy() {
        try {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // unregisterNetworkCallback throws if the callback was never registered, so that case
            // is swallowed.
            cm.unregisterNetworkCallback(connectivityWatcher)
        } catch (_: Exception) {}
        // Drops any pending poll so it cannot run after the activity is gone.
        pollRunnable?.let { handler.removeCallbacks(it) }
        pollRunnable = null
        smsHelper.stopListening()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        val pushUri = intent.data
            ?: intent.getStringExtra("pp_url")
                ?.let { Uri.parse("https://app.portal.example$it") }
            ?: return

        // Links to other hosts are ignored and the current page stays. The offline view is hidden
        // so the load is visible.
        if (pushUri.host == Uri.parse("https://app.portal.example").host) {
            ui.errorView.visibility = View.GONE
            ui.webView.loadUrl(pushUri.toString())
        }
    }

    override fun onPause() {
        // Polling runs only while in the foreground. onResume schedules it again.
        pollRunnable?.let { handler.removeCallbacks(it) }
        pollRunnable = null
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // pendingApk is cleared on both paths, so each pending install is tried once. Before O
        // there is no install permission to check.
        updater.pendingApk?.let { apk ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || updater.activity.packageManager.canRequestPackageInstalls()
            ) {
                updater.pendingApk = null
                updater.installApk(apk)
            } else {
                updater.pendingApk = null
                updater.installCallback.invoke(-1)
            }
        }

        val prefs = getSharedPreferences("pp", Context.MODE_PRIVATE)
        // The resume task and polling start only when a non-empty API token is stored.
        if (!prefs.getString("pp_api_token", null).isNullOrEmpty()) {
            thread(block = LifecycleSignal(this, 0))
            schedulePoll()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        ui.webView.saveState(outState)
    }

    fun animateLogo() {
        val dp = resources.displayMetrics.density
        ui.splashLogo.apply {
            animate().cancel()
            alpha = 0f
            // The logo starts 40dp to the left, for example -120px at density 3, and slides in
            // over 650 ms.
            translationX = -40f * dp
            translationY = 0f
            animate()
                .alpha(1f)
                .translationX(0f)
                .setDuration(650)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction { bounceView(ui.splashLogo, 1) }.start()
        }
    }

    fun showHomePage() {
        ui.errorView.visibility = View.GONE
        ui.splashOverlay.alpha = 1f
        ui.splashOverlay.visibility = View.VISIBLE
        animateLogo()
        ui.webView.loadUrl("https://app.portal.example")
    }

    fun openExternalUri(uri: Uri) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (_: ActivityNotFoundException) {}
    }

    fun schedulePoll() {
        // Cancels the previous runnable so at most one poll is pending. The next one runs after 30
        // s.
        pollRunnable?.let { handler.removeCallbacks(it) }
        pollRunnable = PollTask(20, this@MainActivity)
        handler.postDelayed(pollRunnable!!, 30_000)
    }

    fun bounceView(view: View, phase: Int) {
        // The bounce stops once the splash overlay is no longer visible.
        if (ui.splashOverlay.visibility != View.VISIBLE) return
        val dp = resources.displayMetrics.density
        // The offset is -6dp per phase. For example, phase 2 at density 2 gives -24px.
        view.animate()
            .translationY(dp * -6f * phase)
            .setDuration(700)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction(BounceEndAction(this@MainActivity, view, phase)).start()
    }
}
