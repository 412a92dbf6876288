/*
 * Lists the seven fixed VPN locations in picker order; the service looks one up by id, so each id
 * must stay distinct.
 */
package fr.melroto.onex.vpn

/** The locations the VPN picker offers. */
object VpnLocations {
    val all = listOf(
        VpnLocation("fr", "FR", "France", "🇫🇷"),
        VpnLocation("de", "DE", "Allemagne", "🇩🇪"),
        VpnLocation("nl", "NL", "Pays-Bas", "🇳🇱"),
        VpnLocation("ch", "CH", "Suisse", "🇨🇭"),
        VpnLocation("uk", "UK", "Royaume-Uni", "🇬🇧"),
        VpnLocation("us", "US", "États-Unis", "🇺🇸"),
        VpnLocation("jp", "JP", "Japon", "🇯🇵")
    )
}
