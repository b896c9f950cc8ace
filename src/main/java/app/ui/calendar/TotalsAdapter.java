/*
 * Shows ShiftSummary items, one row each. It inflates totalsItem with the adapter's context and
 * leaves all field filling to TotalsHolder.bind.
 */
package app.ui.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.telvolin.features.LayoutIds;
import summary.ShiftSummary;

public class TotalsAdapter extends RecyclerView.Adapter<TotalsHolder> {

    private Context context;
    private List<ShiftSummary> summaries;

    public TotalsAdapter(Context context, List<ShiftSummary> summaries) {
        this.context = context;
        this.summaries = summaries;
    }

    @Override
    public int getItemCount() {
        return summaries.size();
    }

    @Override
    public void onBindViewHolder(TotalsHolder holder, int position) {
        // bind sets the visibility of every optional row, so reused holders need no clearing here.
        holder.bind(summaries.get(position));
    }

    @Override
    public TotalsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new TotalsHolder(inflater.inflate(LayoutIds.totalsItem,
                parent, false));
    }

}
