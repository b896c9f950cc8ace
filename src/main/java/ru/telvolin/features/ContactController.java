/*
 * Shows a contact list for a logged-in user. onCreate loads the stored user info and sends the
 * user to the auth screen when userId is not positive; otherwise it binds the layout views.
 * onDataLoaded starts ContactLoadTask, which clears contentLayout and shows a loader. The task
 * then posts the session fields from MenuController to the contacts/get-list endpoint on a
 * background thread. On completion it parses the JSON, sorts contacts by type and builds one
 * header per type plus a tappable row per contact. Tapping a row opens a dialog whose phone and
 * e-mail lines start the dialer or a mail app. onBackPressed and onResume share drawerCloseHandled
 * to count back presses.
 */
package ru.telvolin.features;

import app.IdIds;
import app.LayoutIds;
import app.StringIds;
import app.ApiConfig;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import navigation.ScreenNavigator;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.features.base.TypeUserBaseController;
import ru.telvolin.i_database.entity.CompanyType;

public class ContactController extends TypeUserBaseController {

	/**
	 * Set to true by ContactLoadTask once the server answers with an error value of 0.
	 */
	boolean listLoaded = false;
    /**
     * Created in onCreate; the load task reads company types through its DAO, so onCreate must run
     * before the task starts.
     */
    ScreenNavigator navigator;
	LinearLayout topLayout;
	ScrollView scrollView;
	/**
	 * The container that ContactLoadTask clears before loading and then fills with the grouped
	 * list.
	 */
	LinearLayout contentLayout;
	
	/**
	 * Loads the contact list in the background and builds the grouped list into contentLayout; it
	 * reaches the screen through getOwnerRef(), so it does nothing once the screen is gone.
	 */
	static class ContactLoadTask extends LoadTask<Void, Void, Void, ContactController> {
		
		/**
		 * Read from the DAO in doInBackground; when it is null or empty, group headers take their
		 * text from controller.company_type_names instead.
		 */
		List<CompanyType> companyTypes;
		/**
		 * Raw body of a 200 reply, written on the background thread and read in onTaskComplete.
		 */
		String response = null;
		
		public ContactLoadTask(ContactController controller) {
			super(controller);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The owner may already be gone; in that case nothing is cleared and no loader is
			// shown.
			ContactController activity = getOwnerRef().get();
			if (activity != null) {
				activity.contentLayout.removeAllViews();
				activity.showLoadingView(activity.contentLayout);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// When the screen is gone, the task returns before reading the DAO or sending any
			// request.
			ContactController activity = getOwnerRef().get();
			
			if (activity == null)
				return null;
	        // The DAO is read here, on the background thread, before the request is sent.
	        companyTypes = activity.navigator.companyTypeDao().getAll();
			String getParams = "";
			
			String url;
			try {
				// Form-encoded body: company_id and partner_id both take MenuController.companyId,
				// followed by the session token, user id and device token.
				getParams = "company_id=" +MenuController.companyId 
						+"&partner_id=" + MenuController.companyId
						+"&token=" +MenuController.token
						+"&user_id=" +MenuController.userId
						+"&device_token=" +MenuController.deviceToken;
				// If building the body or the URL throws, the task returns with response still
				// null, which onTaskComplete reports as a connection error.
				url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "contacts/get-list";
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
	        	
	        	// Content-Length is set to the body's byte count before the output stream is
	        	// opened and written.
	        	conn.setRequestProperty("Content-Length", "" + Integer.toString(getParams.getBytes().length));
                OutputStream os = conn.getOutputStream();
                os.write(getParams.getBytes("UTF-8"));
                os.close();
	        	conn.connect();
	        	
	        	// Only a 200 status fills response; any other status or any exception leaves it
	        	// null, and onTaskComplete then hides the loading indicator and shows an error.
	        	int responseCode = conn.getResponseCode();
	        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        	
	        	if (responseCode == HttpURLConnection.HTTP_OK) {
	                 InputStream is = conn.getInputStream();
	                 // Reads the body in 8192-byte chunks until read returns -1, then decodes all
	                 // the bytes as UTF-8 at once, so a multi-byte character split across two
	                 // chunks is still decoded correctly.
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
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The connection is released in finally, whether reading succeeded or threw.
				if (conn != null)
					conn.disconnect();
			}
			
			
			return null;
		}

		/**
		 * A null response hides the loader and shows a toast. An error value other than 0 changes
		 * nothing on screen, so the loader stays. An error of 0 hides the loader and builds the
		 * list.
		 */
		@Override
		protected void onTaskComplete(ContactController controller, Void result) {
			JSONObject jResponse;
			if (response != null) {
		         try {
		        	 jResponse = new JSONObject(response);
		        	 
		        	 if (jResponse.getInt("error") == 0) {
		        		 
		        		 controller.hideLoadingView(controller.contentLayout);
	        			 controller.listLoaded = true;
	        			 
		        		 // The result is read as a string and parsed again, so it may arrive
		        		 // either as a JSON array or as a string holding one; an empty array
		        		 // leaves contentLayout empty once the loader is gone.
		        		 JSONArray aResult = new JSONArray(jResponse.getString("result"));
		        		 if (aResult.length() > 0) {
		        			 int length = aResult.length();
		        			 String phone = "", name = "", position = "", email = "";
		        			 String p = "", n = "", pos = "", em = "";
		        			 int type = 0;
		        			 int tmp = 0;
		        			 
		        			 String[] cName = new String[length];
		        			 String[] cPosition = new String[length];
		        			 String[] cPhone = new String[length];
		        			 String[] cEmail = new String[length];
		        			 int[] cType = new int[length];
		        			 
		        			 LinearLayout companyInfo = new LinearLayout(controller);
		        			 companyInfo.setOrientation(LinearLayout.VERTICAL);
		        			 companyInfo.setGravity(Gravity.LEFT);
		        			 int topGap = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, controller.displayMetrics);
		        			 int k = 0;
		        			 
		        			 int minType = 0;
		        			 
		        			 // Copies each entry into five parallel arrays under the same index,
		        			 // stripping parentheses from the phone, so "(12)34" becomes "1234". A
		        			 // missing field throws JSONException, which ends in the
		        			 // connection-error toast.
		        			 for (int i = 0; i < length; i++) {
		        				 JSONObject jObject = new JSONObject(aResult.getString(i));
				        		 phone = jObject.getString("phone");
				        		 phone = phone.replace("(", "").replace(")", "");
				        		 name = jObject.getString("name");
				        		 position = jObject.getString("position");
				        		 email = jObject.getString("email");
				        		 type = jObject.getInt("type");
				        		 
				        		 cName[i] = name;
				        		 cPosition[i] = position;
				        		 cPhone[i] = phone;
				        		 cEmail[i] = email;
				        		 cType[i] = type;
				        		 
		        			 }
		        			 // selection sort by type, so contacts of one type form one group
		        			 for (int i = 0; i < length; i++) {
		        				 // For each position i, the inner loop finds index k of the
		        				 // smallest type from i onward. The row at i is saved in n, pos,
		        				 // p, em and tmp, and all five arrays swap rows i and k together,
		        				 // so every contact keeps its own fields. Example: types [3,1,2]
		        				 // become [1,3,2] after i=0, then [1,2,3] after i=1.
		        				 minType = cType[i];
		        				 k = i;
		        				 for (int j = i; j < length; j++) {
		        					 
		        					 if (minType > cType[j]) {
		        						 minType = cType[j];
		        						 k = j;
		        					 }
		        					 n = cName[i];
		        					 pos = cPosition[i];
		        					 p = cPhone[i];
		        					 em = cEmail[i];
		        					 tmp = cType[i];
		        				 }
		        				 cName[i] = cName[k];
		        				 cPosition[i] = cPosition[k];
		        				 cPhone[i] = cPhone[k];
		        				 cEmail[i] = cEmail[k];
		        				 cType[i] = cType[k];
		        				 
		        				 cName[k] = n;
		        				 cPosition[k] = pos;
		        				 cPhone[k] = p;
		        				 cEmail[k] = em;
		        				 cType[k] = tmp;
		        			 }
		        			 // Starts at 0, so leading contacts of type 0 get no header row.
		        			 int groupType = 0;
		        			 for (int i = 0; i < length; i++) {
		        				 // A MenuController.type of 1 shows every contact; any other value
		        				 // shows only contacts whose type equals it.
		        				 if (cType[i] == MenuController.type || MenuController.type == 1) {
			        				 // a new type starts: add its header
			        				 if (groupType != cType[i]) {
			        					 groupType = cType[i];
			        					 
			        					 
			        					 // Holds the current group's type for the header title
			        					 // lookup below.
			        					 type = cType[i];
			        					 
				        				 LinearLayout dataContainer00 = new LinearLayout(controller);
				        				 dataContainer00.setOrientation(LinearLayout.VERTICAL);
				        				 dataContainer00.setBackgroundColor(Color.parseColor("#ffffff"));
				        				 dataContainer00.setGravity(Gravity.LEFT);
				        				 
				        				 // Used only when the DAO gave no company types; the
				        				 // header then takes its name from company_type_names at the
				        				 // same position.
				        				 int index = controller.company_type_ids.indexOf(type);
		        		        		 
		        		        		 TextView companyType = new TextView(controller);
		        		        		 companyType.setGravity(Gravity.CENTER_VERTICAL);
		        		        		 companyType.setTextColor(Color.parseColor("#009ee0"));
		        		        		 companyType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		        		        		 // Uses the title of the DAO entry whose id matches the
		        		        		 // type; if no entry matches, the header text stays empty.
		        		        		 if (companyTypes != null && companyTypes.size() > 0) {
		        		        			 for (CompanyType ct : companyTypes) {
		        		        				 if (type == ct.id) {
		        		        					 companyType.setText(ct.title);
		        		        					 break;
		        		        				 }
		        		        			 }
		        		        		 } else {
		        		        			 companyType.setText(controller.company_type_names.get(index));
		        		        		 }
				        				 dataContainer00.addView(companyType);
				        				 // Margins are set only after addView, because addView
				        				 // gives the view the parent's layout params that are cast
				        				 // to MarginLayoutParams here. The header sits 10dp from
				        				 // the left and topGap above.
				        				 companyInfo.addView(dataContainer00);
				        				 ((ViewGroup.MarginLayoutParams) companyType.getLayoutParams()).setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, controller.displayMetrics), topGap, 0, 0);
				        				 // Passing the changed params back through setLayoutParams
				        				 // requests a new layout, so the new margins take effect.
				        				 companyType.setLayoutParams(companyType.getLayoutParams());
				        				 // Groups after the first row get an extra top gap of
				        				 // 15dp, the same as topGap.
				        				 if (i > 0) {
				        					 ((ViewGroup.MarginLayoutParams) dataContainer00.getLayoutParams()).setMargins(0, topGap, 0, 0);
				        					 dataContainer00.setLayoutParams(dataContainer00.getLayoutParams());
				        				 }
			        				 } else {
			        					 type = groupType;
			        				 }
		        				 
			        				 name = cName[i];
			        				 position = cPosition[i];
			        				 phone = cPhone[i];
			        				 email = cEmail[i];
			        				 // Each contact is a vertical block of two horizontal rows:
			        				 // the name in black at 15sp over the position in grey at
			        				 // 13sp.
			        				 LinearLayout dataContainer0 = new LinearLayout(controller);
			        				 dataContainer0.setOrientation(LinearLayout.VERTICAL);
			        				 dataContainer0.setGravity(Gravity.LEFT);
			        				 
			        				 LinearLayout dataContainer1 = new LinearLayout(controller);
			        				 dataContainer1.setOrientation(LinearLayout.HORIZONTAL);
			        				 dataContainer1.setGravity(Gravity.LEFT);
			        				 
			        				 LinearLayout dataContainer2 = new LinearLayout(controller);
			        				 dataContainer2.setOrientation(LinearLayout.HORIZONTAL);
			        				 dataContainer2.setGravity(Gravity.LEFT);

			        				 TextView tName = new TextView(controller);
			        				 tName.setTextColor(Color.parseColor("#000000"));
			        				 tName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			        				 tName.setText(name);

			        				 TextView tPosition = new TextView(controller);
			        				 tPosition.setTextColor(Color.parseColor("#686868"));
			        				 tPosition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			        				 tPosition.setText(position);

			        				 dataContainer1.addView(tName);
			        				 dataContainer2.addView(tPosition);
			        				 dataContainer0.addView(dataContainer1);
			        				 dataContainer0.addView(dataContainer2);
			        				 companyInfo.addView(dataContainer0);
			        				 // Final copies are captured by the click listener, because
			        				 // name, phone and email are reassigned on every pass of the
			        				 // loop.
			        				 final String finalPhone = phone;
			        				 final String finalEmail = email;
			        				 final String finalName = name;
			        				 // tapping a contact opens a dialog with its phone and e-mail
			        				 dataContainer0.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View view) {
											// A new dialog is built on every tap from the values
											// captured for this row.
											final AlertDialog.Builder builder = new AlertDialog.Builder(controller);
											builder.setTitle(finalName);
											
											LinearLayout container = new LinearLayout(controller);
											container.setOrientation(LinearLayout.VERTICAL);
											container.setFocusable(true);
											container.setFocusableInTouchMode(true);
											
									        TextView phone = new TextView(controller);
									        
									        phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);  
									        phone.setTextColor(Color.parseColor("#009ee0"));
									        phone.setGravity(Gravity.CENTER_HORIZONTAL);
									        phone.setText(finalPhone);
									        
									        TextView email = new TextView(controller);
									        email.setTextColor(Color.parseColor("#009ee0"));
									        email.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
									        email.setGravity(Gravity.CENTER_HORIZONTAL);
									        email.setText(finalEmail);
									        
									        container.addView(phone);
									        container.addView(email);
									        
									        // A line is hidden when its value is empty or the text
									        // "null", which is what org.json getString returns for
									        // a JSON null.
									        if ("null".equals(finalPhone) || "".equals(finalPhone))
									        	phone.setVisibility(View.GONE);
									        if ("null".equals(finalEmail) || "".equals(finalEmail))
									        	email.setVisibility(View.GONE);
									        
									        builder.setView(container);
					
									        final String t_phone = finalPhone;
									        final String t_email = finalEmail;
									        phone.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View view) {
													// ACTION_DIAL opens the dialer with the number
													// filled in, without placing the call.
													Intent call = new Intent(Intent.ACTION_DIAL);
													call.setData(Uri.parse("tel:" + t_phone));
													controller.startActivity(call);
												}
											});
									        
									        email.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View view) {
													Intent call = new Intent(Intent.ACTION_SENDTO,
												             Uri.parse("mailto:" + t_email));
													try {
														controller.startActivity(call);
													} catch (ActivityNotFoundException e) {
														// No app on the device can handle a mailto URI.
													}
												}
											});
									        
									        // 10dp is converted to pixels; each line gets 20dp
									        // above it and 10dp on each side, applied after
									        // addView as with the header.
									        final int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, controller.displayMetrics);
											((ViewGroup.MarginLayoutParams) phone.getLayoutParams()).setMargins(margin, margin * 2, margin, 0);
											phone.setLayoutParams(phone.getLayoutParams());
											((ViewGroup.MarginLayoutParams) email.getLayoutParams()).setMargins(margin, margin * 2, margin, 0);
											email.setLayoutParams(email.getLayoutParams());
											
											// The empty listener is enough to close, because
											// AlertDialog dismisses itself when one of its buttons
											// is pressed.
											builder.setNegativeButton(StringIds.close, new DialogInterface.OnClickListener() {
						                           @Override
						                           public void onClick(DialogInterface arg0, int option) {
						                           }
						                        });
											   
						                    final AlertDialog dialog = builder.create();
						                    // The dialog's buttons exist only once it is shown, so
						                    // the grey text colour is applied in onShow.
						                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
						                        @Override
						                        public void onShow(DialogInterface arg0) {
						                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF8F8F8F"));
						                        }
						                    });
						                    dialog.show();
										}
									});

									((ViewGroup.MarginLayoutParams) dataContainer0.getLayoutParams()).setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, controller.displayMetrics), topGap, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, controller.displayMetrics), 0);
			        				 // Each contact block sits topGap (15dp) below the item before
			        				 // it, with 10dp on each side; the position row below gets
			        				 // 10dp / 2 = 5dp above it.
			        				 dataContainer0.setLayoutParams(dataContainer0.getLayoutParams());

			        				 ((ViewGroup.MarginLayoutParams) dataContainer2.getLayoutParams()).setMargins(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, controller.displayMetrics) / 2, 0, 0);
			        				 dataContainer2.setLayoutParams(dataContainer2.getLayoutParams());
		        				 }
		        			 }

		        			 
	        				 // All groups are assembled in companyInfo first and then added to
	        				 // contentLayout in a single step.
	        				 controller.contentLayout.addView(companyInfo);
		        		 }
		        	 }

				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply hides the loader and shows the same connection error as a
					// missing one.
					controller.hideLoadingView(controller.contentLayout);
					Toast.makeText(controller.getApplicationContext(), controller.getString(StringIds.connection_error), Toast.LENGTH_SHORT).show();
				}
			} else {
				controller.hideLoadingView(controller.contentLayout);
				Toast.makeText(controller.getApplicationContext(), controller.getString(StringIds.connection_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onDataLoaded() {
		// Each call starts a new task; its onPreExecute clears whatever an earlier load built.
		new ContactLoadTask(this).start();
	}
	
	@Override
	public void onBackPressed() {
		// Back with the drawer open only closes the drawer and resets the two-press count.
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
			drawerCloseHandled = false;
		} else {
			// the second back press in a row leaves the app
			if (drawerCloseHandled) {
				finish();
				// After finish, moveTaskToBack also sends the whole task to the background.
				moveTaskToBack(true);
			} else {
				drawerCloseHandled = true;
				Toast.makeText(getApplicationContext(), getString(StringIds.press_back_again), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_contact);
        navigator = new ScreenNavigator(this);
		MenuController.loadUserInfo(this);
		// Only a positive userId binds the views; otherwise the auth screen opens and this screen
		// finishes.
		if (MenuController.userId > 0) {
				topLayout = (LinearLayout) findViewById(IdIds.top_layout);
				scrollView = (ScrollView) findViewById(IdIds.scroll_view);
				contentLayout = (LinearLayout) findViewById(IdIds.content_layout);
				contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			} else {
            startActivity(new AuthScreen().createIntent(this));
				finish();
			}
		
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Resetting on resume means a back press before leaving the screen and one after returning
		// do not count as a pair.
		drawerCloseHandled = false;
    }
}
