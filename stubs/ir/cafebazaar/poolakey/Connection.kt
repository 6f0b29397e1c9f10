// Stand-in for Cafe Bazaar Poolakey's Connection: the state of one connect() call; Disconnected
// until the stand-in's connection succeeds on the main looper, and again after disconnect().
package ir.cafebazaar.poolakey

class Connection internal constructor() {

    var state: ConnectionState = ConnectionState.Disconnected
        internal set

    internal var closed = false

    fun disconnect() {
        closed = true
        state = ConnectionState.Disconnected
    }
}
