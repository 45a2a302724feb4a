// Stand-in for Firebase Realtime Database's Query (not served by any registry here): a view of the
// in-memory tree at a path, optionally ordered by a child or by key, cut by startAt/endAt and
// limited. Without an order the children are in key order and startAt/endAt compare priorities,
// which this database never sets: startAt then leaves no child, endAt every child.
package com.google.firebase.database

open class Query internal constructor(internal val db: FirebaseDatabase, internal val spec: QuerySpec) {
    /**
     * A second order replaces the first here; the real SDK throws.
     */
    fun orderByChild(path: String): Query = Query(db, spec.copy(orderBy = path))

    fun orderByKey(): Query = Query(db, spec.copy(orderBy = BY_KEY))

    fun startAt(value: String?): Query = Query(db, spec.copy(start = value))

    fun endAt(value: String?): Query = Query(db, spec.copy(end = value))

    /**
     * No check here; the real SDK throws for a limit under 1 or a second limit.
     */
    fun limitToFirst(limit: Int): Query = Query(db, spec.copy(first = limit))

    fun limitToLast(limit: Int): Query = Query(db, spec.copy(last = limit))

    /** Called with the current data now (on the main looper) and again on every change. */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        db.listen(spec, listener, once = false)
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) = db.listen(spec, listener, once = true)

    fun removeEventListener(listener: ValueEventListener) {
        db.unlisten(spec, listener)
    }
}

/** orderBy of orderByKey (no child key holds a dot). */
private const val BY_KEY = ".key"

internal data class QuerySpec(
    val path: List<String>,
    val orderBy: String? = null,
    val start: String? = null,
    val end: String? = null,
    val first: Int? = null,
    val last: Int? = null
) {
    /** The node this query sees in the tree; a filtered one keeps its children in query order. */
    fun select(root: Any?): Any? {
        val node = Nodes.get(root, path)
        if (orderBy == null && start == null && end == null && first == null && last == null) return node
        val children = (node as? Map<*, *>)?.entries ?: return node
        val byChild = orderBy?.takeIf { it != BY_KEY }?.let { Nodes.split(it) }
        fun index(e: Map.Entry<*, *>): Any? = if (byChild == null) e.key else Nodes.get(e.value, byChild)
        fun compare(e: Map.Entry<*, *>, bound: String): Int = when {
            orderBy == BY_KEY -> Nodes.keyOrder.compare(e.key as String, bound)
            byChild == null -> Nodes.compareIndex(null, bound)
            else -> Nodes.compareIndex(index(e), bound)
        }
        var list = if (byChild == null) children.toList() else children.sortedWith { a, b ->
            Nodes.compareIndex(index(a), index(b)).takeIf { it != 0 } ?: Nodes.keyOrder.compare(a.key as String, b.key as String)
        }
        start?.let { s -> list = list.filter { compare(it, s) >= 0 } }
        end?.let { e -> list = list.filter { compare(it, e) <= 0 } }
        first?.let { list = list.take(it) }
        last?.let { list = list.takeLast(it) }
        return if (list.isEmpty()) null else list.associateTo(LinkedHashMap<String, Any?>()) { it.key as String to it.value }
    }
}
