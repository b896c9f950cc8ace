/*
 * Shows a list of image URLs full screen in a swipeable pager. onCreate reloads the user info and
 * sends a signed-out user to the auth screen. Otherwise it sets up a black, untitled toolbar and
 * reads the URL list and an optional start index from the intent. It passes both to
 * PhotoPagerAdapter when the network is available, and shows an exit-or-logout dialog when it
 * isn't.
 */
package ru.telvolin.features;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import app.base2.ProgressActivity;
import photo.PhotoPagerAdapter;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;

/**
 * Reads two intent extras: imageUrls, a string list that must be non-empty, and startPosition, the
 * page to open at, which defaults to 0.
 */
public class FullPhotoController extends ProgressActivity {
    private Toolbar toolbar;
    ViewPager2 pager;
    ActionBar actionBar;
    DisplayMetrics displayMetrics;
    List<String> imageUrls;

    private int startPosition = 0;
    /**
     * Set before a deliberate close so the confirmation's cancel listener does not reopen the exit
     * dialog.
     */
    Boolean dismissed = false;

    /**
     * A choice that can't be cancelled, between exiting the app and logging out; logging out asks
     * for confirmation, and backing out of that returns here.
     */
    public void showExitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringIds.noConnectionTitle)
                .setMessage(StringIds.noConnectionMessage)
                .setCancelable(false)
                .setNegativeButton(StringIds.exitButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismissed = true;
                        dialog.cancel();
                        finish();
                        moveTaskToBack(true);
                    }
                })
                .setPositiveButton(StringIds.logoutButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(FullPhotoController.this);
                        confirmBuilder.setTitle(StringIds.logoutTitle);
                        LinearLayout layout = new LinearLayout(FullPhotoController.this);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setFocusable(true);
                        layout.setFocusableInTouchMode(true);
                        final TextView message = new TextView(FullPhotoController.this);
                        message.setTextColor(Color.parseColor("#000000"));
                        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        message.setGravity(Gravity.CENTER_HORIZONTAL);
                        message.setText(StringIds.logoutMessage);
                        layout.addView(message);
                        confirmBuilder.setView(layout);
                        int marginHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                        // Valid only because message already has a LinearLayout parent, which
                        // supplies margin-capable layout params.
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) message.getLayoutParams();
                        params.setMargins(marginHorizontal, marginHorizontal * 2, marginHorizontal, 0);
                        message.setLayoutParams(params);
                        confirmBuilder.setNegativeButton(StringIds.cancelButton, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        showExitDialog();
                                    }
                                })
                                .setPositiveButton(StringIds.logoutButton, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Must come before cancel(), which fires the cancel
                                        // listener that checks this flag.
                                        dismissed = true;
                                        dialog.cancel();
                                        new MenuController().logout(FullPhotoController.this);
                                    }
                                });
                        final AlertDialog confirmAlert = confirmBuilder.create();
                        // Button colours are set once the dialog is shown, because getButton
                        // returns null before that.
                        confirmAlert.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                confirmAlert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF8F8F8F"));
                                confirmAlert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFA9332F"));
                            }
                        });
                        confirmAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Any close other than the confirmed logout brings back the exit
                                // dialog.
                                if (!dismissed) {
                                    showExitDialog();
                                }
                            }
                        });
                        confirmAlert.show();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#3e8acc"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFA9332F"));
            }
        });
        alert.show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.fullPhoto);
        // Fullscreen hides the status bar while photos are shown.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        displayMetrics = getResources().getDisplayMetrics();
        // User info is loaded before the check below so that userId reflects the stored session.
        MenuController.loadUserInfo(this);
        if (MenuController.userId == 0) {
            Intent intent = new AuthScreen().createIntent(this);

            startActivity(intent);
            finish();
        } else {
            // The action bar is read again after setSupportActionBar, and only the second value,
            // the toolbar's action bar, is used below.
            actionBar = getSupportActionBar();
            toolbar = findViewById(ViewIds.toolbar);
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            toolbar.setNavigationIcon(DrawableIds.navigationIcon);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setTitle("");
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

            // getStringArrayListExtra matches the ArrayList that FinesFullController puts under
            // this key.
            if (getIntent().hasExtra("imageUrls")) {
                imageUrls = getIntent().getStringArrayListExtra("imageUrls");
            }

            // With no URLs there is nothing to page through, so the screen asks to go back.
            if (imageUrls == null || imageUrls.isEmpty()) {
                onBackPressed();
            }
            if (MenuController.isNetworkAvailable(this)) {

                pager = (ViewPager2) findViewById(ViewIds.photoPager);
                // The pager is set up only when its view exists in the layout and the network is
                // available.
                if (pager != null) {
                    startPosition = getIntent().getIntExtra("startPosition", 0);
                    pager.setAdapter(new PhotoPagerAdapter(imageUrls, this, startPosition));
                }
            }else{
                showExitDialog();
            }
        }
    }
}
