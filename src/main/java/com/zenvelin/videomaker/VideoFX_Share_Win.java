/*
 * Drives a five-step share flow whose state is split between the field selectedGroup and the done
 * icons. A group card click stores its number in selectedGroup and calls shareApp, which starts a
 * chooser with request code 111. onActivityResult reads selectedGroup back to decide which pair of
 * icons to swap. The submit card checks all five icons and the two inputs, then submitData posts
 * name, number and getImei's value through ApiClient and either closes the screen or re-enables
 * the card. loadBannerAd runs from onCreate, and its two ad views are released in onDestroy.
 */
package com.zenvelin.videomaker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonObject;
import com.zenvelin.videomaker.MoreApp.VideoFX_MoreAppActivity;

import app.network.ApiClient;
import app.network.MessageResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Share-to-win screen: the user shares the app into five groups, and only when all five are marked
 * done can a name and payment number be submitted. The done state lives in the done icons'
 * visibility; onSaveInstanceState keeps it and the group being shared for a recreated screen.
 */
public class VideoFX_Share_Win extends Activity {
    /**
     * Made unclickable by submitData while a request is pending, and made clickable again only
     * after an error response or a network failure.
     */
    public CardView submitCard;
    public CardView group1Card, group2Card, group3Card, group4Card, group5Card;
    /**
     * Index n of each row matches group n. Every place in this class that changes these icons
     * hides the share icon and shows the done icon together, and none turns them back.
     */
    public ImageView shareImage1, shareImage2, shareImage3, shareImage4, shareImage5;
    public ImageView doneImage1, doneImage2, doneImage3, doneImage4, doneImage5;
    public TextInputEditText nameInput, paytmNumberInput;
    public LinearLayout bannerContainer;
    public AdView adView;
    /**
     * Fully qualified because the imported Google AdView already takes the simple name AdView.
     */
    public com.facebook.ads.AdView fbAdView;

    /**
     * 0 means no group has been chosen; 1 to 5 name the card tapped last. It is set before
     * shareApp so the result callback knows which group to mark, and it is saved so a recreated
     * screen still knows it.
     */
    public int selectedGroup = 0;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void shareApp() {
        String shareMessage = "Your Friend invited you to win ₹150 Paytm Cash \uD83D\uDCB5 \uD83D\uDCB0 \n" + " \uD83D\uDE0D\uD83D\uDE0D Install " + getString(R.string.app_name) + "app and Get it for Free! \n"+ " \uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\n" ;
        // The store link is built from getPackageName, so the shared link follows the package of
        // whatever build is running.
        String shareString = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, shareString);
        // Restricts the send intent to the com.whatsapp package, so other share targets are not
        // offered.
        intent.setPackage("com.whatsapp");
        // Request code 111 must match the check in onActivityResult. Otherwise no group is ever
        // marked done.
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.app_name)), 111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // A successful share marks the selected group as done
        if (requestCode == 111 && resultCode == RESULT_OK) {
            // A selectedGroup of 0 or outside 1 to 5 falls through every branch and changes
            // nothing.
            if (selectedGroup == 1) {
                shareImage1.setVisibility(View.GONE);
                doneImage1.setVisibility(View.VISIBLE);
            } else if (selectedGroup == 2) {
                shareImage2.setVisibility(View.GONE);
                doneImage2.setVisibility(View.VISIBLE);
            } else if (selectedGroup == 3) {
                shareImage3.setVisibility(View.GONE);
                doneImage3.setVisibility(View.VISIBLE);
            } else if (selectedGroup == 4) {
                shareImage4.setVisibility(View.GONE);
                doneImage4.setVisibility(View.VISIBLE);
            } else if (selectedGroup == 5) {
                shareImage5.setVisibility(View.GONE);
                doneImage5.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putInt("selected_group", selectedGroup);
        // The array is ordered group 1 to 5, which is the index order onRestoreInstanceState uses
        // to map entries back to icons. For example, with groups 1 and 3 done the array is {true,
        // false, true, false, false}.
        outState.putBooleanArray("done_groups", new boolean[]{doneImage1.getVisibility() == View.VISIBLE, doneImage2.getVisibility() == View.VISIBLE,
                doneImage3.getVisibility() == View.VISIBLE, doneImage4.getVisibility() == View.VISIBLE, doneImage5.getVisibility() == View.VISIBLE});
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, which is the same as the no-group value.
        selectedGroup = savedInstanceState.getInt("selected_group");
        boolean[] doneGroups = savedInstanceState.getBooleanArray("done_groups");
        // This runs after onCreate, so these fields already point at views of the newly inflated
        // layout.
        ImageView[] shareImages = {shareImage1, shareImage2, shareImage3, shareImage4, shareImage5};
        ImageView[] doneImages = {doneImage1, doneImage2, doneImage3, doneImage4, doneImage5};
        // Only true entries change views. False entries leave the icons as the freshly inflated
        // layout set them.
        for (int i = 0; i < doneImages.length; i++) {
            if (doneGroups[i]) {
                shareImages[i].setVisibility(View.GONE);
                doneImages[i].setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both ad views are destroyed, including the Facebook one, which is shown only if the
        // Google banner failed.
        adView.destroy();
        fbAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_video_activity);
        // loadBannerAd only needs banner_container, so it can run before the group views below are
        // looked up, but it must follow setContentView.
        loadBannerAd();
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow behaves the same as the system back action.
                VideoFX_Share_Win.this.onBackPressed();
            }
        });

        shareImage1 = findViewById(R.id.iv_share_g1);
        shareImage2 = findViewById(R.id.iv_share_g2);
        shareImage3 = findViewById(R.id.iv_share_g3);
        shareImage4 = findViewById(R.id.iv_share_g4);
        shareImage5 = findViewById(R.id.iv_share_g5);

        doneImage1 = findViewById(R.id.iv_done_g1);
        doneImage2 = findViewById(R.id.iv_done_g2);
        doneImage3 = findViewById(R.id.iv_done_g3);
        doneImage4 = findViewById(R.id.iv_done_g4);
        doneImage5 = findViewById(R.id.iv_done_g5);

        group1Card = findViewById(R.id.cv_group1);
        group1Card.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // The done icon doubles as the guard. A group already marked done is not shared
                // again, and selectedGroup keeps its previous value.
                if (doneImage1.getVisibility() != View.VISIBLE) {
                    selectedGroup = 1;
                    shareApp();
                } else {
                    Toast.makeText(VideoFX_Share_Win.this, "Already Share..", Toast.LENGTH_SHORT).show();
                }

            }
        });

        group2Card = findViewById(R.id.cv_group2);
        group2Card.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (doneImage2.getVisibility() != View.VISIBLE) {
                    selectedGroup = 2;
                    shareApp();
                } else {
                    Toast.makeText(VideoFX_Share_Win.this, "Already Share..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        group3Card = findViewById(R.id.cv_group3);
        group3Card.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (doneImage3.getVisibility() != View.VISIBLE) {
                    selectedGroup = 3;
                    shareApp();
                } else {
                    Toast.makeText(VideoFX_Share_Win.this, "Already Share..", Toast.LENGTH_SHORT).show();
                }

            }
        });

        group4Card = findViewById(R.id.cv_group4);
        group4Card.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (doneImage4.getVisibility() != View.VISIBLE) {
                    selectedGroup = 4;
                    shareApp();
                } else {
                    Toast.makeText(VideoFX_Share_Win.this, "Already Share..", Toast.LENGTH_SHORT).show();
                }

            }
        });

        group5Card = findViewById(R.id.cv_group5);
        group5Card.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (doneImage5.getVisibility() != View.VISIBLE) {
                    selectedGroup = 5;
                    shareApp();
                } else {
                    Toast.makeText(VideoFX_Share_Win.this, "Already Share..", Toast.LENGTH_SHORT).show();
                }

            }
        });

        nameInput = findViewById(R.id.name);
        paytmNumberInput = findViewById(R.id.paytm_number);
        submitCard = findViewById(R.id.submit_data);
        submitCard.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Any state short of all five done icons being visible shows the task toast and
                // sends nothing.
                if (doneImage1.getVisibility() == View.VISIBLE && doneImage2.getVisibility() == View.VISIBLE && doneImage3.getVisibility() == View.VISIBLE && doneImage4.getVisibility() == View.VISIBLE && doneImage5.getVisibility() == View.VISIBLE) {
                    // Only emptiness is checked here, so the name and number reach the server as
                    // typed, with no format or length check.
                    boolean hasName = nameInput.getText().length() != 0;
                    boolean hasNumber = paytmNumberInput.getText().length() != 0;
                    if (hasName && hasNumber) {
                        submitData(nameInput.getText().toString(), paytmNumberInput.getText().toString());
                    } else {
                        Toast.makeText(VideoFX_Share_Win.this, "Please Correct Name & PayTM Number", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(VideoFX_Share_Win.this, "Please First Complete Your Task.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Two banners are prepared. The Google one is added to the container only once it loads. On
     * failure, the Facebook banner is added straight after its load starts, without waiting for it
     * to finish. Either empties the container first, since a refreshing banner calls them again.
     */
    public final void loadBannerAd() {
        // banner_container belongs to the save_video_activity layout, so this lookup needs
        // setContentView to have run first.
        bannerContainer = findViewById(R.id.banner_container);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(VideoFX_MoreAppActivity.googleBannerId);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // This is built before the listener is set, so the failure callback finds it.
        fbAdView = new com.facebook.ads.AdView(this, VideoFX_MoreAppActivity.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);


        // Falls back to the Facebook banner when the Google banner fails
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerContainer.removeAllViews();
                bannerContainer.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                fbAdView.loadAd();
                bannerContainer.removeAllViews();
                bannerContainer.addView(fbAdView);
            }
        });
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    public String getImei(Activity context) {
        // The empty string is what comes back when the permission is not granted, the API level is
        // below 26, or the lookup throws, and submitData sends that value unchanged.
        String imei = "";
        try {
            TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This checks the permission through this activity itself, not through the context
                // that was passed in.
                if (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    // getImei() exists only from API 26 on
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imei = mTelephony.getImei();
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = mTelephony.getImei();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void submitData(String name, String paytm) {
        // The number input is sent under the key mobile, next to name and imei.
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("mobile", paytm);
        body.addProperty("imei", getImei(VideoFX_Share_Win.this));

        // submitShareData only prepares the Retrofit call. Nothing is sent until enqueue below.
        Call<MessageResponse> call = ApiClient.createApi().submitShareData(body);
        // Taps on submit are ignored until this request has its answer.
        submitCard.setClickable(false);

        // Retrofit on Android delivers these callbacks on the main thread, which is why they touch
        // views and show toasts directly.
        call.enqueue(new Callback<MessageResponse>() {
            @SuppressLint("WrongConstant")
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                // Only a successful HTTP response shows the server message and closes the screen.
                // In every other case, including a network failure, the error is shown, the screen
                // stays open and the user can submit again.
                if (response.isSuccessful()){
                    Toast.makeText(VideoFX_Share_Win.this, response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                    // finish closes the screen, so the card is never made clickable again after a
                    // success.
                    finish();
                } else {
                    submitCard.setClickable(true);
                    // response.message() is the HTTP status message, not text from the response
                    // body.
                    Toast.makeText(VideoFX_Share_Win.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                submitCard.setClickable(true);
                // The Throwable's message is shown as is, and it can be null for some failures.
                Toast.makeText(VideoFX_Share_Win.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }
}
