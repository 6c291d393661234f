/*
 * Builds the view for a native ad. It inflates the native_ad layout and writes the ad's headline,
 * body and call-to-action text into the three views found by id. Each view is registered with the
 * NativeAdView before the view is handed the ad itself.
 */
package com.valnoria.xspeedvpn

import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin

/**
 * Builds the native ad view that the Dart NativeAd with factory id xSpeedFactory shows.
 */
class NativeAdFactory(private val layoutInflater: LayoutInflater) : GoogleMobileAdsPlugin.NativeAdFactory {
    override fun createNativeAd(nativeAd: NativeAd, customOptions: MutableMap<String, Any>?): NativeAdView {
        // The layout is inflated with no parent root.
        val adView = layoutInflater.inflate(R.layout.native_ad, null) as NativeAdView
        // If the layout lacks one of these ids, the !! throws a NullPointerException here rather
        // than later.
        val headlineView = adView.findViewById<TextView>(R.id.ad_headline)!!
        headlineView.text = nativeAd.headline
        adView.setHeadlineView(headlineView)
        val bodyView = adView.findViewById<TextView>(R.id.ad_body)!!
        bodyView.text = nativeAd.body
        adView.setBodyView(bodyView)
        val callToActionView = adView.findViewById<Button>(R.id.ad_call_to_action)!!
        callToActionView.text = nativeAd.callToAction
        adView.setCallToActionView(callToActionView)
        adView.setNativeAd(nativeAd)
        return adView
    }
}
