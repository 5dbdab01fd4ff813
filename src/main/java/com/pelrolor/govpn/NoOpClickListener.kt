package com.pelrolor.govpn

import android.view.View

/**
 * A shared singleton that swallows clicks. One instance can serve any number of views.
 */
// dummy onClick listener
internal object NoOpClickListener : View.OnClickListener {
    /**
     * Accepts a null view. Clicks are ignored.
     */
    override fun onClick(view: View?) {}
}
