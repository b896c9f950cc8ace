/*
 * Shows the members list screen, grouped into one section per collective, and lets the user filter
 * it by collective. onCreate binds the views only when MenuController.userId is positive;
 * otherwise it opens the auth screen and finishes. Each load runs a MembersTask: onPreExecute
 * resets the shared state, doInBackground posts a form and keeps the raw body, and onTaskComplete
 * parses the JSON and builds the rows. The parallel lists companyNames and companyIds, plus
 * companyId, loaded and hasCompanies, are shared between the task and the filter dialog. Applying
 * a different filter starts a new task with the chosen id.
 */
package ru.telvolin.features.unused;

import common.ApiConfig;
import common.DrawableIds;
import common.IdIds;
import common.LayoutIds;
import common.StringIds;
import app.base2.LoadTask;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.features.MenuController;
import ru.telvolin.features.base.TypeUserBaseController;

/**
 * Контроллер для вывода списка участников, сгруппированных по коллективам
 */
public class MembersController extends TypeUserBaseController {

    /**
     * listContainer is cleared at the start of every load and holds the loading view while a
     * request runs, then the generated list.
     */
    LinearLayout contentLayout, listContainer;
    ImageView filterButton;
    ScrollView scrollView;

    /**
     * companyNames and companyIds are parallel lists: index i of one matches index i of the other.
     * Index 0 is always the "all" entry with id 0, added in onPreExecute. Company entries follow
     * from index 1, and lookups go through indexOf on the ids.
     */
    List<String> companyNames;
    List<Integer> companyIds;

    /**
     * Selected filter id: 0 means no filter, and it is sent to the server only when positive.
     */
    int companyId = 0;

    /**
     * loaded is false while a request is in flight. hasCompanies is set only for type 1 users,
     * depending on whether the company array was non-empty. The filter button does nothing unless
     * both flags are true.
     */
    boolean loaded = false, hasCompanies = false;

    @Override
    public void onDataLoaded() {
        // загружаем участников
        MembersTask membersTask = new MembersTask(this);
        // Each data load starts a fresh task with the current companyId, so the chosen filter
        // survives a reload.
        membersTask.start(companyId);
    }

    /**
     * Закрывает drawer, если он открыт, иначе выход по повторному нажатию
     */
    @Override
    public void onBackPressed() {
        // Back press handling: an open drawer is closed first, and that also disarms the exit
        // flag.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            drawerCloseHandled = false;
            return;
        } else {
            // drawerCloseHandled works as an "armed to exit" flag. The first press with the drawer
            // closed shows the hint and arms it, and the second press finishes and moves the task
            // to the back.
            if (drawerCloseHandled) {
                finish();
                moveTaskToBack(true);
            } else {
                drawerCloseHandled = true;
                Toast.makeText(getApplicationContext(), getString(StringIds.exitHint), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activityMembers);

        companyNames = new ArrayList<String>();
        companyIds = new ArrayList<Integer>();

        // Views are bound only for a logged-in user. Otherwise the activity redirects to the auth
        // screen and finishes at once.
        if (MenuController.userId > 0) {

            filterButton = (ImageView) findViewById(IdIds.filterButton);
            // The filter stays hidden until onTaskComplete finds at least two companies.
            filterButton.setVisibility(View.GONE);

            contentLayout = (LinearLayout) findViewById(IdIds.contentLayout);
            scrollView = (ScrollView) findViewById(IdIds.scrollView);

            listContainer = (LinearLayout) findViewById(IdIds.listContainer);
            listContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        } else {

            Intent intent = new AuthScreen().createIntent(this);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Disarming here means a back press made before leaving the screen does not turn the next
        // press into an exit.
        drawerCloseHandled = false;
    }

    /**
     * Асинхронное получение списка с данными
     */
    static class MembersTask extends LoadTask<Integer, Void, Void, MembersController> {

        /**
         * Written in doInBackground and read in onTaskComplete. It stays null when no argument is
         * given, the status is not 200, or an exception occurs.
         */
        String response = null;

        public MembersTask(MembersController clientController) { super(clientController); }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The owner reference can yield null, for example once the activity is gone; in that
            // case nothing is reset or shown.
            final MembersController clientController = (MembersController) getOwnerRef().get();
            if (clientController != null) {

                clientController.listContainer.removeAllViews();
                clientController.companyNames.clear();
                clientController.companyIds.clear();

                // Seeds the "all" entry with id 0. Spinner position 0 therefore means no filter,
                // and the companies added later start at position 1.
                clientController.companyNames.add(clientController.getString(StringIds.filterAll));
                clientController.companyIds.add(0);

                // Marks the load as in progress so that filter clicks are ignored until the result
                // has been handled.
                clientController.loaded = false;

                clientController.showLoadingView(clientController.listContainer);
            }
        }

        @Override
        protected Void doInBackground(Integer... params) {

            // Without an argument no request is made, response stays null, and onResult hides the
            // loading view and shows the no-connection hint.
            if (params.length == 0) return null;

            URL urlObject;

            HttpURLConnection urlConnection = null;

            String requestPath, requestData;

            try {

                requestPath = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "company/members";

                // The filter parameter is added only for a positive id. For example, params[0] = 7
                // gives "company_id=…&type=…&filter=7". company_id here comes from MenuController,
                // not from the controller's filter field.
                if (params[0] > 0) {
                    requestData = "company_id=" + MenuController.companyId + "&type=" + MenuController.type + "&filter=" + params[0];
                } else {
                    requestData = "company_id=" + MenuController.companyId + "&type=" + MenuController.type;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // If building the request fails, the task returns with response still null.
                return null;
            }

            try {

                urlObject = new URL(requestPath);
                urlConnection = (HttpURLConnection) urlObject.openConnection();
                // A POST with output enabled sends requestData as a form body. The body is written
                // before connect(), and getOutputStream already opens the connection.
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setRequestProperty("Content-Length", "" + Integer.toString(requestData.getBytes().length));
                OutputStream os = urlConnection.getOutputStream();
                os.write( requestData.getBytes("UTF-8") );
                os.close();
                urlConnection.connect();

                // A status other than 200, or any exception below, leaves response null, and
                // onResult then hides the loading view and shows the no-connection hint.
                int HttpResult = urlConnection.getResponseCode();

                // буфер для получения результата
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                if(HttpResult == HttpURLConnection.HTTP_OK){

                    InputStream inputStream = urlConnection.getInputStream();

                    // читаем данные
                    int length = 0;
                    // Reads in 8192-byte chunks until read returns -1. The bytes are accumulated
                    // and decoded only once at the end, so a multi-byte UTF-8 character split
                    // across two chunks still decodes correctly.
                    byte[] portion = new byte[8192];
                    while ((length = inputStream.read(portion)) != -1) {
                        buffer.write(portion, 0, length);
                    }
                    inputStream.close();

                    byte[] currData = buffer.toByteArray();

                    response = new String(currData, "UTF-8");
                }

            } catch (Exception e) {
            } finally {
                // The connection is released on every path, including after an exception.
                if (urlConnection != null) urlConnection.disconnect();
            }

            // The task result is always null; the body travels to onTaskComplete through the
            // response field.
            return null;
        }

        @Override
        protected void onTaskComplete(final MembersController clientController, Void aVoid) {

            // A null response means no usable body arrived.
            if (response != null) {

                try {

                    int current, companyId, previousCompanyId;

                    JSONObject responseJson = new JSONObject(response);

                    // With a response, loading is hidden and filter clicks are enabled only once the
                    // body parses as a JSON object.
                    clientController.hideLoadingView(clientController.listContainer);
                    clientController.loaded = true;

                    // Only for type 1 users is the "company" array read; it is fetched as a string
                    // and parsed again. Its entries are appended after the "all" entry, keeping
                    // the two lists aligned.
                    if (MenuController.type == 1) {

                        JSONArray companiesObjs = new JSONArray(responseJson.getString("company"));

                        if (companiesObjs.length() > 0) {
                            for (current = 0; current < companiesObjs.length(); current++) {
                                JSONObject currObj = companiesObjs.getJSONObject(current);
                                clientController.companyNames.add(currObj.getString("name"));
                                clientController.companyIds.add(currObj.getInt("id"));
                            }

                            // With an active filter, the title becomes that company's name, found
                            // through the shared index. Otherwise the generic members title is
                            // shown.
                            if (clientController.companyId > 0) {
                                int newPosition = clientController.companyIds.indexOf(clientController.companyId);
                                clientController.actionBar.setTitle(clientController.companyNames.get(newPosition));
                            } else {
                                clientController.actionBar.setTitle(clientController.getString(StringIds.membersTitle));
                            }

                            clientController.hasCompanies = true;

                        } else {
                            // No companies: the filter is hidden and hasCompanies blocks the
                            // dialog.
                            clientController.filterButton.setVisibility(View.GONE);
                            clientController.hasCompanies = false;
                        }
                    }

                    // Size greater than 2 means "all" plus at least two companies. For example,
                    // companies [A, B] give size 3, so the filter is shown; a single company gives
                    // size 2, so no filter.
                    if (clientController.companyNames.size() > 2 && MenuController.type == 1) {
                        clientController.filterButton.setColorFilter(Color.parseColor("#0e8bc0"));
                        clientController.filterButton.setImageResource(DrawableIds.icFilter);
                        clientController.filterButton.setVisibility(View.VISIBLE);

                        // обрабатываем нажатие на фильтр
                        clientController.filterButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clicks are ignored while a load is running or when no companies
                                // were returned.
                                if (clientController.loaded && clientController.hasCompanies) {

                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(clientController);
                                    dialogBuilder.setTitle(clientController.getString(StringIds.filterTitle));

                                    // создаём содержимое для диалоговых окон
                                    final LinearLayout rootLayout = new LinearLayout(clientController);
                                    rootLayout.setOrientation(LinearLayout.VERTICAL);
                                    rootLayout.setFocusable(true);
                                    rootLayout.setFocusableInTouchMode(true);

                                    final Spinner spinner = new Spinner(clientController);
                                    spinner.setBackgroundResource(DrawableIds.spinnerBackground);

                                    // параметры списка
                                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(clientController, LayoutIds.spinnerItem, clientController.companyNames);
                                    spinnerArrayAdapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
                                    spinner.setAdapter(spinnerArrayAdapter);

                                    // Preselects the current filter by finding its id's position.
                                    // With no filter, position 0 ("all") is chosen.
                                    if (clientController.companyId > 0) {
                                        spinner.setSelection(clientController.companyIds.indexOf(clientController.companyId));
                                    } else {
                                        spinner.setSelection(0);
                                    }

                                    // добавляем компоненты в диалоговое окно
                                    TextView textView = new TextView(clientController);
                                    textView.setTextColor(Color.parseColor("#95a8ac"));
                                    textView.setTextSize(14);
                                    textView.setGravity(Gravity.LEFT);
                                    textView.setText(clientController.getString(StringIds.companyLabel));

                                    // The size and type check is repeated at click time because
                                    // every load refills the lists after this listener was
                                    // attached.
                                    if (clientController.companyNames.size() > 2 && MenuController.type == 1) {
                                        rootLayout.addView(textView);
                                        rootLayout.addView(spinner);
                                    }

                                    dialogBuilder.setView(rootLayout);

                                    // Converts dp to pixels for the current density. For example,
                                    // at density 2.0, 10 dp becomes 20 px and 15 dp becomes 30 px.
                                    int sidePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, clientController.displayMetrics);

                                    int sideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, clientController.displayMetrics);
                                    int topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, clientController.displayMetrics);
                                    int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, clientController.displayMetrics);

                                    // The views are added to rootLayout only under the same
                                    // condition. Their layout params, which a LinearLayout parent
                                    // supplies as MarginLayoutParams, exist only after that
                                    // addView, so the margin code carries the same guard.
                                    if (clientController.companyNames.size() > 2 && MenuController.type == 1) {

                                        ViewGroup.MarginLayoutParams spinnerMargins = (ViewGroup.MarginLayoutParams) spinner.getLayoutParams();
                                        spinnerMargins.setMargins(sidePadding, topPadding, sidePadding, 0);
                                        spinner.setLayoutParams(spinnerMargins);

                                        ViewGroup.MarginLayoutParams textViewMargins = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                                        textViewMargins.setMargins(sideMargin, topMargin, sideMargin, 0);
                                        textView.setLayoutParams(textViewMargins);
                                    }

                                    dialogBuilder.setPositiveButton(StringIds.apply, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            // Without a network connection, nothing is reloaded
                                            // and a toast is shown instead.
                                            if (MenuController.isNetworkAvailable(clientController)) {
                                                int newCompanyId = 0;

                                                if (clientController.companyNames.size() > 2 && MenuController.type == 1) {
                                                    // The spinner position is used directly as an index
                                                    // into companyIds. It stays 0, meaning the "all" id
                                                    // 0, when the spinner was not shown.
                                                    newCompanyId = spinner.getSelectedItemPosition();
                                                }

                                                // The list reloads only when the selection actually
                                                // changed; the Integer from the list is unboxed and
                                                // compared as a number.
                                                if (clientController.companyIds.get(newCompanyId) != clientController.companyId) {

                                                    // сохраняем выбранный коллектив
                                                    clientController.companyId = clientController.companyIds.get(newCompanyId);
                                                    // прокручиваем вверх
                                                    clientController.scrollView.fullScroll(ScrollView.FOCUS_UP);

                                                    // запускаем процесс загрузки списка с данными
                                                    MembersTask membersTask = new MembersTask(clientController);
                                                    // Starting the new task clears the list and sets
                                                    // loaded to false before the request goes out.
                                                    membersTask.start(clientController.companyId);
                                                }

                                            } else {
                                                Toast.makeText(clientController, clientController.getString(StringIds.noConnection), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                                    dialogBuilder.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    });

                                    dialogBuilder.show();
                                }
                            }
                        });
                    }

                    // Members come from the "result" field, which is parsed as a string holding a
                    // JSON array.
                    JSONArray userObjs = new JSONArray(responseJson.getString("result"));

                    // An empty array leaves listContainer empty; the loading view was already
                    // hidden.
                    if (userObjs.length() > 0) {

                        // halfSpace (15 dp) is the vertical gap between group headers and between
                        // rows.
                        int halfSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, clientController.displayMetrics);

                        int sideMargin;

                        JSONObject currObj;

                        // Declared outside the loop so that after it they still refer to the last
                        // member's row, which receives the bottom margin.
                        View nameLayout = null, labelLayout = null;

                    // создаём общий блок
                    final LinearLayout infoLayout = new LinearLayout(clientController);
                        infoLayout.setOrientation(LinearLayout.VERTICAL);
                        infoLayout.setGravity(Gravity.LEFT);

                        // A header is emitted whenever company_id differs from the previous
                        // member's. Members must therefore arrive ordered by company to form one
                        // section each. For example, ids 5, 5, 8 give two sections. A first member
                        // with company_id 0 opens no header.
                        previousCompanyId = 0;

                        for (current = 0; current < userObjs.length(); current++) {

                            currObj = userObjs.getJSONObject(current);

                            String name = currObj.getString("name"), position = currObj.getString("position"),
                                    email = currObj.getString("email"), phone = currObj.getString("phone");

                            // Spaces are removed so the tel: URI is continuous. For example, "12
                            // 34" becomes "1234".
                            phone = phone.replace(" ", "");

                            companyId = currObj.getInt("company_id");

                            // если это коллектив, отличный от предыдущего
                            if (previousCompanyId != companyId) {

                                // The header frame holds only the title. The member rows that
                                // follow are added to infoLayout as siblings, not inside the
                                // frame.
                                previousCompanyId = companyId;

                                // создаём рамку группы
                                final LinearLayout borderLayout = new LinearLayout(clientController);
                                borderLayout.setOrientation(LinearLayout.VERTICAL);
                                borderLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                                borderLayout.setGravity(Gravity.LEFT);

                                // создаём название рамки группы
                                TextView borderName = new TextView(clientController);
                                borderName.setGravity(Gravity.CENTER_VERTICAL);
                                borderName.setTextColor(Color.parseColor("#009ee0"));
                                borderName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

                                // A company id not in the list gives -1, for example for
                                // non-type-1 users whose list holds only "all". The header then
                                // stays without text.
                                int groupIndex = clientController.companyIds.indexOf(companyId);
                                if (groupIndex >= 0) {
                                    borderName.setText(clientController.companyNames.get(groupIndex));
                                }

                                borderLayout.addView(borderName);

                                // добавляем рамку группы в информационный блок
                                infoLayout.addView(borderLayout);

                                // The params can be cast to margin params only because borderName
                                // was already added to borderLayout.
                                ViewGroup.MarginLayoutParams textViewMargins = (ViewGroup.MarginLayoutParams) borderName.getLayoutParams();
                                sideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, clientController.displayMetrics);
                                textViewMargins.setMargins(sideMargin, halfSpace, sideMargin, 0);
                                borderName.setLayoutParams(textViewMargins);

                                // добавляем отступ сверху для каждой последующей группы
                                if (current > 0) {
                                    // добавляем отступ сверху для контейнера
                                    ViewGroup.MarginLayoutParams topMargin = (ViewGroup.MarginLayoutParams) borderLayout.getLayoutParams();
                                    // Every header except one at the very first member gets a top
                                    // gap of halfSpace.
                                    topMargin.setMargins(0, halfSpace, 0, 0);
                                    borderLayout.setLayoutParams(topMargin);
                                }
                            }

                            nameLayout = new LinearLayout(clientController);
                            ((LinearLayout) nameLayout).setOrientation(LinearLayout.VERTICAL);
                            ((LinearLayout) nameLayout).setGravity(Gravity.LEFT);

                            // nameLayout stacks two rows: nameLayout2 holds the name, and
                            // labelLayout holds the position.
                            final LinearLayout nameLayout2 = new LinearLayout(clientController);
                            nameLayout2.setOrientation(LinearLayout.HORIZONTAL);
                            nameLayout2.setGravity(Gravity.CENTER_VERTICAL);

                            labelLayout = new LinearLayout(clientController);
                            ((LinearLayout) labelLayout).setOrientation(LinearLayout.HORIZONTAL);
                            ((LinearLayout) labelLayout).setGravity(Gravity.CENTER_VERTICAL);

                            // добавляем фио
                            TextView serviceNameView = new TextView(clientController);
                            serviceNameView.setTextColor(Color.parseColor("#3E8ACC"));
                            serviceNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            serviceNameView.setText(name);
                            serviceNameView.setGravity(Gravity.CENTER_VERTICAL);

                            // добавляем должность
                            TextView positionNameView = new TextView(clientController);
                            positionNameView.setTextColor(Color.parseColor("#686868"));
                            positionNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            positionNameView.setText(position);

                            nameLayout2.addView(serviceNameView);

                            // An empty position leaves labelLayout without children, so only the
                            // name shows.
                            if (position.length() > 0) {
                                ((LinearLayout) labelLayout).addView(positionNameView);
                            }

                            ((LinearLayout) nameLayout).addView(nameLayout2);
                            ((LinearLayout) nameLayout).addView(labelLayout);

                            // добавляем участника
                            infoLayout.addView(nameLayout);

                            // Final copies for the anonymous listeners below, which capture them
                            // per row.
                            final String name_ = name;
                            final String phone_ = phone;

                            nameLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The keyboard is hidden before opening the phone dialog.
                                    ApiConfig.hideKeyboard(clientController);

                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(clientController);

                                    dialogBuilder.setTitle(name_);

                                    // создаём содержимое для диалоговых окон
                                    final LinearLayout rootLayout = new LinearLayout(clientController);
                                    rootLayout.setOrientation(LinearLayout.VERTICAL);
                                    rootLayout.setFocusable(true);
                                    rootLayout.setFocusableInTouchMode(true);

                                    // добавляем телефон
                                    final TextView textPhone = new TextView(clientController);
                                    textPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                    textPhone.setTextColor(Color.parseColor("#009ee0"));
                                    textPhone.setGravity(Gravity.CENTER_HORIZONTAL);
                                    textPhone.setText(phone_);

                                    rootLayout.addView(textPhone);

                                    dialogBuilder.setView(rootLayout);

                                    textPhone.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // ACTION_DIAL opens the dialer with the number filled
                                            // in but does not place the call.
                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                            intent.setData(Uri.parse("tel:" + phone_));
                                            clientController.startActivity(intent);
                                        }
                                    });

                                    int sidePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, clientController.displayMetrics);
                                    // Valid only after textPhone was added to rootLayout. The top
                                    // margin is twice the side margin: 10 dp on the sides, 20 dp
                                    // on top.
                                    ViewGroup.MarginLayoutParams textViewMargins = (ViewGroup.MarginLayoutParams) textPhone.getLayoutParams();
                                    textViewMargins.setMargins(sidePadding, sidePadding * 2, sidePadding, 0);
                                    textPhone.setLayoutParams(textViewMargins);

                                    dialogBuilder.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    });

                                    // The dialog is created rather than shown directly so the show
                                    // listener can be attached. getButton returns the negative
                                    // button only once the dialog is shown, which is why the
                                    // recolouring happens in onShow.
                                    final AlertDialog alertDialog = dialogBuilder.create();
                                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface dialog) {
                                            Button button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                            //Set Custom Text Colour here.
                                            button.setTextColor(Color.parseColor("#FF8F8F8F"));
                                        }
                                    });
                                    alertDialog.show();
                                }
                            });

                            // Each row gets a 10 dp side margin and a halfSpace top margin. The
                            // rows exist in infoLayout, so the params are MarginLayoutParams.
                            ViewGroup.MarginLayoutParams sideMargins = (ViewGroup.MarginLayoutParams) nameLayout.getLayoutParams();
                            sideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, clientController.displayMetrics);
                            sideMargins.setMargins(sideMargin, halfSpace, sideMargin, 0);
                            nameLayout.setLayoutParams(sideMargins);

                            sideMargins = (ViewGroup.MarginLayoutParams) labelLayout.getLayoutParams();
                            // The position line sits half the side margin (5 dp) below the name.
                            sideMargins.setMargins(0, sideMargin / 2, 0, 0);
                            labelLayout.setLayoutParams(sideMargins);
                        }

                        // добавляем отступ снизу для последнего блока
                        ViewGroup.MarginLayoutParams bottomMargins = (ViewGroup.MarginLayoutParams) nameLayout.getLayoutParams();
                        // Re-applies the last row's margins with a bottom gap of halfSpace added.
                        // labelLayout is given the same values it already had.
                        sideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, clientController.displayMetrics);
                        bottomMargins.setMargins(sideMargin, halfSpace, sideMargin, halfSpace);
                        nameLayout.setLayoutParams(bottomMargins);

                        // The position label of the last row keeps the same 5 dp top margin it
                        // received in the loop.
                        bottomMargins = (ViewGroup.MarginLayoutParams) labelLayout.getLayoutParams();
                        bottomMargins.setMargins(0, sideMargin / 2, 0, 0);
                        labelLayout.setLayoutParams(bottomMargins);

                        // добавляем список в контейнер
                        clientController.listContainer.addView(infoLayout);
                    }

                } catch (JSONException e) {
                    // On a JSON error the exception is swallowed. infoLayout is attached only
                    // after the loop completes, so none of the rows built before the error appear.
                    // Company data applied earlier in this method stays in place.
                    e.getMessage();
                }
            } else {
                // No response: the spinner is removed, clicks are re-enabled and the no-connection
                // hint is shown.
                clientController.hideLoadingView(clientController.listContainer);
                clientController.loaded = true;
                Toast.makeText(clientController, clientController.getString(StringIds.noConnection), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
