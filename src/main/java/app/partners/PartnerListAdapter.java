/*
 * Binds a list of partner records to RecyclerView rows, each with a name, distance and label
 * chips, plus swipe panels holding share, call, route and booking icons. In city or road mode, row
 * 0 is shown as a section header instead. setController must run before any bind, because binding
 * reads the controllers and puts each row's SwipeLayout, keyed by partner id, into a map owned by
 * the fragment. Row heights are cached by partner id and measured by layout and scroll listeners,
 * so the square action icons match the row height. For bookable rows a background request fetches
 * free-place counts, and applyFreePlaces writes them into the rows still showing those partners.
 */
package app.partners;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.google.android.flexbox.FlexboxLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import app.language.LanguageStore;
import app.route.RouteLinkBuilder;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.OrderShopController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.driver.AvailableMainController;
import ru.telvolin.features.driver.PartnerBottomSheet;
import ru.telvolin.features.driver.PartnerListFragment;
import ru.telvolin.features.driver.view.LinearLayoutForListAdapter;
import ru.telvolin.i_database.model.PartnerList;

// Адаптер для списка партнеров
public class PartnerListAdapter extends RecyclerView.Adapter<PartnerListAdapter.PartnerViewHolder> {
    /**
     * Source of the list mode flags, user coordinates, price map and product data read during
     * binding; it is null until setController runs, so binding before then fails.
     */
    private AvailableMainController mainController; // Главный контроллер
    /**
     * Fragment taken from the main controller. It holds the open-row id (selectedMarkerId), the
     * paging flag and the bottom-sheet callback that binding updates.
     */
    private PartnerListFragment driverController; // Контроллер второго фрагмента
    // Список партнеров
    private List<PartnerList> partners;
    // Список свободных мест доставки
    private HashMap<Integer, Integer> freePlaces;
    // Список ссылок на объекты SwipeLayout
    private HashMap<Integer, SwipeLayout> swipeLayouts;
    // Хранилище размера view иконок
    private HashMap<Integer, Integer> heights;

    /**
     * Used to format strings, start activities, and, in FreePlacesTask, to read the language
     * preferences.
     */
    private Context context;
    /**
     * Created once from the constructor context and reused for every onCreateViewHolder call.
     */
    private LayoutInflater inflater;
    /**
     * Screen density source, used only to turn the 10dp margin into pixels.
     */
    private DisplayMetrics displayMetrics;

    // Первый видимый элемент списка
    private int firstVisiblePosition;
    // Последний видимый элемент списка
    private int lastVisiblePosition;
    // Отступ
    int margin;

    // При конструировании получаем ссылку на компонент Context,
    // который используется для создания LayoutInflater
    public PartnerListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.partners = new ArrayList<>();
        displayMetrics = context.getResources().getDisplayMetrics();
        // A 10dp spacing in pixels, e.g. 20 px at density 2.0. It pads the text block, and four
        // times it (40dp, so 80 px here) is the icon size before a row height is measured.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
        // swipeLayouts and freePlaces are not created here. The first comes from setController,
        // and the second is created on the first successful free-places response.
        heights = new HashMap<>();
    }

    // Изменение размера иконок
    private void setIconSize(ImageView leftIcon, ImageView rightIcon, ImageView middleLeftIcon, ImageView middleRightIcon, int height) {
        // Each icon becomes a square whose side equals the given height, so icons match the row
        // they slide out of. The new params assume each icon sits inside a LinearLayout.
        leftIcon.setLayoutParams(new LinearLayout.LayoutParams(height, height));
        rightIcon.setLayoutParams(new LinearLayout.LayoutParams(height, height));
        middleLeftIcon.setLayoutParams(new LinearLayout.LayoutParams(height, height));
        middleRightIcon.setLayoutParams(new LinearLayout.LayoutParams(height, height));
    }

    // Метод контроллера для добавления партнеров
    /** Swaps the shown rows for a new list in one step. */
    public void replaceItems(List<PartnerList> newPartners) {
        // Clearing and refilling keeps the same list instance, so any other holder of that list
        // sees the new contents.
        partners.clear();
        partners.addAll(newPartners);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of partners to the end. notifyDataSetChanged then rebinds every row, not just
     * the new ones.
     */
    public void addPartners(List<PartnerList> newPartners) {
        partners.addAll(newPartners);
        notifyDataSetChanged();
    }

    // Переопределяем стандартные методы

    // Создание нового холдера с помощью инфлейтер
    @Override
    public PartnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params resolve.
        View view = inflater.inflate(LayoutIds.partner_list_item, parent, false);
        return new PartnerViewHolder(view);
    }

    // Заполнение значений для полей из разметки
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final PartnerViewHolder holder, int position) {
        // Row 0 doubles as a section header while the list is in city or road mode. Its
        // PartnerList entry is still read, and an id of -1 reveals the header's inner block. Every
        // other child is hidden, so a recycled holder never shows item content here.
        if (position == 0 && (mainController.cityMode || mainController.roadMode)) {
            // Even the header position reads an entry, so the list must hold at least one element
            // whenever either mode is on.
            PartnerList partnerList = partners.get(position);
            // The header layout is expected to hold the title TextView at index 0 and an extra
            // block at index 1; these casts depend on that order.
            LinearLayout headerLayout = (LinearLayout) holder.headerLayout.getChildAt(1);
            TextView textView = (TextView) holder.headerLayout.getChildAt(0);
            // Road mode is checked first, so if both flags are set the road tag becomes the title
            // rather than the search text.
            if (mainController.roadMode) {
                // The title is looked up in fragmentTags by the current roadId.
                textView.setText(mainController.fragmentTags.get(mainController.roadId));
            } else if (mainController.cityMode) {
                textView.setText(mainController.searchText);
            }
            if (partnerList.id == -1) {
                headerLayout.setVisibility(View.VISIBLE);
            } else {
                headerLayout.setVisibility(View.GONE);
            }
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.GONE);
            holder.topLayout.setVisibility(View.GONE);
            holder.swipeLayout.setVisibility(View.GONE);
        } else {
            // A holder may have been a header before, so every section's visibility is set again
            // here. Top and bottom blocks start hidden and are switched on below only for the
            // first and last rows.
            holder.headerLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.bottomLayout.setVisibility(View.GONE);
            holder.topLayout.setVisibility(View.GONE);
            holder.swipeLayout.setVisibility(View.VISIBLE);

            // The swipe layout's children are expected in this order: 0 is the bottom drag panel,
            // 1 is the top drag panel, 2 is the surface that holds the custom row layout.
            final PartnerList item = partners.get(position);
            final LinearLayout layout = (LinearLayout) holder.swipeLayout.getChildAt(2);
            final LinearLayoutForListAdapter layoutForListAdapter = (LinearLayoutForListAdapter) layout.getChildAt(0);
            // Название организации или адрес, если название отсутствует
            LinearLayout layoutText = (LinearLayout) layoutForListAdapter.getChildAt(0);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutText.getLayoutParams();
            // All four margins are set again on each bind, because applyFreePlaces sets the bottom
            // margin to 0 when it shows the message. Without this reset, a recycled row would keep
            // that changed spacing.
            params.setMargins(margin, margin, margin, margin);
            layoutText.setLayoutParams(params);
            TextView name = (TextView) layoutText.getChildAt(0);
            // Дистанция до партнера
            TextView distanceText = (TextView) layoutText.getChildAt(1);
            // Строка для сообщения о свободных местах (по умолчанию скрыта)
            TextView freePlaceMessage = (TextView) layoutForListAdapter.getChildAt(1);
            // The message stays hidden unless applyFreePlaces later finds a count for this
            // partner.
            freePlaceMessage.setVisibility(View.GONE);
            // Группа меток
            FlexboxLayout chipGroup = (FlexboxLayout) ((LinearLayout) layoutForListAdapter.getChildAt(2)).getChildAt(0);
            // Название направления (по умолчанию скрыто)
            TextView roadName = (TextView) chipGroup.getChildAt(0);
            // Километр трассы (по умолчанию скрыто)
            TextView distanceCity = (TextView) chipGroup.getChildAt(1);
            // Цена услуги (по умолчанию скрыто)
            TextView servicePrice = (TextView) chipGroup.getChildAt(2);
            // Свободные места для доставки (по умолчанию скрыто)
            TextView freePlaces = (TextView) chipGroup.getChildAt(3);
            // The free-places chip is hidden for the same reason: only applyFreePlaces shows it.
            freePlaces.setVisibility(View.GONE);
            // Комментарий
            TextView comment = (TextView) chipGroup.getChildAt(4);

            // The id, own-object flag and position are stored on the view itself. Later callbacks
            // and applyFreePlaces compare them to tell whether the view still shows this partner
            // after recycling.
            final int partnerId = item.id;
            layoutForListAdapter.setItemId(partnerId);
            layoutForListAdapter.setOurObject(item.our_object);
            layoutForListAdapter.setPosition(position);
            // Проверка на наличие комментария
            if (item.comment != null) {
                // Only the comment chip's visibility depends on the comment; its text is not set
                // in this method.
                comment.setVisibility(View.VISIBLE);
            } else {
                comment.setVisibility(View.GONE);
            }

            final String latitude, longitude;
            // Если координаты заполнены, редактируем и сохраняем
            if (item.geo_lat != null && item.geo_lon != null && !item.geo_lat.equals("") && !item.geo_lon.equals("")) {
                // Comma decimals become dots, e.g. "55,75" becomes "55.75", so the values can be
                // used in map URIs.
                latitude = item.geo_lat.replace(',', '.');
                longitude = item.geo_lon.replace(',', '.');
            } else {
                // Empty strings mark missing coordinates; the route handler checks for them and
                // then does nothing.
                latitude = "";
                longitude = "";
            }

            // Если расстояние не задано, высчитываем его исходя из геопозиции пользователя и партнера
            String distance;
            // A nonzero server distance is used as is, e.g. ranges 12 gives the distance_km string
            // formatted with "12".
            if (item.ranges != 0) {
                distance = context.getString(StringIds.distance_km, String.valueOf(item.ranges));
            } else {
                // With no server distance, a new fragment instance is created only to call
                // distanceKm, using the user's position and the raw geo strings. A result of 0 is
                // shown as "-".
                PartnerListFragment secondFragment = new PartnerListFragment();
                int result = secondFragment.distanceKm(mainController.latitude, mainController.longitude, item.geo_lat, item.geo_lon);
                if (result != 0) {
                    distance = context.getString(StringIds.distance_km, String.valueOf(result));
                } else {
                    distance = "-";
                }
            }

            distanceText.setText(distance);

            String partnerName;
            // Проверка на название, если не заполнено, используем полный адрес
            if (item.name_obj != null && !item.name_obj.equals("null") && !item.name_obj.equals("") && !item.name_obj.equals("-") && !item.name_obj.equals("--")) {
                partnerName = item.name_obj;
            } else {
                partnerName = item.full_address;
                // Если заполнено, удаляем индекс из адреса
                if (item.address_index != null && !item.address_index.equals("")) {
                    partnerName = partnerName.replace(", " + item.address_index, "");
                }
            }
            // The same text is captured later as shownName, so share messages and the map label
            // match what the row shows.
            name.setText(partnerName);

            // The kilometer chip is only set inside the road branch, so a kilometer value never
            // shows without a road name.
            if (item.road_name != null && !item.road_name.equals("null") && !item.road_name.equals("") && context != null) {
                roadName.setText(item.road_name);
                roadName.setVisibility(View.VISIBLE);
                if (item.kilometer != 0) {
                    distanceCity.setText(context.getString(StringIds.distance_km, String.valueOf(item.kilometer)));
                    distanceCity.setVisibility(View.VISIBLE);
                } else {
                    distanceCity.setVisibility(View.GONE);
                }
            } else {
                roadName.setVisibility(View.GONE);
                distanceCity.setVisibility(View.GONE);
            }

            // The price comes from pageNames keyed by partner id, with a sign parsed by
            // Html.fromHtml appended after a space.
            if (mainController.pageNames != null && mainController.pageNames.size() > 0 && mainController.pageNames.containsKey(partnerId)) {
                servicePrice.setText(mainController.pageNames.get(partnerId) + " " + Html.fromHtml(" &#x20bd"));
                servicePrice.setVisibility(View.VISIBLE);
            } else {
                servicePrice.setVisibility(View.GONE);
            }

            // Проверяем объект партнера
            if (item.our_object == 1) {
                // Own objects get a tinted background on both the row and its container. Others
                // are reset to white because holders are reused.
                layoutForListAdapter.setBackgroundColor(Color.parseColor("#D9F1FB"));
                layout.setBackgroundColor(Color.parseColor("#D9F1FB"));
            } else {
                layoutForListAdapter.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            // Обработчик нажатия на обычный объект списка
            layoutForListAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When a product list is active, a tap opens the order screen with the
                    // products, this partner and the quantities. Otherwise a new bottom sheet in
                    // mode 1 is stored as the fragment's callback and shown for this partner at
                    // the user's position.
                    if (mainController.listProduct != null) {
                        Intent intent = new Intent(context, OrderShopController.class);
                        intent.putParcelableArrayListExtra("arrayListObjectProduct", mainController.productObjects);
                        intent.putExtra("partner_list_object", item);
                        intent.putExtra("arrayListNumber", mainController.numbers);
                        context.startActivity(intent);
                    } else {
                        driverController.callback = new PartnerBottomSheet();
                        driverController.callback.mode = 1;
                        driverController.callback.partnerId = partnerId;
                        driverController.callback.latitude = mainController.latitude;
                        driverController.callback.longitude = mainController.longitude;
                        driverController.callback.show(mainController.getSupportFragmentManager(), "availableModal");
                    }
                }
            });

            // Получаем ссылку на SwipeLayout
            swipeLayouts.put(partnerId, holder.swipeLayout);
            // The map entry for this partner now points to this holder's SwipeLayout. After
            // recycling, one view can be listed under several ids, and only the latest bind for an
            // id is kept under it.
            swipeLayouts.get(partnerId).setShowMode(SwipeLayout.ShowMode.PullOut);
            // Определяем слои при перетягивании SwipeLayout
            swipeLayouts.get(partnerId).addDrag(SwipeLayout.DragEdge.Left, swipeLayouts.get(partnerId).findViewById(ViewIds.swipe_left));
            swipeLayouts.get(partnerId).addDrag(SwipeLayout.DragEdge.Right, swipeLayouts.get(partnerId).findViewById(ViewIds.swipe_right));
            // Иконка "поделиться"
            final ImageView share = (ImageView) swipeLayouts.get(partnerId).findViewById(ViewIds.share_icon);
            // Иконка "позвонить"
            final ImageView call = (ImageView) swipeLayouts.get(partnerId).findViewById(ViewIds.call_icon);
            // Иконка "проложить маршрут"
            final ImageView showInMapNavigator = (ImageView) swipeLayouts.get(partnerId).findViewById(ViewIds.route_icon);
            // Иконка "забронировать"
            final ImageView order = (ImageView) swipeLayouts.get(partnerId).findViewById(ViewIds.order_icon);
            // The bottom panel's weight sum matches its visible icon count: 2 when the order icon
            // shows, 1 so the remaining icon fills the panel.
            LinearLayout bottomSwipeLayout = (LinearLayout) holder.swipeLayout.getChildAt(0);

            // Booking is offered only when the global booking flag is 1, the partner is an own
            // object and its service type is 7. The free-places request at the end of this method
            // uses the same condition.
            if (MenuController.booking == 1 && item.our_object == 1 && item.service_type == 7) {
                // Настраиваем слои при перетягивании SwipeLayout
                bottomSwipeLayout.setWeightSum(2);
                order.setVisibility(View.VISIBLE);
            } else {
                // Настраиваем слои при перетягивании SwipeLayout
                bottomSwipeLayout.setWeightSum(1);
                order.setVisibility(View.GONE);
            }

            LinearLayout topSwipeLayout = (LinearLayout) holder.swipeLayout.getChildAt(1);
            // For user type 7 the call icon is hidden and the top panel's weight sum drops to 1.
            // The share text below also leaves out the phone line for that type.
            if (MenuController.type == 7) {
                topSwipeLayout.setWeightSum(1);
                call.setVisibility(View.GONE);
            } else {
                topSwipeLayout.setWeightSum(2);
                call.setVisibility(View.VISIBLE);
            }

            // Обработчик нажатия на "позвонить"
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL only fills in the dialer with the fixed number; it does not
                    // place the call.
                    Intent call = new Intent(Intent.ACTION_DIAL);
                    call.setData(Uri.parse("tel:88001234567"));
                    context.startActivity(call);
                }
            });

            // Final copies are made so the click handlers can use these values after this bind
            // returns.
            final int serviceType = item.service_type;
            final String shownName = partnerName;

            // Обработчик нажатия на "поделиться"
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Subject and text both start with share_title. Types 2, 3, 4, 7 and 10 add a
                    // type name, lowercased for 3 and 4; any other type adds nothing.
                    String subject = context.getString(StringIds.share_title) + " ";
                    String text = context.getString(StringIds.share_title) + " ";
                    // Добавляем в зависимости от типа заведения
                    if (serviceType == 2) {
                        subject += context.getString(StringIds.service_type_2_name);
                        text += context.getString(StringIds.service_type_2_name) + ": ";
                    } else if (serviceType == 3) {
                        subject += context.getString(StringIds.service_type_3_name).toLowerCase();
                        text += context.getString(StringIds.service_type_3_name).toLowerCase() + ": ";
                    } else if (serviceType == 4) {
                        subject += context.getString(StringIds.service_type_4_name).toLowerCase();
                        text += context.getString(StringIds.service_type_4_name).toLowerCase() + ": ";
                    } else if (serviceType == 7) {
                        subject += context.getString(StringIds.service_type_7_name);
                        text += context.getString(StringIds.service_type_7_name) + ": ";
                    } else if (serviceType == 10) {
                        subject += context.getString(StringIds.service_type_10_name);
                        text += context.getString(StringIds.service_type_10_name) + ": ";
                    }
                    // The body ends with the object label, the shown name, an optional phone line
                    // and a link that carries this partner's id.
                    text += context.getString(StringIds.share_object_label);
                    text += shownName + "\n";
                    // Если тип сервиса пользователя не 7, добавляем номер телефона
                    if (MenuController.type != 7) {
                        text += context.getString(StringIds.share_phone_label) + " 8-800-123-45-67\n";
                    }
                    text += "https://partner-portal.example/partner/list?id=" + partnerId;

                    // Отправляем текст
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    // The chooser lets the user pick which app receives the plain-text message.
                    context.startActivity(Intent.createChooser(shareIntent, context.getString(StringIds.share_chooser_title)));
                }
            });

            // Обработчик нажатия на "проложить маршрут"
            showInMapNavigator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Проверка геопозиции
                    if (!latitude.equals("") && !longitude.equals("")) {
                        // Создаем маршрут для Яндекс.Навигатора
                        RouteLinkBuilder routeLinkBuilder = new RouteLinkBuilder();
                        // buildRouteUri may return null, and in that case no navigator intent is
                        // made. The intent is limited to one navigator package, so it only
                        // resolves if that app is installed.
                        Uri uri = routeLinkBuilder.buildRouteUri(latitude, longitude);
                        Intent intent = null;
                        if (uri != null) {
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage("ru.yandex.yandexnavi");
                        }
                        // Проверяем на наличие компонента Яндекс.Навигатора на устройстве
                        if (context != null && intent != null && routeLinkBuilder.isIntentResolvable(intent, context)) {
                            // Запускаем навигатор
                            context.startActivity(intent);
                        } else {
                            // Недоступно, поэтому открываем на обычной карте
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + latitude + "," + longitude + " (" + shownName + ")"));
                            // The fallback is a geo URI that any map app can open, e.g.
                            // "geo:0,0?q=55.75,37.61 (Main St 1)", with the shown name as the
                            // label.
                            context.startActivity(mapIntent);
                        }
                    }
                }
            });

            // Обработчик нажатия на "забронировать"
            order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The showingDetail flag prevents opening the detail fragment a second time
                    // while one is already showing.
                    if (!mainController.showingDetail) {
                        mainController.showDetailFragment(partnerId, shownName);
                    }
                }
            });

            // A cached height sizes the icons right away, so a recycled row does not briefly show
            // 40dp icons before the listeners measure it.
            if (heights.containsKey(partnerId)) {
                setIconSize(share, call, showInMapNavigator, order, heights.get(partnerId));
            } else {
                setIconSize(share, call, showInMapNavigator, order, margin * 4);
            }

            // При свайпе элемента закрываем ранее открытый элемент
            holder.swipeLayout.removeSwipeListener(holder.swipeListener);
            // The holder's previous listener is removed first, so a reused SwipeLayout does not
            // collect one listener per bind. Starting to open a row closes the row last recorded
            // as open, unless it is this same partner.
            swipeLayouts.get(partnerId).addSwipeListener(holder.swipeListener = new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    // A value of -1 means no row is open. The lookup uses the shared map, so the
                    // row to close is whatever view was last bound for that id.
                    if (driverController.selectedMarkerId != -1 && driverController.selectedMarkerId != partnerId) {
                        swipeLayouts.get(driverController.selectedMarkerId).close();
                    }
                    layout.open();
                }

                @Override
                public void onStartClose(SwipeLayout layout) {

                }

                @Override
                public void onUpdate(SwipeLayout layout, int left, int top) {

                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // Records this partner as the open row, so the next row that opens can close
                    // it.
                    driverController.selectedMarkerId = partnerId;
                }

                @Override
                public void onClose(SwipeLayout layout) {

                }
            });

            // При изменении разметки основного блока
            ViewTreeObserver.OnGlobalLayoutListener listener;
            // A new listener is added on every bind and removed once its condition holds, once a
            // later bind of this holder replaces it, or once it has nothing left to do. It
            // stores the measured row height so later binds size the icons right away. Own objects
            // are re-measured whenever their height changes, because the free-places message can
            // grow the row.
            layoutForListAdapter.getViewTreeObserver().addOnGlobalLayoutListener(holder.layoutListener = listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Because && binds tighter than ||, the listener removes itself if the holder
                    // has been rebound, or if the partner is not an own object and already has a
                    // cached height. For example, a non-own row cached at 120 px stops listening
                    // at its first callback.
                    if (holder.layoutListener != this || item.our_object != 1 && heights.containsKey(partnerId)) {
                        layoutForListAdapter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        return;
                    }
                    // Проверка Id видимого объекта
                    if (layoutForListAdapter.getItemId() == partnerId && (!heights.containsKey(partnerId) || item.our_object == 1 && layoutForListAdapter.getHeight() != heights.get(partnerId))) {
                        // Изменяем размеры иконкам
                        heights.put(partnerId, layoutForListAdapter.getHeight());
                        // Example: an own object cached at 120 px grows to 150 px when the
                        // free-places message appears. 150 differs from 120, so the cache becomes
                        // 150 and the icons are resized to 150.
                        setIconSize(share, call, showInMapNavigator, order, layoutForListAdapter.getHeight());
                        layoutForListAdapter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });

            // При прокрутке
            layoutForListAdapter.getViewTreeObserver().addOnScrollChangedListener(holder.scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Same checks as the layout listener. Scroll callbacks give a second chance to
                    // measure rows whose height settles while the list moves; staleness is
                    // detected by comparing against holder.scrollListener.
                    if (holder.scrollListener != this || item.our_object != 1 && heights.containsKey(partnerId)) {
                        layoutForListAdapter.getViewTreeObserver().removeOnScrollChangedListener(this);
                        return;
                    }
                    // Проверка Id видимого объекта
                    if (layoutForListAdapter.getItemId() == partnerId && (!heights.containsKey(partnerId) || item.our_object == 1 && layoutForListAdapter.getHeight() != heights.get(partnerId))) {
                        // Изменяем размеры иконкам
                        heights.put(partnerId, layoutForListAdapter.getHeight());
                        setIconSize(share, call, showInMapNavigator, order, layoutForListAdapter.getHeight());
                        layoutForListAdapter.getViewTreeObserver().removeOnScrollChangedListener(this);
                    }
                }
            });

            // Для первого объекта показываем блок обновления
            if (position == 0 && !mainController.roadMode && !mainController.cityMode) {
                // Показываем layout над первой позицией
                holder.topLayout.setVisibility(View.VISIBLE);
            }

            // Для последнего объекта показываем нижний блок
            if (position == getItemCount() - 1 && !driverController.hasMorePages) {
                // Показываем layout ниже последней позиции
                holder.bottomLayout.setVisibility(View.VISIBLE);
            }

            // Проверка показа свободных мест для доставки
            if (MenuController.booking == 1 && item.our_object == 1 && item.service_type == 7) {
                // Each bind of a bookable row starts its own task. Every task asks for all type-7
                // free places, and its result replaces the whole map and is applied to every row
                // in swipeLayouts.
                if (MenuController.isNetworkAvailable(context)) {
                    FreePlacesTask freePlacesTask = new FreePlacesTask();
                    freePlacesTask.execute();
                }
            }
        }
    }


    // AsyncTask для загрузки свободных мест для доставки
    class FreePlacesTask extends AsyncTask<Void, Void, String> {

        /**
         * Each task builds its own client.
         */
        OkHttpClient httpClient;
        LanguageStore localeHelper;

        /**
         * Connect and read timeouts are both 120 s, so a slow server delays the update but does
         * not make the call fail early.
         */
        FreePlacesTask() {
            // Таймауты по 120 секунд
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS);
            httpClient = builder.build();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The endpoint is built from ApiConfig's base URL and API path.
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "booking/list-partner-booking-free";

            // The stored language supplies the Accept-Language header, so server text comes back
            // in the app's language.
            SharedPreferences localeInfo = context.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE);
            localeHelper = new LanguageStore(localeInfo);

            // Формируем запрос
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            // The session token, device token and user id identify the caller. The service type is
            // always 7, matching the rows that request this data.
            formBodyBuilder
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("service_type", String.valueOf(7));

            FormBody formBody = formBodyBuilder.build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .addHeader("Accept-Language", localeHelper.getLanguage2().getNetworkLocale())
                    .build();

            try {
                // Получаем ответ
                Response response = httpClient.newCall(request).execute();
                // OkHttp's execute does not throw for HTTP error statuses, so an error body is
                // also returned and then parsed. Only an IOException leads to null.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                // With a null result, onPostExecute does nothing and rows keep their current
                // state.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The response must be an object whose error field is 0 and whose result field holds
            // the JSON array of counts.
            if (result != null) {
                // Преобразуем ответ
                try {
                    JSONObject jObj = new JSONObject(result);
                    if (jObj.getInt("error") == 0) {
                        JSONArray jResult = new JSONArray(jObj.getString("result"));
                        int length = jResult.length();
                        if (length > 0) {
                            // A fresh map replaces the earlier one, and entries missing either key
                            // are skipped. An empty array leaves the previous map and rows as they
                            // were.
                            freePlaces = new HashMap<>();
                            for (int x = 0; x < length; x++) {
                                JSONObject jObject = jResult.getJSONObject(x);
                                if (jObject.has("partner_id") && jObject.has("free_places")) {
                                    freePlaces.put(jObject.getInt("partner_id"), jObject.getInt("free_places"));
                                }
                            }
                            // onPostExecute runs on the main thread, so applyFreePlaces can change
                            // views directly.
                            applyFreePlaces();
                        }
                    }
                } catch (Exception e) {
                    // Ошибка обработки данных
                    if (freePlaces != null) {
                        // On any parse failure the existing map is emptied. applyFreePlaces is not
                        // called, so rows already showing counts keep them.
                        freePlaces.clear();
                    }
                }
            }
        }
    }

    /**
     * swipeLayouts is the fragment's own map, so clearing it here also empties it for the
     * fragment. Clearing heights makes rows re-measure their icon sizes on the next bind.
     */
    public void clearAll() {
        // Очищаем все
        swipeLayouts.clear();
        heights.clear();
        partners.clear();
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    public void applyFreePlaces() {
        // Runs only with a non-empty map. Each partner id in it is looked up in swipeLayouts, and
        // ids with no bound row are skipped.
        if (freePlaces != null && freePlaces.size() > 0) {
            for (Map.Entry<Integer, Integer> entry : freePlaces.entrySet()) {
                final int id = entry.getKey();
                if (swipeLayouts != null && swipeLayouts.size() > 0) {
                    if (swipeLayouts.containsKey(id)) {
                        final LinearLayoutForListAdapter layoutForListAdapter = (LinearLayoutForListAdapter) ((LinearLayout) swipeLayouts.get(id).findViewById(ViewIds.item_container)).getChildAt(0);
                        TextView textView = (TextView) layoutForListAdapter.getChildAt(1);
                        LinearLayout layoutText = (LinearLayout) layoutForListAdapter.getChildAt(0);
                        FlexboxLayout chipGroup = (FlexboxLayout) ((LinearLayout) layoutForListAdapter.getChildAt(2)).getChildAt(0);
                        // Свободные места
                        TextView freePlaces = (TextView) chipGroup.getChildAt(3);

                        // The view may have been recycled to another partner since it was stored
                        // under this id. It is changed only if it still shows this id and is an
                        // own object.
                        if (layoutForListAdapter.getItemId() == id && layoutForListAdapter.getOurObject() == 1) {
                            // Есть свободные места
                            if (this.freePlaces.containsKey(id) && this.freePlaces.get(id) > 0) {
                                textView.setText(StringIds.free_places_available);
                                freePlaces.setBackgroundResource(DrawableIds.free_places_background);
                            } else {
                                textView.setText(StringIds.free_places_unavailable);
                                freePlaces.setBackgroundResource(DrawableIds.no_free_places_background);
                            }
                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutText.getLayoutParams();
                            freePlaces.setText(PartnerBottomSheet.formatPlacesCount(this.freePlaces.get(id), context));
                            // The name block loses its bottom margin so the message sits directly
                            // under it. onBindViewHolder restores the margin on the next bind.
                            marginLayoutParams.setMargins(margin, margin, margin, 0);
                            layoutText.setLayoutParams(marginLayoutParams);
                            textView.setVisibility(View.VISIBLE);
                            freePlaces.setVisibility(View.VISIBLE);
                        }

                        // Если позиция в пределах экрана и высота основного блока изменилась
                        ViewTreeObserver.OnGlobalLayoutListener listener;
                        // The message changes the row height, so the icons are resized after
                        // layout. This happens only for rows already measured once and lying
                        // between firstVisiblePosition and lastVisiblePosition on the next layout
                        // pass. The listener is removed after that pass.
                        layoutForListAdapter.getViewTreeObserver().addOnGlobalLayoutListener(listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Только для наших объектов, если Id совпадает и в пределах экрана
                                if (layoutForListAdapter.getPosition() >= firstVisiblePosition && layoutForListAdapter.getPosition() <= lastVisiblePosition && layoutForListAdapter.getOurObject() == 1 && layoutForListAdapter.getItemId() == id) {
                                    // Resizing happens only for rows already measured once, and
                                    // only when the cached height, or the height of the route or
                                    // share icon, no longer equals the row's current height.
                                    if (heights.containsKey(id) && (heights.get(id) != layoutForListAdapter.getHeight() || swipeLayouts.get(id).findViewById(ViewIds.route_icon).getHeight() != layoutForListAdapter.getHeight() || swipeLayouts.get(id).findViewById(ViewIds.share_icon).getHeight() != layoutForListAdapter.getHeight())) {
                                        // Определяем иконки
                                        final ImageView share = (ImageView) swipeLayouts.get(id).findViewById(ViewIds.share_icon);
                                        final ImageView call = (ImageView) swipeLayouts.get(id).findViewById(ViewIds.call_icon);
                                        final ImageView showInMapNavigator = (ImageView) swipeLayouts.get(id).findViewById(ViewIds.route_icon);
                                        final ImageView order = (ImageView) swipeLayouts.get(id).findViewById(ViewIds.order_icon);
                                        // Изменяем размеры иконкам
                                        heights.put(id, layoutForListAdapter.getHeight());
                                        setIconSize(share, call, showInMapNavigator, order, layoutForListAdapter.getHeight());
                                        layoutForListAdapter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                }
                                // The listener is removed after its first callback whether or not
                                // it resized anything, so rows outside the visible range are not
                                // revisited.
                                layoutForListAdapter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
                    }
                }
            }
        }
    }

    // Добавляем ссылку на главный контроллер
    public void setController(AvailableMainController controller) {
        // Сохраняем
        this.mainController = controller;
        // Получаем текущую ссылку на второй фрагмент
        this.driverController = controller.secondFragment;
        // Получаем ссылку на SwipeLayout
        swipeLayouts = driverController.swipeLayouts;
    }

    // Задаем первый и последний видимые элементы списка
    public void setFirstVisiblePosition(int firstVisiblePosition) {
        // Lower bound of the visible range that applyFreePlaces' layout listeners compare row
        // positions against; it is not updated here automatically.
        this.firstVisiblePosition = firstVisiblePosition;
    }

    /**
     * Upper bound for the same check. If it is stale, a visible row may not get its icons resized
     * after the message appears.
     */
    public void setLastVisiblePosition(int lastVisiblePosition) {
        this.lastVisiblePosition = lastVisiblePosition;
    }

    // Заменяем список
    public void replacePartners(List<PartnerList> partners) {
        // The old list is emptied and the caller's list is kept as is. Later addPartners calls
        // therefore append into the caller's list.
        this.partners.clear();
        this.partners = partners;
        notifyDataSetChanged();
    }

    // Возвращаем количество объектов списка
    @Override
    public int getItemCount() {
        // Counts the header row too, since in city or road mode row 0 is a list entry shown
        // as the header.
        return partners.size();
    }

    // Холдер элемента списка
    public class PartnerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Found once in the holder constructor and reused on each bind to switch between header
         * and item content.
         */
        final LinearLayout headerLayout;
        final LinearLayout contentLayout;
        final LinearLayout infoLayout;
        final LinearLayout bottomLayout;
        final LinearLayout topLayout;
        final SwipeLayout swipeLayout;
        // Слушатели, добавленные последней привязкой холдера
        ViewTreeObserver.OnGlobalLayoutListener layoutListener;
        /**
         * Each bind stores its new listeners here. The layout and scroll callbacks compare
         * themselves with these fields to detect that a later bind has replaced them, and the
         * swipe listener is removed from the SwipeLayout by reference before a new one is added.
         */
        ViewTreeObserver.OnScrollChangedListener scrollListener;
        SwipeLayout.SwipeListener swipeListener;

        /**
         * View lookups happen once per holder, not on every bind.
         */
        public PartnerViewHolder(View view) {
            super(view);
            // Основной layout для метки
            headerLayout = (LinearLayout) view.findViewById(ViewIds.header_layout);
            // Основной layout для содержимого
            contentLayout = (LinearLayout) view.findViewById(ViewIds.content_layout);
            // Основной layout для объекта
            infoLayout = (LinearLayout) view.findViewById(ViewIds.info_layout);
            // Нижний layout
            bottomLayout = (LinearLayout) view.findViewById(ViewIds.bottom_layout);
            // Верхний layout
            topLayout = (LinearLayout) view.findViewById(ViewIds.top_layout);
            // Layout для SwipeLayout
            swipeLayout = (SwipeLayout) view.findViewById(ViewIds.swipe_layout);
        }
    }
}
