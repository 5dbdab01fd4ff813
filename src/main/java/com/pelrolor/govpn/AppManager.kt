package com.pelrolor.govpn

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Shares the app's store link through Android's share sheet, then closes.
 */
class AppManager : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName")
        startActivity(Intent.createChooser(share, getString(R.string.share)))
        finish()
    }
}
