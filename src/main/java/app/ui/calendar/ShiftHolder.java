/*
 * Drives one shift card. It looks up the card's views, keeps the shift id, date and request flags
 * the adapter binds, and animates the card between two states. When collapsed, workersContainer is
 * GONE and the photo and header show. showWorkers fades out the photo, shrinks the header to zero,
 * restores the saved footer height, slides the worker list in and sweeps the employee bar out
 * before bringing the action button back. hideWorkers reverses this through chained animators.
 * Both disable toggleArea until their final animator ends. The action button opens one of three
 * screens based on its current text.
 */
package app.ui.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base2.ProgressActivity;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.partner.AddingEmployeeController;
import ru.telvolin.features.partner.BoxPhotoUploadController;
import ru.telvolin.features.partner.ReportController;

import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

public class ShiftHolder extends RecyclerView.ViewHolder {
    ImageView cardImage, collapseButton, arrowImage;
    TextView titleText, nameText, actionText;
    View employeeBar;
    /**
     * Set by ShiftAdapter on bind and sent as an extra by the action button, together with
     * shiftId.
     */
    String date;

    LinearLayout workersContainer, headerLayout, contentLayout, footerLayout, toggleArea, actionContainer;
    ImageView toggleIcon;

    int shiftId;
    /**
     * Footer height saved by hideWorkers before it shrinks the footer to 0. It is 0 until the
     * first collapse, and showWorkers then skips the footer animation.
     */
    int expandedBottomHeight;
    int collapsedWidth, expandedHeaderHeight;
    /** Action button width from the layout, restored when the card expands. */
    private final int actionTextLayoutWidth;
    DisplayMetrics displayMetrics;

    /**
     * Both flags are set on bind and forwarded as Intent extras by the action button.
     */
    boolean shiftsOrSchedule;
    int selectTypeRequest;

    /**
     * Captured at construction. HeightAnimation writes into these same objects, so
     * headerLayoutParams.height follows the header's animated height.
     */
    private final LinearLayout.LayoutParams headerLayoutParams, footerLayoutParams;

    public ShiftHolder(View itemView, Context context) {
        super(itemView);
        cardImage = (ImageView) itemView.findViewById(ViewIds.cardImage);
        titleText = (TextView) itemView.findViewById(ViewIds.titleText);
        nameText = (TextView) itemView.findViewById(ViewIds.nameText);
        collapseButton = (ImageView) itemView.findViewById(ViewIds.collapseButton);
        employeeBar = itemView.findViewById(ViewIds.employeeBar);
        actionText = (TextView) itemView.findViewById(ViewIds.actionText);
        workersContainer = (LinearLayout) itemView.findViewById(ViewIds.workersContainer);
        arrowImage = (ImageView) itemView.findViewById(ViewIds.arrowImage);
        footerLayout = (LinearLayout) itemView.findViewById(ViewIds.footerLayout);

        headerLayout = (LinearLayout) itemView.findViewById(ViewIds.headerLayout);
        contentLayout = (LinearLayout) itemView.findViewById(ViewIds.contentLayout);
        toggleIcon = (ImageView) itemView.findViewById(ViewIds.toggleIcon);
        actionContainer = (LinearLayout) itemView.findViewById(ViewIds.actionContainer);
        toggleArea = (LinearLayout) itemView.findViewById(ViewIds.toggleArea);

        displayMetrics = context.getResources().getDisplayMetrics();

        // 50 dp and 170 dp, for example 150 px and 510 px at density 3.0. collapsedWidth is the
        // employee bar's narrow width, and expandedHeaderHeight is the header height restored on
        // collapse.
        collapsedWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        expandedHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170, context.getResources().getDisplayMetrics());

        headerLayoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        footerLayoutParams = (LinearLayout.LayoutParams) footerLayout.getLayoutParams();
        // Read before any animation writes a pixel width into actionText's params; showWorkers
        // restores it.
        actionTextLayoutWidth = actionText.getLayoutParams().width;

        // On BarButton Click
        toggleArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visibility of workersContainer serves as the state: GONE means collapsed, so
                // the tap expands.
                if (workersContainer.getVisibility() == View.GONE) {
                    // expand
                    showWorkers();
                } else {
                    // collapse
                    hideWorkers();
                }

            }
        });

        // On button Click
        collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always expands; the button is visible only after hideWorkers ends and is hidden
                // at the start of showWorkers.
                showWorkers();
            }
        });

        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Compares the button text with the string resources ShiftAdapter set. Add
                // employee opens AddingEmployeeController and finishes the hosting
                // ProgressActivity, upload photo opens BoxPhotoUploadController, and any other
                // text opens ReportController. Every branch adds shiftId and date.
                if (actionText.getText().toString().equals(context.getResources().getString(StringIds.addEmployee))) {
                    intent = new Intent(context, AddingEmployeeController.class);
                    intent.putExtra("shiftsOrSchedule", shiftsOrSchedule);
                    intent.putExtra("selectTypeRequest", selectTypeRequest);
                    if (context instanceof ProgressActivity) {
                        (((ProgressActivity) context)).finish();
                    }
                } else if (actionText.getText().toString().equals(context.getResources().getString(StringIds.uploadPhoto))) {
                    intent = new Intent(context, BoxPhotoUploadController.class);
                    intent.putExtra("selectTypeRequest", selectTypeRequest);
                } else {
                    intent = new Intent(context, ReportController.class);
                }
                intent.putExtra("shiftId", shiftId);
                intent.putExtra("date", date);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Collapses the card. The action button narrows to 80% over 300 ms. It then turns invisible
     * while the employee bar shrinks from that width to collapsedWidth over another 300 ms; after
     * that the bar hides, the collapse button appears and toggleArea is re-enabled. Meanwhile the
     * header grows to 170 dp and the footer shrinks to 0 over 500 ms.
     */
    void hideWorkers() {
        toggleArea.setEnabled(false);
        // collapse
        // Change toggle icon
        toggleIcon.setImageResource(DrawableIds.toggleCollapsed);
        // The photo that showWorkers faded out shows again.
        cardImage.clearAnimation();
        final int currentWidth = actionText.getWidth();
        // Example: a 300 px button animates down to 240 px.
        int targetWidth = (int) (currentWidth * 0.8f);
        LinearInterpolator interpolator = new LinearInterpolator();
        ValueAnimator animatorButtonAction = ValueAnimator.ofInt(currentWidth, targetWidth);
        animatorButtonAction.setTarget(actionText);
        animatorButtonAction.setInterpolator(interpolator);
        animatorButtonAction.setDuration(300);
        final ViewGroup.LayoutParams paramsButtonAction = actionText.getLayoutParams();
        animatorButtonAction.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                paramsButtonAction.width = (int) valueAnimator.getAnimatedValue();
                actionText.requestLayout();
            }
        });
        animatorButtonAction.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //Hide action button
                actionText.setVisibility(View.INVISIBLE);
                employeeBar.setVisibility(View.VISIBLE);

                // The bar starts at the button's reduced width, so the shrink looks continuous. At
                // density 3.0 it goes from 240 px to 150 px.
                ValueAnimator animator = ValueAnimator.ofInt(targetWidth, collapsedWidth);
                animator.setTarget(employeeBar);
                animator.setInterpolator(interpolator);
                animator.setDuration(300);
                ViewGroup.LayoutParams params = employeeBar.getLayoutParams();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        params.width = (int) valueAnimator.getAnimatedValue();
                        employeeBar.requestLayout();

                        //animate arrow
                        if (workersContainer.getChildCount() > 0) {
                            arrowImage.setVisibility(View.VISIBLE);

                            Animation fadeIn = new AlphaAnimation(0, 1);
                            fadeIn.setDuration(300);
                            arrowImage.startAnimation(fadeIn);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        employeeBar.setVisibility(View.GONE);
                        collapseButton.setVisibility(View.VISIBLE);
                        toggleArea.setEnabled(true);
                    }
                });
                animator.start();
            }
        });
        animatorButtonAction.start();

        HeightAnimation headerAnimation = new HeightAnimation(headerLayout);
        headerAnimation.setDuration(500);
        headerAnimation.setHeightRange(headerLayoutParams.height, expandedHeaderHeight);
        headerLayout.startAnimation(headerAnimation);

        LinearLayout.LayoutParams footerLayoutParams = (LinearLayout.LayoutParams) footerLayout.getLayoutParams();
        // getHeight is the footer's current height. showWorkers later restores the
        // footer to this height.
        expandedBottomHeight = footerLayout.getHeight();
        // Pinning a fixed pixel height gives HeightAnimation a real start value, since
        // WRAP_CONTENT would read as -2.
        footerLayoutParams.height = expandedBottomHeight;

        HeightAnimation footerAnimation = new HeightAnimation(footerLayout);
        footerAnimation.setDuration(500);
        footerAnimation.setHeightRange(footerLayoutParams.height, 0);
        footerLayout.startAnimation(footerAnimation);


        footerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The list hides only after the footer finishes, so it stays visible while the
                // card shrinks.
                workersContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Expands the card. toggleArea stays disabled until the employee bar animation ends.
     */
    void showWorkers() {
        toggleIcon.setImageResource(DrawableIds.toggleExpanded);
        toggleArea.setEnabled(false);

        //Animation to hide photo
        Animation animation = new ScaleAnimation(1f, 1f, 1f, 0f);
        animation.setFillAfter(true);
        animation.setDuration(500);
        cardImage.startAnimation(animation);

        //Animate fade out cardImage
        Animation fadeOut = new AlphaAnimation(1, 0);
        // fillAfter keeps the photo at alpha 0 after the fade, until hideWorkers calls
        // clearAnimation.
        fadeOut.setFillAfter(true);
        fadeOut.setDuration(500);
        cardImage.startAnimation(fadeOut);

        HeightAnimation headerAnimation = new HeightAnimation(headerLayout);
        headerAnimation.setDuration(500);
        HeightAnimation bottomAnimation = new HeightAnimation(footerLayout);
        bottomAnimation.setDuration(300);

        // The header goes from its current height to 0 over 500 ms.
        headerAnimation.setHeightRange(headerLayoutParams.height, 0);
        headerLayout.startAnimation(headerAnimation);

        // Before the first hideWorkers no footer height has been saved, so the footer is left as
        // it is.
        if (expandedBottomHeight != 0) {
            bottomAnimation.setHeightRange(footerLayoutParams.height, expandedBottomHeight);
            footerLayout.startAnimation(bottomAnimation);
        }

        //Set animation for contentLayout
        Transition slide = new Slide(Gravity.END);
        slide.setInterpolator(new LinearInterpolator());
        slide.setDuration(380);
        slide.addTarget(workersContainer);
        TransitionManager.beginDelayedTransition(contentLayout, slide);
        workersContainer.setVisibility(View.VISIBLE);

        // Only a showing arrow is faded out; it becomes GONE when its 300 ms fade ends.
        if (arrowImage.getVisibility() == View.VISIBLE) {
            //Listener for arrowImage animation
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    arrowImage.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };

            Animation fadeOutArrow = new AlphaAnimation(1, 0);
            fadeOutArrow.setDuration(300);
            arrowImage.startAnimation(fadeOutArrow);
            fadeOutArrow.setAnimationListener(listener);
        }

        // collapse button
        collapseButton.setVisibility(View.GONE);
        employeeBar.setVisibility(View.VISIBLE);

        // The bar grows from collapsedWidth to seven times that width over 400 ms, for example
        // from 150 px to 1050 px at density 3.0. It then hides and the action button returns.
        int startBarWidth = collapsedWidth;
        FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();
        ValueAnimator animator = ValueAnimator.ofInt(startBarWidth, (int) (startBarWidth * 7f));
        animator.setTarget(employeeBar);
        animator.setInterpolator(interpolator);
        animator.setDuration(400);
        final ViewGroup.LayoutParams params = employeeBar.getLayoutParams();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                params.width = (int) valueAnimator.getAnimatedValue();
                employeeBar.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                employeeBar.setVisibility(View.GONE);
                // Puts back the layout's width, undoing the pixel width that hideWorkers wrote.
                actionText.getLayoutParams().width = actionTextLayoutWidth;
                actionText.requestLayout();
                actionText.setVisibility(View.VISIBLE);
                toggleArea.setEnabled(true);
            }
        });
        animator.start();
    }

    /**
     * View animation that writes a linearly interpolated height into the target's layout params on
     * each frame and requests layout, so the real layout changes, not just the drawing.
     * setHeightRange must be called before starting; otherwise both start and delta are 0.
     */
    public class HeightAnimation extends Animation {
        private View target;
        private int startHeight;
        private int heightDelta;

        public HeightAnimation(View target) {
            this.target = target;
        }

        public void setHeightRange(int startHeight, int endHeight) {
            this.startHeight = startHeight;
            this.heightDelta = endHeight - startHeight;
        }

        @Override
        protected void applyTransformation(float progress, Transformation t) {
            ViewGroup.LayoutParams params = target.getLayoutParams();
            // Calculate the new height
            int newHeight = (int) (startHeight + heightDelta * progress);
            params.height = newHeight;
            target.requestLayout();
        }

        @Override
        public void setDuration(long duration) {
            super.setDuration(duration);
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework that this animation changes the view's bounds.
            return true;
        }
    }
}
