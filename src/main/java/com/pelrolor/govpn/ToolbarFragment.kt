package com.pelrolor.govpn

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

/**
 * A screen of MainActivity's fragment holder with its own toolbar (R.id.toolbar).
 */
open class ToolbarFragment : Fragment() {
    lateinit var toolbar: Toolbar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
    }

    /** True when the fragment handled the back key. */
    open fun onBackPressed() = false
}
