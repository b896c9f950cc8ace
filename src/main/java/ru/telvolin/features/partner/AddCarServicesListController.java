/*
 * Shows the services picked for one car, totals their cost, collects a photo and a start time
 * where the user type asks for them, and posts it all to the server. Car fields, the four parallel
 * service arrays, the time and the photo URI come in as Intent extras. Every way out (back, add
 * services, server answers) packs the car extras again, so the data survives the trip between
 * screens. The shared canSubmit flag is cleared while SubmitCarTask runs and restored when it
 * ends. The scroll view's height is set only after every surrounding block has reported a measured
 * height.
 */
package ru.telvolin.features.partner;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.ProgressActivity;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.ArrayResources;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.SelectServicesController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.util.HttpRequest;

/**
 * Everything is built once in onCreate. The layout's onClick attributes call the public
 * View-taking methods, and camera or gallery results come back through onActivityResult with
 * request codes 0 and 1.
 */
public class AddCarServicesListController extends ProgressActivity {

    private static String[] PERMISSIONS = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Car fields filled on the previous screen; "" or 0 means nothing was chosen. DoSendCarButt
     * checks selectDate, selectNumber, selectMark and selectType, while selectCard and selectModel
     * are only passed along.
     */
    String selectDate = "";
    String selectCard = "";
    String selectNumber = "";
    int selectMark = 0;
    int selectModel = 0;
    int selectType = 0;
    /**
     * Read from the incoming Intent and handed back unchanged on every Intent this screen starts
     * toward AddCarController or SelectServicesController.
     */
    int closeChangeCarData = 0;

    private Toolbar toolbar;
    AppBarLayout appBarLayout;
    LinearLayout servicesContainer;
    LinearLayout headerLayout;
    LinearLayout footerLayout;
    TextView totalText;
    ScrollView scrollView;
    RelativeLayout buttonsLayout;
    /**
     * Measured pixel heights of the blocks around the scroll view. Zero means not measured yet,
     * and updateScrollHeight waits until the needed ones are non-zero.
     */
    int appBarHeight = 0;
    int headerHeight = 0;
    int footerHeight = 0;
    int totalHeight = 0;
    int buttonsHeight = 0;
    TextView servicesHint;

    String startTime = "";
    /**
     * -1 means no time has been chosen; SetTimeStart then falls back to the current clock time.
     */
    int startHour = -1;
    int startMinute = -1;
    Button timeButton;

    LinearLayout photoLayout;
    ImageView photoView;
    int photoSourceMode; //  0 GALLERY, 5 CAMERA

    /**
     * Parallel arrays in which index i of each describes one service. Amounts and prices are kept
     * as strings and parsed when the list is built; an empty array means no services yet.
     */
    String[] serviceIds = {};
    String[] serviceNames = {};
    String[] serviceAmounts = {};
    String[] servicePrices = {};

    Bitmap photoBitmap = null; // Объект с изображением загруженным из галереи или камеры
    /**
     * Non-null only when a photo was decoded successfully; each failed decode resets it to null so
     * that DoSendCarButt sees no photo.
     */
    Uri photoUri = null;
    private String photoPath;

    DisplayMetrics displayMetrics;
    ImageView addServiceButton;

    /**
     * Cleared in SubmitCarTask.onPreExecute and restored in onPostExecute, so submit and
     * add-service taps do nothing while an upload runs.
     */
    boolean canSubmit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_add_car_services_list);

        // Получим метрики
        displayMetrics = getResources().getDisplayMetrics();

        // A userId of 0 or less counts as not logged in; the else branch opens the auth screen and
        // finishes this activity.
        if (MenuController.userId > 0) {
            // Настроим тулбар
            toolbar = findViewById(ViewIds.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(DrawableIds.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            appBarLayout = findViewById(ViewIds.app_bar);
            servicesContainer = findViewById(ViewIds.services_container);

            headerLayout = findViewById(ViewIds.header_layout);
            footerLayout = findViewById(ViewIds.footer_layout);
            scrollView = findViewById(ViewIds.scroll_view);
            buttonsLayout = findViewById(ViewIds.buttons_layout);

            totalText = findViewById(ViewIds.total_text);
            timeButton = findViewById(ViewIds.time_button);
            servicesHint = findViewById(ViewIds.services_hint);

            photoView = findViewById(ViewIds.photo_view);

            // hasExtra guards keep these strings from becoming null when the extra is absent,
            // which matters because DoSendCarButt calls equals on them.
            selectDate = (getIntent().hasExtra("selectDate")) ? getIntent().getStringExtra("selectDate") : "";
            selectCard = (getIntent().hasExtra("selectCard")) ? getIntent().getStringExtra("selectCard") : "";
            selectNumber = (getIntent().hasExtra("selectNumber")) ? getIntent().getStringExtra("selectNumber") : "";
            selectMark = getIntent().getIntExtra("selectMark", 0);
            selectModel = getIntent().getIntExtra("selectModel", 0);
            selectType = getIntent().getIntExtra("selectType", 0);
            closeChangeCarData = getIntent().getIntExtra("closeChangeCarData", 0);

            // The time text and its hour and minute arrive separately, so SetTimeStart can reopen
            // the picker at the earlier choice without parsing the text.
            startTime = (getIntent().hasExtra("selectDateStart")) ? getIntent().getStringExtra("selectDateStart") : "";
            startHour = getIntent().getIntExtra("selectDateStartHour", -1);
            startMinute = getIntent().getIntExtra("selectDateStartMinute", -1);

            // Форма для выбора фото (типы 2 и 7)
            photoLayout = findViewById(ViewIds.photo_layout);
            // Only types 2 and 7 use the photo block. For them a photo URI passed back from
            // SelectServicesController is decoded again so the preview comes back.
            if(MenuController.type == 2 || MenuController.type == 7) {
                if (getIntent().hasExtra("selectedImage")) {
                    photoUri = Uri.parse(getIntent().getStringExtra("selectedImage"));
                }
                // Any decode failure (null bitmap or IOException) drops the URI, so the submit
                // check treats the photo as missing.
                if(photoUri != null){
                    try {
                        photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                        if(photoBitmap != null) {
                            photoView.setImageBitmap(photoBitmap);
                        } else {
                            photoUri = null;
                        }
                    } catch (IOException e) {
                        photoUri = null;
                    }
                }
            } else{
                // Скроем блок и не проверяем выбор фото
                photoLayout.setVisibility(View.GONE);
            }

            // Для типа 7 нужен выбор времени
            if(MenuController.type == 7) {
                // Покажем кнопку выбора времени
                timeButton.setVisibility(View.VISIBLE);
                // The button keeps its layout text unless all three time extras are set.
                if(startHour != -1 && startMinute != -1 && !startTime.equals("")){
                    timeButton.setText(startTime);
                }
            }

            // Each array is replaced only if present, so an absent extra leaves the empty default
            // and the length checks below never meet null.
            if(getIntent().hasExtra("selectServiceID"))
                serviceIds = getIntent().getStringArrayExtra("selectServiceID");

            if(getIntent().hasExtra("selectServiceName"))
                serviceNames = getIntent().getStringArrayExtra("selectServiceName");

            if(getIntent().hasExtra("selectServiceAmount"))
                serviceAmounts = getIntent().getStringArrayExtra("selectServiceAmount");

            if(getIntent().hasExtra("selectServicePrice"))
                servicePrices = getIntent().getStringArrayExtra("selectServicePrice");

            // The screen supports only types 2, 4 and 7; any other type goes straight back to the
            // car form through onBackPressed.
            if(MenuController.type == 2 || MenuController.type == 4 || MenuController.type == 7) {
                if (serviceIds.length == 0) {
                    servicesHint.setText(StringIds.services_empty_hint);
                } else {
                    servicesHint.setText(StringIds.services_list_hint);
                }

                // Генерируем список услуг
                if (serviceIds.length > 0) {
                    // Показываем крутилку о процессе
                    ProgressBar spinner = new ProgressBar(this);
                    // getLayoutParams returns a value only after addView has attached default
                    // params, which is why sizing follows addView.
                    servicesContainer.addView(spinner);
                    ViewGroup.LayoutParams spinnerLayoutParams = spinner.getLayoutParams(); // Определяемые высоту блока
                    int spinnerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, displayMetrics);
                    spinnerLayoutParams.height = spinnerHeight;
                    spinnerLayoutParams.width = spinnerHeight;
                    spinner.setLayoutParams(spinnerLayoutParams);

                    // The container is a LinearLayout, whose params extend MarginLayoutParams, so
                    // this cast holds.
                    ViewGroup.MarginLayoutParams blockLayoutParams = (ViewGroup.MarginLayoutParams) spinner.getLayoutParams();
                    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                    blockLayoutParams.setMargins(0, margin, 0, 0);
                    spinner.setLayoutParams(blockLayoutParams);

                    servicesContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                    servicesContainer.setVisibility(View.VISIBLE);

                    LinearLayout linearLayoutServices = new LinearLayout(this);
                    linearLayoutServices.setOrientation(LinearLayout.VERTICAL);
                    linearLayoutServices.setGravity(Gravity.LEFT);
                    double sum = 0.0d;
                    // serviceNames, serviceAmounts and servicePrices are read at every index of
                    // serviceIds and must be at least as long. The amount must parse as an int and
                    // the price as a double, or parseInt or parseDouble throws.
                    for (int i = 0; i < serviceIds.length; i++) {
                        String service_id = serviceIds[i];
                        String service_name = serviceNames[i];
                        String service_amount = serviceAmounts[i];

                        String service_price = servicePrices[i];
                        // Line total, e.g. amount "3" times price "1500.5" gives 4501.5.
                        double service_sum = Integer.parseInt(service_amount) * Double.parseDouble(service_price);
                        // %.4f follows the default locale, so the decimal mark may be a point or a
                        // comma. Turning points into commas makes both cases split the same way,
                        // e.g. 4501.5 becomes "4501,5000", then "4501" and "5000".
                        String service_price_result = String.format("%.4f", service_sum);
                        service_price_result = service_price_result.replace(".", ",");
                        String[] tmp_result = service_price_result.split(",", 2);
                        NumberFormat noDecimalFormat = NumberFormat.getInstance(Locale.US);
                        // The US format groups thousands with commas, which are then swapped for
                        // spaces: 4501 becomes "4,501" and then "4 501". The result for the
                        // example is "4 501.5000".
                        service_price_result = noDecimalFormat.format(Double.parseDouble(tmp_result[0])).replace(",", " ");
                        // A fraction of exactly "0000" is shortened to ".0", so 2 × "1500" shows
                        // as "3 000.0".
                        if (tmp_result.length > 1) {
                            if (tmp_result[1].equals("0000")) {
                                service_price_result = service_price_result + ".0";
                            } else {
                                service_price_result = service_price_result + "." + tmp_result[1];
                            }
                        } else {
                            service_price_result = service_price_result + ".0";
                        }

                        // Наименование услуги
                        LinearLayout linearLayoutServiceName = new LinearLayout(this);
                        linearLayoutServiceName.setOrientation(LinearLayout.VERTICAL);
                        linearLayoutServiceName.setGravity(Gravity.LEFT);

                        TextView textServiceName = new TextView(this);
                        textServiceName.setGravity(Gravity.TOP);
                        textServiceName.setTextColor(Color.parseColor("#000000"));
                        textServiceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        textServiceName.setText(capitalize(service_name));

                        // Стоимость за единицу и итоговая с выравниванием по левому и правому краю
                        LinearLayout linearLayoutServerServicesData = new LinearLayout(this);
                        linearLayoutServerServicesData.setOrientation(LinearLayout.HORIZONTAL);

                        // Разобъем цену на разряды
                        String[] tmp_unit = service_price.replace(".", ",").split(",", 2);
                        // The unit price string is split without rounding: "1500.5" shows as "1
                        // 500.5", "1500" as "1 500.0" and "99.0000" as "99.0".
                        String unit_price_result = noDecimalFormat.format(Double.parseDouble(tmp_unit[0])).replace(",", " ");
                        if (tmp_unit.length > 1) {
                            if (tmp_unit[1].equals("0000")) {
                                unit_price_result = unit_price_result + ".0";
                            } else {
                                unit_price_result = unit_price_result + "." + tmp_unit[1];
                            }
                        } else {
                            unit_price_result = unit_price_result + ".0";
                        }

                        TextView textServicePriceUnit = new TextView(this);
                        textServicePriceUnit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        textServicePriceUnit.setTextColor(Color.parseColor("#99A7B4"));
                        textServicePriceUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        textServicePriceUnit.setText(getString(StringIds.service_amount_price, service_amount, unit_price_result));

                        TextView textServicePriceSum = new TextView(this);
                        textServicePriceSum.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                        textServicePriceSum.setTextColor(Color.parseColor("#009EE0"));
                        textServicePriceSum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        // Name and line total share one horizontal row. The unit-price line and a
                        // grey divider go beneath it in the vertical block for this service.
                        textServicePriceSum.setText(getString(StringIds.price_format, service_price_result));

                        LinearLayout linearLayoutFooter = new LinearLayout(this);
                        linearLayoutFooter.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayoutFooter.setBackgroundColor(Color.parseColor("#EEEEEE"));

                        int footerHeightDots = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);
                        // A 2 dp full-width strip in #EEEEEE serves as the divider under each
                        // service.
                        linearLayoutFooter.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeightDots));

                        linearLayoutServerServicesData.addView(textServiceName);
                        linearLayoutServerServicesData.addView(textServicePriceSum);
                        linearLayoutServiceName.addView(linearLayoutServerServicesData);
                        // Types 2 and 7 hide the "amount × unit price" line, so only the name with
                        // its total and the divider are shown.
                        if (MenuController.type != 2 && MenuController.type != 7) {
                            linearLayoutServiceName.addView(textServicePriceUnit);
                        }
                        linearLayoutServiceName.addView(linearLayoutFooter);

                        linearLayoutServices.addView(linearLayoutServiceName);

                        int dots = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
                        // The row's params exist only because the row was added to its parent just
                        // above; its parent is a LinearLayout, so the cast to MarginLayoutParams
                        // holds.
                        ViewGroup.MarginLayoutParams blockStandardLayoutParams = (ViewGroup.MarginLayoutParams) linearLayoutServerServicesData.getLayoutParams();
                        // Without the unit-price line under it, the row gets a bottom margin too,
                        // so the spacing stays even.
                        if (MenuController.type == 2 || MenuController.type == 7) {
                            // Не будет отображаться footer, поэтому увеличим margin - bottom
                            blockStandardLayoutParams.setMargins(dots, dots, dots, dots);
                        } else {
                            blockStandardLayoutParams.setMargins(dots, dots, dots, 0);
                        }
                        linearLayoutServerServicesData.setLayoutParams(blockStandardLayoutParams);

                        // Same condition as the addView above: textServicePriceUnit has layout
                        // params only when it was added, so its margins may be set only then.
                        if (MenuController.type != 2 && MenuController.type != 7) {
                            ViewGroup.MarginLayoutParams blockPriceAmountLayoutParams = (ViewGroup.MarginLayoutParams) textServicePriceUnit.getLayoutParams();
                            blockPriceAmountLayoutParams.setMargins(dots, 0, dots, dots);
                            textServicePriceUnit.setLayoutParams(blockPriceAmountLayoutParams);
                        }

                        // Zero width with weights 0.7 and 0.3 splits the row 70/30 between the
                        // name and the line total, whatever the text lengths.
                        textServiceName.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f));
                        textServicePriceSum.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f));

                        // Добавим к итоговой сумме
                        sum += service_sum;
                    }

                    // The list is built in full before it is attached, and the spinner is removed
                    // in the same pass before the list takes its place.
                    servicesContainer.removeView(spinner);
                    servicesContainer.addView(linearLayoutServices);

                    ViewGroup.MarginLayoutParams blockListServicesLayoutParams = (ViewGroup.MarginLayoutParams) linearLayoutServices.getLayoutParams();
                    int footerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
                    blockListServicesLayoutParams.setMargins(0, 0, 0, footerMargin);
                    linearLayoutServices.setLayoutParams(blockListServicesLayoutParams);

                    // Высчитаем итоговую сумму и отобразим
                    String service_price_result = String.format("%.4f", sum);
                    service_price_result = service_price_result.replace(".", ",");
                    String[] tmp_result = service_price_result.split(",", 2);
                    NumberFormat noDecimalFormat = NumberFormat.getInstance(Locale.US);
                    String service_sum_result = noDecimalFormat.format(Double.parseDouble(tmp_result[0])).replace(",", " ");

                    if (tmp_result.length > 1) {
                        if (tmp_result[1].equals("0000")) {
                            service_sum_result = service_sum_result + ".0";
                        } else {
                            service_sum_result = service_sum_result + "." + tmp_result[1];
                        }
                    } else {
                        service_sum_result = service_sum_result + ".0";
                    }
                    totalText.setText(getString(StringIds.price_format, service_sum_result));
                } else {
                    totalText.setText(getString(StringIds.price_format, "0"));
                }

                // Refills displayMetrics in place from the default display; updateScrollHeight
                // reads its heightPixels.
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                // Posted runnables run after the first layout pass, when getHeight is real. The
                // ==0 guard records each height once, and every runnable calls updateScrollHeight,
                // which acts only after the last needed height arrives.
                appBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (appBarHeight == 0) {
                            appBarHeight = appBarLayout.getHeight();
                            updateScrollHeight();
                        }
                    }
                });

                headerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (headerHeight == 0) {
                            headerHeight = headerLayout.getHeight();
                            updateScrollHeight();
                        }
                    }
                });

                footerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (footerHeight == 0) {
                            footerHeight = footerLayout.getHeight();
                            updateScrollHeight();
                        }
                    }
                });

                totalText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (totalHeight == 0) {
                            totalHeight = totalText.getHeight();
                            updateScrollHeight();
                        }
                    }
                });

                buttonsLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (buttonsHeight == 0) {
                            buttonsHeight = buttonsLayout.getHeight();
                            updateScrollHeight();
                        }
                    }
                });

                // Same navigation as addServices: it opens service selection and carries every
                // current value so it can be returned here.
                addServiceButton = findViewById(ViewIds.add_service_button);
                addServiceButton.setColorFilter(Color.parseColor("#0e8bc0"));
                addServiceButton.setImageResource(DrawableIds.ic_add);
                addServiceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ApiConfig.onUserAction(AddCarServicesListController.this);
                        if (canSubmit) {
                            if (MenuController.isNetworkAvailable(AddCarServicesListController.this)) {
                                Intent intent = new Intent(AddCarServicesListController.this, SelectServicesController.class);

                                intent.putExtra("selectDate", selectDate);
                                intent.putExtra("selectCard", selectCard);
                                intent.putExtra("selectNumber", selectNumber);
                                intent.putExtra("selectMark", selectMark);
                                intent.putExtra("selectModel", selectModel);
                                intent.putExtra("selectType", selectType);
                                intent.putExtra("closeChangeCarData", closeChangeCarData);

                                intent.putExtra("selectDateStart", startTime);
                                intent.putExtra("selectDateStartHour", startHour);
                                intent.putExtra("selectDateStartMinute", startMinute);

                                // Service arrays go out only when non-empty; photo, time and car
                                // fields always go, with ""/-1/0 meaning unset.
                                if (serviceIds.length > 0) {
                                    intent.putExtra("selectServiceID", serviceIds);
                                    intent.putExtra("selectServiceName", serviceNames);
                                    intent.putExtra("selectServiceAmount", serviceAmounts);
                                    intent.putExtra("selectServicePrice", servicePrices);
                                }
                                if (photoUri != null) {
                                    intent.putExtra("selectedImage", photoUri.toString());
                                }
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), getString(StringIds.error_no_network), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                // Запросим доступ к камере, если еще нет
                if(MenuController.type == 2 || MenuController.type == 7) {
                    // Types 2 and 7 need the camera and external storage for photos; both are
                    // asked for together under request code 0 if either is missing.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }
                }
            } else {
                // Types other than 2, 4 and 7 never see this screen and are sent back to the car
                // form.
                onBackPressed();
            }
        } else {
            // The auth screen replaces this one, and finish drops it from the back stack.
            startActivity(new AuthScreen().createIntent(this));
            finish();
        }
    }

    /**
     * Submit handler. Each missing required field shows its own toast; the car fields, the time
     * (type 7), the photo (types 2 and 7) and the service list are checked in that order, and only
     * when all pass and the network is up does SubmitCarTask start.
     */
    public void DoSendCarButt(View v) {
        ApiConfig.onUserAction(this);
        if (canSubmit) {
            boolean good = true;

            // Проверим обязательные поля
            if (selectDate.equals("")) {
                Toast.makeText(getApplicationContext(), getString(StringIds.error_empty_date), Toast.LENGTH_SHORT).show();
                good = false;
            }
            if (selectNumber.equals("")) {
                Toast.makeText(getApplicationContext(), getString(StringIds.error_empty_car_number), Toast.LENGTH_SHORT).show();
                good = false;
            }
            if (selectMark == 0) {
                Toast.makeText(getApplicationContext(), getString(StringIds.error_empty_mark), Toast.LENGTH_SHORT).show();
                good = false;
            }
            if (selectType == 0) {
                Toast.makeText(getApplicationContext(), getString(StringIds.error_empty_type), Toast.LENGTH_SHORT).show();
                good = false;
            }

            // A missing car field can only be fixed on the car form, so onBackPressed returns
            // there with the current car data.
            if (!good) {
                onBackPressed();
            }

            // Проверим блоки с фотографией и временем
            if (MenuController.type == 2 || MenuController.type == 7) {
                // The outer condition admits types 2 and 7, and this check excludes 2, so a start
                // time is required only for type 7. A red background marks the button, and a valid
                // value resets it.
                if (startTime.equals("") && MenuController.type != 2) {
                    timeButton.setBackgroundResource(DrawableIds.button_time_error);
                    good = false;
                } else {
                    timeButton.setBackgroundResource(DrawableIds.button_time);
                }

                // A missing photo tints the preview red; a present one clears the tint left from
                // an earlier failed attempt.
                if (photoBitmap != null || photoUri != null) {
                    photoView.setColorFilter(null);
                } else {
                    photoView.setColorFilter(Color.parseColor("#F31010"));
                    good = false;
                }
            }

            if (serviceIds.length == 0) {
                Toast.makeText(getApplicationContext(), getString(StringIds.error_empty_services), Toast.LENGTH_SHORT).show();
                good = false;
            }

            // good is true here only if every check above passed.
            if (good) {
                if (MenuController.isNetworkAvailable(this)) {
                    new SubmitCarTask().execute();
                } else {
                    Toast.makeText(getApplicationContext(), getString(StringIds.error_no_network_send), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sends the act in the background. onPreExecute and onPostExecute run on the UI thread and
     * bracket the upload with a progress dialog and the canSubmit lock, while doInBackground only
     * fills responseBody and photoFailed for onPostExecute to read.
     */
    class SubmitCarTask extends AsyncTask<Void, Integer, Void> {

        String responseBody = null; // Ответ от сервера
        boolean photoFailed = false;
        /**
         * Created when the task object is built, on the UI thread inside DoSendCarButt, since the
         * dialog is bound to this activity.
         */
        ProgressDialog progressDialog = new ProgressDialog(AddCarServicesListController.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Locks out repeat submits and navigation to service selection until onPostExecute.
            canSubmit = false;

            // Покажем диалоговое окно с процессом загрузки
            progressDialog.setMessage(getString(StringIds.upload_progress, "0"));
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // The message is fixed at 90 whatever values arrive.
            progressDialog.setMessage(getString(StringIds.upload_progress, "90"));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // -1 stays only if the request is never sent because of a photo failure.
            int response = -1;
            HttpRequest request;

            // Подготовим запрос
            if (MenuController.type == 2 || MenuController.type == 7) {
                // Запрос с файлом
                request = HttpRequest.post(ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "act/create");
            } else {
                // Обычный запрос
                request = HttpRequest.post(ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "act/createtires");
            }

            // Types 2 and 7 post to act/create and can attach an image; all others post to
            // act/createtires. Both are multipart with the same fields.
            request.contentType("multipart/form-data");

            // Добавляем параметры
            request.part("token", MenuController.token);
            request.part("device", "1");
            request.part("version", ApiConfig.getAppVersion());
            request.numberPart("user_id", MenuController.userId);
            request.numberPart("company_id", MenuController.companyId);
            request.numberPart("type", MenuController.type);

            request.part("selectDate", selectDate);
            request.part("selectCardNum", selectCard);
            request.part("selectCarNumber", selectNumber);
            request.numberPart("selectMark", selectMark);
            request.numberPart("selectCarModel", selectModel);
            request.numberPart("selectType", selectType);
            request.part("date_start", startTime);

            // Sent as JSON array strings in the same order as the local arrays, e.g. ids
            // {"12","15"} become ["12","15"]; service names are not sent.
            JSONArray service_ids = new JSONArray(Arrays.asList(serviceIds));
            request.part("services", service_ids.toString());
            JSONArray service_qty = new JSONArray(Arrays.asList(serviceAmounts));
            request.part("amounts", service_qty.toString());
            JSONArray service_price = new JSONArray(Arrays.asList(servicePrices));
            request.part("prices", service_price.toString());

            // Any exception in this block, including a null photoBitmap, sets photoFailed and
            // returns before the request is sent.
            if (MenuController.type == 2 || MenuController.type == 7) {
                // Обработаем изображение - если оно есть
                try {
                    // Уменьшим фотку
                    int width = photoBitmap.getWidth();
                    int height = photoBitmap.getHeight();
                    int newWidth = width;
                    int newHeight = height;
                    // The longer side is capped first, with the aspect ratio kept in integer math.
                    // 4000×3000 gives 1280×960, 3000×4000 gives 768×1024, and 1200×1100 passes the
                    // width check but gets its height capped to 1024, giving 1117×1024. Pictures
                    // within both limits keep their size.
                    if (width > height) {
                        // Если ширина больше высоты, ограничим ширину до 1280, иначе высоту до 1024
                        if (width > 1280) {
                            newWidth = 1280;
                            newHeight = height * newWidth / width;
                        } else if (height > 1024) {
                            newHeight = 1024;
                            newWidth = width * newHeight / height;
                        }
                    } else {
                        // Иначе ограничим высоту до 1024, иначе ширину до 1280
                        if (height > 1024) {
                            newHeight = 1024;
                            newWidth = width * newHeight / height;
                        } else if (width > 1280) {
                            newWidth = 1280;
                            newHeight = height * newWidth / width;
                        }
                    }

                    // The last argument turns off bilinear filtering for the resize.
                    Bitmap bitmap = Bitmap.createScaledBitmap(photoBitmap, newWidth, newHeight, false);

                    // The resized image goes to an "MTS" folder at the external storage root. If
                    // that folder is missing and cannot be made, no image part is attached and the
                    // request still goes out.
                    String dir = Environment.getExternalStorageDirectory() + File.separator + "MTS";
                    File folderFile = new File(dir);
                    boolean success = (folderFile.exists() && folderFile.isDirectory()) || folderFile.mkdirs();

                    if (success) {
                        // The pattern produces colons, and those are stripped below because they
                        // are not valid in many file names.
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm-dd-MM-yyyy");
                        String date = format.format(Calendar.getInstance().getTime().getTime());

                        String fileName = Environment.getExternalStorageDirectory() + File.separator + "MTS" + File.separator + "photo" + date + ".jpg";
                        // With the colons gone, the name is "photo" followed by hours, minutes and
                        // the day, month and year joined by dashes.
                        fileName = fileName.replace(":", "").replace("?", "");

                        File newFilePath = new File(fileName);
                        // Two submits in the same minute produce the same name, so the old file is
                        // removed before createNewFile.
                        if (newFilePath.exists()) newFilePath.delete();
                        if (newFilePath.createNewFile()) {
                            // Quality 100 keeps full JPEG quality. A false return from compress
                            // becomes an IOException so the outer catch flags the photo as failed.
                            try (OutputStream fOut = new FileOutputStream(newFilePath)) {
                                // Сохраним в лучшем качестве
                                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) throw new IOException();

                                fOut.flush();
                                fOut.close();
                            }

                            // The file is attached under part name "image" with a fixed upload
                            // file name.
                            request.filePart("image", "mts.jpg", "image/jpg", newFilePath);
                        }
                    }
                } catch (Exception e) {
                    // onPostExecute shows the image error toast; responseBody stays null, so no
                    // server message is shown.
                    photoFailed = true;
                    return null;
                }
            }

            // Only HTTP 200 keeps the body. Any other code leaves responseBody null, and
            // onPostExecute then only closes the dialog.
            response = request.code();

            if (response == HttpURLConnection.HTTP_OK) { // 200
                responseBody = request.body();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The server's JSON carries an integer "error" code that picks the outcome.
            if (responseBody != null) {
                try {
                    JSONObject resultJson = new JSONObject(responseBody);
                    // 0 means accepted, 2 bad car data, 3 rejected and 4 bad image; any other
                    // value gets the generic server error. A missing "error" key makes getInt
                    // throw, which lands in the JSONException branch.
                    if (resultJson.getInt("error") == 0) {
                        // Если все прошло успешно, то сообщим об этом
                        Toast.makeText(getApplicationContext(), getString(StringIds.send_success), Toast.LENGTH_SHORT).show();
                        // No extras are passed, so the car form opens empty for the next car.
                        Intent intent = new Intent(AddCarServicesListController.this, AddCarController.class);
                        startActivity(intent);
                    } else if (resultJson.getInt("error") == 2) {
                        Toast.makeText(getApplicationContext(), getString(StringIds.error_car_data), Toast.LENGTH_SHORT).show();
                        // Car data was refused, so the form opens with the current values for
                        // correction.
                        Intent intent = new Intent(AddCarServicesListController.this, AddCarController.class);

                        intent.putExtra("selectDate", selectDate);
                        intent.putExtra("selectCard", selectCard);
                        intent.putExtra("selectNumber", selectNumber);
                        intent.putExtra("selectMark", selectMark);
                        intent.putExtra("selectModel", selectModel);
                        intent.putExtra("selectType", selectType);
                        intent.putExtra("closeChangeCarData", closeChangeCarData);

                        startActivity(intent);
                    } else if (resultJson.getInt("error") == 3) {
                        // The user stays on this screen with everything kept and can retry.
                        Toast.makeText(getApplicationContext(), getString(StringIds.error_send_rejected), Toast.LENGTH_SHORT).show();
                    } else if (resultJson.getInt("error") == 4) {
                        // Сбросим выбранное фото
                        photoBitmap = null;
                        // Only the image was refused; clearing both fields makes the next submit
                        // demand a new photo, while services and car data stay.
                        photoUri = null;
                        photoView.setImageResource(DrawableIds.photo_placeholder);
                        photoView.setColorFilter(null);
                        Toast.makeText(getApplicationContext(), getString(StringIds.error_image), Toast.LENGTH_SHORT).show();
                    } else {
                        // Сообщим об ошибке
                        Toast.makeText(getApplicationContext(), getString(StringIds.error_server), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex2) {
                    // Also reached when the body is not a JSON object.
                    Toast.makeText(getApplicationContext(), getString(StringIds.error_server), Toast.LENGTH_SHORT).show();
                }
            }

            // Checked separately because responseBody is null in this case.
            if (photoFailed) {
                Toast.makeText(getApplicationContext(), getString(StringIds.error_image), Toast.LENGTH_SHORT).show();
            }

            // Закроем окно
            progressDialog.dismiss();
            // Runs on every outcome, so the lock never stays on after a finished task.
            canSubmit = true;
        }
    }

    /**
     * Upper-cases only the first character, e.g. "oil change" becomes "Oil change"; null and ""
     * come back as they are. toUpperCase uses the default locale.
     */
    public String capitalize(String line) {
        if (line == null || line.isEmpty()) { return line; }
        return line.substring(0, 1).toUpperCase() + line.substring(1);
    }

    /**
     * Sets the scroll view's height so the service list fills the space left between the fixed
     * blocks, using heights from the posted runnables.
     */
    public void updateScrollHeight() {
        // The header must be measured for type 2 and must still be 0 for other types; app bar,
        // footer, buttons and total must all be measured.
        if (appBarHeight > 0 && ((headerHeight > 0 && MenuController.type == 2) || (headerHeight == 0 && MenuController.type != 2)) && footerHeight > 0 && buttonsHeight > 0 && totalHeight > 0) {
            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
            int greetMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, displayMetrics);
            // Fixed spacing is five 15 dp margins plus 9 dp. At density 3 on a 1920 px screen,
            // with app bar 168, header 0, footer 200, buttons 150 and total 60, the height is
            // 1920−168−200−150−60−225−27 = 1090 px.
            layoutParams.height = displayMetrics.heightPixels - appBarHeight - headerHeight - footerHeight - buttonsHeight - totalHeight - (margin * 5) - greetMargin;
            scrollView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Opens the gallery picker (request code 1) only while no photo is loaded; once a bitmap
     * exists, this tap does nothing.
     */
    public void SelectCheckFile(View v) {
        ApiConfig.onUserAction(this);
        if (photoBitmap == null) {
            photoBitmap = null; // Объект с изображением загруженным из галереи или камеры
            photoUri = null;
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, 1);
        }
    }

    /**
     * Opens a 24-hour time picker at the stored time or, if none is stored, at the current time.
     */
    public void SetTimeStart(View v) {
        // Выбор времени
        Calendar c = Calendar.getInstance();
        int h = startHour;
        int m = startMinute;
        // Either value at -1 counts as no earlier choice.
        if (h == -1 || m == -1) {
            h = c.get(Calendar.HOUR_OF_DAY);
            m = c.get(Calendar.MINUTE);
        }

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(AddCarServicesListController.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                String hour = Integer.toString(hourOfDay);
                // Both parts are zero-padded, so 9 and 5 become "09:05". The numbers are kept too,
                // for reopening the picker and for passing as extras.
                if(hourOfDay < 10) hour = "0" + hour;

                String minute = Integer.toString(minuteOfHour);
                if(minuteOfHour < 10) minute = "0" + minute;

                startTime = hour + ":" + minute;
                startHour = hourOfDay;
                startMinute = minuteOfHour;

                timeButton.setText(startTime);
            }
        }, h, m, true);
        mTimePicker.show();
    }

    /**
     * Lets the user choose the photo source from a string-array resource: item 0 starts the camera
     * (request code 0) and item 1 the gallery (request code 1).
     */
    public void addCheck(View v) {
        String[] test_answers = getResources().getStringArray(ArrayResources.check_source_options);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

// Заголовок диалога
        builder.setTitle(StringIds.check_dialog_title)
                .setItems(test_answers, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same steps as DoFotoCheck: the DCIM/MTS folder must exist before the
                        // camera writes into it.
                        if(which == 0) {
                            // С камеры
                    File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MTS");
                    if (!path.exists())
                        path.mkdir();
                            try {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // createImageFile sets photoPath before the camera starts, and
                                // onActivityResult case 0 reads it when the picture comes back.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AddCarServicesListController.this, "ru.telvolin.provider", createImageFile()));
                                startActivityForResult(intent, 0);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if(which == 1){
                            // С устройства
                            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(photoPickerIntent, 1);
                        }
                    }
                });

// Покажем диалог
        builder.create().show();
    }

    public void addServices(View v) {
        ApiConfig.onUserAction(this);
        if (canSubmit) {
            if (MenuController.isNetworkAvailable(this)) {
                Intent intent = new Intent(AddCarServicesListController.this, SelectServicesController.class);

                intent.putExtra("selectDate", selectDate);
                intent.putExtra("selectCard", selectCard);
                intent.putExtra("selectNumber", selectNumber);
                intent.putExtra("selectMark", selectMark);
                intent.putExtra("selectModel", selectModel);
                intent.putExtra("selectType", selectType);
                intent.putExtra("closeChangeCarData", closeChangeCarData);

                intent.putExtra("selectDateStart", startTime);
                intent.putExtra("selectDateStartHour", startHour);
                intent.putExtra("selectDateStartMinute", startMinute);

                if (serviceIds.length > 0) {
                    intent.putExtra("selectServiceID", serviceIds);
                    intent.putExtra("selectServiceName", serviceNames);
                    intent.putExtra("selectServiceAmount", serviceAmounts);
                    intent.putExtra("selectServicePrice", servicePrices);
                }
                if (photoUri != null) {
                    intent.putExtra("selectedImage", photoUri.toString());
                }
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), getString(StringIds.error_no_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the path DCIM/MTS/Check_<yyyyMMdd_HHmmss>_.jpg without creating the file; the camera
     * app writes it through the URI passed in EXTRA_OUTPUT.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Check_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MTS");
        File image = new File(storageDir, imageFileName + ".jpg");
        photoPath = "file://" + image.getAbsolutePath();
        return image;
    }

    /**
     * Broadcasts a media-scan request for photoPath so the new camera picture is indexed in the
     * device's media store.
     */
    private void scanMediaFile() {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri tempUri = Uri.parse(photoPath);
        scanIntent.setData(tempUri);
        AddCarServicesListController.this.sendBroadcast(scanIntent);
    }

    /**
     * Camera capture from a layout button, the same steps as item 0 in addCheck.
     */
    public void DoFotoCheck(View v) {
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MTS");
        if (!path.exists())
            path.mkdir();
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AddCarServicesListController.this, "ru.telvolin.provider", createImageFile()));
            startActivityForResult(intent, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 0 is the camera, with the picture at photoPath; code 1 is the gallery, with the
     * picture URI in the result data. Cancelled results change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) { //обрабатываем результат выполнения намерения
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch(requestCode) {
            case 0:
                if(resultCode == RESULT_OK){
                    // Пользователь сделал фото
                    photoUri = Uri.parse(photoPath);

                    // The picture is read back from the file the camera wrote to, not from the
                    // result Intent.
                    try {
                        photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if(photoBitmap != null) {
                        // Source mode 5 marks a camera photo and 0 a gallery photo; the red
                        // "missing" tint from a failed submit is cleared.
                        photoSourceMode = 5;
                        photoView.setImageBitmap(photoBitmap);
                        photoView.setColorFilter(null);

                        // The scan runs only when the bitmap decoded, so only readable camera
                        // photos are indexed.
                        scanMediaFile();
                    } else {
                        photoUri = null;
                    }
                }
                break;
            case 1:
                if(resultCode == RESULT_OK){
                    // Пользователь выбрал фото
                    try {
                        // The picked URI is kept so it can be passed on as the "selectedImage"
                        // extra and decoded again in onCreate.
                        final Uri photoUri_ = imageReturnedIntent.getData();
                        photoUri = imageReturnedIntent.getData();
                        photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri_);
                        if(photoBitmap != null) {
                            photoSourceMode = 0;
                            photoView.setImageBitmap(photoBitmap);
                            photoView.setColorFilter(null);
                        } else {
                            photoUri = null;
                        }
                    } catch (IOException e) {
                        photoUri = null;
                    }
                }
                break;
        }
    }

    /**
     * Every exit (system back, toolbar arrow, unsupported type, failed car-field check) reopens
     * the car form with the car data only; services, time and photo are not passed, and this
     * activity finishes.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(AddCarServicesListController.this, AddCarController.class);

        intent.putExtra("selectDate", selectDate);
        intent.putExtra("selectCard", selectCard);
        intent.putExtra("selectNumber", selectNumber);
        intent.putExtra("selectMark", selectMark);
        intent.putExtra("selectModel", selectModel);
        intent.putExtra("selectType", selectType);
        intent.putExtra("closeChangeCarData", closeChangeCarData);

        startActivity(intent);
        finish();
    }
}
