/*
 * Robolectric tests drive the favourite-delete dialog and the contact dialog on a bare activity,
 * finding their views by resource id in the dialog Robolectric last recorded as shown. The delete
 * test sets up the preference configuration, stores two favourites, and then checks that the
 * confirm listener already sees the list without the chosen one. The contact test clicks each of
 * the two rows and reads the intent the activity was asked to start. It reopens the dialog before
 * the second row, because each click also closes it.
 */
package app.dialog

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.prefs.AppConfig
import app.resources.id.ResourceIds
import app.storage.getListFavourite
import app.storage.saveFavourite
import app.utils.ConfigHelper
import id.dorbedor.papaya.model.Favourite
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // AppApplication is not in the build yet
class DialogsTest {

    /**
     * A new test instance is made for each test, so each one gets its own activity. setup() takes
     * the activity through create, start and resume, so the dialogs have a window to attach to.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun confirmingTheDeleteDialogRemovesTheFavouriteThenNotifies() {
        // The preference file name and key are set before setupConfig runs, the same order
        // AppPrefsTest.setUp uses.
        AppConfig.prefFileName = "papaya_prefs"
        AppConfig.prefKey = "papaya_user"
        ConfigHelper.setupConfig(activity, false)
        val mama = Favourite("Mama", "0811", "PULSA")
        saveFavourite(activity, mama)
        saveFavourite(activity, Favourite("PLN", "5432", "TOKEN_LISTRIK"))
        // This is written inside onConfirm, so the assertion below sees the stored names at the
        // moment the listener ran, not after the click returned.
        var namesWhenNotified = listOf<String>()

        showDeleteFavouriteDialog(activity, mama, object : ConfirmListener {
            override fun onConfirm() {
                namesWhenNotified = getListFavourite(activity).map { it.name }
            }
        })
        // getLatestDialog returns the dialog shown most recently, which here is the one
        // showDeleteFavouriteDialog just opened.
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Hapus Mama dari favorit?", dialog.findViewById<TextView>(ResourceIds.lblDialogFavDesc).text.toString())
        // The OK click both deletes and notifies. The list captured in onConfirm holds only the
        // other favourite, so the delete happens before the listener is called.
        dialog.findViewById<Button>(ResourceIds.btnDialogFavOK).performClick()

        assertEquals(listOf("PLN"), namesWhenNotified)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun contactRowsOpenTheLinkOrTheMailApp() {
        showContactDialog(activity)
        val dialog = ShadowDialog.getLatestDialog()
        val rows = dialog.findViewById<LinearLayout>(ResourceIds.linContact)
        assertEquals(2, rows.childCount)
        val whatsApp = rows.getChildAt(0)
        assertEquals("WhatsApp", whatsApp.findViewById<TextView>(ResourceIds.lblContactCall).text.toString())
        // The first row has no description line, and its description view is hidden with GONE
        // rather than left empty.
        assertEquals(View.GONE, whatsApp.findViewById<TextView>(ResourceIds.lblContactDesc).visibility)

        whatsApp.findViewById<TextView>(ResourceIds.lblContactCall).performClick()
        // nextStartedActivity removes the intent from the shadow as it returns it, so each started
        // intent can be read only once.
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertTrue(link.dataString!!.startsWith("https://api.whatsapp.com/send"))
        assertFalse(dialog.isShowing)

        // The first click closed the dialog, so it is shown again to reach the second row.
        showContactDialog(activity)
        ShadowDialog.getLatestDialog().findViewById<LinearLayout>(ResourceIds.linContact).getChildAt(1)
            .findViewById<TextView>(ResourceIds.lblContactCall).performClick()
        // The mail row wraps its mailto intent in a chooser, and the inner intent sits under
        // EXTRA_INTENT, read below with the deprecated untyped getter.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto", mail.data!!.scheme)
        // For an opaque mailto URI the scheme-specific part also holds any query. Equality with
        // the bare address therefore shows the URI carries no subject or body.
        assertEquals("help@contact.example", mail.data!!.schemeSpecificPart)
    }
}
