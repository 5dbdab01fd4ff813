package com.pelrolor.govpn

import android.view.View

/**
 * A shared singleton that swallows clicks. One instance can serve any number of views.
 */
internal object NoOpClickListener1 : View.OnClickListener {
    override fun onClick(v: View) {}
}
