package pc;

import android.view.View;

/**
 * Click listener of a data-binding class: hands each click back with the id of its source.
 */
public final class ClickCallback implements View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public ClickCallback(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener.onViewClicked(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void onViewClicked(int sourceId, View callbackArg_0);
    }
}
