package com.pelrolor.govpn

import android.view.View

// dummy onClick listener
internal object NoOpClickListener2 : View.OnClickListener {
    /**
     * Accepts a null view, unlike NoOpClickListener1. Clicks are ignored.
     */
    override fun onClick(view: View?) {}
}
