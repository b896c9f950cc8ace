package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout item_social_controller_for_driver: it binds no view and takes no variable.
 */
public class TariffPanelBindingImpl extends ViewDataBinding {

    public TariffPanelBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View rootLayout) {
        super(bindingComponent, rootLayout, 0);
        rootLayout.setTag(null);
        setRootTag(rootLayout);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
