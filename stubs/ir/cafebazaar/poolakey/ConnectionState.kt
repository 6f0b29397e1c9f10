// Stand-in for Cafe Bazaar Poolakey's ConnectionState.
package ir.cafebazaar.poolakey

enum class ConnectionState {
    Connected,
    Disconnected
}
