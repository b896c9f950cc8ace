/*
 * Closes the shift-time dialog from its close icon and clears the employee's saved start day, hour
 * and minute, so the next dialog for that employee starts from the schedule.
 */
package ru.telvolin.features.partner;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class CancelClickListener implements View.OnClickListener {
   final EmployeeClickListener listener;
   final AlertDialog dialog;

   CancelClickListener(EmployeeClickListener listener, AlertDialog dialog) {
      this.listener = listener;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      this.dialog.dismiss();

      AddingEmployeeController.resetEmployeeTimes(this.listener.controller, this.listener.employee);
   }
}
