package bindings;

import android.view.View;
import android.widget.TextView;

import ru.telvolin.f_loyalty.R;

/** Binding of the loyalty screen's amount item: the balance text. */
public class AmountBinding extends PlainBinding {
    public final TextView amountTv;

    public AmountBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        amountTv = root.findViewById(R.id.amount_tv);
    }
}
