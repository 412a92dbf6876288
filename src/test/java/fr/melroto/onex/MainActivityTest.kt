/*
 * Drives MainActivity under Robolectric from its visible controls: URL bar, toolbar buttons,
 * overflow menu, tab and VPN dialogs. Page events are fed straight into the current WebView's
 * clients, and the assertions read what the shadows recorded. VPN tests go in two steps: the
 * activity only sends an intent, then runService replays that intent on a real OneXVpnService so
 * the companion state moves. That state is static, so every test ends by sending STOP.
 */
package fr.melroto.onex

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import fr.melroto.onex.vpn.OneXVpnService
import fr.melroto.onex.vpn.VpnLocations
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

/** Stands in for the device's VPN layer, which Robolectric lacks: establish hands back a pipe. */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    /**
     * The read end of a fresh pipe gives the service a non-null interface, so START goes on to
     * record the location.
     */
    @Implementation
    fun establish(): ParcelFileDescriptor = ParcelFileDescriptor.createPipe()[0]
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * setup() runs the activity through create, start and resume, so the home tab already exists
     * when each test begins.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val urlBar get() = activity.findViewById<android.widget.EditText>(R.id.urlBar)!!
    private val vpnBtn get() = activity.findViewById<android.widget.Button>(R.id.vpnBtn)!!

    /**
     * TabManager.show removes every view before adding one, so child 0 is always the current tab's
     * WebView.
     */
    private fun web() =
        activity.findViewById<android.widget.FrameLayout>(R.id.webContainer)!!.getChildAt(0) as WebView

    private fun click(id: Int) = activity.findViewById<View>(id)!!.performClick()

    /**
     * Opens the popup and fires the listener as a tap on that item would; item 0's title is
     * returned because it shows the VPN state.
     */
    private fun menu(itemId: Int): String {
        click(R.id.menuBtn)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
        return popup.menu.getItem(0).title.toString()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Reads the row texts of the latest dialog, such as the tab names or the VPN picker rows.
     */
    private fun items() = dialog().listView.adapter.let { a -> (0 until a.count).map { a.getItem(it).toString() } }

    /**
     * Taps row idx of the latest dialog, which calls the dialog's item listener with that index.
     */
    private fun pick(idx: Int) = dialog().listView.performItemClick(null, idx, 0)

    private fun go(text: String) {
        urlBar.setText(text)
        urlBar.onEditorAction(EditorInfo.IME_ACTION_GO)
    }

    /** Runs the service on an intent, by default the one the activity sent, as the system would. */
    private fun runService(intent: Intent = shadowOf(activity.application).nextStartedService) =
        Robolectric.buildService(OneXVpnService::class.java, intent).create().startCommand(0, 1).get()

    /**
     * activeLocation and iface live in the companion object and outlast the activity, so they must
     * be reset between tests.
     */
    @After
    fun stopVpn() {
        runService(Intent("fr.melroto.onex.vpn.STOP"))
    }

    @Test
    fun launchOpensHomeTab() {
        assertEquals(activity.getString(R.string.home_url), shadowOf(web()).lastLoadedUrl)
        assertEquals(activity.getString(R.string.vpn_off), vpnBtn.text.toString())
    }

    @Test
    fun urlBarLoadsUrlHostOrSearch() {
        go("http://example.org/a b")
        assertEquals("http://example.org/a b", shadowOf(web()).lastLoadedUrl)
        go(" example.org/page ")
        assertEquals("https://example.org/page", shadowOf(web()).lastLoadedUrl)
        go("chat noir")
        assertEquals(activity.getString(R.string.search_url) + "chat%20noir", shadowOf(web()).lastLoadedUrl)
        go("   ")
        assertEquals(activity.getString(R.string.search_url) + "chat%20noir", shadowOf(web()).lastLoadedUrl)
    }

    @Test
    fun pageReportsAddressAndProgress() {
        val progress = activity.findViewById<View>(R.id.progress)!!
        shadowOf(web()).webViewClient.onPageStarted(web(), "https://a.example/", null)
        assertEquals("https://a.example/", urlBar.text.toString())
        shadowOf(web()).webChromeClient.onProgressChanged(web(), 40)
        assertEquals(View.VISIBLE, progress.visibility)
        shadowOf(web()).webViewClient.onPageFinished(web(), "https://a.example/")
        assertEquals(View.GONE, progress.visibility)
        // While the URL bar has focus, a new page start must not overwrite what the user is
        // typing.
        urlBar.requestFocus()
        urlBar.setText("typing")
        shadowOf(web()).webViewClient.onPageStarted(web(), "https://b.example/", null)
        assertEquals("typing", urlBar.text.toString())
    }

    @Test
    fun navigationActsOnCurrentTab() {
        shadowOf(web()).pushEntryToHistory("https://a.example/")
        shadowOf(web()).pushEntryToHistory("https://b.example/")
        // With two history entries, Back and Forward each reach the current WebView once.
        click(R.id.backBtn)
        assertEquals(1, shadowOf(web()).goBackInvocations)
        click(R.id.forwardBtn)
        assertEquals(1, shadowOf(web()).goForwardInvocations)
        menu(1)
        assertEquals(1, shadowOf(web()).reloadInvocations)
        go("https://c.example/")
        click(R.id.homeBtn)
        assertEquals(activity.getString(R.string.home_url), shadowOf(web()).lastLoadedUrl)
    }

    @Test
    fun systemBackStepsBackThenLeaves() {
        // Back first steps back in the page history, and leaves the activity only when no page is
        // left to go back to.
        shadowOf(web()).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowOf(web()).goBackInvocations)
        assertFalse(activity.isFinishing)
        shadowOf(web()).setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun newAndPrivateTabsAreShownAndTornDown() {
        val first = web()
        // A new tab is a second WebView on the home page with normal caching; the private tab
        // after it uses LOAD_NO_CACHE.
        menu(5)
        val second = web()
        assertNotSame(first, second)
        assertEquals(activity.getString(R.string.home_url), shadowOf(second).lastLoadedUrl)
        assertNotEquals(WebSettings.LOAD_NO_CACHE, second.settings.cacheMode)
        menu(14)
        val private = web()
        assertEquals(WebSettings.LOAD_NO_CACHE, private.settings.cacheMode)
        assertEquals("Onglet privé (éphémère)", ShadowToast.getTextOfLatestToast())
        // Destroying the activity destroys all three WebViews, but only the private one has its
        // cache, history and form data cleared.
        controller.destroy()
        assertTrue(listOf(first, second, private).all { shadowOf(it).wasDestroyCalled() })
        assertTrue(shadowOf(private).wasClearCacheCalled() && shadowOf(private).wasClearHistoryCalled() &&
            shadowOf(private).wasClearFormDataCalled())
        assertFalse(shadowOf(second).wasClearCacheCalled())
    }

    @Test
    fun tabsOverviewSwitchesTab() {
        val first = web()
        // The URL from onPageStarted is not what comes back later: on switching, report reads
        // view.url, which the shadow takes from the last loadUrl, the home page.
        shadowOf(first).webViewClient.onPageStarted(first, "https://a.example/", null)
        menu(14)
        shadowOf(web()).webViewClient.onPageStarted(web(), "https://p.example/", null)
        click(R.id.tabsBtn)
        assertEquals(2, items().size)
        assertTrue(items()[1].startsWith("🕶"))
        pick(0)
        assertSame(first, web())
        assertEquals(activity.getString(R.string.home_url), urlBar.text.toString())
    }

    @Test
    fun overflowMenuShowsVpnStateAndActsOnUrl() {
        urlBar.setText("https://a.example/")
        // This action copies the URL bar's text to the clipboard, and the menu's first title shows
        // the VPN as off.
        assertEquals("🌐 VPN : désactivé", menu(7))
        val clip = activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals("https://a.example/", clip.getItemAt(0).text)
        menu(8)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://a.example/", send.getStringExtra(Intent.EXTRA_TEXT))
        menu(6)
        assertEquals("À venir", ShadowToast.getTextOfLatestToast())
        menu(9)
        assertEquals("Paramètres à venir", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun vpnPickerAsksConsentBeforeStarting() {
        menu(10)
        // Row 0 turns the VPN off and rows 1.. map to VpnLocations.all in order, so pick(n)
        // chooses all[n - 1].
        assertEquals(listOf("⛔ Désactiver le VPN") + VpnLocations.all.map { "${it.flag}  ${it.label}" }, items())
        pick(2)
        val consent = shadowOf(activity).nextStartedActivityForResult
        assertNull(shadowOf(activity.application).nextStartedService)
        // Neither the refusal nor a later OK for that same consent request may start the service.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null)
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null)
        assertNull(shadowOf(activity.application).nextStartedService)
        click(R.id.vpnBtn)
        pick(1)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        val start = shadowOf(activity.application).nextStartedService
        assertEquals("fr.melroto.onex.vpn.START", start.action)
        assertEquals(VpnLocations.all[0].id, start.getStringExtra("location_id"))
    }

    @Test
    @Config(shadows = [ShadowVpnBuilder::class])
    fun vpnStartsAndStopsThroughService() {
        // An unknown id makes the service return before building, so nothing runs.
        runService(Intent("fr.melroto.onex.vpn.START").putExtra("location_id", "xx"))
        assertFalse(OneXVpnService.isRunning())
        // A null prepare result means consent is already given, so picking a location sends START
        // at once.
        ShadowVpnService.setPrepareResult(null)
        val loc = VpnLocations.all[1]
        click(R.id.vpnBtn)
        pick(2)
        // The button shows the lock and code as soon as the choice is made, before the service
        // handles START.
        assertEquals("🔒 ${loc.code}", vpnBtn.text.toString())
        runService()
        assertTrue(OneXVpnService.isRunning())
        assertEquals(loc, OneXVpnService.getActiveLocation())
        // The text is cleared so that resume must rebuild it from the service's state.
        vpnBtn.text = ""
        controller.pause().resume()
        assertEquals("🔒 ${loc.code}", vpnBtn.text.toString())
        assertEquals("🔒 VPN : ${loc.flag} ${loc.label}", menu(11))
        click(R.id.vpnBtn)
        // Row 0 sends STOP; handling it clears the state and stops the service.
        pick(0)
        assertEquals(activity.getString(R.string.vpn_off), vpnBtn.text.toString())
        assertTrue(shadowOf(runService()).isStoppedBySelf)
        assertFalse(OneXVpnService.isRunning())
        assertNull(OneXVpnService.getActiveLocation())
    }

    @Test
    fun vpnStartsNothingWithoutInterface() {
        // Without the builder shadow the test expects establish to give no interface, so the
        // service records nothing and resume shows the VPN as off.
        ShadowVpnService.setPrepareResult(null)
        click(R.id.vpnBtn)
        pick(1)
        runService()
        assertFalse(OneXVpnService.isRunning())
        controller.pause().resume()
        assertEquals(activity.getString(R.string.vpn_off), vpnBtn.text.toString())
    }
}
