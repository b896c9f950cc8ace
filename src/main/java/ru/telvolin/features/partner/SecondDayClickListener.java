/*
 * Handles the dialog's right arrow: it points the shared day holder back at the employee's day at
 * index 0, refills the pickers and updates the day label. The left arrow becomes enabled again,
 * and this arrow is disabled.
 */
package ru.telvolin.features.partner;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import model.WorkDay;

class SecondDayClickListener implements View.OnClickListener {
   final EmployeeClickListener listener;
   final WorkDay[] days;
   final NumberPickerView hoursChooser;
   final NumberPickerView minutesChooser;
   final TextView selectedDay;
   final ImageView leftArrow;
   final ImageView rightArrow;

   SecondDayClickListener(EmployeeClickListener listener, WorkDay[] days, NumberPickerView hoursChooser, NumberPickerView minutesChooser, TextView selectedDay, ImageView leftArrow, ImageView rightArrow) {
      this.listener = listener;
      this.days = days;
      this.hoursChooser = hoursChooser;
      this.minutesChooser = minutesChooser;
      this.selectedDay = selectedDay;
      this.leftArrow = leftArrow;
      this.rightArrow = rightArrow;
   }

   @Override
   public void onClick(View v) {
      // secondDay false selects index 0, so this works for any employee with at least one day.
      AddingEmployeeController.selectDay(this.listener.controller, this.listener.employee, this.days, this.hoursChooser, this.minutesChooser, this.selectedDay, this.leftArrow, this.rightArrow, false);
   }
}
