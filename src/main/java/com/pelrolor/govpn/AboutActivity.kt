/*
 * Fills the about screen's version line by looking up this package's installed versionName from
 * the package manager and formatting it through the version string resource.
 */
package com.pelrolor.govpn

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the app's name and version.
 */
class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        findViewById<TextView>(R.id.tv_version).text =
                getString(R.string.version, packageManager.getPackageInfo(packageName, 0).versionName)
    }
}
