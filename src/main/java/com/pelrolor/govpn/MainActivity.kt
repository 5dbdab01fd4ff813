/*
 * Main screen of a VPN client. It binds to the background VPN service through GoVpnConnection,
 * shows the service state on the connect button and timer views, and starts or stops the service
 * when the button is tapped. On create it rebuilds the profile list from the VPNS result and pings
 * every profile on a thread pool; a main-looper handler then picks a random fast profile. For
 * non-buyers a connect tap waits on a one-second interval for an interstitial ad before toggling.
 * RxBus string events drive retries, purchase UI and timer refreshes, and a BillingProcessor sets
 * the premium flag from subscriptions on each resume.
 */
package com.pelrolor.govpn

import android.app.Activity
import android.app.backup.BackupManager
import android.content.Intent
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceDataStore

import cn.iwgang.countdownview.CountdownView

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.pelrolor.govpn.aidl.GoVpnConnection
import com.pelrolor.govpn.aidl.IGoVpnService
import com.pelrolor.govpn.aidl.TrafficStats
import com.pelrolor.govpn.bg.BaseService
import com.pelrolor.govpn.buy.BuyManage
import com.pelrolor.govpn.database.Profile
import com.pelrolor.govpn.database.ProfileManager
import com.pelrolor.govpn.preference.DataStore
import com.pelrolor.govpn.preference.OnPreferenceDataStoreChangeListener
import com.pelrolor.govpn.utils.AnalysisEventEnums
import com.pelrolor.govpn.utils.AnalysisEventUtils
import com.pelrolor.govpn.utils.FriverUtils
import com.pelrolor.govpn.utils.LogUtils
import com.pelrolor.govpn.utils.SharedPreferencesUitl
import com.pelrolor.govpn.utils.SingleInstanceActivity
import com.pelrolor.govpn.utils.ThreadPoolManager
import com.pelrolor.govpn.utils.ad.AdsManager
import com.pelrolor.govpn.utils.ad.nativead.NativeAdManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.random.Random

import therajanmaurya.rxbus.kotlin.RxBus
import therajanmaurya.rxbus.kotlin.RxEvent

class MainActivity : AppCompatActivity(), GoVpnConnection.Callback, OnPreferenceDataStoreChangeListener, NavigationView.OnNavigationItemSelectedListener {
    companion object {
        /**
         * Set true when a ping round starts. It is cleared only by the typePingVPNS event just
         * before pingVPNS(false), so later automatic rounds are skipped until that event arrives.
         * It lives in the companion, so it is shared by every instance of this activity.
         */
        private var isPingVPNS = false
        /**
         * True from onStop until onResume. While it is true, no interstitial is shown on first
         * connect or during the ad wait in toogleWithSubscribe.
         */
        private var isActivityStop = false
        /**
         * Called with each new state at the end of changeState, when it is set.
         */
        private var stateListener: ((BaseService.State) -> Unit)? = null
        /**
         * Guard against repeated taps on the connect button. It is set on a tap and cleared on
         * Connected, on Stopped, on VPN permission denial and in onStop; until then further taps
         * are ignored.
         */
        internal var ivConnectRepeatClick = false
    }

    /**
     * Lazy, so the lookup runs only after setContentView has put the layout in place.
     */
    val snackbar by lazy { findViewById<CoordinatorLayout>(R.id.snackbar) }
    private val customTabsIntent by lazy {
        CustomTabsIntent.Builder().apply {
            setToolbarColor(ContextCompat.getColor(this@MainActivity, R.color.colorAccent))
        }.build()
    }
    /**
     * Last known service state, written by stateChanged and changeState. Its canStop flag decides
     * whether a tap, toggle or ping round treats the VPN as running.
     */
    var state = BaseService.State.Idle
        private set
    /**
     * Created on the thread that builds the activity. It is passed to GoVpnConnection, used to
     * post rebinds, and cleared of all callbacks in onDestroy.
     */
    private val handler = Handler()
    /**
     * Bound in onCreate, rebound on binder death and on serviceMode changes, and unbound in
     * onDestroy.
     */
    private val connection = GoVpnConnection(handler, true)

    /**
     * Main-looper handler for two delayed messages. Message 5, sent 2 s after onCreate, runs a
     * ping round with refresh. Message 2, sent 3 s after such a round starts, chooses a profile
     * from the latest speeds.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                2 -> {
                    val isPremium = Utils.isAPremium()
                    val fast = if (isPremium) {
                        // Premium users choose among all profiles, others only among free ones;
                        // only speed 0 or 1 counts as fast. The !! throws if the manager returns
                        // null.
                        ProfileManager.getAllProfiles()?.filter { it.speed in 0..1 }?.sortedWith(compareBy({ it.speed }))!!
                    } else {
                        ProfileManager.getAllFreeProfiles()?.filter { it.speed in 0..1 }?.sortedWith(compareBy({ it.speed }))!!
                    }
                    val size = fast.size

                    // Example: with three fast profiles, nextInt(0, 3) returns 0, 1 or 2 and picks
                    // that entry, so sorting by speed does not bias the pick. With no fast profile
                    // it falls back to the element at index 1 of the VIP or free list.
                    val profile = if (size > 0) {
                        val nextInt = Random.nextInt(0, size)
                        Log.e("随机数字", "随机数字" + (if (isPremium) "vip" else "free") + nextInt)
                        fast[nextInt]
                    } else if (isPremium) ProfileManager.getAllVIProfiles()?.get(1)
                    else ProfileManager.getAllFreeProfiles()?.get(1)
                    // Throws if the fallback list was null or the element was missing; otherwise
                    // the choice is stored and shown at once.
                    DataStore.profileId = profile!!.id
                    updateChoosedLocation()
                    // Analytics only: non-buyers with no free profile of speed 0 to 2 are reported
                    // as having no usable node.
                    if (!Utils.isABuyPremium() && ProfileManager.getAllFreeProfiles()?.filter { it.speed in 0..2 }?.isEmpty()!!) {
                        AnalysisEventUtils.logEvent(AnalysisEventEnums.NoAvailableNodes)
                    }
                }
                5 -> {
                    pingVPNS(true)
                }
            }
        }
    }

    fun snackbar(text: CharSequence = "") = Snackbar.make(snackbar, text, Snackbar.LENGTH_LONG)
    /**
     * Service callback: store the new state, then redraw the button and timers for it.
     */
    override fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) {
        this.state = state
        changeState(state)
    }

    /**
     * Traffic callbacks are not used on this screen.
     */
    override fun trafficPersisted(profileId: Long) {
    }

    override fun trafficUpdated(profileId: Long, stats: TrafficStats) {
    }

    /**
     * UI
     */
    private lateinit var navigation: NavigationView
    private lateinit var rl_info_layout: RelativeLayout
    private lateinit var rl_content_layout: RelativeLayout
    private lateinit var rl_loading_layout: RelativeLayout
    private lateinit var tv_info_go: TextView
    private lateinit var tv_info_title: TextView
    private lateinit var tv_info_des: TextView
    private lateinit var tv_loading_des: TextView
    private lateinit var iv_info_close: ImageView
    private lateinit var iv_loading_close: ImageView
    private lateinit var animationView: ImageView
    internal lateinit var drawer: DrawerLayout
    lateinit var loadAnimation: Animation
    private lateinit var tv_connected: TextView
    private lateinit var mCvCountdownView: CountdownView
    private lateinit var buy_vip_count_down: CountdownView
    private lateinit var rl_go_vip: RelativeLayout
    private lateinit var ivConnect: ImageView
    private lateinit var fl_button: FrameLayout
    private lateinit var rl_win_vip: RelativeLayout
    private lateinit var rl_win_premium: RelativeLayout
    private lateinit var iv_video_enable: ImageView
    private lateinit var tv_choose_location: TextView
    private lateinit var tv_choosed_location: TextView
    private lateinit var iv_choosed_location: ImageView
    private lateinit var iv_speed: ImageView

    //根据当前连接状态调整UI样式的方法
    private fun changeState(state: BaseService.State, msg: String? = null, animate: Boolean = false) {
        // Each branch sets the connect button image. Idle, Stopped and any other state also
        // refresh the countdown views through updateTimeLieftStatus.
        when (state) {
            BaseService.State.Idle -> {
                ivConnect.setImageResource(R.drawable.bt_disconnect)
                updateTimeLieftStatus()
            }
            BaseService.State.Connecting -> {
                ivConnect.setImageResource(R.drawable.bt_connecting)
            }
            BaseService.State.Connected -> {
                ivConnect.setImageResource(R.drawable.bt_connected)
                // Temporary premium shows the remaining countDown; others show the elapsed
                // countUp. Both are stored in seconds and scaled to milliseconds, so 90 becomes
                // 90000 and shows 1:30.
                if (Utils.isATempPremium()) {
                    //临时vip
                    mCvCountdownView.updateShow(DataStore.countDown * 1000)
                    tv_connected.text = resources.getString(R.string.time_left)
                } else {
                    mCvCountdownView.updateShow(DataStore.countUp * 1000)
                    tv_connected.text = resources.getString(R.string.connected)
                }
                tv_connected.visibility = View.VISIBLE
                mCvCountdownView.visibility = View.VISIBLE
                // A new user's first connection shows one interstitial, only while the activity is
                // visible, and then the new-user flag is cleared.
                if (DataStore.isNewUser() && !isActivityStop) {
                    NativeAdManager.instance().showInterstitialAd(this, AppConstants.appMainnterstitial)
                    DataStore.setNewUser(false)
                }
                // A connection has finished, so the button accepts taps again and the spinner
                // stops.
                ivConnectRepeatClick = false
                loadAnimation.cancel()
                animationView.visibility = View.GONE
            }
            BaseService.State.Stopped -> {
                ivConnect.setImageResource(R.drawable.bt_disconnect)
                updateTimeLieftStatus()
                // The elapsed connection counter starts again from zero at the next connect.
                DataStore.countUp = 0
                ivConnectRepeatClick = false
            }
            else -> {
                ivConnect.setImageResource(R.drawable.bt_disconnect)
                updateTimeLieftStatus()
            }
        }
        // An error text, when given, is shown in a long snackbar.
        if (msg != null) snackbar(getString(R.string.vpn_error, msg)).show()
        // Writing the state here as well keeps it current when the change comes from
        // onServiceConnected or onServiceDisconnected rather than stateChanged.
        this.state = state
        stateListener?.invoke(state)
    }

    //更新倒计时UI
    private fun updateTimeLieftStatus() {
        // countDown is in seconds; zero or below hides both the label and the timer.
        if (DataStore.countDown <= 0) {
            tv_connected.visibility = View.INVISIBLE
            mCvCountdownView.visibility = View.INVISIBLE
        } else {
            tv_connected.visibility = View.VISIBLE
            mCvCountdownView.visibility = View.VISIBLE
            mCvCountdownView.updateShow(DataStore.countDown * 1000)
            tv_connected.text = resources.getString(R.string.time_left)
        }
    }

    private fun toggleAndAnim() {
        toggle()
    }

    private fun toggle() {
        // A running service is stopped. In vpn mode the CN country code only shows a toast.
        // Otherwise VpnService.prepare returns a consent intent when permission is still needed,
        // or null when it is already granted; in that case onActivityResult is called directly
        // with request 1 and RESULT_OK, so both paths share one start routine. Other modes start
        // the service at once.
        if (state.canStop) {
            Core.stopService()
        } else if (DataStore.serviceMode == "vpn") {
            if (DataStore.countryCode == "CN") {
                Toast.makeText(this@MainActivity, R.string.vpn_profile_cn, Toast.LENGTH_LONG).show()
            } else {
                val intent = VpnService.prepare(this@MainActivity)
                if (intent != null) startActivityForResult(intent, 1)
                else onActivityResult(1, Activity.RESULT_OK, null)
            }
        } else Core.startService()
    }

    override fun onServiceConnected(service: IGoVpnService) {
        // The service reports its state as an ordinal into BaseService.State; a dead binder is
        // shown as Idle.
        val state = try {
            BaseService.State.values()[service.state]
        } catch (_: DeadObjectException) {
            BaseService.State.Idle
        }
        changeState(state)
    }

    override fun onServiceDisconnected() = changeState(BaseService.State.Idle)

    /**
     * Rebinds after the service process dies, so callbacks resume once it is back.
     */
    override fun onBinderDied() {
        connection.disconnect(this)
        connection.connect(this, this)
    }

    private var bp: BillingProcessor? = null

    /**
     * The billing processor sees each result first. bp is always set here because initBilling runs
     * first in onCreate.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!bp!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
        when (requestCode) {
            // Request 1 is the VPN consent dialog started by toggle.
            1 -> {
                // Consent given: start the service and log it. Refused: tell the user, log to
                // Crashlytics, stop the spinner and reset the button so it can be tapped again.
                if (resultCode == Activity.RESULT_OK) {
                    Core.startService()
                    AnalysisEventUtils.logEvent(AnalysisEventEnums.ConnectionButton_Connected)
                } else {
                    snackbar().setText(R.string.vpn_permission_denied).show()
                    Crashlytics.log(Log.ERROR, "MainActivity", "Failed to start VpnService from onActivityResult: $data")
                    if (animationView != null) {
                        loadAnimation.cancel()
                        animationView.visibility = View.GONE
                    }
                    ivConnectRepeatClick = false
                    ivConnect.setImageResource(R.drawable.bt_disconnect)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Set in onBillingInitialized; until then checkBilling does nothing.
     */
    private var readyToPurchase = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Billing is set up before the single-instance check, so bp exists even when onCreate
        // returns early. After a null register result no layout is set.
        super.onCreate(savedInstanceState)
        initBilling()
        if (SingleInstanceActivity.register(this) == null) return
        setContentView(R.layout.homepage)

        rl_info_layout = findViewById(R.id.rl_parent_layout)
        rl_content_layout = findViewById(R.id.rl_content_layout)
        rl_loading_layout = findViewById(R.id.rl_loading_layout)
        tv_info_go = findViewById(R.id.tv_info_go)
        tv_info_title = findViewById(R.id.tv_info_title)
        tv_info_des = findViewById(R.id.tv_info_des)
        tv_loading_des = findViewById(R.id.tv_loading_des)

        iv_info_close = findViewById(R.id.iv_info_close)
        iv_loading_close = findViewById(R.id.iv_loading_close)

        drawer = findViewById(R.id.drawer)
        navigation = findViewById(R.id.navigation)
        navigation.setNavigationItemSelectedListener(this)

        // Only a fresh start adds the profiles fragment; on recreation the fragment manager
        // restores the one it had.
        if (savedInstanceState == null) displayFragment(ProfilesFragment())

        fl_button = findViewById(R.id.fl_button)
        tv_connected = findViewById(R.id.tv_connected)
        rl_win_vip = findViewById(R.id.rl_win_vip)
        mCvCountdownView = findViewById(R.id.cv_video_count_down)
        buy_vip_count_down = findViewById(R.id.buy_vip_count_down)
        // Must come after tv_connected and mCvCountdownView are looked up, because it writes to
        // both.
        updateTimeLieftStatus()
        iv_video_enable = findViewById(R.id.iv_video_enable)
        animationView = findViewById(R.id.animation_view)
        loadAnimation = AnimationUtils.loadAnimation(this, R.anim.view_rotate)

        ivConnect = findViewById(R.id.iv_button)
        tv_choose_location = findViewById(R.id.tv_choose_location)
        tv_choosed_location = findViewById(R.id.tv_choosed_location)
        iv_choosed_location = findViewById(R.id.iv_choosed_location)
        rl_win_premium = findViewById(R.id.rl_win_premium)
        // An empty listener makes the view clickable, so it consumes taps instead of passing them
        // to views behind it.
        rl_win_premium.setOnClickListener { }
        iv_speed = findViewById(R.id.iv_speed)

        rl_go_vip = findViewById(R.id.rl_go_vip)
        rl_win_vip.setOnClickListener { }

        // Connect button. Taps are ignored without a network or while a previous tap is still
        // being handled. A running VPN is stopped, through an ad dialog for non-buyers when a
        // native slot is set up. Otherwise the spinner starts and the real toggle waits in
        // toogleWithSubscribe.
        ivConnect.setOnClickListener {
            //无网络点击无效
            if (!Utils.isNetWorkAvailable(this)) {
                Toast.makeText(this, resources.getString(R.string.no_network), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (ivConnectRepeatClick) return@setOnClickListener
            ivConnectRepeatClick = true
            AnalysisEventUtils.logEvent(AnalysisEventEnums.ConnectionButton_Click)
            // Running: non-buyers with a configured disconnect native slot confirm in AdsDialog,
            // and its done button stops the VPN; everyone else stops at once.
            if (state.canStop) {
                if (!Utils.isABuyPremium() && isNeedLoadNativeAd) {
                    disShowAd()
                } else {
                    toggleAndAnim()
                }
                AnalysisEventUtils.logEvent(AnalysisEventEnums.ConnectionButton_Close)
            } else {
                AnalysisEventUtils.logEvent(AnalysisEventEnums.ConnectionButton_Open)
                if (!state.canStop) {
                    // The spinner and connecting image show right away, because the toggle itself
                    // only runs on a later interval tick.
                    animationView.startAnimation(loadAnimation)
                    animationView.visibility = View.VISIBLE
                    ivConnect.setImageResource(R.drawable.bt_connecting)
                }
                toogleWithSubscribe()
                if (!Utils.isABuyPremium()) {
                    // Analytics only: report when no free node has speed 0 or 1, and when none has
                    // speed 0 to 2.
                    if (ProfileManager.getAllFreeProfiles()?.filter { it.speed in 0..1 }?.isEmpty()!!) {
                        AnalysisEventUtils.logEvent(AnalysisEventEnums.NoConnectLowNode)
                    }
                    if (ProfileManager.getAllFreeProfiles()?.filter { it.speed in 0..2 }?.isEmpty()!!) {
                        AnalysisEventUtils.logEvent(AnalysisEventEnums.NoAvailableNodes)
                    }
                }
            }
        }
        tv_choose_location.setOnClickListener { startActivity(Intent(this@MainActivity, ChooseLocationActivity::class.java)) }
        // Reset the UI to Idle before binding; the real state arrives through onServiceConnected.
        changeState(BaseService.State.Idle, animate = false) // reset everything to init state
        // Bind to the service; results come back through the GoVpnConnection.Callback methods
        // above.
        connection.connect(this, this)
        // Lets onPreferenceDataStoreChanged rebind when the service mode changes.
        DataStore.publicStore.registerChangeListener(this)

        FirebaseRemoteConfigManager.instance().fetchFirebaseRemoteConfig()

        window.navigationBarColor = resources.getColor(R.color.colorPrimary)
        // The subscription is kept so onDestroy can dispose it. Each event type below maps to one
        // action.
        tryVipFreeDisposable = RxBus.listen(RxEvent.EventByString::class.java).subscribe { event ->
            val type = event.type
            when (type) {
                AppConstants.typePingVPNS -> {
                    // Clearing the guard lets a new ping round run. refresh is false, so no
                    // profile is picked afterwards.
                    isPingVPNS = false
                    pingVPNS(false)
                }
                AppConstants.typeTryConnect -> {
                    // A retry stops a running service first, then starts the spinner and the usual
                    // delayed toggle.
                    if (state.canStop) {
                        Core.stopService()
                    }
                    animationView.startAnimation(loadAnimation)
                    animationView.visibility = View.VISIBLE
                    ivConnect.setImageResource(R.drawable.bt_connecting)
                    toogleWithSubscribe()
                }
                AppConstants.EVENT_BUY_FINISH -> {
                    homeVIPUIStatus()
                }
                AppConstants.EVENT_REMOVE_ADS -> {
                    // Starts the purchase flow for the one_weekly_buy subscription.
                    bp?.subscribe(this, "one_weekly_buy")
                }
                CoreConstants.updateCountUp -> {
                    // Both timer events redraw from DataStore seconds scaled to milliseconds; the
                    // countdown view hides once countDown reaches zero.
                    mCvCountdownView.updateShow(DataStore.countUp * 1000)
                }
                CoreConstants.updateCountDown -> {
                    mCvCountdownView.updateShow(DataStore.countDown * 1000)
                    if (DataStore.countDown <= 0) {
                        mCvCountdownView.visibility = View.INVISIBLE
                    }
                }
            }
        }
        // The first ping round runs 2 s after create, and message 2 then picks a profile 3 s
        // later.
        mHandler.sendEmptyMessageDelayed(5, 2000)
        // Daily reset: once more than 86,400,000 ms (24 h) have passed since the last reset, the
        // video count and countDown go back to zero.
        if (System.currentTimeMillis() - DataStore.lastCleanShowVieoTime > 24 * 60 * 60 * 1000) {
            DataStore.lastCleanShowVieoTime = System.currentTimeMillis()
            DataStore.showVieoTimes = 0
            DataStore.countDown = 0
        }

        // The returned intent is not used here; toggle calls prepare again before connecting.
        VpnService.prepare(this)//设置VPN权限
        // Records the first launch time only once, while the stored value is still empty.
        if (SharedPreferencesUitl.getUserDefaultString(AppConstants.FIRST_SETUP, "").isNullOrEmpty()) {
            SharedPreferencesUitl.setUserDefaultString(AppConstants.FIRST_SETUP, FriverUtils.dateToStrLong(Date()))
        }
        vipButtonCountDown()

        AnalysisEventUtils.logEvent(AnalysisEventEnums.MainActivity)

        // The ad config decides the ad wait. An interstitial slot raises the wait to 10 ticks (2
        // otherwise), and a disconnect native slot turns on the ad dialog for stopping.
        val adsConfig = AdsManager.instance().adsConfig
        if (adsConfig.adSpace[AppConstants.appMainnterstitial] != null) {
            isNeedLoadInterstitialAd = true
            waitIntitialAdTime = 10
        }
        if (adsConfig.adSpace[AppConstants.appDisconnectNative] != null) {
            isNeedLoadNativeAd = true
        }
        loadInterstitialAd()
        updateConnectButtonSize()
        initDataAndPing()
    }

    /**
     * Shows the non-cancelable AdsDialog used before a disconnect. Its done button dismisses it
     * and toggles, which stops the running VPN; cancel is handled by DisShowAdListener. Any
     * exception is only printed.
     */
    fun disShowAd() {
        try {
            if (isNeedLoadNativeAd) {
                val rFragment = AdsDialog()
                rFragment.isCancelable = false
                rFragment.setOnCancelClickListener(DisShowAdListener(rFragment))
                rFragment.setOnDoneClickListener(object : AdsDialog.onDoneClickListener {
                    override fun OnClick() {
                        rFragment.dismiss()
                        toggleAndAnim()
                    }

                })
                rFragment.show(supportFragmentManager, "disShowAd")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    /**
     * Makes the button a square half as wide as the screen; for example a width of 1080 gives 540
     * by 540.
     */
    private fun updateConnectButtonSize() {
        val screenWith = Utils.getScreenWith(this)
        LogUtils.e("ScreenWith", "屏幕宽" + screenWith)
        val params = FrameLayout.LayoutParams(screenWith / 2, screenWith / 2)
        fl_button.layoutParams = params
    }

    /**
     * vip倒计时相关
     */
    private fun vipButtonCountDown() {
        //三天用户处理逻辑
        if (BuyManage.instance().isUser3Day() && DataStore.countVIPDown <= 0) {
            // A three-day user with no VIP countdown running gets a new 24 h window (86,400 s)
            // starting now.
            DataStore.firstInstallTimeStamp = System.currentTimeMillis()
            DataStore.countVIPDown = 24 * 60 * 60
        }
        if (DataStore.countVIPDown <= 0) return
        // Remaining time is 86,400 minus the seconds since the stored start; for example, a start
        // 3,600 s ago leaves 82,800 s, shown as 23:00:00.
        var gapSecond = (System.currentTimeMillis() - DataStore.firstInstallTimeStamp) / 1000
        DataStore.countVIPDown = 24 * 60 * 60 - gapSecond
        buy_vip_count_down.updateShow(DataStore.countVIPDown * 1000)
        // Counts down one second per tick on the main thread and stops the interval when it
        // reaches zero.
        subscribeVIPCountDown = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            DataStore.countVIPDown = DataStore.countVIPDown - 1
            if (DataStore.countVIPDown <= 0) {
                subscribeVIPCountDown.dispose()
                return@subscribe
            }
            buy_vip_count_down.updateShow(DataStore.countVIPDown * 1000)
        }
    }

    /**
     * Delays the toggle. For non-buyers, index starts at 1 and goes up each second. While it is
     * below waitIntitialAdTime and the activity is visible, each tick tries to show the
     * interstitial, and a tick that shows it toggles at once. When index equals the limit, it
     * toggles if no ad was shown and stops. With a limit of 2 the first tick already reaches it,
     * so the toggle comes after about 1 s. Buyers toggle on the first tick, when index reaches 2.
     */
    private fun toogleWithSubscribe() {
        if (!Utils.isABuyPremium()) {
            loadInterstitialAd()
            var index = 1
            var isShowAd = false
            // Any earlier interval is disposed first, so only one wait runs at a time.
            if (::subscribeCountAd.isInitialized) subscribeCountAd.dispose()
            subscribeCountAd = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                index++
                if (index < waitIntitialAdTime && !isActivityStop) {
                    if (NativeAdManager.instance().showInterstitialAd(this, AppConstants.appMainnterstitial)) {
                        toggleAndAnim()
                        isShowAd = true
                    }
                } else if (index == waitIntitialAdTime) {
                    if (!isShowAd) {
                        toggleAndAnim()
                    }
                    subscribeCountAd.dispose()
                }
            }
        } else {
            var index = 1
            if (::subscribeCountNewUser.isInitialized) subscribeCountNewUser.dispose()
            subscribeCountNewUser = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                index++
                if (index >= 2) {
                    toggleAndAnim()
                    subscribeCountNewUser.dispose()
                }
            }
        }
    }

    private fun loadInterstitialAd() {
        // Loads only when an interstitial slot is configured and no ad is loaded yet.
        if (isNeedLoadInterstitialAd && !NativeAdManager.instance().isInterstitialLoaded(this, AppConstants.appMainnterstitial)) {
            NativeAdManager.instance().loadInterstitialAd(this, AppConstants.appMainnterstitial, null)
        }
    }

    override fun onResume() {
        super.onResume()
        // On each resume: refresh the chosen location, check the subscriptions again, update the
        // VIP views, fire the two-day user event and clear the stopped flag.
        updateChoosedLocation()
        checkBilling()
        homeVIPUIStatus()
        BuyManage.instance().eventUser2Day()
        isActivityStop = false
    }

    private fun homeVIPUIStatus() {
        // Runs on the UI thread because billing callbacks also call it. For buyers it hides the
        // countdown only while it is showing the time-left label.
        runOnUiThread {
            try {
                if (Utils.isABuyPremium()) {
                    //临时vip状态逻辑屏蔽
                    if (tv_connected.text == resources.getString(R.string.time_left)) {
                        mCvCountdownView.visibility = View.GONE
                        tv_connected.visibility = View.GONE
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun initDataAndPing() {
        // Returns before clearing when there is no VPNS result, so the old profiles stay.
        // Otherwise the table is rebuilt: a VIP placeholder with load -2 labelled
        // choose_vip_location, each VIP server, then the same placeholder for free, then each free
        // server; the stored version id is updated last.
        val vpnsResult = VPNSManager.instance().getVPNSResult() ?: return
        ProfileManager.clear()
        val newProfile: Profile = Profile(0L, -2, true, true
                , resources.getString(R.string.choose_vip_location), "", "", "", 0, "skdei5@5d", "aes-256-cfb", "bypass-lan"
                , "dns.google", false, false, true, true, false, "", 0, 0, 0, null, 0, false)
        ProfileManager.createProfile(newProfile)
        val servers = vpnsResult.servers
        // VIP entries pass true as the third argument and free entries false; getAllFreeProfiles
        // and getAllVIProfiles use this split.
        for (element in servers.vip_servers) {
            val newProfile = Profile(0, element.load, true, false, element.name, element.subname, element.ip, element.icon, element.port.toInt(), "skdei5@5d", "aes-256-cfb", "bypass-lan"
                    , "dns.google", false, false, true, true, false, "", 0, 0, 0, null, 0, false)
            ProfileManager.createProfile(newProfile)
        }
        val newFreeProfile: Profile = Profile(0L, -2, false, true
                , resources.getString(R.string.choose_vip_location), "", "", "", 0, "skdei5@5d", "aes-256-cfb", "bypass-lan"
                , "dns.google", false, false, true, true, false, "", 0, 0, 0, null, 0, false)
        ProfileManager.createProfile(newFreeProfile)
        for (element in servers.free_servers) {
            val newProfile = Profile(0, element.load, false, false, element.name, element.subname, element.ip, element.icon, element.port.toInt(), "skdei5@5d", "aes-256-cfb", "bypass-lan"
                    , "dns.google", false, false, true, true, false, "", 0, 0, 0, null, 0, false)
            ProfileManager.createProfile(newProfile)
        }
        DataStore.vpnsJsonVersionId = vpnsResult.versions
    }

    @Throws(IOException::class)
    private fun pingVPNS(refresh: Boolean) {
        // Runs only while the VPN is stopped, no round is already running and a network is
        // present.
        if (!state.canStop && !isPingVPNS && Utils.isNetWorkAvailable(this)) {
            isPingVPNS = true
            val profiles = ProfileManager.getAllProfiles()
            if (profiles != null) {
                for (profile in profiles) {
                    // Each profile gets two tasks: PingVpnRunnable, then a TCP ping that stores
                    // the time and recomputes speed.
                    ThreadPoolManager.instance.addTask("TAG", PingVpnRunnable(profile))
                    ThreadPoolManager.instance.addTask("TAG", Runnable {

                        ping(profile) { time ->
                            profile.ping = time
                            profile.speed = profile.updateSpeed()
                        }

                    })
                }
            }
            if (refresh) {
                // The profile choice is scheduled 3 s later whether or not every ping has
                // finished.
                mHandler.sendEmptyMessageDelayed(2, 3000)
            }
        }
    }

    /**
     * Times a TCP connection to the profile's server: the milliseconds, negative when it fails.
     */
    private fun ping(profile: Profile, callback: (Long) -> Unit) {
        // Runs on a pool thread. The connect has a 3000 ms timeout, and the elapsed nanoseconds
        // are divided by 1,000,000; for example 45,000,000 ns gives 45 ms. Any IOException,
        // including a timeout, gives -1.
        val start = System.nanoTime()
        val time = try {
            Socket().use { it.connect(InetSocketAddress(profile.host, profile.remotePort), 3000) }
            (System.nanoTime() - start) / 1000000
        } catch (e: IOException) {
            -1L
        }
        callback(time)
    }

    private fun updateChoosedLocation() {
        runOnUiThread {
            try {
                // Without a stored choice it falls back to the free profile at index 2. The label,
                // the icon (loaded by Glide with a placeholder) and the speed image are set from
                // that profile.
                var profile = ProfileManager.getProfile(DataStore.profileId) ?: ProfileManager.getAllFreeProfiles()?.get(2)
                var subName = profile?.subName
                var icon = profile?.icon
                tv_choosed_location.text = subName
                Glide.with(this@MainActivity).load(icon).placeholder(R.drawable.playstore_icon).into(iv_choosed_location)
                if (profile == null) {
                } else {
                    // Speed -1, 2, 1 and 0 map to puffer images 4, 3, 2 and 1; any other value
                    // leaves the current image. Exceptions are swallowed.
                    if (profile.speed == -1) {
                        iv_speed.setImageDrawable(resources.getDrawable(R.drawable.connection_puffer_4))
                    } else if (profile.speed == 2) {
                        iv_speed.setImageDrawable(resources.getDrawable(R.drawable.connection_puffer_3))
                    } else if (profile.speed == 1) {
                        iv_speed.setImageDrawable(resources.getDrawable(R.drawable.connection_puffer_2))
                    } else if (profile.speed == 0) {
                        iv_speed.setImageDrawable(resources.getDrawable(R.drawable.connection_puffer_1))
                    }
                }


            } catch (e: Exception) {
            }
        }
    }

    override fun onPreferenceDataStoreChanged(store: PreferenceDataStore, key: String) {
        when (key) {
            "serviceMode" -> handler.post {
                connection.disconnect(this)
                connection.connect(this, this)
            }
        }
    }

    private fun displayFragment(fragment: ToolbarFragment) {
        // commitAllowingStateLoss lets the swap happen even after the state has been saved; the
        // drawer closes afterwards.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_holder, fragment).commitAllowingStateLoss()
        drawer.closeDrawers()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Rate, share and about are handled; any other item returns false.
        when (item.itemId) {
            R.id.nav_rate -> rateUs()
            R.id.nav_share -> startActivity(Intent(this, AppManager::class.java))
            R.id.nav_about -> startActivity(Intent(this, AboutActivity::class.java))
            else -> return false
        }
        return true
    }

    fun rateUs() {
        // The market URI opens the store page of this package.
        val uri = Uri.parse("market://details?id=" + packageName)
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun onStart() {
        super.onStart()
        // Bandwidth updates every 500 ms while visible; onStop sets 0.
        connection.setBandwidthTimeout(500)
    }

    override fun onBackPressed() {
        // Back closes the drawer first, then the info layout, then lets the fragment handle it. If
        // the fragment does not, the profiles fragment leaves the app and any other fragment
        // returns to profiles.
        when {
            drawer.isDrawerOpen(Gravity.START) -> drawer.closeDrawers()
            rl_info_layout.visibility == View.VISIBLE -> rl_info_layout.visibility = View.GONE
            else -> {
                val fragment = supportFragmentManager.findFragmentById(R.id.fragment_holder) as ToolbarFragment
                if (!fragment.onBackPressed()) {
                    when (fragment) {
                        is ProfilesFragment ->
                            //是否是主页。
                            super.onBackPressed()

                        else -> displayFragment(ProfilesFragment())
                    }
                }
            }
        }
    }

    override fun onKeyShortcut(keyCode: Int, event: KeyEvent): Boolean {
        // Ctrl+G toggles the VPN and Ctrl+T is consumed with no action. Other shortcuts go to the
        // toolbar menu of the current fragment, in QWERTY mode unless the keyboard is numeric.
        if (keyCode == KeyEvent.KEYCODE_G && event.hasModifiers(KeyEvent.META_CTRL_ON)) {
            toggle()
            return true
        } else if (keyCode == KeyEvent.KEYCODE_T && event.hasModifiers(KeyEvent.META_CTRL_ON)) {
            return true
        }
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_holder) as ToolbarFragment
        return fragment.toolbar.menu.apply {
            setQwertyMode(KeyCharacterMap.load(event.deviceId).keyboardType != KeyCharacterMap.NUMERIC)
        }.performShortcut(keyCode, event, 0)
    }

    override fun onStop() {
        // Stops bandwidth updates, frees the connect button, marks the activity stopped so no
        // interstitial shows, hides the info layout, and releases the video countdown and ads.
        connection.setBandwidthTimeout(0)
        ivConnectRepeatClick = false
        isActivityStop = true
        try {
            if (rl_info_layout != null) {
                rl_info_layout.visibility = View.GONE
                if (::subscribeCountDownVideo.isInitialized) subscribeCountDownVideo.dispose()
                NativeAdManager.instance().destoryRewardedVideo(this)
                NativeAdManager.instance().destoryInterstitialAd(this, AppConstants.appMainnterstitial)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Undoes onCreate: unregisters the listener, unbinds, tells BackupManager the data changed
        // and drops pending handler messages.
        DataStore.publicStore.unregisterChangeListener(this)
        connection.disconnect(this)
        BackupManager(this).dataChanged()
        handler.removeCallbacksAndMessages(null)
        try {
            if (animationView != null) {
                loadAnimation.cancel()
                animationView.visibility = View.GONE
            }
        } catch (e: Throwable) {
        }
        // Each disposable gets its own try, because a lateinit that was never assigned throws on
        // access, and one failure must not skip the others.
        try {
            subscribeCountDownVideo.dispose()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            subscribeCountAd.dispose()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            subscribeCountNewUser.dispose()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            if (!tryVipFreeDisposable.isDisposed) {
                tryVipFreeDisposable.dispose()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            if (!subscribeVIPCountDown.isDisposed) {
                subscribeVIPCountDown.dispose()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        //购买相关
        bp?.release()
    }

    private fun initBilling() {
        // When in-app billing is unavailable, this only logs a line and the processor is still
        // created.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            LogUtils.p("MainActivity", "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16")
        }
        bp = BillingProcessor(this, "YOUR_LICENSE_KEY", "YOUR_MERCHANT_ID", object : BillingProcessor.IBillingHandler {
            // A purchase sets premium, publishes EVENT_BUY_FINISH for other screens, logs it and
            // updates the VIP views.
            override fun onProductPurchased(productId: String, details: TransactionDetails?) {
                LogUtils.p("MainActivity", "onProductPurchased: " + productId)
                BuyManage.instance().setPremuim(true)
                RxBus.publish(RxEvent.EventByString(AppConstants.EVENT_BUY_FINISH))
                AnalysisEventUtils.logEvent(AnalysisEventEnums.PurchaseSuccessful, "type", "main")
                homeVIPUIStatus()
            }

            override fun onBillingError(errorCode: Int, error: Throwable?) {
                AnalysisEventUtils.logEvent(AnalysisEventEnums.PurchaseFail, "errocode", String.format("%s", errorCode))
            }

            // Only after this callback does checkBilling query purchases, so it is run here once
            // right away.
            override fun onBillingInitialized() {
                LogUtils.p("MainActivity", "onBillingInitialized")
                readyToPurchase = true
                checkBilling()
                homeVIPUIStatus()
            }

            override fun onPurchaseHistoryRestored() {
                LogUtils.p("MainActivity", "onPurchaseHistoryRestored")
            }
        })
        bp?.initialize()
    }

    fun checkBilling() {
        // Reloads owned purchases, then sets premium true if any listed subscription is
        // auto-renewing, and false when none is. This overwrites the flag set by
        // onProductPurchased.
        if (bp != null && readyToPurchase) {
            bp?.loadOwnedPurchasesFromGoogle()
            var sub = false
            val promoDetails = bp?.getSubscriptionTransactionDetails("one_weekly_buy")
            if (bp?.getSubscriptionTransactionDetails("one_month_premium_trial")?.purchaseInfo?.purchaseData?.autoRenewing == true) {
                sub = true
            } else if (bp?.getSubscriptionTransactionDetails("one_month_premium")?.purchaseInfo?.purchaseData?.autoRenewing == true) {
                sub = true
            } else if (bp?.getSubscriptionTransactionDetails("one_year_premium_trial")?.purchaseInfo?.purchaseData?.autoRenewing == true) {
                sub = true
            } else if (bp?.getSubscriptionTransactionDetails("one_month_vip_trial")?.purchaseInfo?.purchaseData?.autoRenewing == true) {
                sub = true
            }
            if (promoDetails?.purchaseInfo?.purchaseData?.autoRenewing == true) {
                sub = true
            }
            BuyManage.instance().setPremuim(sub)
        }
    }

    /**
     * nativead manage
     */
    private var isNeedLoadInterstitialAd = false//是否需要加载插屏
    /**
     * Set from the ad config in onCreate; it enables the ad dialog before a disconnect.
     */
    private var isNeedLoadNativeAd = false//是否需要加载连接返回原生
    /**
     * Number of one-second ticks toogleWithSubscribe waits for an interstitial: 2 by default, 10
     * when the interstitial slot is configured.
     */
    private var waitIntitialAdTime = 2
    /**
     * Each interval disposable is assigned lazily, so checks and cleanup guard against an
     * unassigned value.
     */
    lateinit var subscribeCountAd: Disposable
    lateinit var subscribeCountNewUser: Disposable
    lateinit var subscribeVIPCountDown: Disposable
    lateinit var subscribeCountDownVideo: Disposable
    private lateinit var tryVipFreeDisposable: Disposable

}
