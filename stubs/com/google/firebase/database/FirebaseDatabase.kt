// Stand-in for Firebase Realtime Database (not served by any registry here): a small working
// in-memory database, one JSON-like tree shared by the whole process, so every repository and
// screen sees the same data. Writes apply to the tree at once; value listeners are called on the
// Android main looper, as the real SDK does, whenever the data they watch has changed.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Random

class FirebaseDatabase private constructor() {
    private class Registration(val spec: QuerySpec, val listener: ValueEventListener) {
        var last: Any? = null
        @Volatile var active = true
    }

    private val lock = Any()
    private var root: Any? = CONNECTED
    private val registrations = ArrayList<Registration>()
    /** Writes set with onDisconnect(); this process never disconnects, so they stay pending. */
    internal val onDisconnectWrites = LinkedHashMap<List<String>, Any?>()
    private var lastPushTime = 0L
    private val lastPushRandom = IntArray(12)
    private val random = Random()

    val reference: DatabaseReference get() = DatabaseReference(this, emptyList())

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, Nodes.split(path))

    internal fun read(spec: QuerySpec): Any? = synchronized(lock) { spec.select(root) }

    /** Puts each node at its path in one step, then tells every listener whose data changed. */
    internal fun write(updates: Map<List<String>, Any?>): Task<Void?> {
        val changed = ArrayList<Pair<Registration, Any?>>()
        synchronized(lock) {
            for ((path, node) in updates) root = Nodes.put(root, path, 0, node)
            for (reg in registrations) {
                val now = reg.spec.select(root)
                if (now != reg.last) {
                    reg.last = now
                    changed.add(reg to now)
                }
            }
        }
        changed.forEach { (reg, node) -> deliver(reg, node) }
        // Already complete; the real Task completes only when the server confirms the write.
        return Tasks.forResult(null)
    }

    internal fun listen(spec: QuerySpec, listener: ValueEventListener, once: Boolean) {
        val reg = Registration(spec, listener)
        val node = synchronized(lock) {
            reg.last = spec.select(root)
            if (!once) registrations.add(reg)
            reg.last
        }
        deliver(reg, node)
    }

    internal fun unlisten(spec: QuerySpec, listener: ValueEventListener) = synchronized(lock) {
        registrations.removeAll { reg ->
            (reg.listener === listener && reg.spec == spec).also { if (it) reg.active = false }
        }
    }

    private fun deliver(reg: Registration, node: Any?) {
        val snapshot = DataSnapshot(reg.spec.path.lastOrNull(), node)
        Handler(Looper.getMainLooper()).post { if (reg.active) reg.listener.onDataChange(snapshot) }
    }

    /**
     * Runs the handler on the current data and writes its result, unless the data changed while
     * the handler ran (for instance by a write the handler itself made): then it runs again on
     * the new data, up to 25 times. onComplete is called on the main looper.
     */
    internal fun transaction(path: List<String>, handler: Transaction.Handler) {
        var error: DatabaseError? = null
        var committed = false
        var node: Any? = null
        for (attempt in 1..25) {
            val before = read(QuerySpec(path))
            node = before
            val result = try {
                // The handler runs on the caller's thread here; the real SDK runs it on its own
                // database thread.
                handler.doTransaction(MutableData(before))
            } catch (e: Exception) {
                error = DatabaseError.fromException(e)
                break
            }
            synchronized(lock) {
                if (Nodes.get(root, path) == before) {
                    node = result.data.node
                    write(mapOf(path to node))
                    committed = true
                }
            }
            if (committed) break
        }
        val snapshot = DataSnapshot(path.lastOrNull(), node)
        Handler(Looper.getMainLooper()).post { handler.onComplete(error, committed, snapshot) }
    }

    internal fun onDisconnect(path: List<String>, node: Any?): Task<Void?> {
        synchronized(lock) { onDisconnectWrites[path] = node }
        return Tasks.forResult(null)
    }

    /** A push key: 8 characters of the time, then 12 random ones (counted up within one ms). */
    internal fun pushKey(): String = synchronized(lock) {
        val now = System.currentTimeMillis()
        if (now == lastPushTime) {
            var i = lastPushRandom.size - 1
            while (i > 0 && lastPushRandom[i] == 63) lastPushRandom[i--] = 0
            lastPushRandom[i]++
        } else {
            lastPushTime = now
            for (i in lastPushRandom.indices) lastPushRandom[i] = random.nextInt(64)
        }
        val key = StringBuilder()
        var time = now
        repeat(8) {
            key.insert(0, PUSH_CHARS[(time % 64).toInt()])
            time /= 64
        }
        lastPushRandom.forEach { key.append(PUSH_CHARS[it]) }
        key.toString()
    }

    companion object {
        /** In ASCII order, so keys sort by the time they were made. */
        private const val PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
        /** `.info/connected` always reads true: this in-memory database is always reachable. */
        private val CONNECTED = Nodes.put(null, listOf(".info", "connected"), 0, true)
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance

        /** Test hook: empties the tree and drops every listener (the real SDK has no such call). */
        @JvmStatic
        fun resetForTests() = synchronized(instance.lock) {
            instance.registrations.forEach { it.active = false }
            instance.registrations.clear()
            instance.onDisconnectWrites.clear()
            instance.root = CONNECTED
        }
    }
}
