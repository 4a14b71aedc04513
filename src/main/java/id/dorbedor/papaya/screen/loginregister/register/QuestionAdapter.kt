/*
 * Shows a list of question strings in a RecyclerView and reports a tapped question back through
 * OnQuestionClickListener. onCreateViewHolder inflates each row, and onBindViewHolder hands the
 * string at the holder's position to QuestionHolder.bind, which sets the label text and its click
 * handler.
 */
package id.dorbedor.papaya.screen.loginregister.register

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.papaya.app.R

class QuestionAdapter(private val questions: ArrayList<String>, private val listener: OnQuestionClickListener) :
        RecyclerView.Adapter<QuestionAdapter.QuestionHolder>() {

    inner class QuestionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The listener receives the question text itself, not its index in the list.
         */
        fun bind(question: String, listener: OnQuestionClickListener) {
            itemView.findViewById<TextView>(R.id.lblQuestion).text = question
            itemView.findViewById<TextView>(R.id.lblQuestion).setOnClickListener {
                listener.onQuestionClick(question)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_question_old, parent, false)
        return QuestionHolder(view)
    }

    override fun getItemCount(): Int {
        return questions.size
    }

    override fun onBindViewHolder(holder: QuestionHolder, position: Int) {
        // The item is read through holder.adapterPosition rather than through the position
        // parameter.
        holder.bind(questions[holder.adapterPosition], listener)
    }

    interface OnQuestionClickListener {
        fun onQuestionClick(question: String)
    }

}
