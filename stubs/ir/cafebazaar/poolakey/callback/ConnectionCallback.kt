// Stand-in for Cafe Bazaar Poolakey's connection callback: the DSL that connect { } fills in.
package ir.cafebazaar.poolakey.callback

class ConnectionCallback {
    internal var onSucceed: () -> Unit = {}
    internal var onFailed: (Throwable) -> Unit = {}
    internal var onDisconnected: () -> Unit = {}

    fun connectionSucceed(block: () -> Unit) {
        onSucceed = block
    }

    fun connectionFailed(block: (Throwable) -> Unit) {
        onFailed = block
    }

    fun disconnected(block: () -> Unit) {
        onDisconnected = block
    }
}
