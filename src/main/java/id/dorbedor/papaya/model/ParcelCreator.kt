package id.dorbedor.papaya.model

import android.os.Parcelable

/** The CREATOR that @Parcelize generates for [T], which Kotlin sources cannot name directly. */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : Parcelable> creatorOf(): Parcelable.Creator<T> =
    T::class.java.getField("CREATOR").get(null) as Parcelable.Creator<T>
