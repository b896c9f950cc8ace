package app.domain.service;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.base2.ProgressActivity;
import app.purchase.AddItemDialog;
import app.purchase.InputDialog;
import ru.telvolin.features.data.model.Service;
import widget.ServiceRowView;

/**
 * The selected services of a check-in form: a row per chosen service (description, count and
 * price) in the rows layout, the sum in the total text, and the total block shown once a row
 * exists. Chips of the offered services sit in the chips group (looked up by their text). A row
 * whose price is not fixed opens a price dialog when tapped; a row counted in units (multiplicity)
 * opens the count-and-price dialog. A group row (several tires at once) is a LinearLayout whose
 * first child is the row; its amount is multiplied by the mode (the number of tires).
 */
public abstract class ServiceListView {

    private final ProgressActivity activity;
    private final ViewGroup chips;
    private final LinearLayout rows;
    private final TextView total;
    private final LinearLayout totalBlock;

    public ServiceListView(ProgressActivity activity, ViewGroup chips, LinearLayout rows, TextView total, LinearLayout totalBlock) {
        this.activity = activity;
        this.chips = chips;
        this.rows = rows;
        this.total = total;
        this.totalBlock = totalBlock;
    }

    public abstract List<Service> getServices();

    /** The limit of a service, -1 for none. */
    public int getLimit(Integer id) {
        return -1;
    }

    /** What is already used of a service's limit elsewhere. */
    public int getBaseLimit(Integer id) {
        return 0;
    }

    public int getMultiplier() {
        return 1;
    }

    public ProgressActivity getContext() {
        return activity;
    }

    public void addRow(String description, int price, int isFixed, Integer id, int requirePhoto, int multiplicity, int count) {
        rows.addView(createRow(description, price, isFixed, id, requirePhoto, multiplicity, count, 1));
    }

    /** With check set, a service whose row is already there is not added twice. */
    public void addRowWithCheck(String description, int price, int isFixed, Integer id, int requirePhoto, int multiplicity, int count, boolean check) {
        if (check && findItem(description) != null) {
            return;
        }
        addRow(description, price, isFixed, id, requirePhoto, multiplicity, count);
    }

    public void addGroupRow(String description, int price, int isFixed, Integer id, int tires, int requirePhoto, int multiplicity, int count) {
        LinearLayout group = new LinearLayout(activity);
        group.setOrientation(LinearLayout.VERTICAL);
        group.addView(createRow(description, price, isFixed, id, requirePhoto, multiplicity, count, tires));
        rows.addView(group);
    }

    /** A summary row: the service over several tires with its ready total. */
    public void addRowWithTotal(String description, int count, int sum) {
        ServiceRowView row = createRow(description, sum, 1, null, 0, 0, count, 1);
        ((TextView) row.getChildAt(0)).setText(description + " x" + count);
        ((TextView) row.getChildAt(1)).setText(String.valueOf(sum));
        row.setCount(1);
        rows.addView(row);
    }

    private ServiceRowView createRow(String description, int price, int isFixed, Integer id, int requirePhoto, int multiplicity, int count, final int mode) {
        final ServiceRowView row = new ServiceRowView(activity);
        row.setDescription(description);
        row.setPrice(price);
        row.setIsFixPrice(isFixed);
        row.setServiceId(id);
        row.setRequirePhoto(requirePhoto);
        row.setMultiplicity(multiplicity);
        row.setCount(count < 1 ? 1 : count);
        TextView title = new TextView(activity);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        title.setText(rowTitle(row));
        final TextView amount = new TextView(activity);
        amount.setText(rowAmount(row, mode));
        row.addView(title);
        row.addView(amount);
        if (isFixed == 0 || multiplicity > 0) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEditor(row, amount, mode);
                }
            });
        }
        return row;
    }

    private void openEditor(ServiceRowView row, TextView amount, int mode) {
        if (row.getMultiplicity() > 0) {
            AddItemDialog dialog = new AddItemDialog();
            dialog.setCart(this);
            dialog.setProduct(row);
            dialog.setSummaryView(amount);
            dialog.setMode(mode);
            dialog.setPriceEditable(row.getIsFixPrice() == 0);
            int limit = getLimit(row.getServiceId());
            dialog.setLimit(limit);
            dialog.setMaxCount(limit == -1 ? Integer.MAX_VALUE : Math.max(1, (limit - getBaseLimit(row.getServiceId())) / Math.max(1, getMultiplier())));
            dialog.setUnit(row.getDescription());
            dialog.show(activity.getSupportFragmentManager(), "addItem");
        } else {
            InputDialog dialog = new InputDialog();
            dialog.setRepository(this);
            dialog.setRow(row);
            dialog.setAmountView(amount);
            dialog.setMode(mode);
            dialog.setCount(row.getCount());
            dialog.show(activity.getSupportFragmentManager(), "inputDialog");
        }
    }

    private static String rowTitle(ServiceRowView row) {
        return row.getCount() > 1 ? row.getDescription() + " x" + row.getCount() : row.getDescription();
    }

    private static String rowAmount(ServiceRowView row, int mode) {
        if (row.getIsFixPrice() == 0 && (row.getPrice() == null || row.getPrice() == 0)) {
            return "—";
        }
        return String.valueOf(row.getPrice() * row.getCount() * mode);
    }

    /** A single row's new price and count (the count-and-price dialog). */
    public void update(ServiceRowView row, TextView view, int price, int count) {
        row.setPrice(price);
        row.setCount(count);
        ((TextView) row.getChildAt(0)).setText(rowTitle(row));
        view.setText(rowAmount(row, 1));
    }

    /** A single row's new price (the price dialog). */
    public void updateItem(ServiceRowView row, TextView view, int price, int count) {
        update(row, view, price, count);
    }

    /** A group row's new price and count; the amount covers all the tires of the mode. */
    public void updateGroupItem(ServiceRowView row, TextView view, int price, int mode, int count) {
        row.setPrice(price);
        row.setCount(count);
        ((TextView) row.getChildAt(0)).setText(rowTitle(row));
        view.setText(rowAmount(row, mode));
    }

    public boolean isNewService(String description) {
        return findItem(description) == null && findService(description) == null;
    }

    public void removeItem(String description) {
        ServiceRowView row = findItem(description);
        if (row != null) {
            rows.removeView(row);
        }
    }

    public void removeGroup(String description) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View child = rows.getChildAt(i);
            if (!(child instanceof ServiceRowView) && child instanceof ViewGroup) {
                ServiceRowView row = (ServiceRowView) ((ViewGroup) child).getChildAt(0);
                if (row.getDescription().equals(description)) {
                    rows.removeViewAt(i);
                    return;
                }
            }
        }
    }

    /** The row of a service, in a plain or a group row. */
    public ServiceRowView findItem(String description) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View child = rows.getChildAt(i);
            if (!(child instanceof ServiceRowView) && child instanceof ViewGroup) {
                child = ((ViewGroup) child).getChildAt(0);
            }
            if (child instanceof ServiceRowView && description.equals(((ServiceRowView) child).getDescription())) {
                return (ServiceRowView) child;
            }
        }
        return null;
    }

    /** The chip that shows a service. */
    public TextView findTextView(String description) {
        if (chips == null) {
            return null;
        }
        for (int i = 0; i < chips.getChildCount(); i++) {
            View child = chips.getChildAt(i);
            if (child instanceof TextView && description.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            }
        }
        return null;
    }

    public Service findService(String description) {
        List<Service> services = getServices();
        if (services != null) {
            for (Service service : services) {
                if (description.equals(service.getDescription())) {
                    return service;
                }
            }
        }
        return null;
    }

    public void refreshTotal() {
        showTotal(1);
    }

    public void refreshTotalForMode(int mode) {
        showTotal(mode);
    }

    private void showTotal(int mode) {
        int sum = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View child = rows.getChildAt(i);
            int factor = 1;
            if (!(child instanceof ServiceRowView) && child instanceof ViewGroup) {
                child = ((ViewGroup) child).getChildAt(0);
                factor = mode;
            }
            if (child instanceof ServiceRowView) {
                ServiceRowView row = (ServiceRowView) child;
                if (row.getPrice() != null) {
                    sum += row.getPrice() * row.getCount() * factor;
                }
            }
        }
        if (total != null) {
            total.setText(String.valueOf(sum));
        }
        if (totalBlock != null && rows.getChildCount() > 0) {
            totalBlock.setVisibility(View.VISIBLE);
        }
    }
}
