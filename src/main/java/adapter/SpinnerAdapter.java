package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import item.ListItem;

/**
 * Spinner adapter over ListItems. The first entry (id 0, "not selected") shows the spinner's title
 * (the string resource titleRes) while it is the chosen one.
 */
public class SpinnerAdapter extends ArrayAdapter<ListItem> {

    private final int titleRes;

    public SpinnerAdapter(Context context, List<ListItem> items, int titleRes) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.titleRes = titleRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        if (position == 0) {
            view.setText(getContext().getString(titleRes));
        }
        return view;
    }
}
