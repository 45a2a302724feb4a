// Stand-in for Firebase Realtime Database's DataSnapshot (not served by any registry here): an
// unchanging copy of a node of the in-memory tree as it was when read.
package com.google.firebase.database

class DataSnapshot internal constructor(val key: String?, private val node: Any?) {
    /** String, Boolean, Long (whole numbers), Double, HashMap or ArrayList (keys 0..n); null if none. */
    val value: Any? get() = Nodes.plain(node)

    val children: Iterable<DataSnapshot>
        get() = (node as? Map<*, *>)?.map { (k, v) -> DataSnapshot(k as String, v) } ?: emptyList()

    val childrenCount: Long get() = (node as? Map<*, *>)?.size?.toLong() ?: 0L

    fun exists(): Boolean = node != null

    /** The data as an object of the class, made by its no-argument constructor and setters. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(valueType: Class<T>): T? = Nodes.convert(node, valueType) as T?
}
