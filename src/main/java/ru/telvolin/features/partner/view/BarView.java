package ru.telvolin.features.partner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A bar chart: one bar per value of setDataList, scaled to its max, with the labels of
 * setBottomTextList under the bars. setIsWhiteBackground(n) marks bar n (1-based) on a white
 * column, for the current month; a number past the bars marks none.
 */
public class BarView extends View {

    private ArrayList<String> bottomTextList = new ArrayList<>();
    private ArrayList<Integer> dataList = new ArrayList<>();
    private int max;
    private int whiteBar;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint whitePaint = new Paint();

    public BarView(Context context) {
        this(context, null);
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        whitePaint.setColor(Color.WHITE);
    }

    public void setBottomTextList(ArrayList<String> bottomTextList) {
        this.bottomTextList = bottomTextList;
        invalidate();
    }

    public void setDataList(ArrayList<Integer> dataList, int max) {
        this.dataList = dataList;
        this.max = max;
        invalidate();
    }

    public void setIsWhiteBackground(int whiteBar) {
        this.whiteBar = whiteBar;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = Math.max(dataList.size(), bottomTextList.size());
        if (count == 0) {
            return;
        }
        float column = getWidth() / (float) count;
        float textHeight = textPaint.getTextSize() * 1.5f;
        float chartHeight = getHeight() - textHeight;
        for (int i = 0; i < count; i++) {
            float left = i * column;
            if (i + 1 == whiteBar) {
                canvas.drawRect(left, 0, left + column, getHeight(), whitePaint);
            }
            if (i < dataList.size() && max > 0) {
                float top = chartHeight - chartHeight * dataList.get(i) / max;
                canvas.drawRect(left + column / 4, top, left + column * 3 / 4, chartHeight, barPaint);
            }
            if (i < bottomTextList.size()) {
                canvas.drawText(bottomTextList.get(i), left + column / 2, getHeight() - textHeight / 4, textPaint);
            }
        }
    }
}
