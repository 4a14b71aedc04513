/*
 * Closes the given dialog on click and does nothing else. DevicesView uses it for the cancel
 * button.
 */
package id.dorbedor.papaya.screen.home.setting.devices

import android.app.Dialog
import android.view.View

internal class DismissDialogListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        this.dialog.dismiss()
    }
}
