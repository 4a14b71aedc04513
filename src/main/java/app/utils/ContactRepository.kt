package app.utils

import android.content.ContentResolver
import android.content.Context
import android.provider.ContactsContract.CommonDataKinds.Phone

/**
 * The phone book, read from the contacts provider (the caller holds READ_CONTACTS). The application
 * hands its context over once at start.
 */
object ContactRepository {

    private lateinit var appContext: Context

    fun initialize(context: Context) {
        appContext = context.applicationContext
    }

    fun getContactList(): ContactList = ContactList(appContext.contentResolver)

    class PhoneNumber(val number: String)

    class Contact(val id: Long, val name: String?, val phoneNumbers: List<PhoneNumber>)

    class ContactList(private val resolver: ContentResolver) {

        /** Empty until load() has run. */
        var contacts: List<Contact> = emptyList()
            private set

        /** Reads every contact that has a phone number, by display name, with its numbers. */
        fun load() {
            val byId = LinkedHashMap<Long, Pair<String?, MutableList<PhoneNumber>>>()
            val projection = arrayOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER)
            resolver.query(Phone.CONTENT_URI, projection, null, null, Phone.DISPLAY_NAME + " ASC")?.use { cursor ->
                while (cursor.moveToNext()) {
                    val entry = byId.getOrPut(cursor.getLong(0)) { Pair(cursor.getString(1), mutableListOf()) }
                    cursor.getString(2)?.let { entry.second.add(PhoneNumber(it)) }
                }
            }
            contacts = byId.map { (id, entry) -> Contact(id, entry.first, entry.second) }
        }
    }
}
