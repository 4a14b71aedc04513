package h.a

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * The one JSON node type of the app: an object, an array or a single value, read from JSON text.
 * Server replies, remote-config values and request bodies all pass through it; the readers in
 * app/utils (PaymentPresenter and the extension spellings) give "" / 0 / false / empty for what is absent.
 */
class a private constructor(internal val value: Any?) {

    /** Parses [json]; text that is not JSON gives an empty node. */
    constructor(json: String) : this(parse(json))

    /** A copy of [other]. */
    constructor(other: a) : this(if (other.value is String || other.value is Number || other.value is Boolean) other.value else parse(other.toString()))

    /** Puts [v] (a String, a node, an org.json value or a number) under [key] of this object. */
    fun a(key: String, v: Any?): a {
        (value as? JSONObject)?.put(key, unwrap(v))
        return this
    }

    /** The child under [key], an empty node when absent. */
    fun l(key: String): a = a((value as? JSONObject)?.opt(key))

    /** The element at [index] of this array, an empty node when out of range. */
    fun i(index: Int): a = a((value as? JSONArray)?.opt(index))

    /** The number of elements of an array or of keys of an object. */
    fun c(): Int = when (value) {
        is JSONArray -> value.length()
        is JSONObject -> value.length()
        else -> 0
    }

    /** This node as text: a value as itself, an object or array as JSON, nothing as "". */
    fun n(): String = when (value) {
        null, JSONObject.NULL -> ""
        is String -> value
        else -> value.toString()
    }

    fun asString(): String = n()

    /** The elements of an array as nodes; empty for anything else. */
    fun elements(): List<a> = (value as? JSONArray)?.let { arr -> (0 until arr.length()).map { a(arr.opt(it)) } } ?: emptyList()

    fun has(key: String): Boolean = (value as? JSONObject)?.has(key) == true

    /** The JSON text of this node. */
    override fun toString(): String = when (value) {
        null, JSONObject.NULL -> "{}"
        is String -> JSONObject.quote(value)
        else -> value.toString()
    }

    companion object {
        private fun parse(json: String): Any = try {
            when (val v = JSONTokener(json.trim()).nextValue()) {
                is JSONObject, is JSONArray -> v
                else -> JSONObject()
            }
        } catch (e: Exception) {
            JSONObject()
        }

        private fun unwrap(v: Any?): Any? = if (v is a) v.value ?: JSONObject.NULL else v ?: JSONObject.NULL

        /** The key/value pairs k1, v1, k2, v2, ... as one array, for [d]. */
        @JvmStatic
        fun e(vararg keysAndValues: Any?): Array<out Any?> = keysAndValues

        /** An object built from the pairs that [e] gathered. */
        @JvmStatic
        fun d(keysAndValues: Array<out Any?>): a {
            val obj = JSONObject()
            for (k in keysAndValues.indices step 2) obj.put(keysAndValues[k].toString(), unwrap(keysAndValues.getOrNull(k + 1)))
            return a(obj)
        }
    }
}
