/*
 * A toolbar whose navigation button closes the screen, and a ViewPager whose adapter builds one
 * PlaceholderFragment per tab title and feeds the tab strip.
 */
package com.pelrolor.govpn

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * The server list screen: the VIP (section 1) and Free (section 2) lists in two tabs.
 */
class ChooseLocationActivity : AppCompatActivity() {
    /**
     * The array is built lazily, on first use, when the activity's resources are ready.
     */
    private val titles by lazy { arrayOf(getString(R.string.section_vip), getString(R.string.section_free)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_location)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        val pager = findViewById<ViewPager>(R.id.view_pager)
        // With this behavior only the visible page reaches resumed.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // Positions 0 and 1 become section numbers 1 and 2, in the order of titles.
            override fun getItem(position: Int) = PlaceholderFragment.newInstance(position + 1)
            override fun getCount() = titles.size
            override fun getPageTitle(position: Int) = titles[position]
        }
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(pager)
    }
}
