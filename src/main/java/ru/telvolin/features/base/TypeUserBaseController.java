/*
 * Serves as an abstract base activity: every call to setContentView builds the toolbar, the
 * navigation drawer and its header, and chooses a drawer menu or a redirect from static fields of
 * MenuController. Unless the role is 6 or 7, it then either starts a background token check or
 * shows the exit dialog when no network is reported. The check's JSON response rewrites those
 * static fields, persists them, refreshes the menu, logo and company type lists, and finally calls
 * the subclass's onDataLoaded. Subclass layouts must contain the toolbar, navigation, navBarLogo,
 * navBarLogoTitle and drawerLayout views that setContentView looks up. showExitDialog chains an
 * exit prompt and an account-switch confirmation that reopen each other until the user leaves.
 */
package ru.telvolin.features.base;

import ab.ApiConfig;
import ab.DrawableIds;
import ab.IdIds;
import ab.MenuIds;
import ab.StringIds;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.base2.LoadTask;
import app.base2.ProgressActivity;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.base_feature.base.navigation.screens.MainScreen;
import ru.telvolin.base_feature.base.navigation.screens.route.StatControllerRoute;
import ru.telvolin.base_feature.base.ui.data.Tab;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.client.CarCountController;
import ru.telvolin.features.partner.AddCarController;
import ru.telvolin.features.partner.AddCarOtherServicesController;
import ru.telvolin.features.partner.AddCarShopController;
import ru.telvolin.features.partner.AddCarTireController;
import ru.telvolin.features.partner.AddCarWashController;
import ru.telvolin.features.partner.CheckCarController;
import ru.telvolin.features.partner.PutOnParkingController;
import ru.telvolin.features.partner.ServicePointSelection;
import ru.telvolin.features.unused.MembersController;

public abstract class TypeUserBaseController extends ProgressActivity {
    public DisplayMetrics displayMetrics;
    public Toolbar toolbar;
    public ActionBar actionBar;
    public NavigationView navigationView;
    public View headerView;
    public TextView headerTitleView;
    public ImageView logoView;
    public DrawerLayout drawerLayout;
    public MenuController menuController;

    /**
     * Built once per activity in the constructor, with 120 second connect and read timeouts, and
     * handed to TokenLoadTask.start.
     */
    public OkHttpClient httpClient;

    /**
     * company_type_names and company_type_ids are parallel lists: index i of one matches index i
     * of the other. Both stay null until a token response carries companyTypes.
     */
    public List<String> company_type_names = null;
    public List<Integer> company_type_ids = null;
    /**
     * Set back to false every time the drawer opens.
     */
    public boolean drawerCloseHandled = false;
    /**
     * Becomes true once the user picks exit or confirms the account switch. The confirmation
     * dialog's cancel listener checks it, so only a cancel without such a choice reopens the exit
     * prompt.
     */
    public boolean exitRequested = false;

    public TypeUserBaseController() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The prompt cannot be dismissed by back or outside taps. The negative button finishes the
     * activity and moves the task to the back. The positive button opens a second, cancelable
     * dialog that confirms the account switch.
     */
    public void showExitDialog() {
        final AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
        exitDialog.setTitle(StringIds.exit_title)
                .setMessage(StringIds.exit_message)
                .setCancelable(false)
                .setNegativeButton(StringIds.exit_btn, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        exitRequested = true;
                        dialog.cancel();
                        finish();
                        moveTaskToBack(true);
                    }
                })
                .setPositiveButton(StringIds.diff_account_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {

                        final AlertDialog.Builder differentAccount = new AlertDialog.Builder(TypeUserBaseController.this);
                        differentAccount.setTitle(StringIds.are_sure_title);

                        LinearLayout linearLayout = new LinearLayout(TypeUserBaseController.this);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        linearLayout.setFocusable(true);
                        linearLayout.setFocusableInTouchMode(true);

                        TextView messageView = new TextView(TypeUserBaseController.this);
                        messageView.setTextColor(Color.parseColor("#000000"));
                        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
                        messageView.setText(StringIds.differentAccountOnBoard);
                        linearLayout.addView(messageView);

                        differentAccount.setView(linearLayout);

                        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                        // messageView was already added to a LinearLayout, so it holds default
                        // LinearLayout.LayoutParams, which extend MarginLayoutParams. That makes
                        // this cast valid, and it would be null before addView.
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
                        // margin is 10dp in pixels. At density 2.0 it is 20, giving 20px side margins
                        // and a 40px top margin.
                        marginParams.setMargins(margin, margin * 2, margin, 0);
                        messageView.setLayoutParams(marginParams);

                        differentAccount.setNegativeButton(StringIds.no_btn, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                // Answering no returns the user to the first exit prompt instead
                                // of leaving them with no dialog.
                                showExitDialog();
                            }
                        });

                        differentAccount.setPositiveButton(StringIds.diff_account_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag is set before cancel() because cancel fires the
                                // onCancel listener below, which would otherwise reopen the exit
                                // prompt on top of the logout.
                                exitRequested = true;
                                dialog.cancel();
                                MenuController menu = new MenuController();
                                menu.logout(TypeUserBaseController.this);
                            }
                        });

                        AlertDialog sure = differentAccount.create();
                        // Button colours are applied in the show listener because getButton only
                        // returns the buttons once the dialog has been built and shown.
                        sure.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                sure.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF8F8F8F"));
                                sure.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFA9332F"));
                            }
                        });

                        // Cancelling the confirmation with back or an outside tap leaves
                        // exitRequested false, so the exit prompt comes back.
                        sure.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (!exitRequested) {
                                    showExitDialog();
                                }
                            }
                        });

                        sure.show();
                    }
                });


        AlertDialog dialog = exitDialog.create();
        // Same timing reason as for the confirmation dialog: the buttons exist only once the
        // dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#3e8acc"));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFA9332F"));
            }
        });
        dialog.show();
    }

    @Keep
    public void classTransfer(){
        Intent intent = new Intent(getApplicationContext(), ServicePointSelection.class);
        intent.putExtra("name_class", this.getClass().getName());
        this.startActivity(intent);
    }

    /** Compares versions part by part as numbers ("1.10" is newer than "1.9"); a non-numeric part counts as 0. */
    public static boolean isNewerVersion(String version, String current) {
        // Example: "1.10" against "1.9" splits into [1,10] and [1,9]; index 0 ties and 10 > 9
        // returns true. "2.0" against "2" compares 2 with 2, then 0 with a missing part read as 0,
        // so it returns false. Equal versions also return false.
        String[] left = version.split("\\."), right = current.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int diff = Integer.compare(versionPart(left, i), versionPart(right, i));
            if (diff != 0) return diff > 0;
        }
        return false;
    }

    private static int versionPart(String[] parts, int i) {
        // The regex drops everything from the first non-digit on, so "3-beta" reads as 3 and "rc1"
        // reads as empty, which gives 0. A digit run too large for an int makes parseInt throw
        // NumberFormatException.
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * Every subclass runs all of this setup simply by setting its layout. super runs first so that
     * findViewById can find the inflated views, and user info is loaded before any static
     * MenuController field is read.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        menuController = new MenuController();

        MenuController.loadUserInfo(this);

        displayMetrics = this.getResources().getDisplayMetrics();

        toolbar = (Toolbar) this.findViewById(IdIds.toolbar);
        this.setSupportActionBar(this.toolbar);

        actionBar = this.getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);

        // For type 0 with any role except 7, the drawer header shows the username in place of a
        // company name.
        if(MenuController.type == 0 && MenuController.role != 7) {
            MenuController.companyName = MenuController.username;
        }

        navigationView = (NavigationView) this.findViewById(IdIds.navigation);

        headerView      = navigationView.getHeaderView(0);
        logoView        = headerView.findViewById(IdIds.navBarLogo);
        headerTitleView = headerView.findViewById(IdIds.navBarLogoTitle);
        headerTitleView.setText(MenuController.companyName);
        // A null tint list keeps each menu icon's own colours instead of tinting them all.
        navigationView.setItemIconTintList(null);


        drawerLayout = (DrawerLayout) this.findViewById(IdIds.drawerLayout);

        // Roles 6 and 7 get a back arrow and no drawer panel. The navigationView field still holds
        // the detached view, so the menu code below keeps working on it. Every other role gets a
        // hamburger toggle instead.
        if(MenuController.role == 6 || MenuController.role == 7) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            if (navigationView != null) {
                drawerLayout.removeView(navigationView);
            }
        } else {
            ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, StringIds.drawerOpen, StringIds.drawerClose) {
                @Override
                public void onDrawerOpened(View view) {
                    super.onDrawerOpened(view);
                    ApiConfig.hideKeyboard(TypeUserBaseController.this);
                    drawerCloseHandled = false;
                }
            };

            drawerLayout.setDrawerListener(mDrawerToggle);

            // syncState makes the toggle icon match the drawer's current open or closed state.
            mDrawerToggle.syncState();
        }


        // The logo click handler is attached only when the header holds the transfer icon. The top
        // arrow is shown and wired only if the layout contains it.
        if (MenuController.visibleIcon) {
            ImageView topIcon = (ImageView) findViewById(IdIds.arrowSC);
            ImageView navIcon = headerView.findViewById(IdIds.navBarTransferClass);
            if(navIcon != null){
                navIcon.setVisibility(View.VISIBLE);
                logoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        classTransfer();
                    }
                });
            }
            if(topIcon != null){
                topIcon.setVisibility(View.VISIBLE);
                topIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        classTransfer();
                    }
                });
            }

        }


        // Example of the menu choice: type 0 and role 3 get a users menu, with item 5 checked when
        // isAccount is 1 and item 4 otherwise. Type 2 gets the members menu. Type 1, or type 0
        // with role 2 or role 7 and above, falls to the companies branch.
        if (MenuController.type == 0 && MenuController.role < 7 && MenuController.role != 2) {
            if(MenuController.isAccount == 1){
                navigationView.inflateMenu(MenuIds.menu_users_order);
                navigationView.getMenu().getItem(5).setChecked(true);
            }else{
                navigationView.inflateMenu(MenuIds.menu_users);
                navigationView.getMenu().getItem(4).setChecked(true);
            }
        }
        else if (MenuController.type > 1) {
            // Casting to Object lets the compiler accept == between Class objects of unrelated
            // static types. Redirected screens start MainScreen without finishing and inflate no
            // menu here.
            if ((Object) this.getClass() == CarCountController.class || (Object) this.getClass() == MembersController.class) {
                // redirect to StatController for the counters and members screens
                Intent intent = new MainScreen(Tab.HOME, new StatControllerRoute(), false).createIntent(this);
                this.startActivity(intent);
            } else {
                navigationView.inflateMenu(MenuIds.menu_members);
                // The item to check comes from ApiConfig.getMenuIndex, keyed by the subclass's
                // simple name.
                int currentItemId = ApiConfig.getMenuIndex(this.getClass().getSimpleName());
                navigationView.getMenu().getItem(currentItemId).setChecked(true);
            }
        }
        else {
            if (
                (Object) this.getClass() == CheckCarController.class ||
                (Object) this.getClass() == AddCarController.class ||
                (Object) this.getClass() == PutOnParkingController.class ||
                (Object) this.getClass() == AddCarWashController.class ||
                (Object) this.getClass() == AddCarTireController.class ||
                (Object) this.getClass() == AddCarShopController.class ||
                (Object) this.getClass() == AddCarOtherServicesController.class
            ) {
                // redirect to StatController for the car entry screens
                Intent intent = new MainScreen(Tab.HOME, new StatControllerRoute(), false).createIntent(this);
                this.startActivity(intent);
            } else {
                navigationView.inflateMenu(MenuIds.menu_companies);
                int currentItemId = ApiConfig.getMenuIndex(this.getClass().getSimpleName());
                navigationView.getMenu().getItem(currentItemId).setChecked(true);
            }
        }

        // Only accounts with type above 0 show the new_year item: its title turns red when newYear
        // is 1, otherwise the item is hidden.
        if (MenuController.type > 0) {
            MenuItem newYearItem = navigationView.getMenu().findItem(IdIds.new_year);
            if (newYearItem == null) {
                // No menu was inflated for a redirected screen.
            } else if (MenuController.newYear == 1) {
                SpannableString s = new SpannableString(newYearItem.getTitle());
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#c72d1a")), 0, s.length(), 0);
                newYearItem.setTitle(s);
            } else {
                newYearItem.setVisible(false);
            }
        }


        // The stored "logo" preference chooses between the bundled logo and linkLogoPath. A path
        // that does not start with "http" (which also matches https) gets the image base URL as a
        // prefix.
        if(MenuController.prefs.getInt("logo", 0) == 0){
            logoView.setImageResource(DrawableIds.ic_logo);
        } else {
            String url = MenuController.linkLogoPath;

            if (!url.startsWith("http"))
                url = ApiConfig.getImageBaseUrl() + MenuController.linkLogoPath;

            // NetworkPolicy.OFFLINE makes Picasso use its disk cache only. When the cache has no
            // image, the error drawable shows the bundled logo.
            Picasso.get()
                    .load(url)
                    .error(DrawableIds.ic_logo)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .transform(new MenuController().new CircleTransform())
                    .into(logoView);

        }

        // The drawer closes only when onMenuItemSelected returns false. Returning true marks the
        // tapped item as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                if(!menuController.onMenuItemSelected(menuItem.getItemId(), TypeUserBaseController.this, TypeUserBaseController.this.getClass())) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
                return true;
            }
        });

        menuController.applyMenu(this, navigationView);

        // Roles 6 and 7 never reach the token check, so for them the block below and onDataLoaded
        // are not triggered from here.
        if(MenuController.role != 6 && MenuController.role != 7) {
            if (MenuController.isNetworkAvailable(this)) {
                new TokenLoadTask(this).start(httpClient);
                ApiConfig.updateMenuState(navigationView);
            } else {
                showExitDialog();
            }
        }
    }

    /**
     * Called at the very end of a response with error 0 whose id matches the stored userId, after
     * statics, menu, logo and company types have been updated.
     */
    public abstract void onDataLoaded();

    /**
     * A static nested class, so the task holds no hidden reference to the activity. The owning
     * controller is passed to the LoadTask constructor.
     */
    static class TokenLoadTask extends LoadTask<OkHttpClient, Void, String, TypeUserBaseController> {
        public TokenLoadTask(TypeUserBaseController controller) {
            super(controller);
        }

        @Override
        protected String doInBackground(OkHttpClient... params) {
            // Without a client the task yields null, and onTaskComplete then only dismisses the
            // progress.
            if (params.length == 0)
                return null;

            // Sends the stored credentials, app version, pending removal id and token, and company
            // id as a form POST to site/token.
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "site/token";
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("token", MenuController.token);
            builder.add("device_token", MenuController.deviceToken);
            builder.add("user_id", String.valueOf(MenuController.userId));
            builder.add("version", ApiConfig.getAppVersion());
            builder.add("remove_user_id", String.valueOf(MenuController.removeUserId));
            builder.add("remove_token", MenuController.removeUserToken);
            builder.add("device", String.valueOf(1));

            builder.add("partner_id", String.valueOf(MenuController.companyId));

            FormBody body = builder.build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            Response response = null;
            try {
                // The call runs synchronously inside the background step. Any IOException yields
                // null, which onTaskComplete ignores apart from dismissing the progress.
                response = params[0].newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            String json = null;
            try {
                json = new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            return json;
        }

        @Override
        protected void onTaskComplete(TypeUserBaseController target, String json) {
            // Progress is dismissed first, so it closes on every outcome, including a null body or
            // unparsable JSON.
            target.dismissProgress();
            if (json != null) {
                try {
                    JSONObject o = new JSONObject(json);
                    // Outcome by error value: 1 logs out. 0 updates state if the id matches the
                    // stored userId and logs out if it does not. Any other value shows the
                    // user_not_found toast. A missing required key throws JSONException, which is
                    // swallowed, leaving already assigned fields changed and skipping saveUserInfo
                    // and onDataLoaded.
                    if (o.getInt("error") == 1) {
                        new MenuController().logout(target);
                    } else if (o.getInt("error") == 0) {
                        if (MenuController.userId == o.getInt("id")) {
                            MenuController.username = o.getString("username");
                            MenuController.type = o.getInt("type");
                            MenuController.role = o.getInt("role");

                            // After a successful check the pending removal is cleared, so later
                            // requests send remove_user_id 0 and an empty remove_token.
                            MenuController.removeUserId = 0;
                            MenuController.removeUserToken = "";

                            MenuController.newYear = o.getInt("new_year");
                            MenuController.newYearLink = o.getString("new_year_link");

                            MenuController.notice = o.getInt("notice");

                            // Car and phone fields are read only for roles 6 and 7. Company fields
                            // are read for type above 0 or role 7, and is_account only for
                            // everyone else.
                            if(o.getInt("role") == 6 || o.getInt("role") == 7){
                                MenuController.carType = o.getInt("car_type");
                                MenuController.carTypeName = o.getString("car_type_name");

                                MenuController.phone = o.getString("phone");
                            }


                            if (o.getInt("type") > 0 || o.getInt("role") == 7){
                                MenuController.status = o.getInt("status");
                                MenuController.companyId = o.getInt("company_id");
                                MenuController.logo = o.getInt("logo");
                                MenuController.companyName = o.getString("company_name");
                            } else {
                                MenuController.isAccount = o.getInt("is_account");
                            }

                            // Only these two keys are optional. Every other key read with getInt
                            // or getString must be present.
                            if(o.has("our_object"))
                            {
                                MenuController.ourObject = o.getInt("our_object");
                            }
                            if(o.has("country"))
                            {
                                MenuController.country = o.getString("country");
                            }


                            // The new_year value set above is overridden here: the item shows only
                            // when both keys are present, type is above 0 and new_year is 1. In
                            // every other case newYear is reset to 0 and the item is hidden.
                            MenuItem newYearItem = target.navigationView.getMenu().findItem(IdIds.new_year);
                            if (
                                    o.has("new_year") && o.has("new_year_link") &&
                                            o.getInt("type") > 0
                            ) {
                                if(o.getInt("new_year") == 1) {
                                    MenuController.newYear = 1;
                                    MenuController.newYearLink = o.getString("new_year_link");
                                    // No menu was inflated for a redirected screen.
                                    if (newYearItem != null) {
                                        newYearItem.setVisible(true);

                                        SpannableString s = new SpannableString(newYearItem.getTitle());
                                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#c72d1a")), 0, s.length(), 0);
                                        newYearItem.setTitle(s);
                                    }

                                } else {
                                    MenuController.newYear = 0;
                                    if (newYearItem != null) newYearItem.setVisible(false);
                                }
                            } else {
                                MenuController.newYear = 0;
                                if (newYearItem != null) newYearItem.setVisible(false);
                            }

                            // State is persisted before the menu refresh, the update prompt and
                            // the logo handling that follow.
                            MenuController.saveUserInfo(target);
                            ApiConfig.updateMenuState(target.navigationView);

                            // Compared part by part, so "2.5" against a local "2.4" shows the update
                            // prompt.
                            if (o.has("app_version") && isNewerVersion(o.getString("app_version"), ApiConfig.getAppVersion())) {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(target);
                                dialog.setTitle(StringIds.updateAppWarningTitle)
                                        .setMessage(StringIds.updateAppWarningText)
                                        .setCancelable(false)
                                        .setPositiveButton(StringIds.updateAppWarningConfirmText, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Opens the store URL from ApiConfig in whatever app
                                                // handles ACTION_VIEW for it.
                                                Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiConfig.getStoreUrl()));
                                                target.startActivity(urlIntent);
                                            }
                                        });

                                dialog.create().show();
                            }

                            // The menu is applied again because type and role may have changed in
                            // this response.
                            target.menuController.applyMenu(target, target.navigationView);

                            if (o.has("logo") && o.has("linkLogoPath")) {
                                if (o.getInt("logo") == 1) {
                                    // An unchanged path is reloaded from Picasso's disk cache
                                    // only. A new path is fetched with NO_CACHE, which skips the
                                    // disk cache, and is then stored and saved. A logo value other
                                    // than 1 shows the bundled icon.
                                    if (MenuController.linkLogoPath.equals(o.getString("linkLogoPath"))) {
                                        String url = MenuController.linkLogoPath;
                                        if (!url.startsWith("http"))
                                            url = ApiConfig.getImageBaseUrl() + MenuController.linkLogoPath;

                                        Picasso.get()
                                                .load(url)
                                                .networkPolicy(NetworkPolicy.OFFLINE)
                                                .transform(new MenuController().new CircleTransform())
                                                .error(DrawableIds.ic_logo)
                                                .into(target.logoView);
                                    } else {
                                        Picasso.get()
                                                .load(o.getString("linkLogoPath").startsWith("http") ? o.getString("linkLogoPath") : ApiConfig.getImageBaseUrl() + o.getString("linkLogoPath"))
                                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                                .transform(new MenuController().new CircleTransform())
                                                .error(DrawableIds.ic_logo)
                                                .into(target.logoView);
                                        MenuController.linkLogoPath = o.getString("linkLogoPath");
                                        MenuController.saveUserInfo(target);
                                    }
                                } else{
                                    target.logoView.setImageResource(DrawableIds.ic_logo);
                                }
                            }

                            // companyTypes arrives as a string holding a JSON array. Example:
                            // [{"id":3,"name":"A"}] gives names ["A"] and ids [3]. The lists are
                            // replaced on each such response, so an empty array leaves two empty
                            // lists rather than null.
                            if(o.has("companyTypes"))
                            {
                                target.company_type_names = new ArrayList<>();
                                target.company_type_ids = new ArrayList<>();

                                JSONArray array = new JSONArray(o.getString("companyTypes"));
                                if(array.length()>0)
                                {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject companyType = array.getJSONObject(i);
                                        target.company_type_names.add(companyType.getString("name"));
                                        target.company_type_ids.add(companyType.getInt("id"));
                                    }
                                }
                            }


                            target.onDataLoaded();
                        } else {
                            new MenuController().logout(target);
                        }
                    } else {
                        Toast.makeText(target, target.getString(StringIds.user_not_found), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Progress is shown only while the owning controller can still be reached.
            TypeUserBaseController target = getOwnerRef().get();
            if (target != null)
                target.showProgress();
        }
    }
}
