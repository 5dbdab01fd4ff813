/*
 * Shows one section's server profiles in a list that can be swiped to refresh, and turns a tap on
 * a row into a profile switch. newInstance stores the section number, onCreate reads it into
 * index, and the lazily built ProfilesAdapter reads index once to load either the VIP or the free
 * profiles, sorted by speed. ProfileViewHolder draws each row by comparing it with
 * DataStore.profileId and the premium state. On a tap it switches to that profile, or, for the
 * auto-choose row, picks a random profile by speed tier and switches to that. A purchase event on
 * RxBus and the end of a refresh both rebind rows, but the adapter's profile list is fixed once it
 * is built.
 */
package com.pelrolor.govpn

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.pelrolor.govpn.database.Profile
import com.pelrolor.govpn.database.ProfileManager
import com.pelrolor.govpn.preference.DataStore

import io.reactivex.disposables.Disposable

import java.util.Collections

import kotlin.random.Random

import therajanmaurya.rxbus.kotlin.RxBus
import therajanmaurya.rxbus.kotlin.RxEvent

/**
 * A fragment listing the server profiles of one section.
 */
class PlaceholderFragment : Fragment() {
    companion object {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private const val ARG_SECTION_NUMBER = "section_number"

        /**
         * Returns a new instance of this fragment for the given section number.
         */
        fun newInstance(sectionNumber: Int): PlaceholderFragment {
            // The section number travels in the arguments Bundle, so a fragment rebuilt by the
            // system after recreation gets the same section.
            return PlaceholderFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_SECTION_NUMBER, sectionNumber)
                }
            }
        }
    }

    /**
     * The holder now showing the profile whose id equals DataStore.profileId, or null; bind sets
     * and clears it as holders are recycled.
     */
    var selectedItem: ProfileViewHolder? = null
    /**
     * Lazy, so the adapter is built on first use in onViewCreated, after onCreate has set index;
     * the adapter's init reads index to choose which profiles to load.
     */
    val profilesAdapter by lazy { ProfilesAdapter(this) }
    lateinit var tryVipFreeDisposable: Disposable

    /**
     * Section number; stays 1 when the fragment has no arguments, and section 1 is the one treated
     * as VIP in bind and in the adapter.
     */
    var index = 1
        private set


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            index = it.getInt(ARG_SECTION_NUMBER)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_profiles_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the adapter is first used further down, so whatever it does to the profile
        // store happens before the adapter's init reads the profiles.
        ProfileManager.ensureNotEmpty()
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)
        // A refresh asks for a new remote config and publishes a ping request; after a fixed 3000
        // ms the spinner stops and rows are rebound, whether or not the pings have finished.
        swipeRefreshLayout.setOnRefreshListener {
            FirebaseRemoteConfigManager.instance().fetchFirebaseRemoteConfig()
            RxBus.publish(RxEvent.EventByString(AppConstants.typePingVPNS))
            // Handler() binds to the looper of the calling thread, here the main thread, so the
            // delayed block may touch views.
            Handler().postDelayed({
                swipeRefreshLayout.isRefreshing = false
                profilesAdapter.notifyDataSetChanged()
            }, 3000)
        }
        swipeRefreshLayout.setColorSchemeResources(
            R.color.colorPrimary,
            android.R.color.holo_green_dark,
            android.R.color.holo_orange_dark,
            android.R.color.holo_blue_dark
        )
        with(view.findViewById<RecyclerView>(R.id.proxy_list)) {
            layoutManager = LinearLayoutManager(this@PlaceholderFragment.context, RecyclerView.VERTICAL, false)
            addItemDecoration(
                DividerItemDecoration(
                    this@PlaceholderFragment.context, (layoutManager as LinearLayoutManager).orientation
                )
            )
            // With change animations off, notifyDataSetChanged rebinds rows in place without a
            // cross-fade on each refresh.
            itemAnimator = DefaultItemAnimator().also {
                it.supportsChangeAnimations = false
            }
            adapter = profilesAdapter

            val no_tip: TextView = view.findViewById(R.id.no_tip)

        }

        // Kept until onDestroy, so a purchase event rebinds rows even while the view is off
        // screen; a view made anew replaces the listener of the one before.
        if (::tryVipFreeDisposable.isInitialized) tryVipFreeDisposable.dispose()
        tryVipFreeDisposable =
            RxBus.listen(RxEvent.EventByString::class.java).subscribe({

                // Only the purchase-finished event matters here; every other string event on the
                // bus, including the ping request this fragment publishes, is ignored.
                if (it.type.equals(AppConstants.EVENT_BUY_FINISH)) {
                    profilesAdapter.notifyDataSetChanged()
                }

            })
    }

    override fun onDestroy() {
        ProfileManager.setListener(null)
        // The try covers the case where onViewCreated never ran, so reading the lateinit
        // subscription throws; the throwable is only printed, so super.onDestroy still runs.
        try {
            if (!tryVipFreeDisposable.isDisposed) {
                tryVipFreeDisposable.dispose()
            }
        } catch (tr: Throwable) {
            tr.printStackTrace()
        }

        super.onDestroy()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Binds one profile row and handles its tap; it keeps the fragment to reach index, resources,
     * selectedItem and the hosting activity.
     */
    class ProfileViewHolder(
        private val fragment: PlaceholderFragment,
        view: View
    ) :
        RecyclerView.ViewHolder(view), View.OnClickListener {
        private val text1: TextView = itemView.findViewById(R.id.text1)
        private val text2: TextView = itemView.findViewById(R.id.text2)
        private val tv_vip: TextView = itemView.findViewById(R.id.tv_vip)
        private val iv_icon: ImageView = itemView.findViewById(R.id.iv_icon)
        private val iv_free_speed: ImageView = itemView.findViewById(R.id.iv_free_speed)

        /**
         * Set by every bind and read by onClick; a tap before the first bind would throw on the
         * uninitialized property.
         */
        lateinit var item: Profile

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(item: Profile) {
            this.item = item

            // A null name throws here; an empty name skips the texts, background and icons, so a
            // recycled row keeps what its previous profile set, while the visibility rules below
            // still run.
            if (item.name!!.isNotEmpty()) {
                val name = item.name
                val subName = item.subName
                val icon = item.icon

                text1.text = name
                if (subName != null && subName.trim().isNotEmpty()) {
                    text2.visibility = View.VISIBLE
                    text2.text = subName
                } else {
                    text2.visibility = View.GONE
                }
                val context = fragment.requireContext()

                // The row of the stored current profile gets one background color and all others
                // another; the same test drives selection further down.
                if (item.id == DataStore.profileId) {
                    itemView.setBackgroundColor(fragment.resources.getColor(R.color.colorPingUnDe))
                } else{
                    itemView.setBackgroundColor(fragment.resources.getColor(R.color.colorbtn))
                }

                // Speed codes -1, 2, 1 and 0 each map to their own drawable; any other value
                // leaves the previous icon in place.
                if (item.speed == -1) {
                    iv_free_speed.setImageDrawable(fragment.resources.getDrawable(R.drawable.ic_black))
                } else if (item.speed == 2) {
                    iv_free_speed.setImageDrawable(fragment.resources.getDrawable(R.drawable.ic_mid3))
                } else if (item.speed == 1) {
                    iv_free_speed.setImageDrawable(fragment.resources.getDrawable(R.drawable.ic_mid21))
                } else if (item.speed == 0) {
                    iv_free_speed.setImageDrawable(fragment.resources.getDrawable(R.drawable.ic_mid))
                }
                // An auto-choose row ignores its own speed and flag and always shows the help icon
                // with the speed-0 icon.
                if (item.autoChoose) {
                    iv_icon.setImageDrawable(fragment.resources.getDrawable(R.drawable.ic_help))
                    iv_free_speed.setImageDrawable(fragment.resources.getDrawable(R.drawable.ic_mid))
                } else {
                    Glide.with(context).load(icon)
                        .placeholder(R.drawable.flag_default)
                        .into(iv_icon)
                }
            }
            //如果是第一个显示VIP
            if (fragment.index == 1) {
                // In section 1 a user without premium sees the VIP label in place of the speed
                // icon; in every other section, and for premium users, the speed icon shows.
                tv_vip.visibility = View.GONE
                iv_free_speed.visibility = View.VISIBLE
                if (Utils.isAPremium()) {
                    tv_vip.visibility = View.GONE
                    iv_free_speed.visibility = View.VISIBLE
                } else {
                    tv_vip.visibility = View.VISIBLE
                    iv_free_speed.visibility = View.GONE
                }
            } else{
                tv_vip.visibility = View.GONE
                iv_free_speed.visibility = View.VISIBLE
            }

            //如果是最快的速度
            if (adapterPosition == 0) {
                // Position 0 always shows the speed icon, even in section 1 without premium,
                // overriding the rule above.
                tv_vip.visibility = View.GONE
                iv_free_speed.visibility = View.VISIBLE
            }

            // Holders are reused, so a holder that no longer shows the current profile must drop
            // itself from selectedItem, else the fragment would point at a row showing another
            // profile.
            if (item.id == DataStore.profileId) {
                itemView.isSelected = true
                fragment.selectedItem = this
            } else {
                itemView.isSelected = false
                if (fragment.selectedItem == this) {
                    fragment.selectedItem = null
                }
            }
        }

        /**
         * Requires the host activity to be ChooseLocationActivity, otherwise the cast throws.
         */
        override fun onClick(v: View?) {
            val activity = fragment.activity as ChooseLocationActivity
            // Rows whose speed is -1 do nothing on a tap.
            if (item.speed != -1) {
                // A normal row switches to its own profile, closes the picker and then publishes
                // the connect request.
                if (!item.autoChoose) {
                    Core.switchProfile(item.id)
                    itemView.isSelected = true
                    DataStore.lastClickProfileId = item.id
                    activity.finish()
                    RxBus.publish(RxEvent.EventByString(AppConstants.typeTryConnect))
                } else {
                    // Auto choose: pick a random profile, preferring speed 0
                    val toBeSaved = if (Utils.isAPremium()) {
                        // Premium users pick from all profiles: the first tier is speed 0, the
                        // second is speeds 0 to 2, used only when the first is empty.
                        val fastest = ProfileManager.getAllProfiles()?.filter {
                            it.speed == 0
                        }?.sortedBy {
                            it.speed
                        }
                        val reachable = ProfileManager.getAllProfiles()?.filter {
                            it.speed in 0..2
                        }?.sortedBy {
                            it.speed
                        }
                        val lenFastest = fastest!!.size
                        val lenReachable = reachable!!.size
                        if (lenFastest > 0){
                            // Random.nextInt(0, n) excludes n, so with 3 speed-0 profiles the
                            // index is 0, 1 or 2.
                            val nextInt = Random.nextInt(0, lenFastest)
                            Log.e("随机数字","随机数字vip"+nextInt)
                            fastest[nextInt]
                        }else if (lenReachable > 0){
                            val nextInt = Random.nextInt(0, lenReachable)
                            Log.e("随机数字","随机数字vip"+nextInt)
                            reachable[nextInt]
                        }else{
                            // When no profile has speed 0 to 2, the fallback is the element at
                            // index 1 of the VIP list, which throws if that list has fewer than
                            // two entries.
                            ProfileManager.getAllVIProfiles()?.get(1)
                        }
                    } else {
                        // Free users pick only from free profiles, with a narrower second tier of
                        // speeds 0 to 1.
                        val fastest = ProfileManager.getAllFreeProfiles()?.filter {
                            it.speed == 0
                        }?.sortedBy {
                            it.speed
                        }
                        val fast = ProfileManager.getAllFreeProfiles()?.filter {
                            it.speed in 0..1
                        }?.sortedBy {
                            it.speed
                        }
                        if (fastest!!.size > 0){
                            val nextInt = Random.nextInt(0, fastest.size)
                            Log.e("随机数字","随机数字free"+nextInt)
                            fastest[nextInt]
                        }else if (fast!!.size > 0){
                            val nextInt = Random.nextInt(0, fast.size)
                            Log.e("随机数字","随机数字vip"+nextInt)
                            fast[nextInt]
                        }else{
                            ProfileManager.getAllFreeProfiles()?.get(1)
                        }
                    }
                    // The picked profile becomes the stored current profile before the switch; a
                    // null pick throws here, before any switch happens.
                    DataStore.profileId = toBeSaved?.id!!
                    Core.switchProfile(DataStore.profileId)
                    itemView.isSelected = true
                    // lastClickProfileId records the tapped auto-choose row's id, while profileId
                    // holds the picked profile's id.
                    DataStore.lastClickProfileId = item.id
                    activity.finish()
                    // finish only schedules the activity's teardown, so this publish after it
                    // still runs.
                    RxBus.publish(RxEvent.EventByString(AppConstants.typeTryConnect))

                }
            }

        }

        fun attach() {
        }

        fun detach() {
        }
    }

    /**
     * Holds the profile list for one section; the list is loaded and ordered once, in init, and
     * later changes only rebind rows.
     */
    class ProfilesAdapter(private val fragment: PlaceholderFragment) :
        RecyclerView.Adapter<ProfileViewHolder>() {
        private var profiles = mutableListOf<Profile>()
        private val updated = HashSet<Profile>()

        init {
            // Stable ids come from getItemId, which returns the profile id, so ids must be unique
            // within the section.
            setHasStableIds(true)
            // Section 1 loads the VIP profiles and any other section the free ones; both are
            // sorted by ascending speed, so -1 entries come first, and a null result gives an
            // empty list.
            if (fragment.index == 1) {//VIP
                profiles = ProfileManager.getAllVIProfiles()?.sortedBy {
                    it.speed
                }?.toMutableList() ?: ArrayList()
            } else {
                profiles = ProfileManager.getAllFreeProfiles()?.sortedBy {
                    it.speed
                }?.toMutableList() ?: ArrayList()
            }

            // Move profiles whose name contains "PUBG" towards the top, starting at position 1
            try {
                // Trace: with [A, B, P, C, Q] where P and Q contain the text, P swaps into
                // position 1 giving [A, P, B, C, Q], then Q into position 2 giving [A, P, Q, C,
                // B]; position 0 never moves, and the displaced rows lose their speed order.
                var toMoveNameCounter = 0

                // Iterates a copy because the swaps reorder profiles while the loop runs; indexOf
                // finds each item's current place.
                for (item in profiles.toList()) {
                    // A profile with a null name throws here; the empty catch then stops the
                    // reordering and keeps the swaps already made.
                    if (item.name?.contains("PUBG")!!){
                        toMoveNameCounter++
                        if (toMoveNameCounter < profiles.size) {
                            Collections.swap(profiles, toMoveNameCounter, profiles.indexOf(item))
                        }
                    }
                }
            } catch (tr: Throwable) {

            }

        }

        override fun onViewAttachedToWindow(holder: ProfileViewHolder) {
            holder.attach()
        }

        override fun onViewDetachedFromWindow(holder: ProfileViewHolder) {
            holder.detach()
        }

        override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
            holder.bind(profiles[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_proxy_item, parent, false)
            return ProfileViewHolder(fragment, view)
        }

        override fun getItemCount() = profiles.size
        override fun getItemId(position: Int) = profiles[position].id
    }

}
