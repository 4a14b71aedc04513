/*
 * Backs a side column that shows the first character of each visible contact's name and prints a
 * letter only where a new group starts. It keeps the caller's full list and a visible copy that
 * filter rebuilds with the same matching rule as ContactAdapter, so row positions line up with the
 * main list. A tapped row passes its position to the listener, which scrolls the main list there.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct.contact

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.utils.ViewUtils
import app.resources.id.ResourceIds

import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Phone

import java.util.ArrayList
import java.util.Locale

class CodeNameAdapter(private val allCodeNames: ArrayList<Phone>, private val listener: OnPositionSelectedListener) : RecyclerView.Adapter<CodeNameAdapter.CodeNameViewHolder>() {

    private val visibleCodeNames = ArrayList<Phone>()
    private var query = ""

    init {
        visibleCodeNames.addAll(allCodeNames)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CodeNameViewHolder {
        return CodeNameViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contact_code_name, parent, false))
    }

    override fun getItemCount(): Int {
        return visibleCodeNames.size
    }

    override fun onBindViewHolder(holder: CodeNameViewHolder, position: Int) {
        holder.bind(visibleCodeNames[holder.adapterPosition], listener)
    }

    /**
     * Empty text restores every row; one or two characters empty the column; three or more keep,
     * in original order, rows whose name or phone contains the lowercased text. Example: "ad"
     * leaves zero rows, "adi" keeps "Hadi" and "Adit".
     */
    fun filter(charText: String) {
        query = charText.lowercase(Locale.getDefault())
        visibleCodeNames.clear()
        if (query.isEmpty()) {
            visibleCodeNames.addAll(allCodeNames)
            notifyDataSetChanged()
        } else if (query.length < 3) {
            query = ""
            notifyDataSetChanged()
        } else {
            for (codeName in allCodeNames) {
                // A null name or phone never matches.
                if (codeName.name?.lowercase(Locale.getDefault())?.contains(query) == true || codeName.phone?.lowercase(Locale.getDefault())?.contains(query) == true) {
                    visibleCodeNames.add(codeName)
                }
            }
            notifyDataSetChanged()
        }
    }

    inner class CodeNameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(phone: Phone, listener: OnPositionSelectedListener) {

            itemView.findViewById<TextView>(ResourceIds.lblContactCodeName).apply {
                text = phone.name?.substring(0, 1)
            }

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    listener.onPositionSelected(adapterPosition)
                }
            })

            itemView.findViewById<TextView>(ResourceIds.lblContactCodeName).apply {
                // The first row always shows its letter; later rows show it only when it differs
                // from the previous row's first character, compared with case, so "Andi" then
                // "Ari" prints A once.
                val show = if (adapterPosition != 0) {
                    this.text != visibleCodeNames[adapterPosition-1].name?.substring(0, 1)
                } else {
                    true
                }

                ViewUtils.setVisible(this, show)
            }


        }
    }

    interface OnPositionSelectedListener {
        fun onPositionSelected(position: Int)
    }
}
