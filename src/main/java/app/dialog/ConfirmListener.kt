/*
 * Callback for a dialog's single confirm action, run when it is accepted.
 */
package app.dialog

interface ConfirmListener {
    fun onConfirm()
}
