package app.bottomsheet

import app.callback.BooleanCallback

/**
 * An agree/disagree answer, such as the privacy dialog's.
 */
fun interface ChoiceCallback : BooleanCallback
