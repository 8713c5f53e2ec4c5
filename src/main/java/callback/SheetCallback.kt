package callback

/**
 * The upload sheet's buttons: upload the image at data with its description, or close.
 */
interface SheetCallback {
    fun onSubmit(data: String?, resultDescription: String?)

    fun onDismiss()
}
