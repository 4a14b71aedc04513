/*
 * Closes the dialog it was built with whenever the view it is attached to is clicked.
 */
package id.dorbedor.papaya.screen.home.transactionhistory

import android.app.Dialog
import android.view.View

internal class DismissDialogListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
