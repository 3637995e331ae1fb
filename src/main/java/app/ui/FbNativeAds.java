/*
 * Each call to showCustomAd creates a new NativeAd on VideoFX_MoreAppActivity.facebookNativeId and
 * starts loading it, then returns at once. The ad is drawn later, from the listener's onAdLoaded,
 * through bindNativeAd. bindNativeAd replaces whatever the NativeAdLayout holds with a freshly
 * inflated ad_unitmain. It fills that view's text fields and AdOptionsView from the ad, and
 * registers the view with the ad. If a load fails, the failure is only logged and the layout is
 * not touched.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.zenvelin.videomaker.MoreApp.VideoFX_MoreAppActivity;
import com.zenvelin.videomaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook native ads for list rows and dialogs: each call loads one ad on facebookNativeId and,
 * once it is loaded, binds it into the given layout the way VideoFX_StartActivity.bindNativeAd
 * does.
 */
public class FbNativeAds {

    public static class AdCallback {

        public void onAdloaded(long l) {
        }

        public void onError(String s, int i) {
        }
    }

    /**
     * Passes position 0, which is used only in the failure log message.
     */
    public static void showNativeAd(Activity activity, NativeAdLayout nativeAdLayout) {
        showCustomAd(activity, nativeAdLayout, 0);
    }

    /**
     * Nothing is cached: every call, for example each rebind of an album ad row, creates and loads
     * a separate ad. position only labels the error log.
     */
    public static void showCustomAd(final Context context, final NativeAdLayout nativeAdLayout, final int position) {
        final NativeAd nativeAd = new NativeAd(context, VideoFX_MoreAppActivity.facebookNativeId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load leaves the layout holding whatever it held before.
                Log.e("Facebook logggg", "Native ad " + position + " failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only the ad this listener was attached to is bound into the layout.
                if (ad == nativeAd) {
                    bindNativeAd(context, nativeAd, nativeAdLayout);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Loading runs in the background; binding waits for the listener callback.
        nativeAd.loadAd();
    }

    public static void bindNativeAd(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        // Detaches the ad from any views it was registered with before. This lets
        // registerViewForInteraction at the end attach it to the new container.
        nativeAd.unregisterView();
        // attachToRoot is false, so the view is added by hand only after the old children are
        // cleared.
        LinearLayout adContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ad_unitmain, nativeAdLayout, false);
        // A recycled row may still hold an earlier ad.
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adContainer);
        LinearLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
        adChoicesContainer.removeAllViews();
        // The choices container is emptied first, so it holds exactly one AdOptionsView, at index
        // 0.
        adChoicesContainer.addView(new AdOptionsView(context, nativeAd, nativeAdLayout), 0);
        TextView title = adContainer.findViewById(R.id.native_ad_title);
        Button callToAction = adContainer.findViewById(R.id.native_ad_call_to_action);
        title.setText(nativeAd.getAdvertiserName());
        ((TextView) adContainer.findViewById(R.id.native_ad_body)).setText(nativeAd.getAdBodyText());
        ((TextView) adContainer.findViewById(R.id.native_ad_social_context)).setText(nativeAd.getAdSocialContext());
        ((TextView) adContainer.findViewById(R.id.native_ad_sponsored_label)).setText(nativeAd.getSponsoredTranslation());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        callToAction.setText(nativeAd.getAdCallToAction());
        // Only the title and the button go in the clickable list. The media and icon views are
        // passed to the ad separately.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(title);
        clickableViews.add(callToAction);
        nativeAd.registerViewForInteraction(adContainer, (MediaView) adContainer.findViewById(R.id.native_ad_media),
                (AdIconView) adContainer.findViewById(R.id.native_ad_icon), clickableViews);
    }
}
