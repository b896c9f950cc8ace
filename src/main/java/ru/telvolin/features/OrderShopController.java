/*
 * Shows a checkout screen for one service point and sends the order to the server. The partner,
 * the product list and the car numbers come from the launching Intent. Products are shown either
 * as one flat list or as one section per car, each section with its own cloned products and a
 * running total. Count buttons and delete buttons keep the productsByCar map and the on-screen
 * totals in step. The order button turns productsByCar into JSON and posts it through
 * CreateOrderTask. On success the button text changes to the back-to-main string, and both the
 * button and Back read that text to know the order was placed.
 */
package ru.telvolin.features;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.base_feature.base.navigation.screens.MainScreen;
import ru.telvolin.base_feature.base.navigation.screens.route.ServicePointSelectionRouter;
import ru.telvolin.features.driver.AvailableMainController;
import ru.telvolin.features.driver.AvailableModalMapGoogleController;
import ru.telvolin.features.driver.AvailableModalMapYandexController;
import ru.telvolin.i_database.model.PartnerList;
import model.ProductItem2;

/**
 * Activity whose state is split between the fields below and the view tree itself. Totals are
 * stored only as formatted text in TextViews and are re-read by stripping non-digits, so the view
 * text must stay a formatted whole number.
 */
public class OrderShopController extends ProgressActivity {

    /**
     * Car numbers from the "arrayListNumber" extra; an empty list selects the flat, car-less
     * layout in onCreate.
     */
    public ArrayList<String> carNumbers;
    /**
     * Service point id, copied from the PartnerList extra in onCreate and sent as "partner_id" by
     * sendOrder.
     */
    public int partnerId;
    /**
     * Products from the "arrayListObjectProduct" extra. In the flat layout the rows edit these
     * objects directly; in car mode each row edits its own clone instead.
     */
    List<ProductItem2> products = new ArrayList<>();
    /**
     * Car number to the products ordered for it, and the only source serialized on order. The flat
     * layout uses the empty string as its single key, and each car section gets its own list of
     * clones. Delete handlers drop entries from this map.
     */
    HashMap<String, List<ProductItem2>> productsByCar = new HashMap<>();

    /**
     * Views looked up once in onCreate. totalLabelView and totalSumView are always written
     * together with the same order sum.
     */
    TextView partnerNameView, roadNameView, kilometerView, orderButton, titleView, messageView, approvalView,
            countView, emptyHintView, totalLabelView, totalSumView, dateView;
    /**
     * Pixel sizes converted from dp in onCreate. The row and section builders read them, so those
     * builders must only run after the conversion.
     */
    int imageSize, smallSpacing, lineWidth, lineHeight, buttonSize, padding, dividerHeight;
    private Toolbar toolbar;
    androidx.appcompat.app.ActionBar actionBar;
    LinearLayout nameLayout, shopListLayout, mapLayout, formLayout, resultLayout, approvalLayout, optionsLayout, selectedCarsLayout;
    ScrollView scrollView;

    /**
     * displayMetrics drives every dp-to-pixel conversion in this screen.
     */
    DisplayMetrics displayMetrics, windowMetrics;

    /**
     * Steps run in a fixed order: look up views, hide role-specific parts, wire the order button,
     * compute pixel sizes, read the extras and build rows, fill the partner header and map link,
     * set up the toolbar and date, then enable the button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.order_shop);

        shopListLayout = findViewById(ViewIds.shop_list);
        nameLayout = findViewById(ViewIds.name_layout);
        partnerNameView = findViewById(ViewIds.partner_name);
        roadNameView = findViewById(ViewIds.road_name);
        kilometerView = findViewById(ViewIds.kilometer);
        mapLayout = findViewById(ViewIds.map_layout);
        orderButton = findViewById(ViewIds.order_button);
        dateView = findViewById(ViewIds.date);
        formLayout = findViewById(ViewIds.form_layout);
        resultLayout = findViewById(ViewIds.result_layout);
        titleView = findViewById(ViewIds.title);
        messageView = findViewById(ViewIds.message);
        scrollView = findViewById(ViewIds.scroll_view);
        approvalView = findViewById(ViewIds.approval);
        selectedCarsLayout = findViewById(ViewIds.selected_cars);
        countView = findViewById(ViewIds.count);
        emptyHintView = findViewById(ViewIds.empty_hint);
        optionsLayout = findViewById(ViewIds.options_layout);
        totalLabelView = findViewById(ViewIds.total_label);
        totalSumView = findViewById(ViewIds.total_sum);

        approvalLayout = findViewById(ViewIds.approval_layout);

        // Roles 6 and 7 never get the car picker blocks, so the car-section code paths only matter
        // for other roles.
        if (MenuController.role == 6 || MenuController.role == 7) {
            optionsLayout.setVisibility(View.GONE);
            emptyHintView.setVisibility(View.GONE);
            selectedCarsLayout.setVisibility(View.GONE);
            approvalLayout.setVisibility(View.GONE);
        }

        // The same button places the order or, once the order succeeded, leaves the screen; its
        // text is the flag that tells the two cases apart.
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Скрываем блок с сообщением согласования
                approvalLayout.setVisibility(View.GONE);

                // Если заказ уже оформлен
                if (orderButton.getText().equals(getString(StringIds.back_to_main))) {
                    // Возвращаемся на главный экран
                    openMainScreen();
                } else { // Иначе оформляем заказ

                    // Builds a JSON array with one object per productsByCar entry. Each object
                    // holds "list_product" with {id, count} pairs for counts above zero, plus
                    // "car_number" for role 1. A car whose counts are all zero still adds an empty
                    // object to the array.
                    try {
                        // Массив всех машин в которой хранятся их продукты
                        JSONArray carsArray = new JSONArray();

                        // Проходим по спискам продуктов машин
                        for (Map.Entry<String, List<ProductItem2>> entry : productsByCar.entrySet()) {
                            // Создаём объект машины
                            JSONObject car = new JSONObject();
                            // Создаём массив продуктов
                            JSONArray productsArray = new JSONArray();

                            // The map key is the car number, or the empty string in the flat
                            // layout.
                            String key = entry.getKey();    // Номер машины
                            List<ProductItem2> value = entry.getValue(); // Продукты, добавленные к ней

                            // Проходим по списку продуктов
                            for (int i = 0; i < value.size(); i++) {

                                ProductItem2 productItem = value.get(i);

                                // Если количество больше нуля
                                if (productItem.count > 0) {
                                    // Создаём объект продукта
                                    JSONObject product = new JSONObject();

                                    // Добавляем к продукту его id
                                    product.put("id", productItem.id);
                                    // Добавляем к продукту его количество
                                    product.put("count", productItem.count);
                                    // Добавляем продукт в массив
                                    productsArray.put(product);

                                    // Если роль равна 1, добавляем номер машины
                                    if (MenuController.role == 1) {
                                        // car_number and list_product are put again for every
                                        // positive product. Because the same productsArray is
                                        // reused, the object ends up holding the full array.
                                        car.put("car_number", key);
                                    }

                                    // Добавляем в объект машины массив продуктов
                                    car.put("list_product", productsArray);
                                }

                            }

                            // Добавляем в массив всех машин объект машины
                            carsArray.put(car);
                        }

                        // Получаем строку из массива всех машин
                        String order = String.valueOf(carsArray);

                        // Отправляем запрос и передаём полученную строку
                        sendOrder(order);

                    } catch (JSONException e) {
                        // A JSON failure is only logged; no request is sent and the screen does
                        // not change.
                        e.printStackTrace();
                    }
                }
            }
        });

        // Resource metrics are used for the conversions. The window metrics are filled from the
        // default display.
        displayMetrics = getResources().getDisplayMetrics();
        windowMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(windowMetrics);

        // applyDimension multiplies dp by density and the cast truncates. At density 2.0, 100dp
        // gives 200px; at 1.5, 1dp gives 1px.
        imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, displayMetrics);
        smallSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
        lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, displayMetrics);
        lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, displayMetrics);
        buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, displayMetrics);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
        dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);

        // Получаем данные по точке
        PartnerList partnerList = (PartnerList) getIntent().getSerializableExtra("partner_list_object");
        // Получаем список продуктов
        products = getIntent().getParcelableArrayListExtra("arrayListObjectProduct");

        // Sum of price times count across every car section; it stays 0 in the flat layout, where
        // no totals are written.
        int orderSum = 0;

        // Получаем список машин
        carNumbers = (ArrayList<String>) getIntent().getSerializableExtra("arrayListNumber");

        // Если список не содержит номеров машин
        if (carNumbers.size() == 0) {
            // Присваиваем пустой строке продукты
            productsByCar.put("", products);

            // Добавляем к списку продуктов их карточки
            for (int j = 0; j < products.size(); j++) {

                // Flat layout: productsByCar shares the same list objects, so count changes in
                // these rows show up directly in the serialized order.
                ProductItem2 productItem = products.get(j);

                // Rows go straight into shopListLayout, with no car header or total row around
                // them.
                addProductRow(productItem, shopListLayout);
            }

        } else {
            // Проходим по списку номеров машины
            for (int i = 0; i < carNumbers.size(); i++) {

                // Создаём группу по номеру
                addCarSection(carNumbers.get(i));

                // Добавляем под ней все её продукты
                orderSum += addCarProducts(carNumbers.get(i));
            }

            // Both total views start from the same sum. For example, 2 cars with one product at
            // price 100 and count 3 give 600.
            totalLabelView.setText(getString(StringIds.price_format, String.valueOf(orderSum)));
            totalSumView.setText(getString(StringIds.price_format, String.valueOf(orderSum)));
            // Shows how many car numbers were passed in; the count view is not updated later when
            // cars are removed.
            countView.setText(getString(StringIds.cars_count_format, String.valueOf(carNumbers.size())));
        }


        // Если имя не пустует
        if (partnerList.name_obj != null && !partnerList.name_obj.equals("")) {
            // Присваиваем имя
            partnerNameView.setText(partnerList.name_obj);
            // Делаем имя видимым
            nameLayout.setVisibility(View.VISIBLE);
        }

        // Если название улицы не пустует
        if (partnerList.road_name != null && !partnerList.road_name.equals("")) {
            // Присваиваем название
            roadNameView.setText(partnerList.road_name);

            // A kilometer value of 0 hides the kilometer label but keeps the road name.
            if (partnerList.kilometer != 0) {
                kilometerView.setText(getString(StringIds.kilometer_format, String.valueOf(partnerList.kilometer)));
            } else {
                kilometerView.setVisibility(View.GONE);
            }

        } else {
            // Скрываем блок с названием улицы и её местоположением
            roadNameView.setVisibility(View.GONE);
            kilometerView.setVisibility(View.GONE);
        }

        // Stored in a field so the map click listener and sendOrder can read it.
        partnerId = partnerList.id;

        // Если координаты пустуют
        if (partnerList.geo_lon == null || partnerList.geo_lat == null ||
                partnerList.geo_lat.equals("") || partnerList.geo_lat.equals("null") ||
                partnerList.geo_lon.equals("") || partnerList.geo_lon.equals("null")) {
            // Скрываем блок с местоположением
            mapLayout.setVisibility(View.GONE);
        } else {
            // Coordinates are passed on as the raw strings, after the check above has ruled out
            // null, empty and the literal text "null".
            final String latitude = partnerList.geo_lat;
            final String longitude = partnerList.geo_lon;

            mapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mapView;
                    // Uses the Google map screen when Play Services are available and falls back
                    // to the Yandex map screen otherwise; both get the same extras.
                    if (AvailableMainController.isPlayServicesAvailable(OrderShopController.this)) {
                        mapView = new Intent(OrderShopController.this, AvailableModalMapGoogleController.class);
                    } else {
                        mapView = new Intent(OrderShopController.this, AvailableModalMapYandexController.class);
                    }
                    // Extras keys must match what the map screens read; "geo_lng" carries the
                    // value from the geo_lon field.
                    mapView.putExtra("selectType", 14);
                    mapView.putExtra("geo_lat", latitude);
                    mapView.putExtra("geo_lng", longitude);
                    mapView.putExtra("cash", 0);
                    mapView.putExtra("idPartner", partnerId);
                    startActivity(mapView);
                }
            });
        }

        // Устанавливаем тулбар и его настройки
        toolbar = (androidx.appcompat.widget.Toolbar) findViewById(ViewIds.toolbar);
        // The support action bar must be set before getSupportActionBar, or actionBar would be
        // null on the next line.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Title set by resource id; the navigation icon routes through onBackPressed so the
        // toolbar back arrow follows the same order-placed rule.
        actionBar.setTitle(StringIds.order_title);
        toolbar.setNavigationIcon(DrawableIds.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through this class's onBackPressed override, not straight to finish.
                onBackPressed();
            }
        });

        // Today's date, formatted with the Russian locale as the day, the full month name and the
        // four-digit year.
        dateView.setText(new SimpleDateFormat("d MMMM yyyy", new Locale("ru")).format(Calendar.getInstance().getTime()));

        // The button starts enabled whatever the initial counts are; later it is re-evaluated only
        // after minus, plus or delete clicks.
        enableOrderButton();
    }

    /**
     * Builds one product card and appends it to parent, wiring the delete, minus and plus buttons
     * to this product object and to parent. Handlers in car mode assume parent is a car section:
     * header TextView first, product cards, then the total row and the divider last.
     */
    public void addProductRow(final ProductItem2 product, final LinearLayout parent) {

        // Создаём карточку продукта
        final LinearLayout productLayout = new LinearLayout(this);
        productLayout.setOrientation(LinearLayout.VERTICAL);
        productLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The bottom padding spaces consecutive cards.
        productLayout.setPadding(0, 0, 0, smallSpacing);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.HORIZONTAL);
        // The row height is fixed at image size plus one spacing, so the name, spacer and counter
        // share that height.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, smallSpacing + imageSize);
        contentParams.setMargins(smallSpacing, smallSpacing, smallSpacing, 0);
        content.setLayoutParams(contentParams);

        // Создаём картинку
        final ImageView image = new ImageView(this);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        imageParams.setMargins(smallSpacing, 0, smallSpacing, 0);
        imageParams.gravity = Gravity.CENTER;
        image.setLayoutParams(imageParams);
        // Hidden until the image loads, so a failed load leaves no empty gap.
        image.setVisibility(View.GONE);

        String imageUrl = product.picture;
        // Server pictures may be relative paths; anything not starting with "http" gets the image
        // base URL in front.
        if (!imageUrl.startsWith("http")) {
            imageUrl = ApiConfig.getImageBaseUrl() + imageUrl;
        }

        // Присваиваем ей картинку
        Picasso.get().load(imageUrl)
                .resize(imageSize, imageSize)
                .centerCrop()
                .into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Picasso calls back on the main thread, so changing visibility here is
                        // allowed.
                        image.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        image.setVisibility(View.GONE);
                    }
                });

        LinearLayout details = new LinearLayout(this);
        details.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 lets the details column take all the width left after the
        // image.
        LinearLayout.LayoutParams detailsParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        details.setLayoutParams(detailsParams);
        details.setPadding(smallSpacing, smallSpacing, smallSpacing, smallSpacing);

        LinearLayout name = new LinearLayout(this);
        name.setOrientation(LinearLayout.HORIZONTAL);
        name.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Создаём название продукта
        TextView nameText = new TextView(this);
        nameText.setText(product.name);
        nameText.setTextColor(Color.parseColor("#002535"));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Weight 1 pushes the delete icon to the right end of the name line.
        LinearLayout.LayoutParams nameTextParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        nameTextParams.gravity = Gravity.CENTER_VERTICAL;
        nameText.setLayoutParams(nameTextParams);

        name.addView(nameText);

        // Создаём кнопку удаления
        final View delete = new View(this);
        // This bare View acts as the delete button, with lineWidth by lineHeight (19 by 22 dp) as
        // its size.
        delete.setBackgroundResource(DrawableIds.ic_delete);
        LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(lineWidth, lineHeight);
        deleteParams.gravity = Gravity.CENTER_VERTICAL;
        delete.setLayoutParams(deleteParams);

        name.addView(delete);

        View nameEmpty = new View(this);
        // A weighted spacer of zero height pushes the counter row to the bottom of the details
        // column.
        nameEmpty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));

        LinearLayout counting = new LinearLayout(this);
        counting.setOrientation(LinearLayout.HORIZONTAL);
        counting.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Создаём кнопку уменьшения значения
        final ImageView minus = new ImageView(this);
        minus.setBackgroundResource(DrawableIds.ic_minus);
        LinearLayout.LayoutParams minusParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        minusParams.gravity = Gravity.CENTER_VERTICAL;
        minus.setLayoutParams(minusParams);

        counting.addView(minus);

        // Создаём строку значения
        final TextView quantityText = new TextView(this);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(padding, 0, padding, 0);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        // The quantity label is rebuilt from quantity_format after every count change.
        quantityText.setText(getString(StringIds.quantity_format, String.valueOf(product.count)));
        quantityText.setLayoutParams(textParams);

        counting.addView(quantityText);

        // Создаём кнопку увеличения значения
        final ImageView plus = new ImageView(this);
        plus.setBackgroundResource(DrawableIds.ic_plus);
        LinearLayout.LayoutParams plusParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        plusParams.gravity = Gravity.CENTER_VERTICAL;
        plus.setLayoutParams(plusParams);

        counting.addView(plus);

        // At the limit the plus button starts disabled. The check is equality, so a count above
        // the limit leaves plus enabled.
        if (product.count == product.limit) {
            plus.setBackgroundResource(DrawableIds.ic_plus_disabled);
            plus.setEnabled(false);
        }

        // A product that arrives with zero count starts with minus disabled.
        if (product.count == 0) {
            // A disabled minus also keeps the count from going below zero through clicks.
            minus.setBackgroundResource(DrawableIds.ic_minus_disabled);
            minus.setEnabled(false);
        }

        View countingEmpty = new View(this);
        LinearLayout.LayoutParams countingEmptyParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        countingEmpty.setLayoutParams(countingEmptyParams);

        counting.addView(countingEmpty);

        final TextView quantitySum = new TextView(this);
        LinearLayout.LayoutParams quantitySumParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        quantitySumParams.gravity = Gravity.CENTER_VERTICAL;
        quantitySum.setLayoutParams(quantitySumParams);
        // Line sum is price times the current count; for example, price 250 and count 2 show 500.
        quantitySum.setText(getString(StringIds.price_format, String.valueOf(product.price * product.count)));
        quantitySum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        quantitySum.setTextColor(Color.parseColor("#009EE0"));

        // Only role 1 with type 1 shows the line sum, though the text is still updated on clicks.
        if (MenuController.role == 1 && MenuController.type == 1) {
            counting.addView(quantitySum);
        }

        // Создаём разделитель
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);
        // The divider is inset by padding on both sides and sits one spacing below the content.
        lineParams.setMargins(padding, smallSpacing, padding, 0);
        final View line = new View(this);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        line.setLayoutParams(lineParams);

        // Присваиваем кнопке удаления обработчик нажатий
        delete.setOnClickListener(new View.OnClickListener() {
            // Removes the card from the view tree. For role 1 it also cleans up the car's map
            // entry, selector entry and totals; for roles 6 and 7 it zeroes the count so the
            // product is left out of the order.
            @Override
            public void onClick(View v) {

                // Удаляем блок с продуктом
                parent.removeView(productLayout);

                // Если роль 1
                if (MenuController.role == 1) {
                    // Получаем первую строку из секции машины для получения номера машины
                    TextView carText = (TextView) parent.getChildAt(0);
                    // Если в секции машины не осталось продуктов
                    if (parent.getChildCount() == 3) {
                        // After removal a section keeps three children only when no product cards
                        // are left (header, total row, divider), so the whole car section goes
                        // away.
                        shopListLayout.removeView(parent);

                        // Проходим по объекту selectedCarsLayout
                        for (int j = 0; j < selectedCarsLayout.getChildCount(); j++) {
                            // Берём из него секцию с машиной
                            LinearLayout carLayout = (LinearLayout) selectedCarsLayout.getChildAt(j);
                            // Each selector entry is built by addCarSection: a vertical layout
                            // whose first child is a horizontal row starting with the number
                            // TextView.
                            LinearLayout carEmpty = (LinearLayout) carLayout.getChildAt(0);
                            // Находим в ней номер машины
                            TextView carNumber = (TextView) carEmpty.getChildAt(0);

                            // Если номер машины из этой секции равен номеру машины удалённого продукта
                            if (carNumber.getText().equals(carText.getText())) {
                                // Удаляем её из блока
                                selectedCarsLayout.removeView(carLayout);
                                // Если все секции с машинами удалены, то скрываем сообщение с подсказкой
                                hideEmptyHint();
                                // Car numbers are matched by text, so only the first selector
                                // entry with that number is removed.
                                break;
                            }
                        }

                        // Удаляем весь список продуктов с этим номером машины
                        productsByCar.remove(String.valueOf(carText.getText()));
                    } else { // Иначе
                        // Из его списка продуктов удаляем этот конкретный продукт
                        productsByCar.get(carText.getText().toString()).remove(product);
                    }

                    // Обновляем итоговые суммы
                    updateTotals(parent, product, false, true);
                }

                // Если роль 6 или 7
                if (MenuController.role == 6 || MenuController.role == 7) {
                    // Обнуляем количество продукта
                    product.count = 0;
                }

                // Re-evaluates the button from the new totals or counts after any removal.
                updateOrderButton();
            }
        });

        // Lowers the count by one and refreshes the labels and button states. The decrement
        // happens first, so the total update below subtracts exactly one unit price.
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Отнимаем единицу от количества продукта
                product.count--;
                // Присваиваем новое значение in text
                quantityText.setText(getString(StringIds.quantity_format, String.valueOf(product .count)));

                // Если количество продукта равно нулю
                if (product.count == 0) {
                    // Меняем цвета кнопки и убираем её возможность нажатия
                    minus.setBackgroundResource(DrawableIds.ic_minus_disabled);
                    // Disabling at zero is what keeps counts non-negative, since the handler
                    // itself does no lower-bound check.
                    minus.setEnabled(false);
                }

                // Если количество продукта меньше его максимального значения
                if (product.count < product.limit) {
                    // Меняем цвета кнопки и даём возможность её нажатия
                    plus.setBackgroundResource(DrawableIds.ic_plus);
                    // Any step down from the limit re-enables plus.
                    plus.setEnabled(true);
                }

                // Если роль равна 1
                if (MenuController.role == 1) {
                    // Присваиваем суммарной строке новое значение
                    quantitySum.setText(getString(StringIds.price_format, String.valueOf(product .price * product .count)));
                    // Обновляем итоговые суммы
                    updateTotals(parent, product, false, false);
                }

                // With role 1 this reads the order total; for other roles it scans the products
                // list.
                updateOrderButton();
            }
        });

        // Raises the count by one and refreshes the labels. It only ever enables the order button,
        // and for role 1 it adds one unit price to the totals.
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Прибавляем единицу к количеству продукта
                product.count++;

                // Присваиваем новое значение in text
                quantityText.setText(getString(StringIds.quantity_format, String.valueOf(product.count)));

                // Если количество продукта выше нуля
                if (product.count > 0) {
                    // Меняем цвета кнопки и даём возможность её нажатия
                    minus.setBackgroundResource(DrawableIds.ic_minus);
                    // After any increase the count is at least 1, so minus is always re-enabled
                    // here.
                    minus.setEnabled(true);
                }

                // Если количество продукта равно его максимальному значению
                if (product.count == product.limit) {
                    // Меняем цвета кнопки и убираем её возможность нажатия
                    plus.setBackgroundResource(DrawableIds.ic_plus_disabled);
                    // Equality with limit stops further clicks; the handler does not itself cap
                    // the count.
                    plus.setEnabled(false);
                }

                // Если количество любого из оставшихся продуктов выше нуля
                for (ProductItem2 product : products) {
                    // Scans the intent's products list. In car mode the rows hold clones, so the
                    // count raised above lives in a clone rather than in this list.
                    if (product.count > 0) {
                        // Включаем кнопку оформления заказа
                        enableOrderButton();
                        break;
                    }
                }

                // Если роль равна 1
                if (MenuController.role == 1) {

                    // Присваиваем суммарной строке новое значение
                    quantitySum.setText(getString(StringIds.price_format, String.valueOf(product.price * product.count)));

                    // Обновляем итоговые суммы
                    updateTotals(parent, product, true, false);
                }
            }
        });

        // Обновляем блок с продуктом в нужном блоке
        content.addView(image);

        // The child order matters: name line, spacer, then counter.
        details.addView(name);
        details.addView(nameEmpty);
        details.addView(counting);

        content.addView(details);

        productLayout.addView(content);
        productLayout.addView(line);

        // A card added to a car section goes before the total row and divider, because
        // addCarProducts appends those only after all cards.
        parent.addView(productLayout);
    }

    /**
     * Adds one removable entry for a car to the selector strip. Its delete handler removes that
     * car's map entry and its product section, subtracts the section total from the order totals,
     * and re-checks the button and the empty hint.
     */
    public void addCarSection(final String number) {

        // Создаём секцию машины
        final LinearLayout carLayout = new LinearLayout(this);
        carLayout.setOrientation(LinearLayout.VERTICAL);
        carLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Создаём номер машины
        TextView numberText = new TextView(this);
        numberText.setText(number);
        numberText.setTextColor(Color.parseColor("#002535"));
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // No right padding, because the delete icon beside the number brings its own right margin.
        numberText.setPadding(padding, padding, 0, padding);
        LinearLayout.LayoutParams numberTextParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        numberTextParams.gravity = Gravity.CENTER_VERTICAL;
        numberText.setLayoutParams(numberTextParams);

        content.addView(numberText);

        // Создаём кнопку удаления
        final View delete = new View(this);
        delete.setBackgroundResource(DrawableIds.ic_delete);
        LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(lineWidth, lineHeight);
        deleteParams.setMargins(0, padding, padding, padding);
        deleteParams.gravity = Gravity.CENTER_VERTICAL;
        delete.setLayoutParams(deleteParams);

        content.addView(delete);

        // Вычисляем параметры разделителя
        int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
        // This local lineHeight is 1dp and hides the 22dp field of the same name inside this
        // method only; the delete icon above still uses the field.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineHeight);

        // Создаём разделитель
        View line = new View(this);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        line.setLayoutParams(lineParams);

        carLayout.addView(content);
        carLayout.addView(line);

        // Appended right away, so entries follow the order of carNumbers.
        selectedCarsLayout.addView(carLayout);

        // Присваиваем кнопке удаления обработчик нажатий
        delete.setOnClickListener(new View.OnClickListener() {
            // Unlike a single card delete, this removes the car whatever its counts are.
            @Override
            public void onClick(View v) {

                // Удаляем блок с машиной
                selectedCarsLayout.removeView(carLayout);

                // Удаляем все продукты с этим номером машины
                productsByCar.remove(number);

                // Проходим по блоку с продуктами
                for (int j = 0; j < shopListLayout.getChildCount(); j++) {
                    // Берём из него секцию машины
                    LinearLayout productLayout = (LinearLayout) shopListLayout.getChildAt(j);
                    // Находим в ней номер
                    TextView productNumberText = (TextView) productLayout.getChildAt(0);

                    // Если номер машины данной секции равен номеру удаляемой машины
                    if (productNumberText.getText().equals(number)) {

                        // Забираем из данной секции общую сумму
                        LinearLayout totalSumLayout = (LinearLayout) productLayout.getChildAt(productLayout.getChildCount() - 2);
                        // Child 0 of the total row is the "total" label, and child 1 holds the
                        // section sum.
                        TextView totalSum = (TextView) totalSumLayout.getChildAt(1);
                        // Removing non-digits turns formatted text back into an int. For example,
                        // "1 250" becomes 1250. Any minus sign is removed too.
                        int sum = Integer.parseInt(String.valueOf(totalSum.getText()).replaceAll("[^\\d]", ""));

                        // Забираем из объекта общую сумму
                        int sumAll = Integer.parseInt(String.valueOf(totalSumView.getText()).replaceAll("[^\\d]", ""));
                        // Вычитаем из неё сумму удаляемой секции
                        sumAll -= sum;
                        // Присваиваем новое значение суммарной строке
                        totalSumView.setText(getString(StringIds.price_format, String.valueOf(sumAll)));
                        // Присваиваем новое значение итоговой сумме
                        totalLabelView.setText(getString(StringIds.price_format, String.valueOf(sumAll)));

                        // Удаляем секцию из блока с продуктами
                        shopListLayout.removeView(productLayout);

                        // Stops at the first section whose header matches, mirroring the single
                        // selector entry added per number.
                        break;
                    }
                }

                // For role 1 this reads the reduced totalLabelView, so removing the last car with
                // a nonzero sum disables the button.
                updateOrderButton();

                // Скрываем подсказку, если выбранных машин не осталось
                hideEmptyHint();
            }
        });
    }

    /**
     * Builds a car's product section and returns its sum so onCreate can add up the order total.
     * It clones every product for the car and stores the clones in productsByCar under the number.
     */
    public int addCarProducts(String number) {

        // Uses the intent's counts at clone time; for example, two products at 100 times 2 and 50
        // times 1 give 250.
        int orderSum = 0;

        // Создаём новый список продуктов, который мы присвоим номеру машины
        List<ProductItem2> carProducts = new ArrayList<>();

        LinearLayout carLayout = new LinearLayout(this);
        carLayout.setOrientation(LinearLayout.VERTICAL);
        carLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The header TextView has to be the first child, because the delete handlers read
        // getChildAt(0) as the car number.
        carLayout.setPadding(0, smallSpacing, 0, smallSpacing);

        // Создаём блок с номером машины
        TextView numberText = new TextView(this);
        numberText.setText(number);
        numberText.setPadding(padding, 0, padding, 0);
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        numberText.setTextColor(Color.parseColor("#FF9517"));
        numberText.setTypeface(Typeface.DEFAULT_BOLD);

        carLayout.addView(numberText);

        // Проходим по списку продуктов
        for (int j = 0; j < products.size(); j++) {

            ProductItem2 productItem = products.get(j);

            // Вычисляем сумму продуктов умножив цену на кол-во
            orderSum += productItem.price * productItem.count;

            try {
                // Производим клонирование из каждого объекта
                ProductItem2 productObject = productItem.clone();
                carProducts.add(productObject);
                // Добавляем к списку продуктов их карточки
                addProductRow(productObject, carLayout);
            } catch (CloneNotSupportedException e) {
                // If cloning fails, that product is left out of both the map and the cards, but
                // its price was already counted in orderSum.
                e.printStackTrace();
            }
        }

        // Присваиваем HashMap'у номер машины и новый список с продуктами
        productsByCar.put(number, carProducts);

        // Создаём строку с итогом
        TextView totalText = new TextView(this);
        totalText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        totalText.setTextColor(Color.parseColor("#009EE0"));
        totalText.setTypeface(Typeface.DEFAULT_BOLD);
        // The section total starts from the same sum that is returned, so it matches what onCreate
        // adds to the order total.
        totalText.setText(getString(StringIds.price_format, String.valueOf(orderSum)));

        LinearLayout total = new LinearLayout(this);
        total.setOrientation(LinearLayout.HORIZONTAL);
        total.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        total.setPadding(padding, 0, padding, 0);

        TextView totalEmpty = new TextView(this);
        totalEmpty.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // The fixed "total" label has weight 1, which pushes the sum text to the right end.
        totalEmpty.setText(StringIds.total);
        totalEmpty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        totalEmpty.setTextColor(Color.parseColor("#002535"));
        totalEmpty.setTypeface(Typeface.DEFAULT_BOLD);

        // Вычисляем параметры разделителю
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);
        lineParams.setMargins(padding, smallSpacing, padding, 0);

        // Создаём разделитель
        View line2 = new View(this);
        line2.setBackgroundColor(Color.parseColor("#EEEEEE"));
        line2.setLayoutParams(lineParams);

        // Label first and sum second; updateTotals and the car delete handler both read the sum as
        // child 1.
        total.addView(totalEmpty);
        total.addView(totalText);

        // The total row and divider go last, so they are always at childCount minus 2 and minus 1
        // while cards are only removed.
        carLayout.addView(total);
        carLayout.addView(line2);

        shopListLayout.addView(carLayout);

        // The caller adds this to its running order sum, which then fills both total views.
        return orderSum;
    }

    /**
     * Sends the order on a background thread and updates the screen on completion. LoadTask
     * receives the activity in its constructor and hands it back to onTaskComplete as the context.
     */
    static class CreateOrderTask extends LoadTask<String, Void, String, OrderShopController> {

        /**
         * Each task builds its own OkHttp client with long timeouts for this one request.
         */
        okhttp3.OkHttpClient client;
        LanguageStore languageHelper;

        public CreateOrderTask(OrderShopController context) {
            super(context);
            // The connect and read timeouts of 120 seconds each apply to this request.
            client = new okhttp3.OkHttpClient.Builder()
                    .connectTimeout(120L, TimeUnit.SECONDS)
                    .readTimeout(120L, TimeUnit.SECONDS)
                    .build();
            // Reads the chosen language from the "LanguageInfo" preferences so the server can
            // localize its reply.
            languageHelper = new LanguageStore(context.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
        }

        @Override
        protected String doInBackground(String... params) {
            // Expects exactly [order JSON, partner id], matching sendOrder; any other count gives
            // null and the error toast.
            if (params.length != 2) return null;

            // The endpoint is built from ApiConfig's base URL and API path plus
            // "shop-client/create-order".
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "shop-client/create-order";

            // A form-encoded body with the session token, device token, user id, partner id and
            // the serialized order.
            okhttp3.FormBody body = new okhttp3.FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("partner_id", params[1])
                    .add("order", params[0])
                    .build();

            // The Accept-Language header carries the language store's network locale.
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(url)
                    .post(body)
                    .addHeader("Accept-Language", languageHelper.getLanguage2().getNetworkLocale())
                    .build();

            try {
                // execute blocks, which is allowed only because this runs in doInBackground. The
                // body is decoded as UTF-8 whatever the HTTP status is.
                Response response = client.newCall(request).execute();
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after an IOException, and then shown as the generic error toast.
            return null;
        }

        @Override
        protected void onTaskComplete(OrderShopController context, String result) {
            // A null result means a wrong parameter count or a network failure.
            if (result != null) {
                try {
                    JSONObject resultObject = new JSONObject(result);

                    // "error" equal to 0 is success; a missing or non-numeric "error" throws and
                    // ends in the generic error toast.
                    if (resultObject.getInt("error") == 0) {

                        // Если поле заголовка не пустует
                        if (resultObject.has("title") && !resultObject.getString("title").equals("null") && resultObject.getString("title") != null) {
                            // The title replaces the layout's default only when it is present and
                            // not the text "null".
                            context.titleView.setText(resultObject.getString("title"));
                        }
                        // Если поле сообщения не пустует
                        if (resultObject.has("message") && !resultObject.getString("message").equals("null") && resultObject.getString("message") != null && !resultObject.getString("message").equals("")) {
                            context.messageView.setText(resultObject.getString("message"));
                        }

                        // Если сообщение о согласовании не пустует и оно равно "true"
                        if (resultObject.has("approval_mechanic") && !resultObject.getString("approval_mechanic").equals("null") && !resultObject.getString("approval_mechanic").equals("")) {
                            // The approval notice appears only when the server sets
                            // approval_mechanic to true and the user's role is 6.
                            if (resultObject.getBoolean("approval_mechanic") && MenuController.role == 6) {
                                String text = context.getString(StringIds.approval_message);
                                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#009EE0"));
                                // Colors the first place where the lowercased highlight string
                                // appears inside the approval message, from that index to index
                                // plus its length.
                                builder.setSpan(foregroundColorSpan, text.indexOf(context.getString(StringIds.approval_highlight).toLowerCase()), text.indexOf(context.getString(StringIds.approval_highlight).toLowerCase()) + context.getString(StringIds.approval_highlight).toLowerCase().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                context.approvalView.setText(builder);
                                // LinkMovementMethod makes any link spans inside the message
                                // clickable.
                                context.approvalView.setMovementMethod(LinkMovementMethod.getInstance());
                                context.approvalView.setVisibility(View.VISIBLE);
                            }
                        }

                        // This text is the order-placed flag checked by the button listener and
                        // onBackPressed.
                        context.orderButton.setText(context.getString(StringIds.back_to_main));

                        context.formLayout.setVisibility(View.GONE);
                        context.resultLayout.setVisibility(View.VISIBLE);

                        // Hides the form and the product list and shows the result block instead.
                        context.scrollView.setVisibility(View.GONE);
                    } else {
                        if (resultObject.has("message") && !resultObject.getString("message").equals("null") && resultObject.getString("message") != null && !resultObject.getString("message").equals("")) {
                            // A server-provided message is preferred and the generic error string
                            // is the fallback; the form stays so the user can retry.
                            Toast.makeText(context, resultObject.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(StringIds.error_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON shows the same generic error.
                    Toast.makeText(context, context.getString(StringIds.error_message), Toast.LENGTH_SHORT).show();
                }
            } else {
                // The generic error covers a null result from doInBackground.
                Toast.makeText(context, context.getString(StringIds.error_message), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the main screen with the tab and next screen taken from this screen's Intent through
     * the router.
     */
    public void openMainScreen() {
        ServicePointSelectionRouter router = new ServicePointSelectionRouter(getIntent());
        startActivity(new MainScreen(router.getTab(), router.getNextScreen(), false).createIntent(this));
        // finish removes this screen, so Back from the main screen does not return to a placed
        // order.
        finish();
    }

    // Функция обновления активности кнопки оформления заказа
    public void updateOrderButton() {

        // Если роль равна 1
        if (MenuController.role == 1) {
            // Находим итоговую строку суммы
            TextView totalSum = totalLabelView;

            // Находим сумму из строки
            int sum = Integer.parseInt(String.valueOf(totalSum.getText()).replaceAll("[^\\d]", ""));

            // Если итоговая сумма равна нулю, то отключаем кнопку, иначе - активируем
            if (sum == 0) {
                // Role 1 decides from the displayed order total: zero disables, anything else
                // enables.
                disableOrderButton();
            } else {
                enableOrderButton();
            }

        } else {// Иначе проверяем количество продуктов
            // Проходим по каждому продукту и проверяем его количество
            boolean goodCount = false;
            // Other roles decide from counts: any product in the intent's list with a count above
            // zero enables the button.
            for (ProductItem2 product : products) {

                // Если количество выше нуля
                if (product.count > 0) {
                    // Отмечаем, что продукт найден
                    goodCount = true;
                    // One positive count is enough, so the scan stops early.
                    break;
                }
            }

            // Если нашёлся продукт с ненулевым количеством
            if (goodCount) {
                // Включаем кнопку оформления заказа
                enableOrderButton();
            } else {
                // Отключаем кнопку оформления заказа
                disableOrderButton();
            }
        }
    }

    // Функция включения кнопки оформления заказа
    public void enableOrderButton() {
        // Enabled style: enabled background, blue text and clickable.
        orderButton.setBackgroundResource(DrawableIds.button_enabled);
        orderButton.setTextColor(Color.parseColor("#009EE0"));
        orderButton.setEnabled(true);
    }

    // Функция отключения кнопки оформления заказа
    public void disableOrderButton() {
        // Disabled style: grey text and setEnabled(false), which blocks both placing the order and
        // leaving through the button.
        orderButton.setBackgroundResource(DrawableIds.button_disabled);
        orderButton.setTextColor(Color.parseColor("#99A7B4"));
        orderButton.setEnabled(false);
    }

    // Скрывает подсказку, если список выбранных машин пуст
    public void hideEmptyHint() {
        // The hint is hidden only once no selector entries remain.
        if (selectedCarsLayout.getChildCount() == 0) {
            emptyHintView.setVisibility(View.GONE);
        }
    }

    // Обновляет суммарные итоги
    public void updateTotals(LinearLayout parentLayout, ProductItem2 product, boolean isAdding, boolean isDeleting) {

        // Adjusts a car section's total and both order totals by reading their current text, not
        // by recomputing from counts. isAdding adds one unit price, neither flag subtracts one
        // unit price, and isDeleting subtracts price times count. The caller must have changed the
        // count already for minus and plus, but not for delete.
        int tempPartnerSum;

        // Находим итоговую строку определённой секции машины
        LinearLayout partnerLayout = (LinearLayout) parentLayout.getChildAt(parentLayout.getChildCount() - 2);
        // parentLayout must be a car section from addCarProducts, where the total row sits second
        // from the end with the sum as its child 1.
        TextView partnerTotal = (TextView) partnerLayout.getChildAt(1);

        // Находим суммарную строку
        TextView totalSum = totalSumView;
        int tempOrderSum;

        // For example, a section text "300" and an order text "900" become 300 and 900.
        tempPartnerSum = Integer.parseInt(String.valueOf(partnerTotal.getText()).replaceAll("[^\\d]", ""));
        tempOrderSum = Integer.parseInt(String.valueOf(totalSum.getText()).replaceAll("[^\\d]", ""));

        int updatedPartnerSum = 0;
        int updatedOrderSum = 0;

        // For example, with price 100 and totals 300 and 900, a minus click gives 200 and 800, and
        // a plus click gives 400 and 1000.
        if (!isAdding && !isDeleting) {
            updatedPartnerSum = tempPartnerSum - product.price; // Вычисляем сумму партнёра
            updatedOrderSum = tempOrderSum - product.price; // Вычисляем сумму заказа
        } else if (isAdding && !isDeleting) {
            updatedPartnerSum = tempPartnerSum + product.price; // Вычисляем сумму партнёра
            updatedOrderSum = tempOrderSum + product.price; // Вычисляем сумму заказа
        } else if (!isAdding && isDeleting) {
            // With count 2 the section drops by 200; the count is read before any reset, so it is
            // still the count shown.
            updatedPartnerSum = tempPartnerSum - product.price * product.count; // Вычисляем сумму партнёра
            updatedOrderSum = tempOrderSum - product.price * product.count; // Вычисляем сумму заказа
        }


        // Присваиваем новое значение суммарной строке партнёра
        partnerTotal.setText(getString(StringIds.price_format, String.valueOf(updatedPartnerSum)));

        // Присваиваем новое значение суммарной строке
        totalSum.setText(getString(StringIds.price_format, String.valueOf(updatedOrderSum)));
        // Присваиваем новое значение итоговой сумме
        totalLabelView.setText(getString(StringIds.price_format, String.valueOf(updatedOrderSum)));
    }

    // Функция отправки запроса с заказом
    public void sendOrder(String order) {
        // The parameter order must match doInBackground: order JSON first, then the partner id as
        // a string.
        new CreateOrderTask(this).start(order, String.valueOf(partnerId));
    }

    /**
     * After a placed order Back opens the main screen; before that it uses the default behavior.
     */
    @Override
    public void onBackPressed() {
        // Если заказ уже оформлен
        if (orderButton.getText().equals(getString(StringIds.back_to_main))) {
            // Возвращаемся на главный экран
            openMainScreen();
        } else { // Иначе
            // Просто вернёмся назад
            super.onBackPressed();
        }
    }
}
