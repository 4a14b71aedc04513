/*
 * Passes the stored user's msisdn, email and name, in that order, to three Crashlytics calls.
 */
package id.dorbedor.papaya.shared.supportclasses

import android.content.Context
import app.storage.getUser
import com.crashlytics.android.Crashlytics

fun Context.initUserFabric(){

    val user = getUser(this)
    Crashlytics.P(user.msisdn)
    Crashlytics.N(user.email)
    Crashlytics.S(user.name)

}
