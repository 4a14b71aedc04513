/*
 * Shows a list of phone contacts that narrows as the user types, with the matching text
 * highlighted in each row. contactList holds every contact, and contactToShow holds the rows on
 * display. filterContacts rebuilds contactToShow and stores the lowercased query; bindContact then
 * reads that query to choose whether the name or the number gets highlighted through
 * highlightQuery. Tapping a row passes its contact to the ContactSelectListener.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct.contact

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Phone
import java.util.Locale

class ContactListAdapter(private val context: Context, private val contactList: ArrayList<Phone>, private val listener: ContactSelectListener) : RecyclerView.Adapter<ContactListAdapter.ContactViewHolder>() {

    /**
     * The rows actually displayed, read by getItemCount and onBindViewHolder; it starts as a full
     * copy of contactList and filterContacts replaces its contents.
     */
    private val contactToShow = ArrayList<Phone>()
    /**
     * Lowercased filter text, set only by filterContacts; an empty value means no row is
     * highlighted.
     */
    private var query = ""
    // Whether the last filtered contact matched by name rather than by number
    private var nameMatched = false

    init {
        contactToShow.addAll(contactList)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.bindContact(contactToShow[holder.adapterPosition], listener)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactListAdapter.ContactViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_contact_best_guesses, parent, false)
        return ContactViewHolder(view)
    }

    override fun getItemCount(): Int {
        return contactToShow.size
    }

    /**
     * Returns true only when the query has at least three characters and at least one contact
     * matched. For example, "an" resets the query and shows all contacts (false), while "and" with
     * no matches leaves the list empty (also false).
     */
    fun filterContacts(charText: String): Boolean {
        query = charText.toLowerCase(Locale.getDefault())
        contactToShow.clear()

        // Filtering starts only from three typed characters
        if (query.isNotEmpty() && query.length >= 3) {
            for (contact in contactList!!) {

                // Case-insensitive substring match on name or number; a null name skips the name
                // test and a null phone never matches.
                if ((contact.name != null && contact.name!!.toLowerCase(Locale.getDefault()).contains(query)) || contact.phone?.toLowerCase(Locale.getDefault())?.contains(query) == true) {
                    // This is overwritten on each match; every bound row works out its own
                    // highlighted field.
                    nameMatched = contact.name?.toLowerCase(Locale.getDefault())?.contains(query) == true
                    contactToShow.add(contact)
                }
            }
        } else {
            // Cleared so that rows bound after a short query show no highlight.
            query = ""
            contactToShow.addAll(contactList!!)

        }

        // The whole list is replaced, so every row is refreshed rather than tracking individual
        // changes.
        notifyDataSetChanged()
        return (query.length > 0) && contactToShow.size > 0
    }

    /**
     * Bolds and colours only the first occurrence of the query. For example, value "Andi" with
     * query "nd" gives idx 1 and spans over 1..3. With an empty query or no occurrence, the text
     * is returned without styling.
     */
    fun highlightQuery(value: String): SpannableStringBuilder {
        val str = SpannableStringBuilder(value)

        if (query.isNotEmpty()) {
            val idx = value.toLowerCase().indexOf(query)

            if (idx >= 0) {
                str.setSpan(StyleSpan(Typeface.BOLD), idx, idx + query.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                str.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.purple_dark)), idx, idx + query.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }

        return str
    }

    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindContact(contact: Phone, listener: ContactSelectListener) {
            // Recomputed for each row, so the name is highlighted when it contains the query;
            // otherwise the number is highlighted, since it must be the field that matched.
            val nameMatched = contact.name?.toLowerCase(Locale.getDefault())?.contains(query) == true

            if (query.isNotEmpty() && nameMatched) {
                itemView.findViewById<TextView>(R.id.lblContactName).text = highlightQuery(contact.name as String)
                itemView.findViewById<TextView>(R.id.lblContactNumber).text = contact.phone
            } else if (query.isNotEmpty() && !nameMatched) {
                itemView.findViewById<TextView>(R.id.lblContactName).text = contact.name
                itemView.findViewById<TextView>(R.id.lblContactNumber).text = highlightQuery(contact.phone as String)
            } else {
                itemView.findViewById<TextView>(R.id.lblContactName).text = contact.name
                itemView.findViewById<TextView>(R.id.lblContactNumber).text = contact.phone
            }
            itemView.setOnClickListener { listener.onContactSelected(contact) }
            // Set on every bind, so a recycled row always ends up with a white background.
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    /**
     * Receives the contact bound to the row the user tapped.
     */
    interface ContactSelectListener {
        fun onContactSelected(contact: Phone)
    }
}
