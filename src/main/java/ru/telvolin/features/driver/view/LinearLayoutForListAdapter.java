/*
 * LinearLayout that carries three int values set by the caller, an item id, an object value and a
 * position, so a list row's view can be matched back to its data; the class itself never reads
 * them.
 */
package ru.telvolin.features.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutForListAdapter extends LinearLayout {
    private int itemId;
    private int ourObject;
    private int position;

    /**
     * Used when a row is built in code; the AttributeSet constructor below serves layout
     * inflation.
     */
    public LinearLayoutForListAdapter(Context context) {
        super(context);
    }

    public int getItemId() {
        return itemId;
    }

    public int getOurObject() {
        return ourObject;
    }

    public int getPosition() {
        return position;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setOurObject(int ourObject) {
        this.ourObject = ourObject;
    }

    public void setPosition(int position) {
        this.position = position;
    }

	public LinearLayoutForListAdapter(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
}
