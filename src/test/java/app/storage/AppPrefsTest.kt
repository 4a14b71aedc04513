/*
 * Robolectric tests cover the stored user and the favourite list in shared preferences. setUp
 * names the preference file and key, then runs setupConfig before each test, so every call in a
 * test works on the same store. One test takes a user through saving, token removal and full
 * removal, together with the welcome flag. The other checks that favourites are replaced and
 * deleted by id rather than by name.
 */
package app.storage

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import app.prefs.AppConfig
import app.utils.ConfigHelper
import id.dorbedor.papaya.model.Favourite
import id.dorbedor.papaya.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The stored user and favourites, kept by AppPrefsKt through ConfigHelper as the application sets it up. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // AppApplication is not in the build yet; setUp does its preference part
class AppPrefsTest {

    /**
     * Robolectric resets application state between tests, so the preferences start empty and the
     * first check in userRoundTrip can expect a default User.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // as AppApplication.initPreferences does, with the values of R.string.pref_name and password_pref
        AppConfig.prefFileName = "papaya_prefs"
        AppConfig.prefKey = "papaya_user"
        ConfigHelper.setupConfig(context, false)
    }

    @Test
    fun userRoundTrip() {
        // With nothing stored, getUser returns a default User rather than null.
        assertEquals(User(), getUser(context))

        saveUID(context, "uid-1")
        // The uid passed here differs from the one saved just before, so the check on uid shows
        // which of the two wins.
        saveUser(context, User(msisdn = "081234567890", token = "tok", name = "Budi", uid = "ignored"))
        val stored = getUser(context)
        assertEquals("081234567890", stored.msisdn)
        assertEquals("tok", stored.token)
        assertEquals("Budi", stored.name)
        assertEquals("uid-1", stored.uid)   // saveUser keeps the stored uid
        // The raw string is read from the file and key named in setUp, showing the user is written
        // there with the msisdn appearing as plain text.
        val raw = context.getSharedPreferences("papaya_prefs", Context.MODE_PRIVATE).getString("papaya_user", "")!!
        assertTrue(raw.contains("081234567890"))

        // removeToken clears only the token; the msisdn read on the next line is still there.
        removeToken(context)
        assertEquals("", getUser(context).token)
        assertEquals("081234567890", getUser(context).msisdn)

        // After setDoneOpeningWelcome the flag reads as opened. removeUser then resets both the
        // user fields and this flag, as the two checks after it show.
        setDoneOpeningWelcome(context)
        assertFalse(isNotOpeningWelcome(context))
        removeUser(context)
        assertEquals(User(), getUser(context))
        assertTrue(isNotOpeningWelcome(context))
    }

    @Test
    fun favouritesAreKeptByIdAndDeletedOnce() {
        val pulsa = Favourite("Mama", "0811", "PULSA")
        saveFavourite(context, pulsa)
        saveFavourite(context, Favourite("PLN", "5432", "TOKEN_LISTRIK"))
        saveFavourite(context, Favourite("Ibu", "0811", "PULSA"))   // same id: replaces, not appends
        // The replacing save keeps its entry's first position, ahead of the favourite saved
        // second, so a same-id save updates in place instead of moving to the end.
        assertEquals(listOf("Ibu", "PLN"), getListFavourite(context).map { it.name })

        // The object passed here still carries the old name, yet the stored entry goes, so the
        // match uses the same id that the replacing save used.
        deleteFavourite(context, pulsa)
        assertFalse(isFavouriteAdded(context, pulsa))
        assertEquals(listOf("PLN"), getListFavourite(context).map { it.name })
    }
}
