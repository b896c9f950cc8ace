/*
 * Fragment showing one month of an employee's workdays as a Monday-first grid, with the employee's
 * profile figures above it. The shared calendar field holds the shown month. It starts from the
 * optional monthYear argument or from today, and the month buttons shift it, refresh the grid,
 * clear the cell marks and reload. loadWorkdays runs WorkdaysTask, which posts the month and
 * locale, then fills the profile views and colors and tags the matching day cells by status. Taps
 * on tagged days and on the month picker go to the host activity's ServiceCallback.
 */
package ru.telvolin.features;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressFragment;
import app.domain.service.ServiceCallback;
import app.language.LanguageStore;

public class WorkdaysCalendarFragment extends ProgressFragment implements SwipeRefreshLayout.OnRefreshListener {

	GridView dayGrid;
	Calendar calendar;
	SwipeRefreshLayout refreshLayout;
	/**
	 * True only during a pull-to-refresh load, so completion knows to stop the spinner; it is
	 * reset at the end of every completed load.
	 */
	boolean refreshing = false;

	private TextView monthTitle;

    private TextView nameView;
    private TextView positionView;
    private TextView workdaysCountView;
    private TextView rateView;
    private TextView servicesCountView;
    private TextView monthPickerView;
    private ImageView photoView;

	private ImageView prevMonthButton;
	private ImageView nextMonthButton;
	
	@Override
	public void onRefresh() {
		refreshing = true;
		loadWorkdays();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.fragment_workdays_calendar, group, false);
		
		monthTitle = (TextView) view.findViewById(ViewIds.month_title);
        nameView = (TextView) view.findViewById(ViewIds.name_text);
        positionView = (TextView) view.findViewById(ViewIds.position_text);
        workdaysCountView = (TextView) view.findViewById(ViewIds.workdays_count_text);
        rateView = (TextView) view.findViewById(ViewIds.rate_text);
        servicesCountView = (TextView) view.findViewById(ViewIds.services_count_text);
		monthPickerView = (TextView) view.findViewById(ViewIds.month_picker);
        photoView = (ImageView) view.findViewById(ViewIds.photo);
        prevMonthButton = (ImageView) view.findViewById(ViewIds.prev_month);
        nextMonthButton = (ImageView) view.findViewById(ViewIds.next_month);
        dayGrid = (GridView) view.findViewById(ViewIds.day_grid);
        
        refreshLayout = (SwipeRefreshLayout)view.findViewById(ViewIds.refresh_layout);
        refreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        refreshLayout.setOnRefreshListener(this);
		
		// Устанавливаем текущую дату
        calendar = Calendar.getInstance();

        // The argument is parsed as yyyy-MM, which puts the calendar on the first of that month; a
        // value that fails to parse is logged and today is kept.
        if(this.getArguments() != null && this.getArguments().containsKey("monthYear")) {
        	String monthYear = this.getArguments().getString("monthYear");

        	if(monthYear != null) {
        		try {
            		Date newDate = new SimpleDateFormat("yyyy-MM").parse(monthYear);
            		calendar.setTime(newDate);
            	}catch(ParseException e) {
    				e.printStackTrace();
    			}
        	}
        }
        updateMonthTitle();
        // Set after the monthYear date so the item count matches the shown month.
        dayGrid.setAdapter(new DayAdapter());

        monthPickerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The month picker reports a null day together with the shown month.
				notifyMonthSelected(null, formatMonth(calendar));
			}
		});

        // Обработчик кнопки "предыдущий месяц"
        prevMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.MONTH, -1);
                updateMonthTitle();
				((BaseAdapter) dayGrid.getAdapter()).notifyDataSetChanged();
				// Cells may be reused views that still carry last month's colors and tags.
				// Clearing them first stops stale days from looking marked or reacting to taps
				// until the new response marks them again.
				resetDayCells();
				loadWorkdays();
            }
        });

        // Обработчик кнопки "следующий месяц"
        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.MONTH, 1);
                updateMonthTitle();
				((BaseAdapter) dayGrid.getAdapter()).notifyDataSetChanged();
				resetDayCells();
				loadWorkdays();
            }
        });

        // Обработчик нажатия на день
		dayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Находим TextView с датой
				TextView dayText = view.findViewById(ViewIds.day_text);
				// Проверяем, есть ли тег (день есть в списке рабочих дней)
				if (dayText.getTag() != null) {
					String day = dayText.getText().toString();
					notifyMonthSelected(day, formatMonth(calendar));
				}
			}
		});

		loadWorkdays();
		
		return view;
	}

	public String formatMonth(Calendar c){
		// Gives a four-digit year and a zero-padded month, so the third month ends in -03. This
		// string is both the request parameter and the value passed to ServiceCallback.
		return new SimpleDateFormat("yyyy-MM").format(c.getTime());
	}

	public void loadWorkdays(){

    	// The network locale of the stored language is sent with the request as Accept-Language.
    	LanguageStore languageStore = new LanguageStore(requireContext().getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));

        WorkdaysCalendarFragment.WorkdaysTask task = new WorkdaysCalendarFragment.WorkdaysTask(this);
        task.start(new String[]{ formatMonth(calendar), languageStore.getLanguage2().getNetworkLocale() } );

	}
	
	/**
	 * Runs the request in the background and applies the result on completion. The args are the
	 * yyyy-MM month and the network locale, in that order.
	 */
	static class WorkdaysTask extends LoadTask<String, Void, String, WorkdaysCalendarFragment> {

		okhttp3.OkHttpClient client;
		
		public WorkdaysTask(WorkdaysCalendarFragment workdaysCalendarFragment) {
			super(workdaysCalendarFragment);
			client = new okhttp3.OkHttpClient.Builder()
	            .connectTimeout(120, TimeUnit.SECONDS)
	            .readTimeout(120, TimeUnit.SECONDS)
	            .build();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			WorkdaysCalendarFragment parent = getOwnerRef().get();
			if(parent != null) {
				// The month buttons stay disabled until onTaskComplete, so the calendar cannot
				// move to another month while the response for this one is pending.
				parent.prevMonthButton.setEnabled(false);
				parent.nextMonthButton.setEnabled(false);
			}

		}

		@Override
		protected String doInBackground(String... args) {

			String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "employee/get-list-workdays";
			
			// With no arguments nothing is sent and null is returned, which onTaskComplete treats
			// as a failed load.
			if(args.length == 0) {
				return null;
			}

			// The credentials come from MenuController's static fields; month is args[0], and
			// args[1] becomes the Accept-Language header below.
			okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
	  			.add("token", MenuController.token)
	  			.add("device_token", MenuController.deviceToken)
	  			.add("user_id", String.valueOf(MenuController.userId))
	  			.add("month", args[0])
	  			.build();

	        okhttp3.Request request = new okhttp3.Request.Builder()
	            .url(url)
	            .post(formBody)
	            .addHeader("Accept-Language", args[1])
	  	  		.build();
	        
	        try {
				// The body is decoded as UTF-8. An IOException is logged and returns null, which
				// leads to the loading-error toast.
				return new String(client.newCall(request).execute().body().bytes(),"UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
	    protected void onTaskComplete(WorkdaysCalendarFragment parent, String s) {

			if(parent.refreshing) {
				parent.refreshLayout.setRefreshing(false);
			}

			parent.prevMonthButton.setEnabled(true);
			parent.nextMonthButton.setEnabled(true);

					if (s != null) {	        		
		        		try {
		        			JSONObject json = new JSONObject(s);
			        		
		        			// Only error 0 counts as success; any other value shows a toast and
		        			// changes no view. Each text field is written only when it is present
		        			// and is neither the string null nor empty, so otherwise the previous
		        			// text stays.
		        			if (json.getInt("error") == 0) {
		        				
		        				if(json.has("name")) {
									if(!json.getString("name").equals("null") && !json.getString("name").equals("")) {
										parent.nameView.setText(json.getString("name"));
									}
								}
		        				if(json.has("position_title")) {
									if(!json.getString("position_title").equals("null") && !json.getString("position_title").equals("")) {
										parent.positionView.setText(json.getString("position_title"));
									}
								}
		        				if(json.has("photo") && !json.getString("photo").equals("null") && !json.getString("photo").equals("")) {
									// A photo path that does not start with http gets the image
									// base URL prepended. Picasso shows the placeholder if loading
									// fails, and a missing photo sets the placeholder directly.
									Picasso.get().load( json.getString("photo").startsWith("http") ? json.getString("photo") : ApiConfig.getImageBaseUrl() + json.getString("photo")).error(DrawableIds.photo_placeholder).transform(new MenuController().new CircleTransform()).into(parent.photoView);
								}else{
									parent.photoView.setImageResource(DrawableIds.photo_placeholder);
								}

		        				if(json.has("count_workdays")) {
		        					if(!json.getString("count_workdays").equals("null") && !json.getString("count_workdays").equals("")) {
										parent.workdaysCountView.setText(json.getString("count_workdays"));
									}
								}
		        				if(json.has("rate")) {
		        					if(!json.getString("rate").equals("null") && !json.getString("rate").equals("")) {
										parent.rateView.setText(json.getString("rate"));
			        				}
		        				}
		        				if(json.has("count_services_cars")) {
									if(!json.getString("count_services_cars").equals("null") && !json.getString("count_services_cars").equals("")) {
										parent.servicesCountView.setText(json.getString("count_services_cars"));
									}
								}
								if(json.has("list_workdays")) {
									// list_workdays is read as a string and parsed again, so a raw
									// value of null, empty or [] leaves the grid untouched.
									if (!json.getString("list_workdays").equals("null") && !json.getString("list_workdays").equals("") && !json.getString("list_workdays").equals("[]")) {
										JSONArray days = new JSONArray(json.getString("list_workdays"));

										if (days.length() > 0) {
											for (int i = 0; i < days.length(); ++i) {
												JSONObject day = new JSONObject(days.getString(i));

												// Cells are matched by comparing their text with the
												// day field, and cell text is String.valueOf of the
												// day number, so 5 matches but 05 does not. Only the
												// grid's current child views are checked, and each
												// must be a LinearLayout whose first child is the
												// day TextView.
												for (int j = 0; j < parent.dayGrid.getChildCount(); j++) {
													LinearLayout grid = (LinearLayout) parent.dayGrid.getChildAt(j);
													TextView dayText = (TextView) grid.getChildAt(0);

													if (dayText.getText().toString().equals(day.getString("day"))) {
														// Statuses 0, 2 and 3 set a background. Any other
														// status keeps the current background, but the cell
														// still gets the tag and white text, which makes it
														// tappable.
														switch (day.getInt("status")) {
															case 0:
																dayText.setBackgroundResource(DrawableIds.day_status_0);
																break;
															case 2:
																dayText.setBackgroundResource(DrawableIds.day_status_2);
																break;
															case 3:
																dayText.setBackgroundResource(DrawableIds.day_status_3);
																break;
														}
														dayText.setTag("date_tag");
														dayText.setTextColor(Color.parseColor("#FFFFFF"));
													}
												}

											}
										}
									}
								}

								}else {
			        				Toast.makeText(parent.getActivity(), parent.getString(StringIds.error_loading), Toast.LENGTH_SHORT).show();
				            	}
		        			}catch (JSONException ex) {
		        				Toast.makeText(parent.getActivity(), parent.getString(StringIds.error_loading), Toast.LENGTH_SHORT).show();
		        			}
		 			}else {
		 				Toast.makeText(parent.getActivity(), parent.getString(StringIds.error_loading), Toast.LENGTH_SHORT).show();
		 			}

			parent.refreshing = false;
		
	    }
		
	}

	// Адаптер для заполнения дней
	public class DayAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Дней в месяце, с учётом пустых ячеек в начале
			return calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + getLeadingBlanks();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(LayoutIds.item_calendar_day,
						parent, false);
			}

			TextView dayText = convertView.findViewById(ViewIds.day_text);

			// Position maps to day by subtracting the blanks. With 2 blanks, positions 0 and 1
			// give days -1 and 0 and stay empty, and position 2 shows 1.
			int day = position - getLeadingBlanks() + 1;
			if (day < 1 || day > getDaysInMonth()) {
				dayText.setText(""); // Пустые ячейки
			} else {
				dayText.setText(String.valueOf(day)); // Дни месяца
			}

			return convertView;
		}

		// Количество пустых ячеек в начале месяца
		private int getLeadingBlanks() {
			// This moves the shared calendar to the 1st as a side effect. Once the grid is laid
			// out, the calendar stays on day 1 of the shown month, and the month changes in the
			// button handlers start from there.
			calendar.set(Calendar.DAY_OF_MONTH, 1); // Переходим на первый день месяца
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK); // Получаем день недели
			// A month beginning on Wednesday (4) gives 2 blanks. Sunday (1) gives -1, which the
			// next line turns into 6 so that Sunday sits in the last column.
			int offset = dayOfWeek - 2; // Понедельник = 2 в Java Calendar
			return offset < 0 ? 6 : offset; // Корректировка для воскресенья
		}

		// Количество дней в текущем месяце
		private int getDaysInMonth() {
			return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
	}

	private void resetDayCells(){

		for (int j = 0; j < dayGrid.getChildCount(); j++) {
			// Restores the unmarked look: no tag, no background and grey text. An item click is
			// ignored when the tag is null.
			TextView dayText = (TextView) dayGrid.getChildAt(j).findViewById(ViewIds.day_text);
			dayText.setTag(null);
			dayText.setBackgroundResource(0);
			dayText.setTextColor(Color.parseColor("#5A5A5A"));
		}

	}

	private void notifyMonthSelected(String day, String month) {
		// Dropped unless getActivity() implements ServiceCallback.
		if (getActivity() instanceof ServiceCallback) {
			((ServiceCallback) getActivity()).showMessage(day, month);
		}
	}

	private void updateMonthTitle() {
		// Month names come from ApiConfig, indexed by Calendar.MONTH, which counts from 0, so the
		// array needs its 12 entries in calendar order.
		String monthName = ApiConfig.getMonthNames(getActivity())[calendar.get(Calendar.MONTH)];
		String title = monthName + " " + calendar.get(Calendar.YEAR);
		monthTitle.setText(title);
	}
	
}
