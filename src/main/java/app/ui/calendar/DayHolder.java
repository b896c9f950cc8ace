/*
 * Holds one calendar cell's TextView and registers itself as the item's click listener. On each
 * tap it passes the cell's current text to the adapter's OnDayClickListener.
 */
package app.ui.calendar;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.telvolin.features.ViewIds;

public class DayHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView dayText;
    private final DayAdapter.OnDayClickListener listener;


    public DayHolder(View itemView, DayAdapter.OnDayClickListener listener) {
        super(itemView);
        dayText = (TextView) itemView.findViewById(ViewIds.dayText);
        this.listener = listener;

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        listener.onDayClick((String) dayText.getText());
    }
}
