/*
 * Shows a searchable list of Phone entries passed in through an intent extra and returns the one
 * the user taps as the activity result. onCreate sets the layout, wires the toolbar, search field
 * and both RecyclerViews, then builds a ContactAdapter for the main list and a CodeNameAdapter for
 * a side column of first letters, both over the same ArrayList. Each search change filters the
 * main list at once and the letter column 250 ms later, and a tapped letter scrolls the main list
 * to that row.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct.contact

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.utils.ViewUtils
import app.resources.id.ResourceIds
import app.dialog.ForceUpdateActivity

import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Phone

import java.util.Locale

class ChooseContactView : ForceUpdateActivity() {

    // -- PROPERTY -- //
    private lateinit var contactAdapter: ContactAdapter
    /**
     * Both adapters are set in setupContactList, and the search watcher reads them, so they must
     * exist before the first text change.
     */
    private lateinit var codeNameAdapter: CodeNameAdapter

    // -- METHOD -- //
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_close, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Returns true for every item, so all selections are consumed here; the close item finishes
     * without setResult, so the caller sees the default canceled result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_close -> {
                finish()
            }
        }
        return true
    }

    private val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable?) {
            // Handler() binds to the current thread's looper, here the main thread, so the letter
            // column is filtered with the same text 250 ms after the main list.
            this@ChooseContactView.contactAdapter.filter(editable.toString())
            Handler().postDelayed({
                this@ChooseContactView.codeNameAdapter.filter(editable.toString())
            }, 250)

            findViewById<ImageButton>(ResourceIds.imgClearSearch).apply {
                ViewUtils.setVisible(this, editable.toString().isNotEmpty())
            }
        }
    }

    private fun setupToolbarAndViews() {
        // -- SETUP TOOLBAR ---
        initToolbar(
            findViewById(ResourceIds.toolbar) as Toolbar,
            findViewById<TextView>(ResourceIds.lblToolbarTitle), resources.getString(R.string.biller_product_choose_contact).uppercase(Locale.getDefault()), null
        )

        // --- SETUP SEARCH VIEW & CLEAR BUTTON ---
        findViewById<EditText>(ResourceIds.txtSearchContact).apply {
            addTextChangedListener(this@ChooseContactView.searchWatcher)
        }

        findViewById<ImageButton>(ResourceIds.imgClearSearch).apply {
            // Emptying the field fires the watcher with an empty string, which restores both full
            // lists and hides this button.
            setOnClickListener { findViewById<EditText>(ResourceIds.txtSearchContact).setText("") }
        }

        // -- SETUP CONTACT LIST & CONTACT CODE NAME VIEW --
        findViewById<RecyclerView>(ResourceIds.rvContactList).apply {
            layoutManager = LinearLayoutManager(this@ChooseContactView)
            setHasFixedSize(true)
        }

        findViewById<RecyclerView>(ResourceIds.rvContactCodeName).apply {
            layoutManager = LinearLayoutManager(this@ChooseContactView)
            setHasFixedSize(true)
        }

    }

    private fun setupContactList() {
        // -- SETUP CONTACT LIST --
        val contactList = (intent.getParcelableArrayListExtra<Phone>(EXTRA_CONTACT_LIST)) ?: ArrayList<Phone>()
        contactAdapter = ContactAdapter(this, contactList, object: ContactAdapter.OnPhoneClickListener {
            override fun onPhoneSelected(phone: Phone) {
                // The result reuses the launching intent, so it still carries the contact list
                // beside the chosen Phone under EXTRA_RESULT_CONTACT.
                val resultIntent = this@ChooseContactView.intent
                resultIntent.putExtra(getResultExtraKey(), phone)

                this@ChooseContactView.setResult(RESULT_OK, resultIntent)
                this@ChooseContactView.finish()
            }
        })

        findViewById<RecyclerView>(ResourceIds.rvContactList).apply {
            adapter = contactAdapter
        }

        // -- SETUP CONTACT CODE / NAME LIST --
        codeNameAdapter = CodeNameAdapter(contactList, object : CodeNameAdapter.OnPositionSelectedListener {
            override fun onPositionSelected(position: Int) {
                // Both adapters keep every matching contact in the original order, so once both
                // have filtered the same text, position n in the letter column is row n of the
                // main list.
                this@ChooseContactView.findViewById<RecyclerView>(ResourceIds.rvContactList).scrollToPosition(position)
            }
        })

        Handler().postDelayed({
            findViewById<RecyclerView>(ResourceIds.rvContactCodeName).apply {
                adapter = codeNameAdapter
            }
        }, 250)

        // -- HIDE PROGRESS BAR --
        findViewById<View>(ResourceIds.constProgressContact).apply {
            // The progress overlay is hidden right after the main adapter is set, without waiting
            // for the delayed letter column.
            ViewUtils.hide(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setAnimateTransition(false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_contact)
        // The layout must be set before any view lookup, and the layout managers from the first
        // call are in place before setupContactList attaches adapters.
        setupToolbarAndViews()
        setupContactList()
    }


    // -- OBJECT AND COMPANION OBJECT -- //
    companion object {
        const val REQUEST_CODE = 111
        private const val EXTRA_CONTACT_LIST = "contact_list"
        const val EXTRA_RESULT_CONTACT = "result_contact"

        public fun getContactListExtraKey(): String {
            return EXTRA_CONTACT_LIST
        }

        public fun getRequestCode(): Int {
            return REQUEST_CODE
        }

        public fun getResultExtraKey(): String {
            return EXTRA_RESULT_CONTACT
        }

        /**
         * Builds the launch intent with the list under the private extra key; run returns what
         * putExtra returns, which is this same Intent.
         */
        fun createIntent(context: Context, contactList: ArrayList<Phone>): Intent {
            return Intent(context, ChooseContactView::class.java).run {
                putExtra(getContactListExtraKey(), contactList)
            }
        }
    }
}
