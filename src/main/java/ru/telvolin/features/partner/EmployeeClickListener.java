/*
 * Handles a tap on one employee row. In schedule mode it flips the row's check icon and adds or
 * removes the id in the controller's selectedIds. Otherwise it opens the shift-time dialog, fills
 * its pickers from the employee's first work day, and wires the arrows, toggle, close and save
 * controls to the other listener classes, which all share the same one-slot day and mode arrays.
 */
package ru.telvolin.features.partner;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;

import model.Employee;
import model.WorkDay;

class EmployeeClickListener implements View.OnClickListener {
   final AddingEmployeeController controller;
   final Employee employee;
   final ImageView statusIcon;

   EmployeeClickListener(AddingEmployeeController controller, Employee employee, ImageView statusIcon) {
      this.controller = controller;
      this.employee = employee;
      this.statusIcon = statusIcon;
   }

   @Override
   public void onClick(View v) {
      AddingEmployeeController controller = this.controller;
      // Если режим расписания
      if (controller.scheduleMode) {
         // Если есть такой id в массиве выбранных
         if (controller.selectedIds.contains(this.employee.getId())) {
            this.statusIcon.setImageResource(DrawableIds.ic_unchecked);

            // Убираем id из массива выбранных
            Object idObject = this.employee.getId();

            // indexOf finds the id's position and remove(int) then removes by that position, so
            // the id value is never taken as an index itself.
            controller.selectedIds.remove(controller.selectedIds.indexOf(idObject));
         } else {
            // Устанавливаем галку для сотрудника
            this.statusIcon.setImageResource(DrawableIds.ic_checked);

            Object idObject = this.employee.getId();

            // Добавляем id в массив выбранных
            controller.selectedIds.add(((Integer) idObject).intValue());
         }
      } else { // Если режим смен

         // Создаем массив для хранения текущего выбранного дня
         final WorkDay[] days = {(WorkDay) this.employee.getDays().get(0)};

         // Массив, чтобы вложенные обработчики могли менять значение
         boolean[] timeFromSchedule = new boolean[]{false};

         // Создаем диалоговое окно выбора времени
         AlertDialog.Builder shiftTimeAlertBuilder = new AlertDialog.Builder(controller);


         // Inflated without a parent; the AlertDialog becomes its container through setView.
         View dialogView = controller.getLayoutInflater().inflate(LayoutIds.dialog_shift_time, null);

         final NumberPickerView hoursChooser = (NumberPickerView) dialogView.findViewById(ViewIds.hours_picker);
         final NumberPickerView minutesChooser = (NumberPickerView) dialogView.findViewById(ViewIds.minutes_picker);

         final ImageView leftArrow = (ImageView) dialogView.findViewById(ViewIds.left_arrow);
         final ImageView rightArrow = (ImageView) dialogView.findViewById(ViewIds.right_arrow);

         final TextView selectedDay = (TextView) dialogView.findViewById(ViewIds.day_name);
         final ImageView approveShiftTime = (ImageView) dialogView.findViewById(ViewIds.close_dialog);

         final TextView useFromSchedule = (TextView) dialogView.findViewById(ViewIds.use_from_schedule);

         final TextView confirmTimeButton = (TextView) dialogView.findViewById(ViewIds.save_time);

         final TextView scheduleHeader = (TextView) dialogView.findViewById(ViewIds.time_header);

         // days[0] came from getDays().get(0), so the employee needs at least one work day. The
         // pickers start from that day's schedule, or from a start already saved for that day.
         AddingEmployeeController.initTimePickers(controller, days[0], hoursChooser, minutesChooser, this.employee);

         selectedDay.setText(days[0].getName());

         shiftTimeAlertBuilder.setView(dialogView);

         AlertDialog shiftTimeAlert = shiftTimeAlertBuilder.create();

         // The transparent window background lets the layout's own shape show instead of the
         // default dialog frame.
         shiftTimeAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

         shiftTimeAlert.show();

         // Если сотрудник уже в расписании
         if (this.employee.getInSchedule() == 1) {
            // An employee already in the schedule opens in schedule-time mode, so saving sends the
            // picked time as the end; the toggle button is hidden, which leaves no way to switch
            // modes.
            timeFromSchedule[0] = true;

            AddingEmployeeController.initTimePickers(controller, days[0], hoursChooser, minutesChooser, this.employee);

            // Обновляем заголовок
            scheduleHeader.setText(StringIds.schedule_time_title);

            // Убираем кнопку
            useFromSchedule.setVisibility(View.GONE);
         }

         // Если один день
         if (this.employee.getDays().size() == 1) {
            // With a single day there is nothing to switch to, so both arrows are greyed out and
            // disabled.
            AddingEmployeeController.disableArrows(controller, leftArrow, rightArrow);
         }

         // Every listener below gets the same days and timeFromSchedule arrays, so a day switch or
         // mode toggle in one is seen by all the others.
         approveShiftTime.setOnClickListener(new CancelClickListener(this, shiftTimeAlert));

         leftArrow.setOnClickListener(new FirstDayClickListener(this, days, hoursChooser, minutesChooser, selectedDay, leftArrow, rightArrow));

         rightArrow.setOnClickListener(new SecondDayClickListener(this, days, hoursChooser, minutesChooser, selectedDay, leftArrow, rightArrow));

         useFromSchedule.setOnClickListener(new ToggleTimeClickListener(this, timeFromSchedule, days, hoursChooser, minutesChooser, scheduleHeader, useFromSchedule, selectedDay, leftArrow, rightArrow));

         confirmTimeButton.setOnClickListener(new SaveTimeClickListener(this, timeFromSchedule, selectedDay, hoursChooser, minutesChooser, shiftTimeAlert));
      }
   }
}
