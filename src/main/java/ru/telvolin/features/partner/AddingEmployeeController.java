/*
 * Shows the employees of one shift as tappable rows and sends changes to the server's schedule
 * endpoints. onCreate reads the shift id, date and mode from the intent, then loadEmployees runs
 * LoadEmployeesTask, whose reply is parsed into Employee and WorkDay objects and drawn by
 * renderEmployees. In schedule mode taps toggle ids in selectedIds and the confirm button posts
 * the comma-joined list with AddToFutureScheduleTask. Otherwise a tap opens a time dialog whose
 * listener classes use the static bridge methods to fill and read hour and minute pickers, then
 * post one employee with AddToScheduleTask. The refreshing flag, selectedIds and scheduledIds are
 * shared between the activity, the tasks and the listeners.
 */
package ru.telvolin.features.partner;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;

import model.Employee;
import model.WorkDay;

public class AddingEmployeeController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Toolbar toolbar;

    /**
     * Swipe container whose spinner LoadEmployeesTask stops, instead of hiding the full loading
     * view, whenever refreshing is true.
     */
    SwipeRefreshLayout refreshLayout;

    /**
     * Shift id from the shiftId extra, 0 when absent; sent as id when loading and adding to the
     * future schedule, and as schedule_id by SaveTimeClickListener.
     */
    int shiftId;

    /**
     * From the shiftsOrSchedule extra, false when absent. True shows the confirm button, makes row
     * taps toggle selection and sends loads to the future-schedule endpoint; false makes a tap
     * open the time dialog.
     */
    boolean scheduleMode;

    /**
     * From the date extra, null when it is missing; sent with loads and future-schedule adds and
     * handed back to ShiftsController.
     */
    String date;

    /**
     * Used here only to be passed back to ShiftsController when leaving.
     */
    int selectTypeRequest;

    // Объект LinearLayout для отрисовки сотрудников
    LinearLayout employeeList;

    // Массив для отслеживания id выбранных сотрудников в расписании
    ArrayList<Integer> selectedIds = new ArrayList<>();

    // id выбранных сотрудников в расписании через запятую
    String selectedIdsText = "";

    // Кнопка для завершения выбора сотрудников в расписании
    TextView confirmButton;

    // Переменная на то, что происходит обновление списка сотрудников
    boolean refreshing = false;

    // Массив id сотрудников уже находящихся в расписании
    List<Integer> scheduledIds = new ArrayList<>();

    // Переменная для внутреннего отступа элемента выбора сотрудника
    int itemPadding;

    // Переменная для внешнего отступа элемента выбора сотрудника
    int itemMargin;

    // Переменная для размера фотографии
    int photoSize;

    // Переменная для размера иконки статуса
    int statusIconSize;

    // Переменная для размера иконки рейтинга
    int iconSize;

    // Переменная для отступа описания от фотографии и статуса
    int sideMargin;

    /**
     * These static methods let the listener classes of this package reach the controller's private
     * helpers, and each only forwards its arguments. This one serves single-day dialogs and
     * ToggleTimeClickListener.
     */
    static void disableArrows(AddingEmployeeController controller, ImageView leftArrow, ImageView rightArrow) {
        controller.lockArrows(leftArrow, rightArrow);
    }

    /**
     * Used by SaveTimeClickListener; the day text comes back unchanged when it cannot be parsed as
     * dd.MM.yy.
     */
    static String formatShiftTime(AddingEmployeeController controller, String day, int hour, int minute) {
        return controller.toIsoDateTime(day, hour, minute);
    }

    /**
     * FirstDayClickListener passes secondDay true (the employee's day at index 1) and
     * SecondDayClickListener passes false (index 0).
     */
    static void selectDay(AddingEmployeeController controller, Employee employee, WorkDay[] days,
            NumberPickerView hoursChooser, NumberPickerView minutesChooser, TextView selectedDay,
            ImageView leftArrow, ImageView rightArrow, boolean secondDay) {
        controller.applyDay(employee, days, hoursChooser, minutesChooser, selectedDay, leftArrow, rightArrow, secondDay);
    }

    /**
     * Called when the dialog's close icon is tapped and when the toggle leaves schedule-time mode.
     */
    static void resetEmployeeTimes(AddingEmployeeController controller, Employee employee) {
        controller.clearStartTime(employee);
    }

    /**
     * Called on save in manual mode, and by the toggle before it switches to schedule-time mode.
     */
    static void storeTimesFrom(AddingEmployeeController controller, Employee employee, TextView selectedDay,
            NumberPickerView hoursChooser, NumberPickerView minutesChooser) {
        controller.saveStartTime(employee, selectedDay, hoursChooser, minutesChooser);
    }

    /**
     * Called when the dialog opens and each time the toggle switches mode.
     */
    static void initTimePickers(AddingEmployeeController controller, WorkDay day, NumberPickerView hoursChooser,
            NumberPickerView minutesChooser, Employee employee) {
        controller.setupTimePickers(day, hoursChooser, minutesChooser, employee);
    }

    // Блокируем обе стрелки переключения дня
    private void lockArrows(ImageView leftArrow, ImageView rightArrow) {
        // applyDay is the only method here that enables an arrow again.
        leftArrow.setImageResource(DrawableIds.arrow_left_inactive);
        rightArrow.setImageResource(DrawableIds.arrow_right_inactive);
        leftArrow.setEnabled(false);
        rightArrow.setEnabled(false);
    }

    // Переводим день и время в формат ISO 8601 со смещением часового пояса
    private String toIsoDateTime(String day, int hour, int minute) {
        // Example: a dd.MM.yy day with hour 9 and minute 5 gives that date at 09:05:00 local time;
        // the seconds stay 00 because the parsed date starts at midnight.
        Calendar calendar = Calendar.getInstance();
        DateFormat format = new SimpleDateFormat("dd.MM.yy");
        try {
            // On a ParseException the original text is returned, so callers may get a plain string
            // rather than an ISO value.
            calendar.setTime(format.parse(day));
        } catch (ParseException e) {
            e.printStackTrace();
            return day;
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.setTimeZone(TimeZone.getDefault());
        // The Z pattern writes the offset without a colon, such as +0300; the next line inserts
        // one before the last two characters, giving +03:00.
        String formatted = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(calendar.getTime());

        // Вставляем двоеточие в смещение часового пояса
        return formatted.substring(0, formatted.length() - 2) + ":" + formatted.substring(formatted.length() - 2);
    }

    // Число с ведущим нулём
    private String twoDigits(int value) {
        // Example: 7 gives "07" and 12 gives "12". Picker contents are compared against these
        // strings, so every hour and minute value must go through this padding.
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    // Строки чисел от from до to включительно
    private String[] numberRange(int from, int to) {
        // Inclusive range: from 9 to 12 gives count 4 and "09", "10", "11", "12". When to is
        // exactly from minus 1 the array is empty; a lower to makes count negative and the
        // allocation throws.
        int count = to - from + 1;
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = twoDigits(from + i);
        }
        return values;
    }

    /**
     * Reached from onBackPressed, which serves the back button, the toolbar arrow and a successful
     * future-schedule add. It opens the shifts screen with the same mode, date and request type
     * this screen was started with.
     */
    private void returnToShifts() {
        // Переходим к смене расписания
        Intent addEmployee = new Intent(this, ShiftsController.class);

        // Передаем в интент режим, дату и тип запроса
        addEmployee.putExtra("shiftsOrSchedule", this.scheduleMode);
        addEmployee.putExtra("date", this.date);
        addEmployee.putExtra("selectTypeRequest", this.selectTypeRequest);

        // finish closes this screen once the shifts screen has been started, so going back from
        // there does not return here.
        this.startActivity(addEmployee);

        // Закрываем окно
        this.finish();
    }

    // Переключаемся на первый или второй день графика
    private void applyDay(Employee employee, WorkDay[] days, NumberPickerView hoursChooser,
            NumberPickerView minutesChooser, TextView selectedDay, ImageView leftArrow, ImageView rightArrow,
            boolean secondDay) {
        // days is a one-slot holder shared with the dialog's listeners; replacing slot 0 changes
        // the day that ToggleTimeClickListener later rebuilds the pickers from. The employee must
        // have a day at the chosen index.
        days[0] = (WorkDay) employee.getDays().get(secondDay ? 1 : 0);
        setupTimePickers(days[0], hoursChooser, minutesChooser, employee);
        selectedDay.setText(days[0].getName());
        // With secondDay true the left arrow becomes inactive and disabled and the right one live,
        // so only the right arrow (which passes false) leads back to index 0; false gives the
        // reverse.
        leftArrow.setImageResource(secondDay ? DrawableIds.arrow_left_inactive : DrawableIds.arrow_left_active);
        rightArrow.setImageResource(secondDay ? DrawableIds.arrow_right_active : DrawableIds.arrow_right_inactive);
        leftArrow.setEnabled(!secondDay);
        rightArrow.setEnabled(secondDay);
    }

    // При смене часа подбираем допустимые минуты и сохраняем выбранную минуту, если она осталась в списке
    private void onHoursChanged(String[] selectedMinute, NumberPickerView minutesChooser,
            NumberPickerView hoursChooser, int startHour, String[] minutes, WorkDay day, String[] lastHourMinutes,
            String[] fullMinutes, NumberPickerView picker, int oldVal, int newVal) {
        // The minute text is read before the minute list is replaced, so it can be restored below.
        selectedMinute[0] = minutesChooser.getContentByCurrValue();
        // minutes arrives as the first-hour list and is kept while the chosen hour equals the
        // first hour; otherwise the last hour gets 00 to the end minute and any other hour 00 to
        // 59.
        if (!hoursChooser.getContentByCurrValue().equals(twoDigits(startHour))) {
            if (hoursChooser.getContentByCurrValue().equals(twoDigits(day.getEndHour()))) {
                minutes = lastHourMinutes;
            } else {
                minutes = fullMinutes;
            }
        }
        updatePickerValues(minutesChooser, minutes);
        // Example: day 09:30 to 18:15 with minute 45 showing. Moving to 10 gives 00..59, so 45 is
        // found at index 45 and reselected; moving to 18 gives 00..15, 45 is absent and the picker
        // keeps whatever value it has.
        if (Arrays.asList(minutes).contains(selectedMinute[0])) {
            minutesChooser.setValue(Arrays.asList(minutes).indexOf(selectedMinute[0]));
        }
    }

    private static void onMinutesChanged(String[] selectedMinute, NumberPickerView minutesChooser,
            NumberPickerView picker, int oldVal, int newVal) {
        // Keeps the shared slot in step with the minute picker; onHoursChanged also refreshes the
        // slot itself before using it.
        selectedMinute[0] = minutesChooser.getContentByCurrValue();
    }

    private void clearStartTime(Employee employee) {
        // With all three null, SaveTimeClickListener sends no start time and setupTimePickers
        // falls back to the day's schedule.
        employee.setStartDay(null);
        employee.setStartHour(null);
        employee.setStartMinute(null);
    }

    // Порядок вызовов зависит от того, растёт ли количество значений
    private void updatePickerValues(NumberPickerView picker, String[] values) {
        int maxValue = values.length - 1;
        int currentCount = picker.getMaxValue() - picker.getMinValue() + 1;
        // The order keeps the displayed list at least as long as the min..max range at every step.
        // Growing from 16 to 60 entries sets the 60 values before raising the maximum to 59;
        // shrinking from 60 to 16 lowers the maximum to 15 before setting the 16 values.
        if (maxValue - picker.getMinValue() + 1 > currentCount) {
            picker.setDisplayedValues(values);
            picker.setMaxValue(maxValue);
        } else {
            picker.setMaxValue(maxValue);
            picker.setDisplayedValues(values);
        }
    }

    private void saveStartTime(Employee employee, TextView selectedDay, NumberPickerView hoursChooser,
            NumberPickerView minutesChooser) {
        // The picker texts are parsed back to numbers, so "09" becomes 9; the start day is the day
        // label currently shown.
        employee.setStartDay(selectedDay.getText().toString());
        employee.setStartHour(Integer.parseInt(hoursChooser.getContentByCurrValue()));
        employee.setStartMinute(Integer.parseInt(minutesChooser.getContentByCurrValue()));
    }

    // Заполняем выбор часов и минут по графику дня, учитывая ранее сохранённое время сотрудника
    private void setupTimePickers(WorkDay day, NumberPickerView hoursChooser, NumberPickerView minutesChooser,
            Employee employee) {
        int startHour = day.getStartHour();
        int startMinute = day.getStartMinute();
        // A start saved for this same day overrides the schedule start, so the ranges begin at the
        // saved time; a start saved for a different day is ignored.
        if (day.getName().equals(employee.getStartDay())) {
            if (employee.getStartHour() != null) {
                startHour = employee.getStartHour();
            }
            if (employee.getStartMinute() != null) {
                startMinute = employee.getStartMinute();
            }
        }
        // startHour is reassigned above, so the lambdas below capture this unchanging copy
        // instead.
        int firstHour = startHour;
        // Example: schedule 09:30 to 18:15 with nothing saved gives hours "09".."18", first-hour
        // minutes "30".."59" and last-hour minutes "00".."15". A saved start of 11:05 on this day
        // gives hours "11".."18" and first-hour minutes "05".."59".
        String[] hours = numberRange(firstHour, day.getEndHour());
        String[] fullMinutes = numberRange(0, 59);
        String[] firstHourMinutes = numberRange(startMinute, 59);
        String[] lastHourMinutes = numberRange(0, day.getEndMinute());
        // One-slot holder so the two picker listeners can share and update the selected minute
        // text.
        String[] selectedMinute = new String[1];
        updatePickerValues(hoursChooser, hours);
        // When the first hour is also the last hour and it is showing, minutes run only from the
        // start minute to the end minute; for example 18:05 to 18:15 gives "05".."15".
        if (twoDigits(firstHour).equals(twoDigits(day.getEndHour()))
                && hoursChooser.getContentByCurrValue().equals(twoDigits(firstHour))) {
            updatePickerValues(minutesChooser, numberRange(startMinute, day.getEndMinute()));
        } else {
            updatePickerValues(minutesChooser, firstHourMinutes);
        }
        // Each call replaces both listeners, so after a day switch or mode toggle only the newest
        // ranges are used.
        hoursChooser.setOnValueChangedListener((picker, oldVal, newVal) -> onHoursChanged(selectedMinute,
                minutesChooser, hoursChooser, firstHour, firstHourMinutes, day, lastHourMinutes, fullMinutes, picker,
                oldVal, newVal));
        minutesChooser.setOnValueChangedListener((picker, oldVal, newVal) -> onMinutesChanged(selectedMinute,
                minutesChooser, picker, oldVal, newVal));
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called; back always goes through returnToShifts.
        returnToShifts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_adding_employee);

        // Устанавливаем значения для переменных
        this.employeeList = (LinearLayout) this.findViewById(ViewIds.employees_container);
        this.confirmButton = (TextView) this.findViewById(ViewIds.confirm_selection);
        this.refreshLayout = this.findViewById(ViewIds.swipe_refresh);
        this.refreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));

        this.refreshLayout.setOnRefreshListener(this);

        // Переводим значения из dp в px
        final Resources res = this.getResources();
        // applyDimension multiplies by the screen density, so at density 2.0 the 20 dp padding
        // becomes 40 px; the int cast drops any fraction.
        this.itemPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, res.getDisplayMetrics());
        this.itemMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, res.getDisplayMetrics());
        this.photoSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50, res.getDisplayMetrics());
        this.iconSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, res.getDisplayMetrics());
        this.statusIconSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 40, res.getDisplayMetrics());
        this.sideMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, res.getDisplayMetrics());

        // Обрабатываем входящие параметры
        if (this.getIntent().hasExtra("shiftId")) {
            // Each extra overrides its field only when present, so missing ones keep the field
            // defaults: 0, null or false.
            this.shiftId = this.getIntent().getIntExtra("shiftId", 0);
        }

        if (this.getIntent().hasExtra("date")) {
            this.date = this.getIntent().getStringExtra("date");
        }

        if (this.getIntent().hasExtra("shiftsOrSchedule")) {
            this.scheduleMode = this.getIntent().getBooleanExtra("shiftsOrSchedule", false);
        }

        if (this.getIntent().hasExtra("selectTypeRequest")) {
            this.selectTypeRequest = this.getIntent().getIntExtra("selectTypeRequest", 0);
        }

        // Инициализируем Toolbar
        toolbar = (Toolbar) this.findViewById(ViewIds.toolbar);

        this.setSupportActionBar(toolbar);

        this.toolbar.setNavigationIcon(DrawableIds.ic_back);
        // The toolbar arrow follows the same path as the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // В режиме расписания
        if (this.scheduleMode) {
            // Показываем кнопку завершения выбора
            this.confirmButton.setVisibility(View.VISIBLE);

            // Добавляем событие для кнопки завершения выбора
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                // Sends the whole current selection in one request, including rows checked at
                // render time because the server marked them in_schedule. A reply with error 0
                // leaves for the shifts screen.
                @Override
                public void onClick(View view) {
                    // Очищаем список выбранных id
                    selectedIdsText = "";

                    // Если есть выбранные
                    if (selectedIds.size() > 0) {
                        // Формируем строку с id через запятую
                        for (int i = 0; i < selectedIds.size(); i++) {
                            // Joins the ids in selection order, so [12, 7, 30] gives "12,7,30";
                            // with nothing selected the empty string is sent.
                            if (selectedIdsText.length() > 0) {
                                selectedIdsText += "," + String.valueOf(selectedIds.get(i));
                            } else {
                                selectedIdsText = String.valueOf(selectedIds.get(i));
                            }
                        }
                    }

                    // Создаем сам объект AsyncTask
                    LoadTask<String, Void, String, AddingEmployeeController> addToSchedule = new AddToFutureScheduleTask(AddingEmployeeController.this);

                    // Выполняем запрос
                    addToSchedule.start(new String[]{String.valueOf(shiftId), selectedIdsText, date});
                }
            });
        }

        // Вызываем загрузку
        this.loadEmployees();
    }

    // При смахивании экрана вниз
    @Override
    public void onRefresh() {
        // Устанавливаем статус на обновление
        this.refreshing = true;

        // refreshing must be set before loading. onPreExecute then skips the full progress view,
        // and onTaskComplete stops the swipe spinner instead.
        this.loadEmployees();
    }

    /**
     * Appends one row per employee to employeeList, which LoadEmployeesTask has already emptied.
     * Each row holds the photo, a weighted column with name, rating and review count, and a status
     * icon, and gets an EmployeeClickListener for that employee.
     */
    public void renderEmployees(List<Employee> employees, boolean exeedingLimit) {
        // Начинаем выгрузку сотрудников
        for (int i = 0; i < employees.size(); i++) {
            // Берем объект сотрудника
            Employee employee = employees.get(i);

            // Создаем область квадратного блока сотрудника
            LinearLayout employeeView = new LinearLayout(this);

            // Устанавливаем ширину и высоту
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Делаем заблокированным если в расписании уже доступное количество сотрудников и сотрудник не из расписания
            if (exeedingLimit && !this.scheduledIds.contains(employee.getId())) {
                // A disabled row does not react to taps even though a listener is attached below,
                // so once the limit is reached only already-scheduled employees can be tapped.
                employeeView.setEnabled(false);
            }

            lparams.setMargins(0, this.itemMargin, 0, this.itemMargin); // Внешние отступы

            employeeView.setLayoutParams(lparams); // Параметры

            employeeView.setOrientation(LinearLayout.HORIZONTAL); // Ориентация дочерних блоков

            employeeView.setBackgroundResource(DrawableIds.employee_item_background);

            employeeView.setPadding(this.itemPadding, this.itemPadding, this.itemPadding, this.itemPadding); // Внутренние отступы

            // Создаем объект-изображение для отображения фото сотрудника
            ImageView photo = new ImageView(this);

            LinearLayout.LayoutParams photoLayout = new LinearLayout.LayoutParams(this.photoSize, this.photoSize); // Устанавливаем размеры

            photoLayout.gravity = Gravity.CENTER;

            photo.setLayoutParams(photoLayout);

            // Проверяем наличие фото
            if (employee.getPhoto() != null && !employee.getPhoto().equals("")) {
                String targetPhoto = employee.getPhoto();

                // Добавляем в начале путь к простому адресу, если идет относительный путь
                if (!targetPhoto.startsWith("http")) {
                    // A photo value not starting with http is treated as relative and prefixed
                    // with the image base URL.
                    targetPhoto = ApiConfig.getImageBaseUrl() + targetPhoto;
                }

                // Picasso loads the image asynchronously, scales it to the photo size, crops it to
                // a circle through CircleTransform, and shows no_photo if loading fails.
                Picasso.get().load(targetPhoto)
                        .resize(this.photoSize, this.photoSize)
                        .transform(new MenuController().new CircleTransform())
                        .error(DrawableIds.no_photo)
                        .centerCrop()
                        .into(photo);

            } else {
                photo.setImageResource(DrawableIds.no_photo);
            }

            // Добавляем элемент с фото сотрудника
            employeeView.addView(photo);

            // Создаем объект-контейнер для описания сотрудника
            LinearLayout desc = new LinearLayout(this);

            // Width 0 with weight 1 makes the description take all the width left between the
            // photo and the status icon.
            LinearLayout.LayoutParams descLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            descLayoutParams.setMargins(this.sideMargin, 0, this.sideMargin, 0); // Внешние отступы

            desc.setLayoutParams(descLayoutParams); // Параметры

            desc.setOrientation(LinearLayout.VERTICAL); // Ориентация дочерних блоков

            // Создаем объект для имени сотрудника
            TextView name = new TextView(this);

            LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); // Устанавливаем размеры

            name.setLayoutParams(nameLayoutParams); // Параметры

            // Устанавливаем имя сотрудника
            name.setText(employee.getName());

            // Устанавливаем стили
            name.setTextColor(Color.parseColor("#5A5A5A"));

            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

            desc.addView(name); // Добавляем в описание

            // Создаем контейнер для рейтинга сотрудника с отзывами
            LinearLayout ratingBlock = new LinearLayout(this);

            ratingBlock.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)); // Устанавливаем размеры

            ratingBlock.setOrientation(LinearLayout.HORIZONTAL); // Ориентация дочерних блоков

            // Создаем объект для вывода иконки в рейтинге
            ImageView star = new ImageView(this);

            LinearLayout.LayoutParams starLayout = new LinearLayout.LayoutParams(this.iconSize, this.iconSize); // Устанавливаем размеры

            starLayout.gravity = Gravity.CENTER_VERTICAL;

            star.setLayoutParams(starLayout);

            star.setImageResource(DrawableIds.ic_star);

            ratingBlock.addView(star); // Добавляем иконку рейтинга в строку

            // Создаем объект для вывода цифр рейтинга
            TextView rating = new TextView(this);

            rating.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)); // Устанавливаем размеры

            // Выводим значение рейтинга
            rating.setText(employee.getRating());

            // Устанавливаем стили
            rating.setTextColor(Color.parseColor("#5A5A5A"));

            rating.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            ratingBlock.addView(rating); // Добавляем в строку

            // Создаем объект для вывода количества отзывов
            TextView feedback = new TextView(this);

            // Устанавливаем стили
            feedback.setText(" ( " + this.getResources().getString(StringIds.reviews) + " " + employee.getFeedbackCount() + " )");

            feedback.setTextColor(Color.parseColor("#ADADAD"));

            feedback.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            ratingBlock.addView(feedback); // Добавляем в строку

            // Создаем объект для изображения статуса
            ImageView status = new ImageView(this);

            LinearLayout.LayoutParams statusLayoutParams = new LinearLayout.LayoutParams(this.statusIconSize, this.statusIconSize); // Устанавливаем размеры

            status.setLayoutParams(statusLayoutParams);

            // Центрируем статус
            statusLayoutParams.gravity = Gravity.CENTER;

            // Если сотрудник есть в расписании
            if (employee.getInSchedule() == 1) {
                status.setImageResource(DrawableIds.ic_checked);

                // Server-scheduled employees start selected; the contains check keeps an id from
                // being added twice.
                if (!this.selectedIds.contains(employee.getId())) this.selectedIds.add(employee.getId());
            } else {
                status.setImageResource(DrawableIds.ic_unchecked);
            }

            desc.addView(ratingBlock); // Добавляем в описание строку с рейтингом и отзывами

            // Добавляем в общий блок описание и статус
            employeeView.addView(desc);
            // Status is added last so it sits at the right end of the row.
            employeeView.addView(status);

            // Добавляем блок сотрудника к списку сотрудников
            this.employeeList.addView(employeeView);

            // The listener keeps this employee and its status icon, so a tap can switch the icon
            // without searching the list.
            employeeView.setOnClickListener(new EmployeeClickListener(this, employee, status));
        }
    }

    /**
     * Sends the shift id, date and mode as strings; the mode string "true" or "false" picks the
     * endpoint in LoadEmployeesTask. Called from onCreate, onRefresh and after a time is saved.
     */
    public void loadEmployees() {
        // Создаем объект AsyncTask для загрузки сотрудников
        LoadEmployeesTask task = new LoadEmployeesTask(this);

        // Выполняем запрос
        task.start(new String[]{String.valueOf(this.shiftId), this.date, String.valueOf(this.scheduleMode)});
    }

    /**
     * Posts the comma-joined selection to the future-schedule add endpoint with the token, device
     * token and user id from MenuController. Success navigates back to the shifts screen; any
     * failure shows request_error.
     */
    static class AddToFutureScheduleTask extends LoadTask<String, Void, String, AddingEmployeeController> {

        // Клиент для выполнения запросов
        OkHttpClient client;

        LanguageStore languagePrefs;

        // Настройка асинхронного объекта
        public AddToFutureScheduleTask(AddingEmployeeController controller) {
            super(controller);

            // Устанавливаем параметры клиента для запросов
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            // Таймаут в 120 секунд
            clientBuilder.connectTimeout(120, TimeUnit.SECONDS);
            clientBuilder.readTimeout(120, TimeUnit.SECONDS);

            this.client = clientBuilder.build();

            // Language storage is read when the task is built and sets the Accept-Language header.
            this.languagePrefs = new LanguageStore(controller.getSharedPreferences("LanguageInfo", MODE_PRIVATE));
        }

        // Функция для выполнения в фоновом потоке
        // Добавляем выбранных сотрудников в будущее расписание
        @Override
        protected String doInBackground(String... values) {
            // With fewer than three values it returns null, which onTaskComplete reports as
            // request_error.
            if (values.length < 3) {
                return null;
            }

            // Переменная для URL метода
            String methodUrl = "";

            // Создаем URL вызываемого метода
            methodUrl = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "schedule/add-user-to-future-schedule";

            // Прикрепляем все необходимые данные
            okhttp3.FormBody body = new okhttp3.FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("id", values[0])
                    .add("list_user_ids", values[1])
                    .add("date", values[2])
                    .build();

            // Собираем запрос
            Request request = new Request.Builder()
                    .url(methodUrl)
                    .post(body)
                    .header("Accept-Language", languagePrefs.getLanguage2().getNetworkLocale()) // Устанавливаем язык запроса
                    .build();

            // The call blocks the background thread for up to the 120-second connect and read
            // timeouts; an IOException yields null.
            try {
                Response response = this.client.newCall(request).execute();

                // The body is read as UTF-8 whatever the HTTP status; only the JSON error field
                // decides success.
                String result = new String(response.body().bytes(), "UTF-8");

                return result;
            } catch (IOException e) {
                e.printStackTrace();

                return null;
            }
        }

        @Override
        protected void onTaskComplete(AddingEmployeeController controller, String response) {
            // Разбираем ответ
            if (response != null) {

                try {
                    // Получаем свойство error
                    JSONObject jsonObject = new JSONObject(response);

                    // Only error 0 counts as success; a missing error key throws JSONException and
                    // shows the same message.
                    if (jsonObject.getInt("error") == 0) {
                        // Вызываем переход к смене расписания
                        controller.onBackPressed();
                    } else {
                        Toast.makeText(controller, controller.getString(StringIds.request_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(controller, controller.getString(StringIds.request_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(controller, controller.getString(StringIds.request_error), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Posts one employee to the schedule add endpoint. values must hold four entries: schedule id,
     * employee id, start time and end time; the two times may be null.
     */
    static class AddToScheduleTask extends LoadTask<String, Void, String, AddingEmployeeController> {

        // Клиент для выполнения запросов
        OkHttpClient client;

        LanguageStore languagePrefs;

        // Настройка асинхронного объекта
        public AddToScheduleTask(AddingEmployeeController controller) {
            super(controller);

            // Устанавливаем параметры клиента для запросов
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            // Таймаут в 120 секунд
            clientBuilder.connectTimeout(120, TimeUnit.SECONDS);
            clientBuilder.readTimeout(120, TimeUnit.SECONDS);

            this.client = clientBuilder.build();

            this.languagePrefs = new LanguageStore(controller.getSharedPreferences("LanguageInfo", MODE_PRIVATE));
        }

        // Функция для выполнения в фоновом потоке
        // Добавляем сотрудника в расписание
        @Override
        protected String doInBackground(String... values) {
            // Переменная для URL метода
            String methodUrl = "";

            // Создаем URL вызываемого метода
            methodUrl = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "schedule/add-user-to-schedule";

            // Прикрепляем все необходимые данные
            okhttp3.FormBody.Builder requestBuilder = new okhttp3.FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("schedule_id", values[0])
                    .add("schedule_user_id", values[1]);

            // A null time leaves its field out instead of sending an empty value.
            if (values[2] != null) {
                requestBuilder.add("schedule_user_start", values[2]);
            }

            if (values[3] != null) {
                requestBuilder.add("schedule_user_end", values[3]);
            }

            okhttp3.FormBody body = requestBuilder.build();

            // Собираем запрос
            Request request = new Request.Builder()
                    .url(methodUrl)
                    .post(body)
                    .header("Accept-Language", languagePrefs.getLanguage2().getNetworkLocale()) // Устанавливаем язык запроса
                    .build();

            try {
                Response response = this.client.newCall(request).execute();

                String result = new String(response.body().bytes(), "UTF-8");

                return result;
            } catch (IOException e) {
                e.printStackTrace();

                return null;
            }
        }

        @Override
        protected void onTaskComplete(AddingEmployeeController controller, String response) {
            // Разбираем ответ
            if (response != null) {

                try {
                    // Получаем свойство error
                    JSONObject jsonObject = new JSONObject(response);

                    // Success is silent here; the list reload is started separately by
                    // SaveTimeClickListener.
                    if (jsonObject.getInt("error") != 0) {
                        Toast.makeText(controller, controller.getString(StringIds.request_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(controller, controller.getString(StringIds.request_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(controller, controller.getString(StringIds.request_error), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Loads the employee list for a shift and date, parses it into Employee and WorkDay objects
     * and hands them to renderEmployees. onPreExecute clears the list and scheduledIds and sets
     * languagePrefs, which doInBackground reads, so that step must run first.
     */
    static class LoadEmployeesTask extends LoadTask<String, Void, String, AddingEmployeeController> {

        /**
         * Assigned only in onPreExecute, not in the constructor.
         */
        LanguageStore languagePrefs;

        // Клиент для выполнения запросов
        OkHttpClient client;

        // Настройка асинхронного объекта
        public LoadEmployeesTask(AddingEmployeeController controller) {
            super(controller);

            // Устанавливаем параметры клиента для запросов
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            // Таймаут в 120 секунд
            clientBuilder.connectTimeout(120, TimeUnit.SECONDS);
            clientBuilder.readTimeout(120, TimeUnit.SECONDS);

            this.client = clientBuilder.build();
        }

        // Функция для выполнения в фоновом потоке
        // Выгружаем список сотрудников
        @Override
        protected String doInBackground(String... values) {
            // With fewer than three values it returns null, and onTaskComplete shows request_error.
            if (values.length < 3) {
                return null;
            }

            // Переменная для URL метода
            String methodUrl = "";

            // Для будущего расписания
            if (Boolean.parseBoolean(values[2])) {
                // values[2] is the mode string from loadEmployees; "true" selects the
                // future-schedule list and anything else the current one.
                methodUrl = "schedule/get-list-employees-in-future-schedule";
            } else {
                methodUrl = "schedule/get-list-employees-in-schedule";
            }

            // Создаем URL вызываемого метода
            methodUrl = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + methodUrl;

            // Прикрепляем все необходимые данные
            okhttp3.FormBody.Builder requestBuilder = new okhttp3.FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("id", values[0])
                    .add("date", values[1]);

            okhttp3.FormBody body = requestBuilder.build();

            // Собираем запрос
            Request request = new Request.Builder()
                    .url(methodUrl)
                    .post(body)
                    .header("Accept-Language", languagePrefs.getLanguage2().getNetworkLocale()) // Устанавливаем язык запроса
                    .build();

            try {
                Response response = this.client.newCall(request).execute();

                String result = new String(response.body().bytes(), "UTF-8");

                return result;
            } catch (IOException e) {
                e.printStackTrace();

                return null;
            }
        }

        @Override
        protected void onTaskComplete(AddingEmployeeController controller, String response) {
            // Разбираем ответ
            if (controller.refreshing) {
                // Only one progress indicator is active per load, matching the choice made in
                // onPreExecute.
                controller.refreshLayout.setRefreshing(false);
            } else {
                // Убираем индикатор загрузки
                controller.hideLoadingView(controller.employeeList);
            }

            if (response != null) {

                try {

                    // Получаем свойство error
                    JSONObject jsonObject = new JSONObject(response);

                    // selectedIds is emptied only on a successful reply; renderEmployees re-adds
                    // the ids of scheduled rows.
                    if (jsonObject.getInt("error") == 0) {

                        // Очищаем выбранных: строки из расписания снова добавят свои id при отрисовке
                        controller.selectedIds.clear();

                        // Создаем массив сотрудников
                        List<Employee> employees = new ArrayList<>();

                        // Узнаем лимит сотрудников в смене
                        int limit = 0;

                        // JSON null reads back as the text "null" through getString, so a field is
                        // skipped when it is absent, null or empty. A missing limit stays 0, which
                        // means no limit.
                        if (jsonObject.has("limit_employe_in_shedule") && !jsonObject.getString("limit_employe_in_shedule").equals("null") && !jsonObject.getString("limit_employe_in_shedule").equals("")) {
                            limit = jsonObject.getInt("limit_employe_in_shedule");
                        }

                        // Проверка на обязательное наличие result
                        JSONArray result = new JSONArray(jsonObject.getString("result"));

                        // Количество записей
                        if (result.length() > 0) {
                            // Начинаем выгрузку сотрудников
                            for (int i = 0; i < result.length(); i++) {
                                // Берем объект сотрудника
                                JSONObject row = new JSONObject(result.getString(i));

                                // Создаем пустой объект сотрудника
                                Employee employee = new Employee();

                                // Создаем массив дней
                                List<WorkDay> days = new ArrayList<>();

                                // Each row field uses the same guard; any skipped field keeps the
                                // value Employee starts with.
                                if (row.has("id") && !row.getString("id").equals("null") && !row.getString("id").equals("")) {
                                    employee.setId(row.getInt("id"));
                                }

                                if (row.has("name") && !row.getString("name").equals("null") && !row.getString("name").equals("")) {
                                    employee.setName(row.getString("name"));
                                }

                                if (row.has("count_feedback") && !row.getString("count_feedback").equals("null") && !row.getString("count_feedback").equals("")) {
                                    employee.setFeedbackCount(row.getInt("count_feedback"));
                                }

                                // Проверка на наличие графика
                                if (row.has("days") && !row.getString("days").equals("null") && !row.getString("days").equals("")) {
                                    // days arrives as a JSON array; each entry becomes a WorkDay
                                    // in server order, and the dialog offers the days at index 0
                                    // and 1.
                                    JSONArray rowDays = new JSONArray(row.getString("days"));

                                    // Если дни есть
                                    if (rowDays.length() > 0) {
                                        // Проходим по дням
                                        for (int j = 0; j < rowDays.length(); j++) {
                                            JSONObject rowDay = new JSONObject(rowDays.getString(j));

                                            // Создаем объект дня
                                            WorkDay day = new WorkDay();

                                            if (rowDay.has("day") && !rowDay.getString("day").equals("null") && !rowDay.getString("day").equals("")) {
                                                day.setName(rowDay.getString("day"));
                                            }

                                            if (rowDay.has("begin_h") && !rowDay.getString("begin_h").equals("null") && !rowDay.getString("begin_h").equals("")) {
                                                day.setStartHour(rowDay.getInt("begin_h"));
                                            }

                                            if (rowDay.has("begin_m") && !rowDay.getString("begin_m").equals("null") && !rowDay.getString("begin_m").equals("")) {
                                                day.setStartMinute(rowDay.getInt("begin_m"));
                                            }

                                            if (rowDay.has("end_h") && !rowDay.getString("end_h").equals("null") && !rowDay.getString("end_h").equals("")) {
                                                day.setEndHour(rowDay.getInt("end_h"));
                                            }

                                            if (rowDay.has("end_m") && !rowDay.getString("end_m").equals("null") && !rowDay.getString("end_m").equals("")) {
                                                day.setEndMinute(rowDay.getInt("end_m"));
                                            }

                                            days.add(day);
                                        }
                                    }
                                }

                                // An employee without days still gets an empty list.
                                employee.setDays(days);

                                if (row.has("in_schedule") && !row.getString("in_schedule").equals("null") && !row.getString("in_schedule").equals("")) {
                                    employee.setInSchedule(row.getInt("in_schedule"));

                                    // scheduledIds was cleared in onPreExecute, so after the loop
                                    // it counts the rows of this reply that are in the schedule.
                                    if (row.getInt("in_schedule") == 1) {
                                        controller.scheduledIds.add(employee.getId());
                                    }
                                }

                                if (row.has("rating") && !row.getString("rating").equals("null") && !row.getString("rating").equals("")) {
                                    employee.setRating(row.getString("rating"));
                                }

                                if (row.has("photo") && !row.getString("photo").equals("null") && !row.getString("photo").equals("")) {
                                    employee.setPhoto(row.getString("photo"));
                                }

                                // Добавляем сотрудника к массиву
                                employees.add(employee);
                            }

                            // Example: limit 3 with three rows marked in_schedule sets the flag
                            // and disables every other row. Limit 0 never sets it, and the flag is
                            // set only when the count equals the limit. An empty result renders
                            // nothing and shows no message.
                            boolean exeedingLimit = false;

                            // Сравниваем лимит и количество сотрудников в смене, если лимит задан
                            if (limit == controller.scheduledIds.size() && limit != 0) {
                                exeedingLimit = true;
                            }

                            // Вызываем публикацию сотрудников
                            controller.renderEmployees(employees, exeedingLimit);
                        }
                    } else {
                        Toast.makeText(controller, controller.getString(StringIds.request_error), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(controller, controller.getString(StringIds.request_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(controller, controller.getString(StringIds.request_error), Toast.LENGTH_SHORT).show();
            }

            // Reset on every path above, so the next load uses the full loading view unless
            // another swipe sets the flag again.
            controller.refreshing = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // If the owner is already gone, nothing is cleared and languagePrefs stays unset.
            AddingEmployeeController controller = (AddingEmployeeController) this.getOwnerRef().get();

            if (controller != null) {
                // Очищаем блок со списком сотрудников
                controller.employeeList.removeAllViews();

                // Очищаем массив с id сотрудников, прошедшими проверку на наличие в расписании
                controller.scheduledIds.clear();

                // Делаем запрос без обновления
                if (!controller.refreshing) {
                    // Показываем индикатор загрузки
                    controller.showLoadingView(controller.employeeList);
                }

                // Инициализируем хранилище языка
                this.languagePrefs = new LanguageStore(controller.getSharedPreferences("LanguageInfo", MODE_PRIVATE));
            }
        }
    }
}
