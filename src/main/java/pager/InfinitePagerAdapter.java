package pager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.smarteist.autoimageslider.SliderViewAdapter;

/**
 * Repeats the wrapped adapter's pages many times so the pager seems to loop. Pager positions are
 * mapped back to real positions with modulo.
 */
public class InfinitePagerAdapter extends PagerAdapter {

    private SliderViewAdapter adapter;
    
    public InfinitePagerAdapter(SliderViewAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With no real pages, the call is still forwarded with position 0.
        if (getRealCount() < 1){
            adapter.destroyItem(container, 0, object); // call function on adapter
            return;
        }
        adapter.destroyItem(container, getRealPosition(position), object); // call function on adapter
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container); // call function on adapter
    }

    /**
     * @return the real count repeated many times for looping
     */
    @Override
    public int getCount() {
        if(getRealCount()<1) return 0;
        // 32400 copies of the real pages. The product overflows int once the real count passes
        // about 66,280.
        return getRealCount() * 32400; // for looping
    }

    @Override
    public int getItemPosition(Object object) {
        return  adapter.getItemPosition(object); // call function on adapter
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(getRealPosition(position)); // call function on adapter
    }

    @Override
    public float getPageWidth(int position) {
        return adapter.getPageWidth(position); // call function on adapter
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (getRealCount() < 1){
            return adapter.instantiateItem(container, 0);
        }
        return adapter.instantiateItem(container, getRealPosition(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return  adapter.isViewFromObject(view, object); // call function on adapter
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer); // call function on adapter
    }

    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) {
        adapter.restoreState(bundle, classLoader); // call function on adapter
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState(); // call function on adapter
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, position, object); // call function on adapter
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container); // call function on adapter
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer); // call function on adapter
    }

    /**
     * @return the {@link PagerAdapter} that this wrapper supports
     */
    public PagerAdapter getRealAdapter() {
        return adapter;
    }

    public int getRealCount() {
        int count;
        // Any exception from the wrapped adapter counts as zero pages. Then getCount returns 0 and
        // every position maps to 0.
        try {
            count = getRealAdapter().getCount(); // call function on adapter
        } catch (Exception e) {
            count = 0;
        }
        return count;
    }
    
    /**
     * @param position the position that the ViewPager is querying
     * @return the mapped position within the wrapped {@link PagerAdapter}
     */
    public int getRealPosition(int position) {
        if (getRealCount() > 0) {
            // With 5 real pages, position 81003 maps to 3.
            return position % getRealCount();
        }
        return 0;
    }
    
    public int getStartPosition(int currentPosition) {
        // Moves into the middle of the 32400 copies while keeping the real position. With 5 pages,
        // 0 becomes 81000, leaving 81000 pages on either side.
        return  currentPosition + (Math.max(0, getRealCount()) * 16200);
    }
}
