package app.settings2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import ru.telvolin.R;
import ru.telvolin.f_settings.account.ProfileDataViewModel;

/** Binding of layout fragment_profile_data: the views the screen reads; the pickers open on their views' clicks. */
public abstract class FragmentProfileDataBinding extends bindings.PlainBinding {
    public final Toolbar toolbar;
    public final ImageView saveData;
    public final Button btnDelete;
    public final View accountUpdatePb;
    public final ImageView logoIv;
    public final TextView tvUserNameBig;
    public final TextView tvCompanyName;
    public final TextInputLayout tilUserName;
    public final EditText nameEt;
    public final TextInputLayout tilEmail;
    public final EditText emailEt;
    public final View phoneCarLayout;
    public final TextInputLayout tilPhoneNumber;
    public final ImageView flagIv;
    public final EditText phoneNumberEt;
    public final TextView tvCountry;
    public final TextInputLayout carNumberTil;
    public final EditText carNumberEt;
    public final ImageView ivCarNumber;
    public final TextInputLayout positionTil;
    public final EditText positionEt;
    public final View bidLayout;
    public final EditText bidEt;
    public final EditText percentCostEt;

    protected FragmentProfileDataBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        toolbar = root.findViewById(R.id.toolbar);
        saveData = root.findViewById(R.id.saveData);
        btnDelete = root.findViewById(R.id.btnDelete);
        accountUpdatePb = root.findViewById(R.id.accountUpdatePb);
        logoIv = root.findViewById(R.id.logoIv);
        tvUserNameBig = root.findViewById(R.id.tvUserNameBig);
        tvCompanyName = root.findViewById(R.id.tvCompanyName);
        tilUserName = root.findViewById(R.id.tilUserName);
        nameEt = root.findViewById(R.id.nameEt);
        tilEmail = root.findViewById(R.id.tilEmail);
        emailEt = root.findViewById(R.id.emailEt);
        phoneCarLayout = root.findViewById(R.id.phoneCarLayout);
        tilPhoneNumber = root.findViewById(R.id.tilPhoneNumber);
        flagIv = root.findViewById(R.id.flagIv);
        phoneNumberEt = root.findViewById(R.id.phoneNumberEt);
        tvCountry = root.findViewById(R.id.tvCountry);
        carNumberTil = root.findViewById(R.id.carNumberTil);
        carNumberEt = root.findViewById(R.id.carNumberEt);
        ivCarNumber = root.findViewById(R.id.ivCarNumber);
        positionTil = root.findViewById(R.id.positionTil);
        positionEt = root.findViewById(R.id.positionEt);
        bidLayout = root.findViewById(R.id.bidLayout);
        bidEt = root.findViewById(R.id.bidEt);
        percentCostEt = root.findViewById(R.id.percentCostEt);
    }

    public ProfileDataViewModel getViewModel() {
        return (ProfileDataViewModel) viewModel;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean set = super.setVariable(variableId, variable);
        if (set) {
            ProfileDataViewModel model = getViewModel();
            tvCountry.setOnClickListener(v -> model.openCountryPicker());
            flagIv.setOnClickListener(v -> model.openCountryCodePicker());
            ivCarNumber.setOnClickListener(v -> model.openCarNumberTypePicker());
        }
        return set;
    }
}
