/*
 * Reads a partner id and type from the query of the launching Intent's data Uri, then picks a
 * follow-up screen from the static user state in MenuController and starts it. The activity
 * finishes itself straight after, so it only routes and never stays on screen.
 */
package ru.telvolin.features;

import ab.LayoutIds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.base2.ProgressActivity;

import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.base_feature.base.navigation.screens.MainScreen;
import ru.telvolin.base_feature.base.navigation.screens.route.StatControllerRoute;
import ru.telvolin.base_feature.base.ui.data.Tab;

import ru.telvolin.features.driver.AvailableMainController;
import ru.telvolin.features.driver.SelectTypeServiceController;
import ru.telvolin.features.member.OrderController;

public class OpenPartnerController extends ProgressActivity {

    /**
     * Both stay 0 when their query parameter is missing or not an integer, and routeToScreen
     * treats a partner_type of 0 as no type given.
     */
    public int partner_id = 0;
    public int partner_type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_open_partner);


        // Runs before routeToScreen, which reads MenuController's static userId, type, role and
        // isAccount.
        MenuController.loadUserInfo(OpenPartnerController.this);

        Intent intent = getIntent();
        Uri data = intent.getData();

        // A null data Uri or a missing parameter makes this line throw, since parseInt of null
        // throws NumberFormatException; the exception is swallowed and the default 0 is kept.
        try {
            partner_id = Integer.parseInt(data.getQueryParameter("id"));
        }catch (Exception e){
        }

        try {
            partner_type = Integer.parseInt(data.getQueryParameter("type"));
        }catch (Exception e){
        }

        routeToScreen();
    }

    /**
     * Example: userId 5, type 0, role 7 and partner_type 2 reach AvailableMainController with
     * partnerType 2. A userId of 0 always goes to the auth screen.
     */
    public void routeToScreen(){
        if(MenuController.userId > 0){
            if (MenuController.type != 0 || MenuController.role == 7) {
                if(MenuController.role == 6 || MenuController.role == 7){
                    if(partner_type != 0){
                        Intent intent  = new Intent(OpenPartnerController.this, AvailableMainController.class);
                        intent.putExtra("partnerType", partner_type);
                        startActivity(intent);
                    }else{
                        Intent intent  = new Intent(OpenPartnerController.this, SelectTypeServiceController.class);
                        intent.putExtra("partnerID", partner_id);
                        startActivity(intent);
                    }
                }else{
                    Intent intent = new MainScreen(Tab.HOME, new StatControllerRoute(), false).createIntent(OpenPartnerController.this);
                    startActivity(intent);
                }
            } else {
                if(MenuController.isAccount == 1){
                    Intent intent  = new Intent(OpenPartnerController.this, OrderController.class);
                    startActivity(intent);
                }else{
                    Intent intent  = new Intent(OpenPartnerController.this, NoticeController.class);
                    startActivity(intent);
                }
            }
        }else{
            Intent intent = new AuthScreen().createIntent(OpenPartnerController.this);
            startActivity(intent);
        }
        // Runs after every branch, so this activity closes once the next screen is started.
        finish();
    }
}
