/*
 * Callbacks for a two-button dialog's OK and cancel choices.
 */
package app.dialog

interface FavouriteDialogListener {
    fun onOk()
    fun onCancel()
}
