/*
 * Backs the main contact list with a full list from the caller and a visible list that filter
 * rebuilds from it. The lowercased query stays in the adapter, and bind reads it to colour the
 * matching part of either the name or the number through highlightMatch. Each row shows the name's
 * initials and a group letter that appears only when the first letter changes from the previous
 * row, and a tap hands that row's Phone to the listener.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct.contact

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.utils.ViewUtils
import app.utils.getInitials
import app.resources.id.ResourceIds

import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Phone

import java.util.ArrayList
import java.util.Locale

class ContactAdapter(private val context: Context, private val allContacts: ArrayList<Phone>, private val listener: OnPhoneClickListener) : RecyclerView.Adapter<ContactAdapter.ContactViewHolder>() {

    private val visibleContacts = ArrayList<Phone>()
    private var query = ""
    private var nameMatched = false

    init {
        visibleContacts.addAll(allContacts)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        return ContactViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false))
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.bind(visibleContacts[holder.adapterPosition], listener)
    }

    override fun getItemCount(): Int {
        return visibleContacts.size
    }

    fun filter(charText: String) {
        query = charText.lowercase(Locale.getDefault())
        visibleContacts.clear()
        if (query.isEmpty()) {
            visibleContacts.addAll(allContacts)
            notifyDataSetChanged()
        } else if (query.length < 3) {
            // One or two characters empty the list and reset the query so nothing is coloured; for
            // example "bu" shows zero rows while "bud" shows "Budi".
            query = ""
            notifyDataSetChanged()
        } else {
            for (contact in allContacts) {
                // Name and phone are compared in lowercase with the default locale, and a null
                // field never matches.
                val matchesName = contact.name?.lowercase(Locale.getDefault())?.contains(query) ?: false
                if (matchesName || contact.phone?.lowercase(Locale.getDefault())?.contains(query) == true) {
                    // This holds the result for the last contact added. bind recomputes it for
                    // each row to pick which field is highlighted.
                    nameMatched = matchesName
                    visibleContacts.add(contact)
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Colours only the first occurrence of the query. Example: value "Budi Santoso" with query
     * "san" gives start 5, so characters 5 up to 8, "San", turn peach.
     */
    fun highlightMatch(value: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder(value)
        if (query.isNotEmpty()) {
            val start = value.lowercase(Locale.getDefault()).indexOf(query)
            // the query does not have to occur in this value
            if (start >= 0) {
                builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.peach)), start, start + query.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
        return builder
    }

    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(phone: Phone, listener: OnPhoneClickListener) {
            itemView.findViewById<TextView>(ResourceIds.lblContactCode).apply {
                text = phone.name?.substring(0, 1)
            }

            itemView.findViewById<TextView>(ResourceIds.lblInitialContact).apply {
                text = phone.name?.getInitials()
            }

            // With an empty query contains returns true, but the first branch also needs a
            // non-empty query, so unfiltered rows fall through to the plain branch.
            nameMatched = phone.name?.lowercase(Locale.getDefault())?.contains(query) ?: false
            if (query.isNotEmpty() && nameMatched) {
                itemView.findViewById<TextView>(ResourceIds.lblContactName).apply {
                    text = highlightMatch(phone.name as String)
                }

                itemView.findViewById<TextView>(ResourceIds.lblContactNumber).apply {
                    text = phone.phone
                }
            } else if(query.isNotEmpty() && !nameMatched) {
                itemView.findViewById<TextView>(ResourceIds.lblContactName).apply {
                    text = phone.name
                }

                itemView.findViewById<TextView>(ResourceIds.lblContactNumber).apply {
                    text = highlightMatch(phone.phone as String)
                }
            } else {
                itemView.findViewById<TextView>(ResourceIds.lblContactName).apply {
                    text = phone.name
                }

                itemView.findViewById<TextView>(ResourceIds.lblContactNumber).apply {
                    text = phone.phone
                }
            }


            //setup item click listener
            itemView.setOnClickListener { listener.onPhoneSelected(phone) }

            // The first row always shows its letter; each later row shows it only when its first
            // letter differs from the previous row's, ignoring case, so "budi" after "Bayu" hides
            // it and "Citra" after "Bayu" shows C.
            if (adapterPosition == 0) {
                itemView.findViewById<TextView>(ResourceIds.lblContactCode).apply {
                    ViewUtils.show(this)
                }
            } else {
                itemView.findViewById<TextView>(ResourceIds.lblContactCode).apply {
                    ViewUtils.setVisible(this, visibleContacts[adapterPosition].name?.substring(0, 1).equals(visibleContacts[adapterPosition - 1].name?.substring(0, 1), true).not())
                }
            }

        }
    }

    interface OnPhoneClickListener {
        fun onPhoneSelected(phone: Phone)
    }
}
