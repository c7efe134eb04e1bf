package online.talberex.lib.repository

/**
 * Top-level compile-time constant, public, so any file can import it as appId.
 */
const val appId = "YOUR_APP_ID"
