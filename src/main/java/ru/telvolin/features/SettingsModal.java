package ru.telvolin.features;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ab.StringIds;

/**
 * The profile row that SettingsController opens: editType 1 full name, 2 phone, 3 car number,
 * 4 card number, 5 bank card, 6 email; shows the field and its current value.
 */
public class SettingsModal extends DialogFragment {
    public int editType;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            editType = savedInstanceState.getInt("editType", editType);
        }
        SettingsController screen = (SettingsController) requireActivity();
        int[] titles = {StringIds.settings_full_name, StringIds.settings_phone, StringIds.settings_car_number,
                StringIds.settings_card_number, StringIds.settings_credit_card, StringIds.settings_email};
        String[] values = {screen.fullName, screen.phone, screen.carNumber, screen.cardNumber, screen.creditCard, screen.email};
        return new AlertDialog.Builder(screen)
                .setTitle(titles[editType - 1])
                .setMessage(values[editType - 1])
                .setPositiveButton(StringIds.U4, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("editType", editType);
    }
}
