/*
 * Concrete binding for the modal layout. The public constructor has mapBindings fill a 32-slot
 * array from the root and thirty-one mapped ids. The private constructor casts every slot into the
 * base fields, tags the root panel and calls invalidateAll. The dirty-flag word is set to 0x2 by
 * invalidateAll and cleared by executeBindings, both under a lock on the binding. The view model
 * can be set through setVariable or setViewModel, but executeBindings does not read it, so no view
 * is filled from it here.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.smarteist.autoimageslider.SliderView;

import app.resources2.FlagIds;
import app.resources2.IdRes;
import ru.telvolin.f_advertising.modalMTS.ModalViewModel;

/**
 * Реализация binding-класса для модального окна.
 */
public class ModalBindingImpl extends ModalBinding {

    /**
     * Соответствие идентификаторов представлений индексам в массиве привязок.
     */
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Slots follow this put order, not the order of the base constructor's parameters: e.g.
        // rootView is slot 1, container is slot 28, and the root, panelEnd, takes slot 0.
        viewIdMap.put(IdRes.rootView, 1);
        viewIdMap.put(IdRes.sectionBottom, 2);
        viewIdMap.put(IdRes.frame, 3);
        viewIdMap.put(IdRes.imageBadge, 4);
        viewIdMap.put(IdRes.slider, 5);
        // The id modalImage feeds the field image through slot 6, and modalList (slot 27) feeds
        // recyclerList.
        viewIdMap.put(IdRes.modalImage, 6);
        viewIdMap.put(IdRes.scrollView, 7);
        viewIdMap.put(IdRes.panelStart, 8);
        viewIdMap.put(IdRes.imageSide, 9);
        viewIdMap.put(IdRes.imagePreview, 10);
        viewIdMap.put(IdRes.imageClose, 11);
        viewIdMap.put(IdRes.imageExtra, 12);
        viewIdMap.put(IdRes.imageMain, 13);
        viewIdMap.put(IdRes.textBody, 14);
        viewIdMap.put(IdRes.textBadge, 15);
        viewIdMap.put(IdRes.footer, 16);
        viewIdMap.put(IdRes.textSubheading, 17);
        viewIdMap.put(IdRes.textHeading, 18);
        viewIdMap.put(IdRes.sectionTop, 19);
        viewIdMap.put(IdRes.overlay, 20);
        viewIdMap.put(IdRes.iconBottom, 21);
        viewIdMap.put(IdRes.textFooter, 22);
        viewIdMap.put(IdRes.actionBar, 23);
        viewIdMap.put(IdRes.title, 24);
        viewIdMap.put(IdRes.subtitle, 25);
        viewIdMap.put(IdRes.button, 26);
        viewIdMap.put(IdRes.modalList, 27);
        viewIdMap.put(IdRes.container, 28);
        viewIdMap.put(IdRes.iconLeft, 29);
        viewIdMap.put(IdRes.iconRight, 30);
        viewIdMap.put(IdRes.iconTop, 31);
    }

    /**
     * Флаги изменений, ожидающих привязки.
     */
    private long dirtyFlags = -1;

    /**
     * Конструктор.
     *
     * @param bindingComponent Компонент привязки
     * @param rootLayout       Корневое представление
     */
    public ModalBindingImpl(
            @Nullable final DataBindingComponent bindingComponent,
            @NonNull final View rootLayout
    ) {
        // Size 32 is the root slot plus the 31 mapped ids; an id mapped to index 32 or higher
        // would not fit.
        this(
                bindingComponent,
                rootLayout,
                mapBindings(bindingComponent, rootLayout, 32, null, viewIdMap)
        );
    }

    /**
     * Выполнение привязок: сброс флагов изменений.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the word makes hasPendingBindings false until invalidateAll runs again.
            dirtyFlags = 0;
        }
    }

    /**
     * Определение наличия изменений, ожидающих привязки.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Помечает все привязки как изменённые и запрашивает повторную привязку.
     */
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is non-zero, so a binding pass is reported as pending until executeBindings
            // runs.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Установка переменной привязки по её идентификатору.
     */
    @Override
    public boolean setVariable(
            final int variableId,
            @Nullable final Object value
    ) {
        boolean setVariable = false;
        // Only the FlagIds.viewModel id is accepted; any other id returns false. A value of the
        // wrong type throws ClassCastException, and null clears the view model.
        if (FlagIds.viewModel == variableId) {
            setViewModel((ModalViewModel)value);
            setVariable = true;
        } else setVariable = false;
        return setVariable;
    }

    /**
     * Устанавливает {@code viewModel}.
     */
    public void setViewModel(@Nullable ModalViewModel viewModel_) {
        // Stores the reference only; no dirty flag is set and no rebind is requested.
        this.viewModel = viewModel_;
    }

    /**
     * Конструктор. Инициализация binding-класса.
     */
    private ModalBindingImpl(
            @Nullable final DataBindingComponent bindingComponent,
            @NonNull final View rootLayout,
            @NonNull final Object[] bindings
    ) {
        // Each index must match the slot that viewIdMap gives the intended id: e.g. title reads
        // slot 24, subtitle slot 25 and button slot 26.
        super(
                bindingComponent,
                rootLayout,
                0,
                (View)bindings[1],
                (LinearLayout)bindings[28],
                (ImageView)bindings[6],
                (TextView)bindings[24],
                (TextView)bindings[25],
                (RelativeLayout)bindings[23],
                (Button)bindings[26],
                (LinearLayout)bindings[16],
                (ImageView)bindings[29],
                (ImageView)bindings[30],
                (ImageView)bindings[31],
                (ImageView)bindings[21],
                (TextView)bindings[14],
                (ImageView)bindings[13],
                (ImageView)bindings[9],
                (ImageView)bindings[12],
                (FrameLayout)bindings[3],
                (SliderView)bindings[5],
                (LinearLayout)bindings[19],
                (LinearLayout)bindings[2],
                (ImageView)bindings[4],
                (TextView)bindings[15],
                (LinearLayout)bindings[8],
                (RelativeLayout)bindings[0],
                (TextView)bindings[18],
                (TextView)bindings[17],
                (NestedScrollView)bindings[7],
                (ImageView)bindings[10],
                (RecyclerView)bindings[27],
                (RelativeLayout)bindings[20],
                (ImageView)bindings[11],
                (TextView)bindings[22]
        );

        // panelEnd is slot 0, the root, so its tag is cleared before setRootTag attaches this
        // binding to the root view.
        panelEnd.setTag(null);
        setRootTag(rootLayout);
        // Replaces the -1 from the field initializer with 0x2 and schedules the first pass.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so every change is reported as not handled.
        return false;
    }
}
