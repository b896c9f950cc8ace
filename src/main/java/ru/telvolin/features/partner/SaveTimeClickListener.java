/*
 * Saves the dialog's time for one employee and posts it. In manual mode the pickers become the
 * employee's start; in schedule-time mode they become the end, sent together with any start stored
 * earlier by the toggle. Both times go through formatShiftTime, then AddToScheduleTask runs, the
 * dialog closes and the list reloads.
 */
package ru.telvolin.features.partner;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import app.base2.LoadTask;

class SaveTimeClickListener implements View.OnClickListener {
    final EmployeeClickListener listener;
    final boolean[] timeFromSchedule;
    final TextView selectedDay;
    final NumberPickerView hoursChooser;
    final NumberPickerView minutesChooser;
    final AlertDialog dialog;

    SaveTimeClickListener(EmployeeClickListener listener, boolean[] timeFromSchedule, TextView selectedDay, NumberPickerView hoursChooser, NumberPickerView minutesChooser, AlertDialog dialog) {
        this.listener = listener;
        this.timeFromSchedule = timeFromSchedule;
        this.selectedDay = selectedDay;
        this.hoursChooser = hoursChooser;
        this.minutesChooser = minutesChooser;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Сохраняем данные о выбранном времени

        String endTime = null;

        // Если не используется время из расписания
        if (!this.timeFromSchedule[0]) {
            // Сохраняем время
            AddingEmployeeController.storeTimesFrom(this.listener.controller, this.listener.employee, this.selectedDay, this.hoursChooser, this.minutesChooser);
        } else {
            // Иначе сохраняем выбранное время как конечное

            this.listener.employee.setEndDay(this.selectedDay.getText().toString());

            // Picker text such as "18" is parsed to 18; the day label must be in dd.MM.yy form for
            // formatShiftTime to turn it into an ISO time.
            this.listener.employee.setEndHour(Integer.parseInt(this.hoursChooser.getContentByCurrValue()));

            this.listener.employee.setEndMinute(Integer.parseInt(this.minutesChooser.getContentByCurrValue()));

            if (this.listener.employee.getEndDay() != null && this.listener.employee.getEndHour() != null && this.listener.employee.getEndMinute() != null) {
                // Передаем все данные времени смены для запроса
                endTime = AddingEmployeeController.formatShiftTime(this.listener.controller, this.listener.employee.getEndDay(), this.listener.employee.getEndHour(), this.listener.employee.getEndMinute());
            }
        }

        // loadEmployees at the end starts straight away, without waiting for the reply to the add
        // request.
        String startTime = null;

        // Передаем все данные времени смены для запроса начального времени
        if (this.listener.employee.getStartDay() != null && this.listener.employee.getStartHour() != null && this.listener.employee.getStartMinute() != null) {
            // Start is sent only when all three parts are stored; after a cancel, or a toggle back
            // to manual mode, they are null and schedule_user_start is left out.
            startTime = AddingEmployeeController.formatShiftTime(this.listener.controller, this.listener.employee.getStartDay(), this.listener.employee.getStartHour(), this.listener.employee.getStartMinute());
        }

        // Добавляем сотрудника в расписание
        LoadTask<String, Void, String, AddingEmployeeController> addEmployee = new AddingEmployeeController.AddToScheduleTask(this.listener.controller);

        // Выполняем запрос
        addEmployee.start(new String[]{String.valueOf(this.listener.controller.shiftId), String.valueOf(this.listener.employee.getId()), startTime, endTime});

        // Закрываем диалог
        this.dialog.dismiss();

        // Обновляем список сотрудников
        this.listener.controller.loadEmployees();
    }
}
