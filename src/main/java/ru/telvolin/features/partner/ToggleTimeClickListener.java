/*
 * Switches the shift-time dialog between manual entry and schedule-time entry, tracked in the
 * timeFromSchedule slot shared with EmployeeClickListener and SaveTimeClickListener. Each switch
 * rebuilds the pickers from the current day in the shared days holder and updates the header and
 * button texts.
 */
package ru.telvolin.features.partner;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import ru.telvolin.features.StringIds;

import model.WorkDay;

class ToggleTimeClickListener implements View.OnClickListener {
    final EmployeeClickListener listener;
    final boolean[] timeFromSchedule;
    final WorkDay[] days;
    final NumberPickerView hoursChooser;
    final NumberPickerView minutesChooser;
    final TextView scheduleHeader;
    final TextView useFromSchedule;
    final TextView selectedDay;
    final ImageView leftArrow;
    final ImageView rightArrow;

    ToggleTimeClickListener(EmployeeClickListener listener, boolean[] timeFromSchedule, WorkDay[] days, NumberPickerView hoursChooser, NumberPickerView minutesChooser, TextView scheduleHeader, TextView useFromSchedule, TextView selectedDay, ImageView leftArrow, ImageView rightArrow) {
        this.listener = listener;
        this.timeFromSchedule = timeFromSchedule;
        this.days = days;
        this.hoursChooser = hoursChooser;
        this.minutesChooser = minutesChooser;
        this.scheduleHeader = scheduleHeader;
        this.useFromSchedule = useFromSchedule;
        this.selectedDay = selectedDay;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
    }

    @Override
    public void onClick(View v) {
        // Переходим к ручному вводу времени
        if (this.timeFromSchedule[0]) {
            // Leaving schedule-time mode drops any stored start first, so the rebuilt pickers
            // cover the day's full schedule again.
            AddingEmployeeController.resetEmployeeTimes(this.listener.controller, this.listener.employee);

            // Выставляем время согласно графику работы и использованию введенного ранее
            AddingEmployeeController.initTimePickers(this.listener.controller, this.days[0], this.hoursChooser, this.minutesChooser, this.listener.employee);

            // Обновляем заголовок
            this.scheduleHeader.setText(StringIds.manual_time_title);

            // Обновляем кнопку
            this.useFromSchedule.setText(StringIds.use_schedule_time);

            // Read by SaveTimeClickListener to decide whether the pickers give a start time or an
            // end time.
            this.timeFromSchedule[0] = false;
        } else {
            // Сохраняем введенные значения
            AddingEmployeeController.storeTimesFrom(this.listener.controller, this.listener.employee, this.selectedDay, this.hoursChooser, this.minutesChooser);

            // Выставляем время согласно графику работы
            AddingEmployeeController.initTimePickers(this.listener.controller, this.days[0], this.hoursChooser, this.minutesChooser, this.listener.employee);

            // Обновляем заголовок
            this.scheduleHeader.setText(StringIds.schedule_time_title);

            // Обновляем кнопку
            this.useFromSchedule.setText(StringIds.set_time_manually);

            // Example: a manual 10:20 on the shown day is stored as the start. Because the start
            // day matches that day, the rebuilt hours begin at 10 and the first-hour minutes at
            // 20, so the end picked next cannot come before it.
            this.timeFromSchedule[0] = true;

            // Если выбран второй день, блокируем стрелки
            if (this.listener.employee.getDays().size() > 1 && this.selectedDay.getText().toString().equals(((WorkDay) this.listener.employee.getDays().get(1)).getName())) {
                // On the day at index 1 both arrows are locked, so the end cannot be moved off the
                // day the start was stored for.
                AddingEmployeeController.disableArrows(this.listener.controller, this.leftArrow, this.rightArrow);
            }
        }
    }
}
