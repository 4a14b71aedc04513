/*
 * Kotlin extension and top-level forms that forward each call unchanged to PaymentPresenter's
 * readers, so an absent field reads as that reader's default. The file name JsonExt is what Java
 * callers see as the class holding these functions.
 */
@file:JvmName("JsonExt")

package app.utils

import h.a.a

// The other spellings under which the code reads its JSON nodes; each is PaymentPresenter's reader.

fun a.readString(key: String): String = PaymentPresenter.getString(this, key)
/**
 * Goes through the text reading, then a decimal one: "12.7" gives 12, and "abc" or an absent field
 * gives 0.
 */
fun a.readInt(key: String): Int = PaymentPresenter.getInt(this, key)
fun a.readBoolean(key: String): Boolean = PaymentPresenter.getBoolean(this, key)
fun a.readArray(key: String): List<a> = PaymentPresenter.getArray(this, key)

fun a.stringValue(key: String): String = PaymentPresenter.getString(this, key)
fun a.intValue(key: String): Int = PaymentPresenter.getInt(this, key)
fun a.booleanValue(key: String): Boolean = PaymentPresenter.getBoolean(this, key)
fun a.objectValue(key: String): a = PaymentPresenter.getObject(this, key)
/**
 * readArray, arrayValue, objectList and the top-level getArray all return the same list.
 */
fun a.arrayValue(key: String): List<a> = PaymentPresenter.getArray(this, key)
fun a.objectList(key: String): List<a> = PaymentPresenter.getArray(this, key)
fun a.getStringValue(key: String): String = PaymentPresenter.getString(this, key)
fun a.getIntValue(key: String): Int = PaymentPresenter.getInt(this, key)
/**
 * Renamed for the JVM: this extension and the top-level getString below would both compile to a
 * static getString(a, String) in JsonExt.
 */
@JvmName("getStringOf")
fun a.getString(key: String): String = PaymentPresenter.getString(this, key)

fun getString(json: a, key: String): String = PaymentPresenter.getString(json, key)
fun getBoolean(json: a, key: String): Boolean = PaymentPresenter.getBoolean(json, key)
fun getObject(json: a, key: String): a = PaymentPresenter.getObject(json, key)
fun getArray(json: a, key: String): List<a> = PaymentPresenter.getArray(json, key)

/** The elements under [key]. */
fun a.e(key: String): Iterable<a> = PaymentPresenter.getArray(this, key)

/** The text under [key]. */
fun a.f(key: String): String = PaymentPresenter.getString(this, key)
