/*
 * Profiles screen fragment that inflates its layout and sets up the toolbar with a drawer-opening
 * navigation icon, a title, the main menu and a title colour. It then calls
 * ProfileManager.ensureNotEmpty, and on destroy it clears the ProfileManager listener.
 */
package com.pelrolor.govpn

import android.content.ClipboardManager
import android.os.Bundle
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import com.pelrolor.govpn.database.ProfileManager

class ProfilesFragment : ToolbarFragment() {
    /**
     * Resolved lazily on first use, because requireContext throws before the fragment is attached;
     * the !! throws if the service is unavailable.
     */
    private val clipboard: ClipboardManager by lazy {
        ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)!!
    }
    val titles = LongSparseArray<Any>()
    companion object {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View = inflater.inflate(R.layout.layout_profile_fragment, container, false)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.apply {
            setNavigationIcon(R.drawable.ic_navigation_menu)
            // The cast requires the host activity to be MainActivity and throws otherwise.
            setNavigationOnClickListener { (activity as MainActivity).drawer.openDrawer(GravityCompat.START) }
            setTitle(R.string.profiles)
            inflateMenu(R.menu.menu_main)
            setTitleTextColor(resources.getColor(R.color.profile_title_text_color))
        }
        ProfileManager.ensureNotEmpty()

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDestroy() {
        ProfileManager.setListener(null)
        super.onDestroy()

    }
}
