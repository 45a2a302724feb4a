// Part of the stand-in for Firebase Realtime Database (not served by any registry here): the
// in-memory tree and the mapping between it and the app's values. A node is a String, Boolean,
// Long, Double or a non-empty map of child key to node (never changed once built, so snapshots can
// share it). Lists are stored as maps keyed "0".."n-1"; null and empty values are no node at all.
// Objects are written by their getters (getX/isX) and public fields, minus @Exclude, and read back
// by their no-argument constructor and setters (setX) or public fields.
package com.google.firebase.database

import android.util.Log
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.TreeMap

internal object Nodes {
    /** Keys that are whole numbers come first, in number order; then the others, as strings. */
    val keyOrder: Comparator<String> = Comparator { a, b ->
        val x = intKey(a)
        val y = intKey(b)
        when {
            x != null && y != null -> x.compareTo(y)
            x != null -> -1
            y != null -> 1
            else -> a.compareTo(b)
        }
    }

    private fun intKey(key: String): Int? = key.toIntOrNull()?.takeIf { it.toString() == key }

    fun split(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }

    fun get(node: Any?, path: List<String>): Any? = path.fold(node) { n, key -> (n as? Map<*, *>)?.get(key) }

    /** A copy of node with value put at path (from index i on); the maps on the way are new, the rest is shared. */
    fun put(node: Any?, path: List<String>, i: Int, value: Any?): Any? {
        if (i == path.size) return value
        val map = TreeMap<String, Any>(keyOrder)
        (node as? Map<*, *>)?.forEach { (k, v) -> map[k as String] = v!! }
        val child = put(map[path[i]], path, i + 1, value)
        if (child == null) map.remove(path[i]) else map[path[i]] = child
        return map.ifEmpty { null }
    }

    /** Order of values for orderByChild: none, false, true, numbers, strings, then objects. */
    fun compareIndex(a: Any?, b: Any?): Int {
        fun rank(v: Any?) = when (v) { null -> 0; false -> 1; true -> 2; is Number -> 3; is String -> 4; else -> 5 }
        if (rank(a) != rank(b)) return rank(a).compareTo(rank(b))
        return when (a) {
            is Number -> a.toDouble().compareTo((b as Number).toDouble())
            is String -> a.compareTo(b as String)
            else -> 0
        }
    }

    // ---- app value -> node ----

    fun toNode(value: Any?): Any? = when (value) {
        // Map keys of any type are written by toString() and arrays as lists here; the real mapper
        // throws for both.
        null -> null
        is String, is Boolean -> value
        is Double, is Float -> (value as Number).toDouble()
        is Number -> value.toLong()
        is Char -> value.toString()
        is Enum<*> -> value.name
        is Map<*, *> ->
            if (value == ServerValue.TIMESTAMP) System.currentTimeMillis()
            else mapNode(value.entries.map { (k, v) -> k.toString() to toNode(v) })
        is Collection<*> -> mapNode(value.mapIndexed { i, v -> i.toString() to toNode(v) })
        is Array<*> -> mapNode(value.mapIndexed { i, v -> i.toString() to toNode(v) })
        else -> {
            val skip = excluded(value.javaClass)
            val props = LinkedHashMap<String, Any?>()
            for (m in value.javaClass.methods) {
                val name = propertyName(m, "get", "is")
                if (name != null && name !in skip && m.parameterCount == 0 && isInstance(m.modifiers) &&
                    m.declaringClass != Any::class.java && m.returnType != Void.TYPE && !m.isBridge) {
                    props[name] = m.invoke(value)
                }
            }
            for (f in value.javaClass.fields) {
                if (isInstance(f.modifiers) && f.name !in skip && f.name !in props) props[f.name] = f.get(value)
            }
            mapNode(props.map { (k, v) -> k to toNode(v) })
        }
    }

    private fun mapNode(entries: List<Pair<String, Any?>>): Any? {
        val map = TreeMap<String, Any>(keyOrder)
        for ((k, v) in entries) if (v != null) map[k] = v
        return map.ifEmpty { null }
    }

    // ---- node -> app value ----

    /** The children of a map whose keys are 0..n (more than half of them used), as a list. */
    private fun asList(node: Map<*, *>): List<Any?>? {
        val indexes = node.keys.map { intKey(it as String) ?: return null }
        if (indexes.any { it < 0 } || indexes.max() >= 2 * indexes.size) return null
        val list = ArrayList<Any?>()
        for ((k, v) in node) {
            val i = intKey(k as String)!!
            while (list.size <= i) list.add(null)
            list[i] = v
        }
        return list
    }

    /** The node as plain values: leaves as they are, maps as HashMap, maps keyed 0..n as ArrayList. */
    fun plain(node: Any?): Any? {
        if (node !is Map<*, *>) return node
        asList(node)?.let { list -> return list.mapTo(ArrayList()) { plain(it) } }
        return node.entries.associateTo(HashMap<String, Any?>()) { (k, v) -> k as String to plain(v) }
    }

    fun convert(node: Any?, type: Type): Any? {
        if (node == null) return null
        if (type is WildcardType) return convert(node, type.upperBounds[0])
        if (type is ParameterizedType) {
            val raw = type.rawType as Class<*>
            val args = type.actualTypeArguments
            return when {
                Map::class.java.isAssignableFrom(raw) -> (node as? Map<*, *> ?: fail(node, raw))
                    .entries.associateTo(HashMap<String, Any?>()) { (k, v) -> k as String to convert(v, args[1]) }
                Collection::class.java.isAssignableFrom(raw) ->
                    ((node as? Map<*, *>)?.let { asList(it) } ?: fail(node, raw)).mapTo(ArrayList()) { convert(it, args[0]) }
                else -> convert(node, raw)
            }
        }
        val cls = type as? Class<*> ?: return plain(node)
        fun isA(k: kotlin.reflect.KClass<*>) = cls == k.javaPrimitiveType || cls == k.javaObjectType
        fun number() = node as? Number ?: fail(node, cls)
        return when {
            cls == Any::class.java -> plain(node)
            cls == String::class.java -> node as? String ?: fail(node, cls)
            isA(Boolean::class) -> node as? Boolean ?: fail(node, cls)
            // A Long outside the 32-bit range wraps here; the real mapper throws for it.
            isA(Int::class) -> number().toInt()
            isA(Long::class) -> number().toLong()
            isA(Double::class) -> number().toDouble()
            isA(Float::class) -> number().toFloat()
            isA(Short::class) -> number().toShort()
            isA(Byte::class) -> number().toByte()
            cls.isEnum -> cls.enumConstants.firstOrNull { (it as Enum<*>).name == node } ?: fail(node, cls)
            Map::class.java.isAssignableFrom(cls) || Collection::class.java.isAssignableFrom(cls) ->
                plain(node).takeIf { cls.isInstance(it) } ?: fail(node, cls)
            node is Map<*, *> -> toObject(node, cls)
            else -> fail(node, cls)
        }
    }

    private fun toObject(node: Map<*, *>, cls: Class<*>): Any {
        val constructor = try {
            cls.getDeclaredConstructor().apply { isAccessible = true }
        } catch (e: NoSuchMethodException) {
            throw DatabaseException("Class ${cls.name} does not define a no-argument constructor.")
        }
        val obj = constructor.newInstance()
        val skip = excluded(cls)
        for ((k, v) in node) {
            val name = k as String
            if (name in skip) continue
            val setter = cls.methods.firstOrNull {
                it.name == "set" + name.replaceFirstChar { c -> c.uppercaseChar() } && it.parameterCount == 1 && isInstance(it.modifiers)
            }
            val field = cls.fields.firstOrNull { it.name == name && isInstance(it.modifiers) }
            when {
                setter != null -> setter.invoke(obj, convert(v, setter.genericParameterTypes[0]))
                field != null -> field.set(obj, convert(v, field.genericType))
                !cls.isAnnotationPresent(IgnoreExtraProperties::class.java) ->
                    Log.w("ClassMapper", "No setter/field for $name found on class ${cls.name}")
            }
        }
        return obj
    }

    private fun fail(node: Any, cls: Class<*>): Nothing =
        throw DatabaseException("Failed to convert value of type ${node.javaClass.name} to ${cls.name}")

    private fun isInstance(modifiers: Int) = !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)

    /** "getCoins" -> "coins" for the given prefixes ("is" only for a boolean getter); else null. */
    private fun propertyName(m: Method, vararg prefixes: String): String? {
        val prefix = prefixes.firstOrNull { m.name.length > it.length && m.name.startsWith(it) } ?: return null
        if (prefix == "is" && m.returnType != Boolean::class.javaPrimitiveType && m.returnType != Boolean::class.javaObjectType) return null
        return m.name.substring(prefix.length).replaceFirstChar { it.lowercaseChar() }
    }

    /** Names of the properties whose getter, setter or field carries @Exclude. */
    private fun excluded(cls: Class<*>): Set<String> {
        val names = HashSet<String>()
        cls.methods.filter { it.isAnnotationPresent(Exclude::class.java) }.mapNotNullTo(names) { propertyName(it, "get", "is", "set") }
        var c: Class<*>? = cls
        while (c != null) {
            c.declaredFields.filter { it.isAnnotationPresent(Exclude::class.java) }.mapTo(names) { it.name }
            c = c.superclass
        }
        return names
    }
}
