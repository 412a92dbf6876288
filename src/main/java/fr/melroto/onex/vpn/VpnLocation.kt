package fr.melroto.onex.vpn

/** A place the VPN can run through: [code] is shown on the VPN button, [flag] and [label] in lists. */
data class VpnLocation(val id: String, val code: String, val label: String, val flag: String)
