/*
 * The caller sets two listeners, and Done and Cancel forward their clicks to them. The same view
 * holds the containers into which NativeAdManager loads the ad for the disconnect ad space.
 */
package com.pelrolor.govpn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.facebook.ads.NativeAdLayout
import com.google.android.ads.nativetemplates.TemplateView
import com.pelrolor.govpn.utils.ad.nativead.NativeAdManager

/**
 * Asked before disconnecting: shows the disconnect native ad with Done (go on) and Cancel (stay
 * connected). The Cancel control is the ad's close view, shown once the ad has loaded.
 */
class AdsDialog : DialogFragment() {
    fun interface onDoneClickListener {
        fun OnClick()
    }

    fun interface onCancelClickListener {
        fun OnClick()
    }

    /**
     * The listeners are held only in memory. A fragment the system recreates starts with both set
     * to null, so its buttons do nothing until the caller sets the listeners again.
     */
    private var doneListener: onDoneClickListener? = null
    private var cancelListener: onCancelClickListener? = null

    fun setOnDoneClickListener(l: onDoneClickListener) {
        doneListener = l
    }

    fun setOnCancelClickListener(l: onCancelClickListener) {
        cancelListener = l
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_ads, container, false)
        val cancel = view.findViewById<View>(R.id.ads_dialog_cancel)
        view.findViewById<View>(R.id.ads_dialog_done).setOnClickListener { doneListener?.OnClick() }
        cancel.setOnClickListener { cancelListener?.OnClick() }
        // The loader gets a NativeAdLayout, a TemplateView, their parent and the cancel view.
        // requireContext holds here because onCreateView runs only while the fragment is attached.
        NativeAdManager.instance().loadNativeAd(requireContext(), AppConstants.appDisconnectNative,
                view.findViewById<NativeAdLayout>(R.id.ads_dialog_fb_layout),
                view.findViewById<TemplateView>(R.id.ads_dialog_template),
                view.findViewById<ViewGroup>(R.id.ads_dialog_parent), cancel)
        return view
    }
}
