// Stand-in for Firebase Realtime Database's MutableData (not served by any registry here): the data
// a transaction handler reads and changes; what it holds on success is written back.
package com.google.firebase.database

class MutableData internal constructor(internal var node: Any?) {
    var value: Any?
        get() = Nodes.plain(node)
        @JvmName("assignValue") set(value) = setValue(value)

    fun setValue(value: Any?) {
        node = Nodes.toNode(value)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(valueType: Class<T>): T? = Nodes.convert(node, valueType) as T?
}
