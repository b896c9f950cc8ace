/*
 * Activity that lists orders for one period and one order type. onCreate checks the stored user,
 * takes the starting period and type from today or from the lastPeriod and lastType extras, wires
 * the calendar button to PeriodDialogOpener and calls loadOrders. OrderListLoader posts period and
 * type id to the order/list endpoint, then replaces contentLayout's content with rows grouped
 * under service-type headings. period, pendingPeriod, typeIndex and loaded are shared with the
 * dialog classes, which change them and start new loads.
 */
package ru.telvolin.features.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.ArrayResources;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;

public class OrderController extends ProgressActivity {
	Toolbar toolbar;
	ActionBar actionBar;
	DisplayMetrics displayMetrics;
	List<Integer> years;
	List<String> typeNameList;
	String typeNames[];
	String monthNames[];
	String dayNames[];
	/**
	 * Type ids sent to the server; the spinner position is used directly as an index here, so the
	 * orderTypes labels must be listed in this same order.
	 */
	int typeIds[] = {0, 2, 3, 4, 5, 6, 7, 8, 14};
	String typeLabels[];
	int typeIndex = 0;
	/**
	 * Committed day-month-year string used as the toolbar title and as the request period.
	 */
	String period= "";
	/**
	 * Date picked in the open dialog, copied into period only on OK while a network is available.
	 */
	String pendingPeriod = "";
	/**
	 * Read from the launching intent; an earlier selection is restored only when the type is above
	 * 0 and the period is not empty.
	 */
	int lastTypeId = 0;
	String lastPeriod = "";
	/**
	 * Service type of the heading most recently added while rendering, reset to 0 before each list
	 * is built.
	 */
	int serviceType = 0;
	ImageView calendarButton;
	ScrollView scrollView;
	MenuController menuController;
	LinearLayout headerLayout;
	LinearLayout contentLayout;
	/**
	 * The period dialog opens only while this is true. It is false during a load and stays false
	 * only until the load ends, even when it fails.
	 */
	boolean loaded = false;

	/**
	 * Loads the order list: args[0] is the period and args[1] the type id. response is written by
	 * doInBackground and read by onTaskComplete; null means no usable body.
	 */
	static class OrderListLoader extends LoadTask<String, Void, Void, OrderController> {
		String response = null;
		LanguageStore languageStore;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The owner may already be gone; then no UI is touched and languageStore stays null,
			// so the request below throws inside its try and response stays null.
			OrderController controller = getOwnerRef().get();
			if (controller != null) {
				// Blocks the period dialog and swaps the old rows for the loading view before the
				// request starts.
				controller.loaded = false;
				controller.contentLayout.removeAllViews();
				controller.showLoadingView(controller.contentLayout);

				languageStore = new LanguageStore(controller.getSharedPreferences("LanguageInfo", MODE_PRIVATE));
			}
		}

		public OrderListLoader(OrderController owner) {
			super(owner);
		}

		@Override
		protected Void doInBackground(String... args) {
			if (args.length == 0) {
				return null;
			}
			String url;
			String urlParameters;
			HttpURLConnection connection = null;
			try {
				url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "order/list";

				// Form-style body with the stored user id, period and type id, e.g. type=3 when
				// typeIndex is 2.
				urlParameters = "user_id=" + MenuController.userId + "&period=" + args[0] + "&type=" + args[1];
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			try
			{
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));
				connection.setRequestProperty("Accept-Language", languageStore.getLanguage2().getNetworkLocale());
				OutputStream os = connection.getOutputStream();
				os.write(urlParameters.getBytes("UTF-8"));
				os.close();
				connection.connect();

				// Only status 200 reads a body. Any other status or exception leaves response
				// null, and onTaskComplete then hides the loading view, sets loaded and shows the
				// load error.
				int status = connection.getResponseCode();
				ByteArrayOutputStream baos;
				baos = new ByteArrayOutputStream();

				switch (status) {
					case 200:
						InputStream is = connection.getInputStream();
						// The whole body is collected before decoding, so a multi-byte UTF-8
						// character split across two 8192-byte reads still decodes correctly.
						byte[] chbuf = new byte[8192];
						int nRead;
						while((nRead = is.read(chbuf)) != -1)
						{
							baos.write(chbuf, 0, nRead);
						}
						is.close();
						byte[] data = baos.toByteArray();

						response = new String(data, "UTF-8");
				}
			}
			catch (Exception e) {

			}
			finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onTaskComplete(OrderController owner, Void result) {
			// hideLoadingView and loaded = true run only after the body parses as a JSON object.
			if (response != null) {
				try {
					JSONObject jsonObj = new JSONObject(response);

					owner.hideLoadingView(owner.contentLayout);
					owner.loaded = true;

					// result holds the order array; an empty array leaves contentLayout empty with
					// no message.
					JSONArray jArray = new JSONArray(jsonObj.getString("result"));

					if (jArray.length() > 0) {
						int jSize = jArray.length();
						Date date;
						SimpleDateFormat sdf;
						JSONObject jObject;
						// Reset so the first order always gets a heading unless its service_type
						// is 0.
						owner.serviceType = 0;
						// All rows go into this container, which is attached only after the loop,
						// so a JSONException on any order shows none of them.
						LinearLayout contInLayout = new LinearLayout(owner);
						contInLayout.setOrientation(LinearLayout.VERTICAL);
						contInLayout.setBackgroundColor(Color.parseColor("#ffffff"));
						contInLayout.setGravity(Gravity.LEFT);
						// 15dp converted to pixels with the screen density, e.g. 30px at density
						// 2.0; used above each row and above each heading except one at the first
						// order.
						int topMarg = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, owner.displayMetrics);
						for (int i = 0; i < jSize; i++) {
							jObject = jArray.getJSONObject(i);
							String startAt = jObject.getString("start_at");
							String phone = jObject.getString("phone");
							String name = jObject.getString("name");
							String number = jObject.getString("number");
							int serviceType = jObject.getInt("service_type");
							ViewGroup.MarginLayoutParams layoutParamsLL1;
							// Orders are grouped under a heading per service type
							if (owner.serviceType != serviceType) {
								// A heading is added whenever the type differs from the previous
								// order, so orders must arrive grouped by type or a heading
								// repeats. serviceType indexes getServiceNames directly.
								owner.serviceType = serviceType;
								LinearLayout serviceTypeLayout = new LinearLayout(owner);
								serviceTypeLayout.setOrientation(LinearLayout.VERTICAL);
								serviceTypeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
								serviceTypeLayout.setGravity(Gravity.LEFT);
								TextView serviceTypeText = new TextView(owner);
								serviceTypeText.setGravity(Gravity.CENTER_VERTICAL);
								serviceTypeText.setTextColor(Color.parseColor("#009ee0"));
								serviceTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
								serviceTypeText.setText(ApiConfig.getTypeNames(owner)[owner.serviceType]);
								serviceTypeLayout.addView(serviceTypeText);
								contInLayout.addView(serviceTypeLayout);
								// Layout params are read only after addView, because
								// LinearLayout.addView assigns LinearLayout.LayoutParams, which is
								// what makes the MarginLayoutParams cast work.
								ViewGroup.MarginLayoutParams serviceTypeMargParams = (ViewGroup.MarginLayoutParams) serviceTypeText.getLayoutParams();
								int leftMrg = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, owner.displayMetrics);
								serviceTypeMargParams.setMargins(0, 0, 0, 0);
								serviceTypeText.setLayoutParams(serviceTypeMargParams);
								// The first heading sits at the top of the list with no extra
								// margin.
								if (i > 0) {
									ViewGroup.MarginLayoutParams serviceTypeLayoutParams = (ViewGroup.MarginLayoutParams) serviceTypeLayout.getLayoutParams();
									serviceTypeLayoutParams.setMargins(0, topMarg, 0, 0);
									serviceTypeLayout.setLayoutParams(serviceTypeLayoutParams);
								}
							}
							LinearLayout linLayout = new LinearLayout(owner);
							linLayout.setOrientation(LinearLayout.VERTICAL);
							linLayout.setBackgroundColor(Color.parseColor("#ffffff"));
							linLayout.setGravity(Gravity.LEFT);
							LinearLayout headerLayout = new LinearLayout(owner);
							headerLayout.setOrientation(LinearLayout.HORIZONTAL);
							headerLayout.setGravity(Gravity.CENTER_VERTICAL);
							LinearLayout contentLayout = new LinearLayout(owner);
							contentLayout.setOrientation(LinearLayout.HORIZONTAL);
							contentLayout.setGravity(Gravity.CENTER_VERTICAL);
							TextView hourText = new TextView(owner);
							hourText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							hourText.setTextColor(Color.parseColor("#FF9517"));
							hourText.setGravity(Gravity.CENTER_VERTICAL);
							// start_at is epoch seconds sent as a string; times 1000 gives
							// milliseconds, formatted as HH:mm in the device's default time zone,
							// so 3600 shows 01:00 in UTC.
							date = new Date(Long.parseLong(startAt) * 1000);
							sdf = new SimpleDateFormat("HH:mm");
							hourText.setText(sdf.format(date));
							TextView orderNum = new TextView(owner);
							orderNum.setTextColor(Color.parseColor("#686868"));
							orderNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							orderNum.setGravity(Gravity.RIGHT);
							orderNum.setText(number);
							TextView phoneText = new TextView(owner);
							phoneText.setTextColor(Color.parseColor("#686868"));
							phoneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							phoneText.setText(phone);
							phoneText.setGravity(Gravity.CENTER_VERTICAL);
							TextView nameText = new TextView(owner);
							nameText.setTextColor(Color.parseColor("#686868"));
							nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							nameText.setGravity(Gravity.RIGHT);
							nameText.setText(name);
							// Each order is two rows: time beside the order number, then phone
							// beside the name.
							headerLayout.addView(hourText);
							headerLayout.addView(orderNum);
							contentLayout.addView(phoneText);
							contentLayout.addView(nameText);
							linLayout.addView(headerLayout);
							linLayout.addView(contentLayout);
							contInLayout.addView(linLayout);
							// Same reason as above: the params exist only once linLayout has been
							// added to contInLayout.
							layoutParamsLL1 = (ViewGroup.MarginLayoutParams) linLayout.getLayoutParams();
							int leftMargin1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, owner.displayMetrics);
							// The last order also gets 15dp below it, at the bottom edge of the
							// list.
							if ((i + 1) == jSize) {
								layoutParamsLL1.setMargins(0, topMarg, 0, leftMargin1);
							} else {
								layoutParamsLL1.setMargins(0, topMarg, 0, 0);
							}
							linLayout.setLayoutParams(layoutParamsLL1);
							ViewGroup.MarginLayoutParams contentLyMrgParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
							int topMrg = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, owner.displayMetrics);
							// topMrg / 3 is a 5dp gap between the header row and the phone row,
							// e.g. 45px / 3 = 15px at density 3.0.
							contentLyMrgParams.setMargins(0, topMrg / 3, 0, 0);
							contentLayout.setLayoutParams(contentLyMrgParams);

							// Both views of each row get weight 1, so they split the row's width
							// equally, the right-aligned text taking the right half.
							LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT
							);
							p.weight = 1;
							LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT
							);
							p1.weight = 1;
							hourText.setLayoutParams(p);
							phoneText.setLayoutParams(p);
							nameText.setLayoutParams(p1);
							orderNum.setLayoutParams(p1);
						}
						owner.contentLayout.addView(contInLayout);
					}
				} catch (JSONException e) {
					e.getMessage();
				}
			} else {
				owner.hideLoadingView(owner.contentLayout);
				owner.loaded = true;
				Toast.makeText(owner, owner.getString(StringIds.loadError), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sends the committed period and the type id at typeIndex; PeriodSelectHandler starts the same
	 * loader with the same arguments after a change.
	 */
	public void loadOrders() {
		OrderListLoader loader = new OrderListLoader(this);
		loader.start(new String[] { period, String.valueOf(typeIds[typeIndex]) });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activityOrders);
		typeLabels = getResources().getStringArray(ArrayResources.orderTypes);

		menuController = new MenuController();
		MenuController.loadUserInfo(this);

		displayMetrics = getResources().getDisplayMetrics();

		// Only a user with a positive userId gets the list; otherwise AuthScreen is started and
		// this activity finishes, so none of the fields below are set.
		if (MenuController.userId > 0) {
			toolbar = (Toolbar) findViewById(ViewIds.toolbar);

			setSupportActionBar(toolbar);
			actionBar = getSupportActionBar();

			toolbar.setNavigationIcon(DrawableIds.navigationBack);

			// For users of type 0 outside role 7, companyName is overwritten with the username;
			// the same condition gates toSearchPartner.
			if (MenuController.type == 0 && MenuController.role != 7) {
				MenuController.companyName = MenuController.username;
			}

			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			years = new ArrayList<Integer>();
			Date today = new Date();
			SimpleDateFormat yearDate = new SimpleDateFormat("yyyy");
			SimpleDateFormat monthDate = new SimpleDateFormat("M");
			SimpleDateFormat dayDate = new SimpleDateFormat("d");
			int yearDigit = Integer.parseInt(yearDate.format(today));
			// Month and day become zero-based indexes into monthNames and dayNames, so day 1 reads
			// dayNames[0].
			int monthDigit = Integer.parseInt(monthDate.format(today)) - 1;
			int dayDigit = Integer.parseInt(dayDate.format(today)) - 1;
			int fromDateDigit;
			int toDateDigit;
			int i;

			fromDateDigit = yearDigit - 10;
			toDateDigit = yearDigit;
			for (i = 0; i <= toDateDigit - fromDateDigit; i++) {
				years.add(fromDateDigit + i);
			}
			typeNameList = new ArrayList<String>();
			typeNames = ApiConfig.getTypeNames(this);
			monthNames = ApiConfig.getMonthNumbers();
			for (i = 0; i < typeNames.length; i++) {
				typeNameList.add(typeNames[i]);
			}
			dayNames = ApiConfig.getDayNames();

			// Today's period in the same day-month-year shape that DateSetHandler builds and
			// DatePickerOpener parses.
			period = dayNames[dayDigit] + "-" + monthNames[monthDigit] + "-" + Integer.toString(yearDigit);

			if (getIntent().hasExtra("lastPeriod")) {
				lastPeriod = getIntent().getStringExtra("lastPeriod");
			} else {
				lastPeriod = "";
			}
			lastTypeId = getIntent().getIntExtra("lastType", 0);
			// An unmatched lastType keeps typeIndex 0 while period still takes lastPeriod.
			if (lastTypeId > 0 && !lastPeriod.equals("")) {
				period = lastPeriod;
				for (i = 0; i < typeIds.length; i++) {
					if (lastTypeId == typeIds[i]) {
						typeIndex = i;
					}
				}
			}
			pendingPeriod = period;

			toolbar.setTitle(period);
			calendarButton = (ImageView)findViewById(ViewIds.calendarButton);
			calendarButton.setColorFilter(Color.parseColor("#0e8bc0"));
			calendarButton.setImageResource(DrawableIds.calendarIcon);
			// The dialog reads and writes this activity's fields through its owner reference.
			calendarButton.setOnClickListener(new PeriodDialogOpener(this));

			headerLayout = (LinearLayout) findViewById(ViewIds.headerLayout);
			scrollView = (ScrollView)findViewById(ViewIds.scrollView);

			contentLayout = (LinearLayout) findViewById(ViewIds.contentLayout);
			contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			loadOrders();
		} else {
			startActivity(new AuthScreen().createIntent(this));
			finish();
		}
	}

	/**
	 * Opens SearchPartnerController with the current period as selectPeriod, only for the same
	 * type 0, non-role-7 users as in onCreate; for anyone else the call does nothing.
	 */
	public void toSearchPartner(View view) {
		if (MenuController.type == 0 && MenuController.role != 7) {
			Intent orderIntent = new Intent(this, SearchPartnerController.class);
			orderIntent.putExtra("selectPeriod", period);
			startActivity(orderIntent);
		}
	}
}
