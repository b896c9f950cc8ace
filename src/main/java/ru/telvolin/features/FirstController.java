/*
 * Serves as the launch screen. onCreate loads the stored user info and may open
 * SelectTypeServiceController through the router when stored timestamps are older than an hour. It
 * then asks Firebase for the instance token. If that token equals the stored one, or the request
 * fails, openNextScreen runs at once; if it differs, the new token is saved and TokenUploadTask
 * posts it, and openNextScreen runs after the reply. openNextScreen picks the next activity from
 * MenuController's userId, type, role and isAccount, and finishes this screen.
 */
package ru.telvolin.features;

import app.LayoutIds;
import app.StringIds;
import app.ApiConfig;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import app.base2.ProgressActivity;
import navigation.ScreenNavigator;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.base_feature.base.navigation.screens.MainScreen;
import ru.telvolin.base_feature.base.navigation.screens.route.ServicedControllerRoute;
import ru.telvolin.base_feature.base.navigation.screens.route.StatControllerRoute;
import ru.telvolin.base_feature.base.ui.data.Tab;
import ru.telvolin.features.driver.SelectTypeServiceController;
import ru.telvolin.features.member.OrderController;
import ru.telvolin.features.partner.AddCarOtherServicesController;
import ru.telvolin.features.partner.AddCarShopController;
import ru.telvolin.features.partner.AddCarTireController;
import ru.telvolin.features.partner.AddCarWashController;
import ru.telvolin.features.partner.PutOnParkingController;
import ru.telvolin.features.partner.ServicePointSelection;

public class FirstController extends ProgressActivity {
	/**
	 * 60 * 60 * 1000 = 3,600,000 ms, one hour.
	 */
	final long refreshIntervalMs = 60 * 60 * 1000;
    private ScreenNavigator navigator;
	/**
	 * Set when Firebase returns a token different from the stored one; routing then waits for
	 * TokenUploadTask.
	 */
	boolean tokenChanged = false;
	/**
	 * Set once Firebase has answered, whether it succeeded or failed.
	 */
	boolean tokenChecked = false;
	/**
	 * Checks run in order and the first match wins. Type 0 with role 3 goes to OrderController or
	 * NoticeController, depending on isAccount. Type 0 with role 2 skips the first branch and
	 * reaches ServicePointSelection. Type 0 with role 7 goes to SelectTypeServiceController.
	 */
	public void openNextScreen() {
		if (MenuController.userId > 0) {
			if (MenuController.type == 0 &&
					(MenuController.role != 2 && MenuController.role < 7)) {
				if (MenuController.isAccount == 1)
					startActivity(new Intent(this, OrderController.class));
				else
					startActivity(new Intent(this, NoticeController.class));
			} else if (MenuController.role == 6 || MenuController.role == 7) {
				startActivity(new Intent(this, SelectTypeServiceController.class));
			} else if (MenuController.type == 7) {
				startActivity(new Intent(this, PutOnParkingController.class));
			} else if (MenuController.type == 2) {
				startActivity(new Intent(this, AddCarWashController.class));
			} else if (MenuController.type == 4) {
				startActivity(new Intent(this, AddCarTireController.class));
			} else if (MenuController.type == 14) {
				startActivity(new Intent(this, AddCarShopController.class));
			} else if (MenuController.type == 13) {
				startActivity(new Intent(this, AddCarOtherServicesController.class));
			} else if (MenuController.type == 1) {
				startActivity(new MainScreen(Tab.HOME, new ServicedControllerRoute(), false).createIntent(this));
			} else if (MenuController.type == 0) {
				startActivity(new Intent(this, ServicePointSelection.class));
			} else {
				startActivity(new MainScreen(Tab.HOME, new StatControllerRoute(), false).createIntent(this));
			}
		} else {
            startActivity(new AuthScreen().createIntent(this));
			finish();
		}
		finish();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_first);
        navigator = new ScreenNavigator(this);
		MenuController.loadUserInfo(this);

		long dateNow = new Date().getTime();

		// refresh when any stored timestamp is older than the interval
		if(MenuController.userId != 0 && MenuController.isNetworkAvailable(this) && (MenuController.partnerOffline != 0 || MenuController.roadOffline != 0 ||
				MenuController.cityOffline != 0 || MenuController.typeOffline != 0 || MenuController.propertyOffline != 0)){
			// A timestamp stored two hours ago differs from now by 7,200,000 ms, which is above
			// 3,600,000, so the screen opens. A zero timestamp also counts as stale, as long as
			// another timestamp is nonzero.
			if (dateNow - MenuController.partnerOffline > refreshIntervalMs ||
					dateNow - MenuController.roadOffline > refreshIntervalMs ||
					dateNow - MenuController.cityOffline > refreshIntervalMs ||
					dateNow - MenuController.typeOffline > refreshIntervalMs ||
					dateNow - MenuController.propertyOffline > refreshIntervalMs) {
                navigator.router().open(new SelectTypeServiceController(), false);
			}
		}
		
		// The listeners fire after onCreate returns; nothing routes until one of them runs.
		FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
			@Override
			public void onSuccess(InstanceIdResult instanceIdResult) {
				String token = instanceIdResult.getToken();
                // MenuController.deviceToken must be non-null here, since equals is called on it.
                if (!MenuController.deviceToken.equals(token)) {
					tokenChanged = true;
					MenuController.deviceToken = token;
					// The new token is saved before the upload starts, so it is kept even if the
					// upload fails.
					MenuController.saveUserInfo(FirstController.this);
					new TokenUploadTask().execute();
				}
				tokenChecked = true;
				// with a new token the next screen opens after the upload
				if (!tokenChanged) {
					openNextScreen();
				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				// On failure, routing goes ahead with the stored token and no upload.
				tokenChecked = true;
				openNextScreen();
			}
		});
		
    }
	
	/**
	 * Posts the session and device token to site/token. In onPostExecute it may clear the session,
	 * and then it always calls openNextScreen, whatever the reply was.
	 */
	class TokenUploadTask extends AsyncTask<Void, Void, Void> {
		
		String response = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			String getParams = "";
			
			String url;
			try {
				// Besides the token fields, the body carries device=1, the app version, and
				// remove_user_id and remove_token from MenuController.
				getParams = "token=" +MenuController.token
						+"&user_id=" +MenuController.userId
						+"&device_token=" +MenuController.deviceToken
						+"&version=" + ApiConfig.getAppVersion()
						+"&device=1"
						+"&remove_user_id=" +MenuController.removeUserId
						+"&remove_token=" +MenuController.removeUserToken;
				url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "site/token";
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
	        	
	        	conn.setRequestMethod("POST");
	        	conn.setDoOutput(true);
	        	conn.setDoInput(true);
	        	
	        	conn.setRequestProperty("Content-Length", "" + Integer.toString(getParams.getBytes().length));
                conn.getOutputStream().write(getParams.getBytes("UTF-8"));
	        	conn.connect();
	        	
	        	int responseCode = conn.getResponseCode();
	        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        	
	        	if (responseCode == HttpURLConnection.HTTP_OK) {
	                 InputStream is = conn.getInputStream();
	                 byte[] byteBuffer = new byte[8192];
	                 int byteRead;
	                 
	                 while (true) {
	                     byteRead = is.read(byteBuffer);
	                     if (byteRead == -1) break;
	                     baos.write(byteBuffer, 0, byteRead);
	                 }
	                 is.close();
	                 
	                 byte[] responseBuffer = baos.toByteArray();
	                 String response = new String(responseBuffer, "UTF-8");

	                 this.response = response;
	            }
			} catch (Exception e) {} finally {
				if (conn != null) conn.disconnect();
			}
			
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			JSONObject jResponse;
			if (response != null) {
				try {
					jResponse = new JSONObject(response);
					// An error value of 1 does nothing. A value of 0 with an id different from the
					// stored userId clears the session. Any other value shows server_error. A bad
					// JSON reply is ignored.
					if (jResponse.getInt("error")==1) {
					} else if (jResponse.getInt("error")==0) {
						if (MenuController.userId!=jResponse.getInt("id")) {
							MenuController tmp = new MenuController();
							// clearSession runs before openNextScreen below, so routing sees
							// whatever state it leaves in MenuController.
							tmp.clearSession(FirstController.this);
						}
					} else {
		                Toast.makeText(getApplicationContext(), getString(StringIds.server_error), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}
			openNextScreen();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Once the token check has finished without a pending upload, every resume routes to the
		// next screen again and finishes this one.
		if (tokenChecked && !tokenChanged) {
			openNextScreen();
		}
    }
}
