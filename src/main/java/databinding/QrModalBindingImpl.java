package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of layout fragment_qr_modal. */
public class QrModalBindingImpl extends databinding.QrModalBinding {
    public QrModalBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
