package app.utils

import h.a.a

/**
 * Reads fields of the app's JSON nodes. Absent fields read as "", 0, false, an empty node or an
 * empty list; a field holding an object or array reads as its JSON text through [getString].
 */
object PaymentPresenter {
    @JvmStatic
    fun getString(json: a, key: String): String = json.l(key).n()

    @JvmStatic
    fun getInt(json: a, key: String): Int = getString(json, key).let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() ?: 0 }

    @JvmStatic
    fun getDouble(json: a, key: String): Double = getString(json, key).toDoubleOrNull() ?: 0.0

    @JvmStatic
    fun getBoolean(json: a, key: String): Boolean = getString(json, key).equals("true", ignoreCase = true)

    @JvmStatic
    fun getJsonObject(json: a, key: String): a = json.l(key)

    @JvmStatic
    fun getObject(json: a, key: String): a = json.l(key)

    @JvmStatic
    fun getArray(json: a, key: String): List<a> = json.l(key).elements()

    @JvmStatic
    fun getList(json: a, key: String): List<a> = getArray(json, key)

    @JvmStatic
    fun getObjectList(json: a, key: String): List<a> = getArray(json, key)

    /** Whether the JSON object text [json] has [key]. */
    @JvmStatic
    fun containsKey(json: String, key: String): Boolean = a(json).has(key)
}
