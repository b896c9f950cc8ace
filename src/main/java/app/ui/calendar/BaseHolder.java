/*
 * Abstract RecyclerView holder whose subclasses fill their item view for a given adapter position.
 */
package app.ui.calendar;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseHolder extends RecyclerView.ViewHolder {
    public BaseHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(int position);
}
