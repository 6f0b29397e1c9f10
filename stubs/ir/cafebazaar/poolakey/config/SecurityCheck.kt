// Stand-in for Cafe Bazaar Poolakey's SecurityCheck: holds the RSA public key; the stand-in has no
// signed purchases to check, so the key is only kept.
package ir.cafebazaar.poolakey.config

/**
 * No Disable option in this stub, unlike Poolakey.
 */
sealed class SecurityCheck {
    data class Enable(val rsaPublicKey: String) : SecurityCheck()
}
