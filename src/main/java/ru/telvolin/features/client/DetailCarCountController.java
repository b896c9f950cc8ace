package ru.telvolin.features.client;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;

/**
 * Активити со списком машин выбранной компании и типа: заголовок с названием организации
 * и модули с номером, маркой и моделью каждой машины.
 */
public class DetailCarCountController extends ProgressActivity {
	ScrollView scrollView; //скроллвью с контентом
	LinearLayout headerLayout; //лейаут с заголовком
	LinearLayout contentLayout; //лейаут с контентом

	private Toolbar toolbar; //тулбар активити
	int companyId = 0; //id выбранной компании машин
	int typeId = 0; //id типа,  с которым выбирались машины
	boolean headerShown = false; //флаг того, что шапка выведена на экран
	boolean dataLoaded = false; //флаг прихода данных
	boolean hasMorePages = false; //флаг наличия других страниц с данными
	int page = 1; //номер текущей (последней) загруженной страницы с журналом
	Boolean dismissedByUser = false;
	DisplayMetrics displayMetrics; //метрики с информацией о текущем экране

	/**
	 * Создание окна подтверждения выхода из приложения.
	 */
	public void showExitDialog() {
		// Диалог на выход из приложения.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(StringIds.exit_dialog_title)
				.setMessage(StringIds.exit_dialog_message)
				.setCancelable(false)
				.setNegativeButton(StringIds.exit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dismissedByUser = true;
						dialog.cancel();
						// finish() closes this screen and moveTaskToBack sends the whole task to
						// the background.
						DetailCarCountController.this.finish();
						moveTaskToBack(true);
					}
				});

		builder.setPositiveButton(StringIds.logout, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// не вышел - пошёл разлогиниваться
				// Выведем предупреждающее сообщение
				androidx.appcompat.app.AlertDialog.Builder builder =
						new androidx.appcompat.app.AlertDialog.Builder(DetailCarCountController.this);
				builder.setTitle(StringIds.logout_dialog_title);

				LinearLayout logoutMessageLayout = new LinearLayout(DetailCarCountController.this);
				logoutMessageLayout.setOrientation(LinearLayout.VERTICAL);
				logoutMessageLayout.setFocusable(true);
				logoutMessageLayout.setFocusableInTouchMode(true);

				TextView logoutMessageTextView = new TextView(DetailCarCountController.this);
				logoutMessageTextView.setTextColor(Color.parseColor("#000000"));
				logoutMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				logoutMessageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
				logoutMessageTextView.setText(StringIds.logout_dialog_message);
				logoutMessageLayout.addView(logoutMessageTextView);

				builder.setView(logoutMessageLayout);

				int margin10dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
				// getLayoutParams is non-null here only because the view was added to
				// logoutMessageLayout above. 10dp at density 2.0 gives 20px sides and a 40px top.
				ViewGroup.MarginLayoutParams logoutMessageTextViewLayoutParams = (ViewGroup.MarginLayoutParams) logoutMessageTextView
						.getLayoutParams();
				logoutMessageTextViewLayoutParams.setMargins(margin10dp, margin10dp * 2, margin10dp, 0);
				logoutMessageTextView.setLayoutParams(logoutMessageTextViewLayoutParams);

				builder.setNegativeButton(StringIds.cancel, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// передумал разлогиниваться - возвращаемся к диалогу выхода
						showExitDialog();
					}
				});
				builder.setPositiveButton(StringIds.logout, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// пошёл разлогиниваться
						dismissedByUser = true;
						dialog.cancel();
						new MenuController().logout(DetailCarCountController.this);
					}
				});

				final AlertDialog alertDialog = builder.create();
				alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
								.setTextColor(Color.parseColor("#FF8F8F8F"));
						alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
								.setTextColor(Color.parseColor("#FFA9332F"));
					}
				});
				// Cancelling the logout dialog any other way returns to the exit dialog.
				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if(!dismissedByUser) {
							showExitDialog();
						}
					}
				});
				alertDialog.show();
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new AlertDialog.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog1) {
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
						.setTextColor(Color.parseColor("#3e8acc"));
				dialog.getButton(AlertDialog.BUTTON_POSITIVE)
						.setTextColor(Color.parseColor("#FFA9332F"));
			}
		});
		dialog.show();
	}

	/** Вызывается при создании Activity */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutIds.activity_detail_car_count);

		// Метрики для настройки внешнего вида элементов в dp.
		displayMetrics = getResources().getDisplayMetrics();

		// A userId of 0 or less means no login. return keeps the rest of onCreate from running on
		// a finishing activity.
		if (MenuController.userId <= 0) {
			//если пользователь не авторизован, то возвращаемся к авторизации
			startActivity(new AuthScreen().createIntent(this));
			finish();
			return;
		}


		// получить номер организации
		Intent companyIntent = getIntent();
		// Missing extras give 0 for both the company and the type.
		companyId = companyIntent.getIntExtra("selectCompany", 0);

		typeId = companyIntent.getIntExtra("selectType", 0);


		// назначение тулбара
		toolbar = (Toolbar) findViewById(ViewIds.toolbar);

		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(DrawableIds.ic_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		headerLayout = (LinearLayout) findViewById(ViewIds.header_layout);
		scrollView = (ScrollView) findViewById(ViewIds.scroll_view);
		contentLayout = (LinearLayout) findViewById(ViewIds.content_layout);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// Пытаемся загрузить данные о журнале по машине
		if (MenuController.isNetworkAvailable(this)) {
			new CarCountTask(this).start(new String[]{String.valueOf(companyId), String.valueOf(typeId), String.valueOf(page)});
		} else {
			// Without a network the screen shows the exit dialog instead of data.
			showExitDialog();
		}


		// обработчик прокрутки экрана вниз
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// onPreExecute clears both flags and only a parsed response sets them again, so
				// scroll events during a request start no second request. If a later page yields
				// no usable response, the flags are restored so scrolling can request it again.
				if (hasMorePages && dataLoaded) {
					if (MenuController.isNetworkAvailable(DetailCarCountController.this)) {
						ScrollView scrollView = (ScrollView) DetailCarCountController.this
								.findViewById(ViewIds.scroll_view);
						LinearLayout innerLayout = (LinearLayout) DetailCarCountController.this
								.findViewById(ViewIds.content_layout);

						int scrollY = scrollView.getScrollY();
						int scrollMax = innerLayout.getBottom() - (scrollY + scrollView.getHeight());

						// Loads the next page only at the bottom of the list: scrollMax is what is
						// still below the viewport. For example, bottom 2000, scrollY 1200 and
						// height 800 give 0. The scrollY > 10 check stops a load when the content
						// is shorter than the screen and scrollY stays 0.
						if (scrollMax <= 0 && scrollY > 10) {
							if (MenuController.isNetworkAvailable(DetailCarCountController.this)) {
								// page is advanced before the request and is sent as the page
								// parameter.
								page += 1;
								new CarCountTask(DetailCarCountController.this).start(new String[]{
										String.valueOf(companyId),
										String.valueOf(typeId),
										String.valueOf(page)});
							} else {
								Toast.makeText(getApplicationContext(), getString(StringIds.no_connection), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Static so the task holds no implicit reference to the activity. The activity is reached
	 * through getOwnerRef, which can return null once it is gone.
	 */
	static class CarCountTask extends LoadTask<String, Void, Void, DetailCarCountController> {
		String response = null; // ответ от сервера
		LanguageStore languageInfo; // текущие установки языка/локализации


		/** Конструктор задачи загрузки списка машин */
		public CarCountTask(DetailCarCountController context) {
			super(context);
		}

		/** Выполняется перед doInBackground */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DetailCarCountController context = getOwnerRef().get();
			if (context == null) return;

			// Page 1 replaces the list. Later pages are appended under the items already shown.
			if (context.page == 1)
				context.contentLayout.removeAllViews();
			context.hasMorePages = false;
			context.dataLoaded = false;
			//запускаем индикатор загрузки
			context.showLoadingView(context.contentLayout);

			// Получаем сведения о текущих установках языка/локализации
			languageInfo = new LanguageStore(
					context.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE)
			);
		}

		/** Выполняется в отдельном потоке */
		@Override
		protected Void doInBackground(String... params) {
			// Expects exactly company, type and page, in the order onCreate passes them.
			if (params.length != 3) return null;

			String URL_str;
			String params_str;
			try {
				// Подготовим параметры запроса к журналу
				URL_str = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "car/countdetail";
				// company_id and type are the user's own from MenuController. car_company and
				// car_type are the selection passed to this screen.
				params_str = "company_id=" + MenuController.companyId +
						"&type=" + MenuController.type +

						"&car_company=" + params[0] +
						"&car_type=" + params[1] +
						"&page=" + params[2] +

						"&token=" + MenuController.token +
						"&user_id=" + MenuController.userId +
						"&device_token=" + MenuController.deviceToken;

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			HttpURLConnection urlConnection = null;
			try {
				// Подключаемся к серверу
				URL url = new URL(URL_str);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);

				// Установим заголовки запроса
				urlConnection.setRequestProperty("Content-Length" ,"" + Integer.toString(params_str.getBytes().length));

				// Установим возвращаемый формат текста в зависимости от языка отображаемой локали
				urlConnection.setRequestProperty("Accept-Language", languageInfo.getLanguage2().getNetworkLocale());

				// Подготовим поток, чтобы отправить наши параметры запроса
				OutputStream out = urlConnection.getOutputStream();
				out.write(params_str.getBytes("UTF-8"));
				out.close();
				urlConnection.connect();

				// Если запрос выполнен успешно
				int response_code = urlConnection.getResponseCode();
				// For any other status, and for any exception below, response stays null and
				// onTaskComplete draws nothing.
				if (response_code == HttpURLConnection.HTTP_OK) {
					// Получим данные из потока
					InputStream in = urlConnection.getInputStream();
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					int lenght;
					while ((lenght = in.read(buffer)) != -1) {
						bout.write(buffer, 0, lenght);
					}
					byte[] sresult = bout.toByteArray();
					response = new String(sresult, "UTF-8");
					in.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (urlConnection != null) urlConnection.disconnect();
			}

			return null;
		}

		/** Выполняется после doInBackground */
		@Override
		protected void onTaskComplete(DetailCarCountController context, Void result) {
			if (response == null) {
				context.hideLoadingView(context.contentLayout);
				// Следующая страница не получена - вернём прежний номер, чтобы прокрутка повторила запрос
				if (context.page > 1) {
					context.page -= 1;
					context.hasMorePages = true;
					context.dataLoaded = true;
				}
				Toast.makeText(context.getApplicationContext(), context.getString(StringIds.no_connection), Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				// Преобразуем полученную строку в JSON-объект
				JSONObject json_response = new JSONObject(response);

				// Скроем анимацию загрузки данных и укажем, что основные данные загружены
				context.hideLoadingView(context.contentLayout);
				context.dataLoaded = true;

				// Выведем содержимое результата в список
				JSONArray jsonResArray = new JSONArray(json_response.getString("result"));
				int listLength = jsonResArray.length();
				if (listLength > 0) {
					// Если возвращена 51 запись - есть следующая страница, выводим только первые 50
					if (listLength == 51) {
						context.hasMorePages = true;
						listLength = 50;
					}

					// Модуль, содержащий все строки с данными
					LinearLayout modulesLayout = new LinearLayout(context);
					modulesLayout.setOrientation(LinearLayout.VERTICAL);
					modulesLayout.setGravity(Gravity.LEFT);

					// Вертикальный отступ между модулями
					int marginBetweenModulesBodies = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 15, context.displayMetrics
					);

					for (int i = 0; i < listLength; ++i) {
						// Считываем запись
						JSONObject jsonResObj = jsonResArray.getJSONObject(i);
						// Records without a mark or a number are skipped. modelName and name are
						// not checked here. getString throws if such a key is absent, which ends
						// the whole page, because modulesLayout is added only after the loop.
						if (jsonResObj.isNull("markName") ||
								jsonResObj.isNull("number")) continue;
						String mode = jsonResObj.getString("markName");
						String model = jsonResObj.getString("modelName");
						String carNumber = jsonResObj.getString("number");

						// Если машина указана без модели, не отображаем "null" в качестве модели
						if (model.equals("null")) {
							model = "";
						} else {
							model = " " + model;
						}

						// Если заголовок еще не выводился, выведем заголовок с названием организации из первой записи
						if(!context.headerShown) {
							String orgName = jsonResObj.getString("name");

							// Модуль, содержащий заголовок
							LinearLayout headerLayout = new LinearLayout(context);
							headerLayout.setOrientation(LinearLayout.VERTICAL);
							headerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
							headerLayout.setGravity(Gravity.LEFT);

							// TextView с заголовком (название организации)
							TextView headerTextView = new TextView(context);
							headerTextView.setGravity(Gravity.CENTER_VERTICAL);
							headerTextView.setTextColor(Color.parseColor("#009ee0"));
							headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
							headerTextView.setText(orgName);
							headerLayout.addView(headerTextView);

							modulesLayout.addView(headerLayout);

							// Боковые отступы заголовка
							int sideMargin = (int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 10, context.displayMetrics
							);

							// Укажем отступы
							ViewGroup.MarginLayoutParams headerTextViewLayoutParams = (ViewGroup.MarginLayoutParams) headerTextView
									.getLayoutParams();
							headerTextViewLayoutParams.setMargins(sideMargin, marginBetweenModulesBodies, sideMargin, 0);
							headerTextView.setLayoutParams(headerTextViewLayoutParams);

							// Указываем, что заголовок был выведен
							context.headerShown = true;
						}

						// Контейнер для всех TextView
						LinearLayout bodyLayout = new LinearLayout(context);
						bodyLayout.setOrientation(LinearLayout.VERTICAL);
						bodyLayout.setGravity(Gravity.LEFT);

						// Лейаут с номером машины
						LinearLayout carNumberLayout = new LinearLayout(context);
						carNumberLayout.setOrientation(LinearLayout.HORIZONTAL);
						carNumberLayout.setGravity(Gravity.CENTER_VERTICAL);

						// Лейаут с маркой и моделью машины
						LinearLayout modelLayout = new LinearLayout(context);
						modelLayout.setOrientation(LinearLayout.HORIZONTAL);
						modelLayout.setGravity(Gravity.CENTER_VERTICAL);

						// TextView для номера машины
						TextView carNumberTextView = new TextView(context);
						carNumberTextView.setTextColor(Color.parseColor("#3E8ACC"));
						carNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						carNumberTextView.setText(carNumber);
						carNumberTextView.setGravity(Gravity.CENTER_VERTICAL);

						// TextView для марки и модели машины
						TextView modelTextView = new TextView(context);
						modelTextView.setTextColor(Color.parseColor("#686868"));
						modelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
						modelTextView.setText(mode + model);

						carNumberLayout.addView(carNumberTextView);
						modelLayout.addView(modelTextView);
						bodyLayout.addView(carNumberLayout);
						bodyLayout.addView(modelLayout);

						modulesLayout.addView(bodyLayout);

						// Боковые отступы модуля и отступ между полями
						int marginBtwnTextViews = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 10, context.displayMetrics
						);

						// Укажем отступы
						ViewGroup.MarginLayoutParams bodyLayoutParams = (ViewGroup.MarginLayoutParams) bodyLayout
								.getLayoutParams();
						// Only the last shown item gets a bottom margin. listLength here is
						// already cut to 50, so on a full page the 50th item gets it, not the
						// 51st. If the last record is skipped for missing fields, no item gets a
						// bottom margin.
						if ((i + 1) == listLength) {
							bodyLayoutParams.setMargins(marginBtwnTextViews, marginBetweenModulesBodies, marginBtwnTextViews,
									marginBetweenModulesBodies);
						} else {
							bodyLayoutParams.setMargins(marginBtwnTextViews, marginBetweenModulesBodies, marginBtwnTextViews, 0);
						}
						bodyLayout.setLayoutParams(bodyLayoutParams);

						// Указываем отступы между полями с номерами машин и марками машин
						ViewGroup.MarginLayoutParams modelLayoutParams = (ViewGroup.MarginLayoutParams) modelLayout
								.getLayoutParams();
						// Half the 10dp gap, i.e. 5dp, separates the car number from the mark and
						// model.
						modelLayoutParams.setMargins(0, marginBtwnTextViews / 2, 0, 0);
						modelLayout.setLayoutParams(modelLayoutParams);


					}
					context.contentLayout.addView(modulesLayout);
				}
			} catch (JSONException e) {
				e.getMessage();
			}
		}
	}
}
