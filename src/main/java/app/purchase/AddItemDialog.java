/*
 * Bottom sheet where the user sets a quantity and a price for one product row and writes them into
 * a cart list. The setters must run before the view is created, because onCreateView reads the
 * product, the unit, the limit and the price-editable flag. The count field and the count input
 * stay in step through the +/- buttons and a text watcher that clamps the typed value. On submit,
 * a parsed price and the count go to either the single-item or the group cart methods, depending
 * on mode. onCreateDialog keeps the sheet fully expanded.
 */
package app.purchase;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import widget.ServiceRowView;
import app.res.BottomSheetIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.StyleIds;
import ru.telvolin.features.ViewIds;
import app.domain.service.ServiceListView;

public class AddItemDialog extends BottomSheetDialogFragment {

    ImageView increaseButton;
    ImageView decreaseButton;
    ImageView closeButton;

    private TextView summaryView;
    EditText countInput;
    EditText priceInput;
    Button submitButton;
    TextView errorView;
    TextView limitWarning;

    private String unit;
    private ServiceListView cart;

    /**
     * Mode 1 takes the single-item path on submit; any other value is passed through to the
     * group-item cart methods.
     */
    private int mode = 1;
    /**
     * Cap on the count, enforced only while hasLimit is true; limit defaults to 0, so the cap
     * applies unless setLimit(-1) is called.
     */
    private int maxCount;
    private ServiceRowView product;
    private boolean priceEditable = true;
    private int limit;

    /**
     * Working quantity read on submit; starts at 1 and is replaced by the product's count in
     * onCreateView.
     */
    int count = 1;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setProduct(ServiceRowView product) {
        this.product = product;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setPriceEditable(boolean priceEditable) {
        this.priceEditable = priceEditable;
    }

    public void setSummaryView(TextView summaryView) {
        this.summaryView = summaryView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set in onCreate so it is already in place when onCreateDialog builds the
        // dialog.
        setStyle(STYLE_NORMAL, StyleIds.bottomSheetTheme);
    }

    public void setCart(ServiceListView cart) {
        this.cart = cart;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.addItem, container, false);
        closeButton = v.findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        decreaseButton = v.findViewById(ViewIds.decreaseButton);
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrementing stops at 1; the limit warning is hidden because the count is now
                // below the cap.
                if (count > 1) {
                    count -= 1;
                    // The text watcher is registered by the time this runs, so setText also
                    // re-enters onTextChanged, which reparses the same value.
                    countInput.setText(String.valueOf(count));
                    if (limitWarning.isShown()) {
                        limitWarning.setVisibility(View.GONE);
                    }
                }
            }
        });
        increaseButton = v.findViewById(ViewIds.increaseButton);
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a limit, pressing + at the cap shows the warning and leaves the count
                // unchanged; with maxCount 5 and count 5, the count stays 5.
                if (hasLimit() && count >= maxCount) {
                    limitWarning.setVisibility(View.VISIBLE);
                    return;
                }
                count += 1;
                countInput.setText(String.valueOf(count));
            }
        });
        countInput = v.findViewById(ViewIds.countInput);
        priceInput = v.findViewById(ViewIds.priceInput);
        priceInput.setEnabled(this.priceEditable);
        // Product values are loaded before the watcher is attached below, so these setText calls
        // skip the clamping logic. A null or zero price leaves the field empty, which forces the
        // user to enter one.
        if (product != null) {
            count = product.getCount();
            countInput.setText(String.valueOf(count));
            if (product.getPrice() != null && product.getPrice() != 0) {
                priceInput.setText(String.valueOf(product.getPrice()));
            }
        }

        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                   // Without a limit, empty text or a value below 1 becomes "1". With a limit,
                   // only the upper bound is checked: typing 12 with maxCount 5 turns the text
                   // into "5" and sets the count to 5.
                   if (!hasLimit()) {
                       if (countInput.getText().length() == 0 || Integer.parseInt(countInput.getText().toString()) < 1) {
                           // Calling setText here runs the watcher again; that second pass reads
                           // "1", which is valid, so the chain ends.
                           countInput.setText("1");
                           AddItemDialog.this.count = 1;
                       } else {
                           AddItemDialog.this.count = Integer.parseInt(countInput.getText().toString());
                       }
                   } else if (Integer.parseInt(countInput.getText().toString()) > maxCount) {
                       countInput.setText(String.valueOf(maxCount));
                       AddItemDialog.this.count = maxCount;
                   } else {
                       AddItemDialog.this.count = Integer.parseInt(countInput.getText().toString());
                   }

                } catch (NumberFormatException e) {
                    // Non-numeric text, empty text under a limit, or digits too large for an int
                    // all reset the count to 1.
                    countInput.setText("1");
                    AddItemDialog.this.count = 1;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        errorView = v.findViewById(ViewIds.errorView);
        submitButton = v.findViewById(ViewIds.submitButton);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any earlier error is cleared first, so it only reappears if this attempt fails
                // too.
                errorView.setVisibility(View.GONE);
                // An empty price, or one that Integer.parseInt cannot read, keeps the dialog open
                // and shows the error instead.
                if (priceInput.getText().length() != 0) {
                    int price;
                    try {
                        price = Integer.parseInt(priceInput.getText().toString());
                    } catch (NumberFormatException e) {
                        errorView.setText(StringIds.priceRequired);
                        errorView.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Mode selects which cart update and total refresh run, and both use the count
                    // from the field.
                    if (mode == 1) {
                        cart.update(product, summaryView, price, count);
                        cart.refreshTotal();
                    } else {
                        cart.updateGroupItem(product, summaryView, price, mode, count);
                        cart.refreshTotalForMode(mode);
                    }
                    // The dialog closes only after a parsed price has been written to the cart.
                    dismiss();
                } else {
                    errorView.setText(StringIds.priceRequired);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });

        limitWarning = v.findViewById(ViewIds.limitWarning);
        // The warning text is built once, from the unit and the limit value rather than maxCount,
        // so setUnit or setLimit calls made later do not change it.
        limitWarning.setText(getString(StringIds.limitWarningText, this.unit, String.valueOf(limit)));

        return v;
    }

    // A limit of -1 means the count is unrestricted
    private boolean hasLimit() {
        return limit != -1;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomSheetDialogFragment creates a BottomSheetDialog, so this cast holds.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);


        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The sheet container is looked up inside the show listener, once the dialog's
                // views are in place, and its behaviour is configured there.
                FrameLayout sheet = ((BottomSheetDialog) dialog).findViewById(BottomSheetIds.bottomSheet);
                BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                // With skipCollapsed set, the sheet never rests in the collapsed state between
                // expanded and hidden.
                BottomSheetBehavior.from(sheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(sheet).setHideable(true);
                BottomSheetBehavior.from(sheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                    @Override
                    public void onStateChanged(View bottomSheet, int newState) {
                        // Dragging snaps the sheet straight back to expanded
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }

                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) {
                    }
                });
            }
        });

        return dialog;
    }

}
