package bindings;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the bindings written for layouts whose generated binding classes are missing: the views
 * are found by id, the view model (variable 1) is held, and no expression is bound.
 */
public abstract class PlainBinding extends ViewDataBinding {
    protected Object viewModel;

    protected PlainBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != 1) {
            return false;
        }
        viewModel = variable;
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
