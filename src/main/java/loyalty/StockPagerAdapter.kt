/*
 * Shows one row with an auto-scrolling horizontal carousel of stock items and pagination dots.
 * bind attaches a StockIconItemAdapter over StockIcons.getStockList() rather than the passed data,
 * rebuilds three dots, and starts a main-thread Handler loop that smooth-scrolls forward every 5
 * seconds. A scroll listener highlights the dot that matches the first visible position. The loop
 * starts once per holder, stops when the recycler view detaches and restarts when it attaches. It
 * reads the layoutManager field, so bind must assign that field before startAutoScroll runs.
 */
package loyalty

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import holder.BaseListViewHolder
import bindings.StockPagerBinding
import ru.telvolin.f_loyalty.IconResIds
import ru.telvolin.f_loyalty.LoyaltyViewIds
import ru.telvolin.f_loyalty.model.StockIcons
import adapter.BaseListAdapter

class StockPagerAdapter : BaseListAdapter<List<StockIcons>, StockPagerAdapter.StockPagerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): StockPagerViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding: StockPagerBinding = DataBindingUtil.inflate(inflater, LoyaltyViewIds.stockPager, parent, false)
        return StockPagerViewHolder(binding)
    }

    /**
     * The key is the list's string form.
     */
    override fun getKey(data: List<StockIcons>): String = data.toString()

    inner class StockPagerViewHolder(
        private val binding: StockPagerBinding
    ) : BaseListViewHolder<List<StockIcons>>(binding.root) {

        // Keeps repeated binds on the same holder from posting extra loops or adding more attach
        // listeners.
        private var autoScrollStarted = false
        // Replaced on every bind. The runnable and the scroll listener read this field, so they
        // always use the newest manager.
        private lateinit var layoutManager: LinearLayoutManager

        private fun startAutoScroll() {
            if (autoScrollStarted) return
            autoScrollStarted = true
            val handler = Handler(Looper.getMainLooper())
            // Kept in the closure and not reset on attach or rebind, so after a pause scrolling
            // resumes from the last target.
            var element = 0
            val autoScrollRunnable = object : Runnable {
                override fun run() {
                    // Steps forward and wraps to 0 after itemCount - 1; with itemCount at 3 the
                    // positions go 1, 2, 0, 1.
                    if (element < layoutManager.itemCount - 1) {
                        element++
                    } else {
                        element = 0
                    }

                    layoutManager.smoothScrollToPosition(binding.recyclerView, null, element)
                    handler.postDelayed(this, 5000) // Запускаем snapping каждые 5 секунд
                }
            }
            // Posted without delay, so the carousel moves to position 1 as soon as the main looper
            // runs it.
            handler.post(autoScrollRunnable)
            binding.recyclerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Removes any pending run before posting, so attaching never leaves two copies
                    // of the loop scheduled.
                    handler.removeCallbacks(autoScrollRunnable)
                    handler.post(autoScrollRunnable)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    // Only detach stops the loop. Without this, the handler would keep posting
                    // while the view is off screen.
                    handler.removeCallbacks(autoScrollRunnable)
                }
            })
        }

        override fun bind(data: List<StockIcons>) {
            val adapter = StockIconItemAdapter(StockIcons.getStockList())
            layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.adapter = adapter

            // Every dot starts unselected, and none is highlighted until the first onScrolled
            // call.
            buildDots(binding.paginationDots)
            startAutoScroll()

            // Clears earlier listeners so that rebinding does not stack several of them on the
            // dots.
            binding.recyclerView.clearOnScrollListeners()
            binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val position = layoutManager.findFirstVisibleItemPosition()
                    // Positions past the dots are ignored. With 3 dots, position 4 leaves the
                    // previous highlight in place.
                    if (position in 0 until binding.paginationDots.childCount) {
                        highlightDot(position, binding.paginationDots)
                    }
                }
            })
        }
    }

    private fun buildDots(layout: LinearLayout) {
        layout.removeAllViews() // Очищаем существующие точки перед их добавлением
        // Fixed at 3, whatever the item count, and the sizes below are raw pixels, not dp.
        val dotCount = 3
        for (i in 0 until dotCount) {
            val dotView = View(layout.context)
            val params = LinearLayout.LayoutParams(12, 12).apply {
                setMargins(4, 0, 4, 0)
            }
            dotView.layoutParams = params
            dotView.setBackgroundResource(IconResIds.paginationDot)
            layout.addView(dotView)
        }
    }

    private fun highlightDot(position: Int, layout: LinearLayout) {
        for (i in 0 until layout.childCount) {
            val dot = layout.getChildAt(i)
            // The selected dot becomes 24x12 pixels and every other dot goes back to 12x12.
            if (i == position) {
                dot.setBackgroundResource(IconResIds.paginationDotSelected) // Выделенная точка (широкий прямоугольник)
                val params = LinearLayout.LayoutParams(24, 12).apply {
                    setMargins(4, 0, 4, 0)
                }
                dot.layoutParams = params
            } else {
                dot.setBackgroundResource(IconResIds.paginationDot) // Невыделенная точка (маленький прямоугольник)
                val params = LinearLayout.LayoutParams(12, 12).apply {
                    setMargins(4, 0, 4, 0)
                }
                dot.layoutParams = params
            }
        }
    }
}
