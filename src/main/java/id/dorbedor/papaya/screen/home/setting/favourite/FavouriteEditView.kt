/*
 * Lets the user rename one saved favourite or delete it. The favourite arrives as the "favourite"
 * extra set by createIntent. onCreate sets up the toolbar and delete button first, then
 * populateFields reads the extra and fills the form. Saving and a confirmed delete both end with
 * RESULT_OK and finish, which tells the calling list to reload.
 */
package id.dorbedor.papaya.screen.home.setting.favourite

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import app.utils.ViewUtils
import app.storage.saveFavourite
import app.dialog.ConfirmListener
import app.dialog.ForceUpdateActivity
import app.dialog.showDeleteFavouriteDialog
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Favourite
import id.dorbedor.papaya.shared.supportclasses.Analytics
import kotlinx.android.synthetic.main.activity_favourite_edit.*

class FavouriteEditView : ForceUpdateActivity() {
    private lateinit var favourite: Favourite

    private fun populateFields() {
        // A missing extra falls back to an empty Favourite, so favourite is always assigned once
        // this runs. Both the delete listener and save read it afterwards.
        favourite = intent.getParcelableExtra<Favourite>("favourite") ?: Favourite()
        val rawName: String = favourite.name
        txtFavouriteEditName.setText(rawName)
        txtFavouriteEditNomor.setText(favourite.number)

        // Places the cursor after the last character of the name; for example, a 5-character name
        // puts it at index 5.
        txtFavouriteEditName.setSelection(rawName.length)
    }

    private fun setupToolbar() {
        initToolbar(
            toolbar,
            lblToolbarTitle,
            resources.getString(R.string.favourite_title).toUpperCase(),
            ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable
        )
        lblToolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.purple_dark))
        ViewUtils.hide(imgToolbarBg)

        // The listener reads favourite only when tapped. By then populateFields has assigned it,
        // even though setupToolbar runs first in onCreate.
        btnFavouriteDelete.setOnClickListener {
            showDeleteFavouriteDialog(
                this,
                favourite,
                object : ConfirmListener {
                    override fun onConfirm() {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favourite_edit)
        Analytics.screenTracker.trackScreen(this, "Edit Favorite")

        setupToolbar()
        populateFields()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_favourite_edit, menu)
        return super.onPrepareOptionsMenu(menu)
    }

    // Every item is consumed by returning true, but only action_save does anything.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            // Only the name is taken from the form. The rest (id, number, type, bank code) is copied
            // from the favourite passed in, so edits to the number field are not saved.
            saveFavourite(
                this,
                favourite.copy(name = txtFavouriteEditName.text.toString())
            )
            // RESULT_OK is what makes the list screen re-read favourites from storage.
            setResult(Activity.RESULT_OK)
            finish()
        }
        return true
    }

    companion object {
        fun createIntent(context: Context, favourite: Favourite): Intent {
            val intent = Intent(context, FavouriteEditView::class.java)
            // The extra key must match the one populateFields reads.
            intent.putExtra("favourite", favourite)
            return intent
        }
    }
}
