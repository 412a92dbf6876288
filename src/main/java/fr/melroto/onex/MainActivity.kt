/*
 * Runs a tabbed browser screen whose pages live in a TabManager attached to the web container; its
 * callback feeds the current URL and load progress back into the URL bar and progress bar. Text
 * typed in the URL bar becomes either a direct URL or a search query, while the toolbar buttons
 * and a popup menu forward actions to the tab manager. Choosing a VPN goes from the picker to
 * requestStartVpn, through the system consent screen when needed, then to startVpn, which sends a
 * START or STOP intent to OneXVpnService. The VPN button label is rebuilt from the service's
 * reported state on create and on every resume.
 */
package fr.melroto.onex

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.PopupMenu
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import fr.melroto.onex.browser.TabManager
import fr.melroto.onex.databinding.ActivityMainBinding
import fr.melroto.onex.vpn.OneXVpnService
import fr.melroto.onex.vpn.VpnLocation
import fr.melroto.onex.vpn.VpnLocations

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var tabManager: TabManager

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * result API requires; the callback starts the location saved by requestStartVpn only if the
     * user granted consent, and it clears that location either way.
     */
    private val vpnPrepareLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            pendingLocation?.let { startVpn(it) }
        }
        pendingLocation = null
    }
    private var pendingLocation: VpnLocation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Setup tab manager once the container exists.
        tabManager = TabManager(this, binding.webContainer) { url, _, progress ->
            if (!binding.urlBar.hasFocus()) {
                binding.urlBar.setText(url)
            }
            binding.progress.progress = progress
            // The bar shows only mid-load: progress 0 or 100 hides it, while 42 shows it.
            binding.progress.visibility =
                if (progress in 1..99) View.VISIBLE else View.GONE
        }
        tabManager.newTab(getString(R.string.home_url))

        binding.urlBar.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                handleUrlEntry(v.text.toString())
                v.clearFocus()
                true
            } else false
        }

        binding.backBtn.setOnClickListener { tabManager.goBack() }
        binding.forwardBtn.setOnClickListener { tabManager.goForward() }
        binding.homeBtn.setOnClickListener { tabManager.loadUrl(getString(R.string.home_url)) }
        binding.tabsBtn.setOnClickListener { tabManager.showTabsOverview() }
        binding.menuBtn.setOnClickListener { showOverflowMenu(it) }
        binding.vpnBtn.setOnClickListener { showVpnPicker() }

        refreshVpnBtn()
    }

    /** Decide whether the typed text is a URL or a search query. */
    private fun handleUrlEntry(input: String) {
        // Whitespace-only input trims to empty and is ignored.
        val q = input.trim()
        if (q.isEmpty()) return
        val url = when {
            q.startsWith("http://") || q.startsWith("https://") -> q
            q.matches(Regex("^[\\w-]+(\\.[\\w-]+)+(/.*)?$")) && !q.contains(" ") -> "https://$q"
            else -> getString(R.string.search_url) + Uri.encode(q)
        }
        tabManager.loadUrl(url)
    }

    // ---- Overflow menu (3 dots) ----

    private fun showOverflowMenu(anchor: View) {
        val popup = PopupMenu(this, anchor)
        // VPN indicator at the top of the menu.
        val vpnLabel = if (OneXVpnService.isRunning()) {
            val loc = OneXVpnService.getActiveLocation()
            "🔒 VPN : ${loc?.let { "${it.flag} ${it.label}" } ?: "actif"}"
        } else {
            "🌐 VPN : désactivé"
        }
        // Item ids do not follow display order; the click handler below matches on ids, so
        // changing an id means changing its branch too.
        popup.menu.add(0, 10, 0, vpnLabel)
        popup.menu.add(0, 11, 1, "📑 Onglets")
        // Separator rows are disabled and have no branch in the handler.
        popup.menu.add(0, 12, 2, "━━━━━━━━━━").isEnabled = false
        popup.menu.add(0, 2, 3, "⬅ Retour")
        popup.menu.add(0, 3, 4, "➡ Avancer")
        popup.menu.add(0, 1, 5, "🔄 Actualiser")
        popup.menu.add(0, 4, 6, "🏠 Accueil")
        popup.menu.add(0, 13, 7, "━━━━━━━━━━").isEnabled = false
        popup.menu.add(0, 5, 8, "➕ Nouvel onglet")
        popup.menu.add(0, 14, 9, "🕶 Onglet privé")
        popup.menu.add(0, 6, 10, "🔎 Chercher dans la page")
        popup.menu.add(0, 7, 11, "📄 Copier l'URL")
        popup.menu.add(0, 8, 12, "📤 Partager")
        popup.menu.add(0, 15, 13, "━━━━━━━━━━").isEnabled = false
        popup.menu.add(0, 9, 14, "⚙ Paramètres")
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                10 -> showVpnPicker()
                11 -> tabManager.showTabsOverview()
                14 -> { tabManager.newTab(getString(R.string.home_url), true); Toast.makeText(this, "Onglet privé (éphémère)", Toast.LENGTH_SHORT).show() }
                1 -> tabManager.reload()
                2 -> tabManager.goBack()
                3 -> tabManager.goForward()
                4 -> tabManager.loadUrl(getString(R.string.home_url))
                5 -> tabManager.newTab(getString(R.string.home_url))
                6 -> Toast.makeText(this, "À venir", Toast.LENGTH_SHORT).show()
                7 -> {
                    val cm = getSystemService(ClipboardManager::class.java)
                    cm.setPrimaryClip(ClipData.newPlainText("URL", binding.urlBar.text.toString()))
                    Toast.makeText(this, "URL copiée", Toast.LENGTH_SHORT).show()
                }
                8 -> {
                    val send = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, binding.urlBar.text.toString())
                    }
                    startActivity(Intent.createChooser(send, "Partager"))
                }
                9 -> Toast.makeText(this, "Paramètres à venir", Toast.LENGTH_SHORT).show()
            }
            // Every click is reported as handled, including ids with no branch.
            true
        }
        popup.show()
    }

    // ---- VPN picker ----

    private fun showVpnPicker() {
        // Index 0 is always the disable entry, so location i in the dialog maps to locs[i - 1].
        val labels = mutableListOf("⛔ Désactiver le VPN")
        val locs = VpnLocations.all
        locs.forEach { labels.add("${it.flag}  ${it.label}") }

        AlertDialog.Builder(this,
            com.google.android.material.R.style.Theme_Material3_Dark_Dialog_Alert)
            .setTitle("Sélection du VPN")
            .setItems(labels.toTypedArray()) { _, idx ->
                if (idx == 0) stopVpn() else requestStartVpn(locs[idx - 1])
            }
            .show()
    }

    private fun requestStartVpn(loc: VpnLocation) {
        // A non-null intent means the user has not yet approved this app as a VPN; in that case
        // the location waits in pendingLocation until the consent result arrives.
        val prep = VpnService.prepare(this)
        if (prep != null) {
            pendingLocation = loc
            vpnPrepareLauncher.launch(prep)
        } else startVpn(loc)
    }

    private fun startVpn(loc: VpnLocation) {
        val intent = Intent(this, OneXVpnService::class.java).apply {
            action = "fr.melroto.onex.vpn.START"
            putExtra("location_id", loc.id)
        }
        startService(intent)
        // The label is set right after sending the intent, without waiting for the service to
        // confirm that it started.
        binding.vpnBtn.text = "🔒 ${loc.code}"
    }

    private fun stopVpn() {
        val intent = Intent(this, OneXVpnService::class.java).apply {
            action = "fr.melroto.onex.vpn.STOP"
        }
        startService(intent)
        binding.vpnBtn.text = getString(R.string.vpn_off)
    }

    private fun refreshVpnBtn() {
        // Falls back to "ON" when the service runs but reports no active location.
        binding.vpnBtn.text = if (OneXVpnService.isRunning()) {
            "🔒 ${OneXVpnService.getActiveLocation()?.code ?: "ON"}"
        } else getString(R.string.vpn_off)
    }

    override fun onResume() {
        super.onResume()
        // Re-reads service state because the VPN may have changed while the activity was in the
        // background.
        refreshVpnBtn()
    }

    override fun onBackPressed() {
        // The system back action first walks back the current tab's history and leaves the screen
        // only when goBack reports nothing to go back to.
        if (!tabManager.goBack()) super.onBackPressed()
    }

    override fun onDestroy() {
        // Tabs are released before the base teardown runs.
        tabManager.destroy()
        super.onDestroy()
    }
}
