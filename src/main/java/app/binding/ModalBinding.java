/*
 * Abstract binding base for a modal screen layout. It exposes thirty-two views as public final
 * fields: linear, relative and frame layouts, images, texts, a button, a nested scroll view, an
 * image slider and a recycler list. It also holds a nullable view model. The protected constructor
 * initializes ViewDataBinding with the binding component, root view and bindings length, then
 * assigns each view once. getViewModel returns the protected field that a subclass setter fills,
 * or null before that.
 */
package app.binding;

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
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.smarteist.autoimageslider.SliderView;

import ru.telvolin.f_advertising.modalMTS.ModalViewModel;

/**
 * Binding-класс для модального окна.
 */
public abstract class ModalBinding extends ViewDataBinding {

    /**
     * @return Возвращает значение свойства {@code viewModel} или {@code null}, если оно не установлено.
     */
    @Nullable
    public ModalViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Содержимое значения свойства {@code viewModel}.
     */
    @Nullable
    protected ModalViewModel viewModel;

    /**
     * Typed only as View, so callers must cast it to reach any API beyond View.
     */
    public final View rootView;

    public final LinearLayout container;

    /**
     * ModalBindingImpl fills this from the view with id modalImage.
     */
    public final ImageView image;

    public final TextView title;

    public final TextView subtitle;

    public final RelativeLayout actionBar;

    /**
     * The only Button among the fields.
     */
    public final Button button;

    public final LinearLayout footer;

    public final ImageView iconLeft;

    public final ImageView iconRight;

    public final ImageView iconTop;

    public final ImageView iconBottom;

    public final TextView textBody;

    public final ImageView imageMain;

    public final ImageView imageSide;

    public final ImageView imageExtra;

    public final FrameLayout frame;

    /**
     * Image slider from the autoimageslider library, filled from slot 5 in ModalBindingImpl.
     */
    public final SliderView slider;

    public final LinearLayout sectionTop;

    public final LinearLayout sectionBottom;

    public final ImageView imageBadge;

    public final TextView textBadge;

    public final LinearLayout panelStart;

    /**
     * ModalBindingImpl passes slot 0, the root view, here, so panelEnd is the root of the modal
     * layout.
     */
    public final RelativeLayout panelEnd;

    public final TextView textHeading;

    public final TextView textSubheading;

    public final NestedScrollView scrollView;

    public final ImageView imagePreview;

    /**
     * ModalBindingImpl fills this from the view with id modalList.
     */
    public final RecyclerView recyclerList;

    public final RelativeLayout overlay;

    public final ImageView imageClose;

    public final TextView textFooter;


    /**
     * Конструктор на основе набора представлений.
     *
     * @param rootLayout Корневое представление
     */
    protected ModalBinding(
            @Nullable final Object bindingComponent,
            @NonNull final View rootLayout,
            final int bindingsLength,
            @NonNull final View rootView,
            @NonNull final LinearLayout container,
            final @NonNull ImageView image,
            final @NonNull TextView title,
            final @NonNull TextView subtitle,
            final @NonNull RelativeLayout actionBar,
            final @NonNull Button button,
            final @NonNull LinearLayout footer,
            final @NonNull ImageView iconLeft,
            final @NonNull ImageView iconRight,
            final @NonNull ImageView iconTop,
            final @NonNull ImageView iconBottom,
            final @NonNull TextView textBody,
            final @NonNull ImageView imageMain,
            final @NonNull ImageView imageSide,
            final @NonNull ImageView imageExtra,
            final @NonNull FrameLayout frame,
            final @NonNull SliderView slider,
            final @NonNull LinearLayout sectionTop,
            final @NonNull LinearLayout sectionBottom,
            final @NonNull ImageView imageBadge,
            final @NonNull TextView textBadge,
            final @NonNull LinearLayout panelStart,
            final @NonNull RelativeLayout panelEnd,
            final @NonNull TextView textHeading,
            final @NonNull TextView textSubheading,
            final @NonNull NestedScrollView scrollView,
            final @NonNull ImageView imagePreview,
            final @NonNull RecyclerView recyclerList,
            final @NonNull RelativeLayout overlay,
            final @NonNull ImageView imageClose,
            final @NonNull TextView textFooter
    ) {
        // Parameters arrive in the same order as the fields are declared, and each is stored under
        // the same name. ModalBindingImpl must pass them in exactly this order; the compiler
        // checks only types, and many neighbours share one (e.g. iconLeft, iconRight, iconTop,
        // iconBottom), so a swap would wire the wrong view silently.
        super(bindingComponent, rootLayout, bindingsLength);
        this.rootView = rootView;
        this.container = container;
        this.image = image;
        this.title = title;
        this.subtitle = subtitle;
        this.actionBar = actionBar;
        this.button = button;
        this.footer = footer;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.iconTop = iconTop;
        this.iconBottom = iconBottom;
        this.textBody = textBody;
        this.imageMain = imageMain;
        this.imageSide = imageSide;
        this.imageExtra = imageExtra;
        this.frame = frame;
        this.slider = slider;
        this.sectionTop = sectionTop;
        this.sectionBottom = sectionBottom;
        this.imageBadge = imageBadge;
        this.textBadge = textBadge;
        this.panelStart = panelStart;
        this.panelEnd = panelEnd;
        this.textHeading = textHeading;
        this.textSubheading = textSubheading;
        this.scrollView = scrollView;
        this.imagePreview = imagePreview;
        this.recyclerList = recyclerList;
        this.overlay = overlay;
        this.imageClose = imageClose;
        this.textFooter = textFooter;
    }
}
