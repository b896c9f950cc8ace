package loyalty.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout fragment_loyalty. */
public class FragmentLoyaltyBinding extends loyalty.LoyaltyBinding {
    public FragmentLoyaltyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
