package id.dorbedor.papaya.host

import android.content.Context
import app.res.e_2
import app.config.RemoteConfigResources
import app.utils.ConfigHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mivivel.PayByQR.server.PayByQrServer
import org.xmlpull.v1.XmlPullParser
import stubs.server.papaya.PapayaServer

/**
 * Starts the server stand-ins on 127.0.0.1 and points the app's settings at them: BASE_URL for the app's server, the
 * fixed web hosts of the code (top-up receipt, e-cash registration, image CDN) and the SDK's server, which the app's
 * server tells of merchant payments. As the remote config console would, it publishes the in-app defaults with their
 * top-up pages and icons at the stand-in.
 */
object Servers {
    var sdk: PayByQrServer? = null
        private set

    fun start(context: Context) {
        val base = PapayaServer.start(0)
        ConfigHelper.put(context, "BASE_URL", base)
        ConfigHelper.put(context, "TOPUP_RECEIPT_URL", "$base/web/topup-receipt")
        ConfigHelper.put(context, "ECASH_REGISTER_URL", "$base/web/h2h-register")
        ConfigHelper.put(context, "CDN_URL", "$base/cdn")
        val defaults = context.resources.getXml(RemoteConfigResources.remote_config_defaults)
        var key = ""
        while (defaults.next() != XmlPullParser.END_DOCUMENT) {
            if (defaults.eventType != XmlPullParser.START_TAG) continue
            if (defaults.name == "key") key = defaults.nextText()
            if (defaults.name == "value") FirebaseRemoteConfig.publish(key, defaults.nextText()
                .replace("https://topup-receipt.example", "$base/web/topup-receipt").replace("https://cdn.example", "$base/cdn"))
        }
        sdk = PayByQrServer.start(0)
        PapayaServer.payByQr(sdk!!.url())
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(e_2.PREF_SERVER_URL, sdk!!.url()).commit()
    }

    fun stop() {
        PapayaServer.stop()
        sdk?.stop()
        sdk = null
    }
}
