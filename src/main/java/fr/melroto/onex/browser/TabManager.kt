package fr.melroto.onex.browser

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog

/**
 * Holds the open tabs, each with its own WebView, and shows the current one in [container].
 * The current tab reports its page (url, title, progress 0..100) to [listener].
 */
class TabManager(
    private val context: Context,
    private val container: FrameLayout,
    private val listener: (url: String, title: String, progress: Int) -> Unit
) {
    private class Tab(val webView: WebView, val private: Boolean)

    private val tabs = mutableListOf<Tab>()
    private lateinit var current: Tab

    fun newTab(url: String, private: Boolean = false) {
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        if (private) {
            // Ephemeral: nothing is read from or kept in the cache, and no form data is saved.
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            @Suppress("DEPRECATION")
            webView.settings.saveFormData = false
        }
        // Links open in the tab itself.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) =
                report(view, url)

            override fun onPageFinished(view: WebView, url: String) = report(view, url, 100)
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) =
                report(view, progress = newProgress)

            override fun onReceivedTitle(view: WebView, title: String?) = report(view)
        }
        val tab = Tab(webView, private)
        tabs.add(tab)
        show(tab)
        webView.loadUrl(url)
    }

    fun loadUrl(url: String) = current.webView.loadUrl(url)

    fun reload() = current.webView.reload()

    /** Returns false when the current tab has no page to go back to. */
    fun goBack(): Boolean {
        if (!current.webView.canGoBack()) return false
        current.webView.goBack()
        return true
    }

    fun goForward() = current.webView.goForward()

    fun showTabsOverview() {
        val names = tabs.map {
            val name = it.webView.title?.ifEmpty { null } ?: it.webView.url ?: ""
            if (it.private) "🕶 $name" else name
        }
        AlertDialog.Builder(context,
            com.google.android.material.R.style.Theme_Material3_Dark_Dialog_Alert)
            .setTitle("Onglets")
            .setItems(names.toTypedArray()) { _, idx ->
                show(tabs[idx])
                report(tabs[idx].webView)
            }
            .show()
    }

    fun destroy() {
        for (tab in tabs) {
            if (tab.private) {
                tab.webView.clearCache(true)
                tab.webView.clearFormData()
                tab.webView.clearHistory()
            }
            tab.webView.destroy()
        }
        tabs.clear()
    }

    private fun show(tab: Tab) {
        container.removeAllViews()
        container.addView(tab.webView)
        current = tab
    }

    /** Only the shown tab reports: the URL bar and progress bar follow its page. */
    private fun report(view: WebView, url: String? = view.url, progress: Int = view.progress) {
        if (view === current.webView) listener(url ?: "", view.title ?: "", progress)
    }
}
