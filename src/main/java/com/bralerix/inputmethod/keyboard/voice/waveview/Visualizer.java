/*
 * Draws a row of rounded bars in a horizontal LinearLayout that rise and fall with a sound level.
 * setVolume turns one level into a target height per bar by sampling a straight line from the
 * floor height up to a peak and picking those samples at random. run is a frame loop that reposts
 * itself every 50 ms while running, copies the targets into the current heights and starts a short
 * ValueAnimator whose listener resizes the bar views. The bar views, the BarState list and the
 * animator are all built in the constructors, and setRunning and setVolume rely on them; when no
 * new targets arrive for several frames, run makes up random low heights itself.
 */
package com.bralerix.inputmethod.keyboard.voice.waveview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.res.R;
import com.bralerix.inputmethod.keyboard.ui.common.ViewFinder.DimensionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Serves as its own frame callback: run is queued on this view with postDelayed and dropped with
 * removeCallbacks.
 */
public class Visualizer extends LinearLayout implements Runnable {

    private Context context;
    /**
     * Height of this view in pixels as read by the last setVolume call; it stays 0 until then, and
     * the idle animation in run sizes its random range from it.
     */
    private int viewHeight;

    private int barCount = 15;
    private int gravityIndex = 0;
    private int barWidth = 16;
    private int initialBarWidth = 16;
    private int minBarHeight = 20;
    private int barMargin = 10;
    private int cornerRadius = 50;
    /**
     * Holds a color resource id until readAttributes replaces it with a resolved color int, which
     * is what setBackground expects.
     */
    private int barColor = android.R.color.black;

    /**
     * One entry per bar, in the same count and order as barViews, so entry i drives view i.
     */
    private List<BarState> barStates;

    private boolean running;
    private boolean hideWhenIdle;
    private ArrayList<View> barViews = new ArrayList<View>();
    private ValueAnimator animator;
    private Random random = new Random();

    /**
     * Scratch params; every resize assigns a fresh LayoutParams here, so after the first resize no
     * two bars share one object.
     */
    private LayoutParams barParams;

    /**
     * Counts consecutive frames in which every target already equals its current height; reset to
     * 0 whenever a new target is seen.
     */
    private int idleFrames = 0;

    /**
     * Per-bar heights in pixels: targetHeight is what setVolume or the idle animation asks for,
     * currentHeight is what run last committed.
     */
    private class BarState {

        public int targetHeight;
        public int currentHeight;
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animator runs from 0 to 1, so value is the fraction of the way through the
            // current frame's animation.
            float value = (float) animation.getAnimatedValue();

            for (int i = 0; i < barViews.size(); i++) {
                // Starts from the lower of the two heights and adds that fraction of their gap,
                // e.g. heights 40 and 100 with value 0.5 give 40 + 60 * 0.5 = 70, whichever of the
                // two is the target.
                int baseHeight = barStates.get(i).targetHeight > barStates.get(i).currentHeight ?
                        barStates.get(i).currentHeight : barStates.get(i).targetHeight;
                int heightDiff = Math.abs(barStates.get(i).targetHeight - barStates.get(i).currentHeight);

                int newHeight = (int) (baseHeight + heightDiff * value);
                if (newHeight < minBarHeight) {

                    newHeight = minBarHeight;
                }

                // Uses barWidth, not initialBarWidth, so once a bar is resized it takes the
                // regular width.
                barParams = new LayoutParams(barWidth, newHeight);
                barParams.setMargins(barMargin, 0, barMargin, 0);

                barViews.get(i).setLayoutParams(barParams);
            }
        }
    };

    public Visualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // In a layout editor preview nothing is set up, so barViews stays empty while barStates
        // and animator stay null, and calling run or setVolume there would fail.
        if (!isInEditMode()) {

            readAttributes(attrs);
            init();
        }
    }

    public Visualizer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        if (!isInEditMode()) {
            readAttributes(attrs);
            init();
        }
    }

    /**
     * Raises any height at or below the floor to minBarHeight and returns the others unchanged,
     * e.g. 12 with a floor of 20 becomes 20.
     */
    private int clampToMinHeight(int newHeight) {

        if (newHeight <= minBarHeight) {
            newHeight = minBarHeight;
        }

        return newHeight;
    }

    private void init() {
        setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.HORIZONTAL);

        // Values outside 0 to 4 match no case and leave the layout's existing gravity.
        switch (gravityIndex) {

            case 0:
                setGravity(Gravity.CENTER);
                break;
            case 1:
                setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case 2:
                setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                break;
            case 3:
                setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            case 4:
                setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                break;
        }

        createBars();
        createBarStates();
    }

    private void readAttributes(AttributeSet attrs) {

        // The getters below address this styleable's entries by position, so their numbers must
        // follow the order of the audiowaves__style entries.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.audiowaves__style,
                0, 0);

        try {

            // Each fallback is the field's current default, so a missing attribute keeps it; the
            // integer dimension values, fallbacks included, are passed through
            // DimensionUtil.dpToPx.
            barCount = typedArray.getInteger(7, barCount);
            gravityIndex = typedArray.getInteger(1, gravityIndex);
            barWidth = DimensionUtil.dpToPx(context, typedArray.getInteger(6, barWidth));
            initialBarWidth = DimensionUtil.dpToPx(context, typedArray.getInteger(4, initialBarWidth));
            minBarHeight = DimensionUtil.dpToPx(context, typedArray.getInteger(3, minBarHeight));
            barMargin = DimensionUtil.dpToPx(context, typedArray.getInteger(5, barMargin));
            cornerRadius = DimensionUtil.dpToPx(context, typedArray.getInteger(2, cornerRadius));
            // The fallback resolves the default color resource to a color int, so either branch
            // leaves barColor holding a color rather than a resource id.
            barColor = typedArray.getColor(0, getResources().getColor(barColor));

        } finally {
            // Recycled in finally so the TypedArray is released even if a getter throws.
            typedArray.recycle();
        }
    }

    // Lagrange interpolation of the points (x, y) evaluated at newX
    private static double[] interpolate(double[] x, double[] y, double[] newX) {

        // The x values must be distinct, because equal x[j] and x[k] divide by zero and give
        // infinity or NaN; with the two points setVolume passes, the result is the straight line
        // through them.
        int length = x.length;
        int newLength = newX.length;
        double[] newY = new double[newLength];
        double lagrangePol;

        for (int i = 0; i < newLength; i++) {

            newY[i] = 0;
            for (int j = 0; j < length; j++) {
                lagrangePol = 1;
                for (int k = 0; k < length; k++) {
                    if (j != k) {
                        // Basis factor for point j: the product over k other than j of (newX -
                        // x[k]) / (x[j] - x[k]), which is 1 at x[j] and 0 at every other x[k].
                        lagrangePol = lagrangePol * (newX[i] - x[k]) / (x[j] - x[k]);
                    }
                }

                newY[i] += lagrangePol * y[j];
            }
        }

        return newY;
    }

    private void createBars() {

        // Every bar starts at initialBarWidth by the floor height, and all of them share this one
        // params object until their first resize.
        barParams = new LayoutParams(initialBarWidth, minBarHeight);
        barParams.setMargins(barMargin, 0, barMargin, 0);

        for (int i = 0; i < barCount; i++) {
            View barView = new View(context);
            barView.setLayoutParams(barParams);

            // Calls the private overload that styles the bar, not View.setBackground on this
            // layout.
            setBackground(barView);

            barViews.add(barView);
            addView(barView);
        }

        // The animation lasts 40 ms, less than the 50 ms frame period, and run cancels it before
        // starting the next one in any case.
        animator = ValueAnimator.ofFloat(0.f, 1.f);
        animator.setDuration(40);
        animator.addUpdateListener(updateListener);
    }

    private void createBarStates() {

        barStates = new ArrayList<>();

        for (int i = 0; i < barCount; i++) {

            BarState barState = new BarState();
            // Targets start at the floor while currentHeight starts at 0, so with a nonzero floor
            // the first running frame sees a difference and commits the floor.
            barState.targetHeight = minBarHeight;

            barStates.add(barState);
        }
    }

    private void updateBarLayouts() {

        for (int i = 0; i < barViews.size(); i++) {

            // Puts every bar back to the floor height and the regular width when the frames stop.
            barParams = new LayoutParams(barWidth, minBarHeight);
            barParams.setMargins(barMargin, 0, barMargin, 0);

            barViews.get(i).setLayoutParams(barParams);
        }
    }

    private void setBackground(View barView) {

        GradientDrawable shape = new GradientDrawable();
        // Both gradient colors are the same, so each bar is a solid barColor fill with corners
        // rounded by cornerRadius.
        shape.setCornerRadius(cornerRadius);
        shape.setGradientRadius(90);
        shape.setColors(new int[]{barColor, barColor});

        barView.setBackground(shape);
    }

    @Override
    public void run() {

        // Dropping any pending post first keeps a single frame queued even when setRunning is
        // called again before the next frame, and cancelling stops a resize still in progress from
        // the previous frame.
        removeCallbacks(this);
        animator.cancel();

        // A stopped run resets the bars and does not repost, which ends the loop.
        if (!running) {

            updateBarLayouts();

            if (hideWhenIdle) {
                setVisibility(GONE);
            }

            return;
        }

        boolean targetNotReached = false;

        for (int i = 0; i < barStates.size(); i++) {
            if (barStates.get(i).targetHeight != barStates.get(i).currentHeight) {
                targetNotReached = true;
                break;
            }
        }

        // New targets are committed as the current heights and the idle count starts over.
        if (targetNotReached) {

            idleFrames = 0;
            for (int i = 0; i < barStates.size(); i++) {
                barStates.get(i).currentHeight = barStates.get(i).targetHeight;
            }

        } else if (!targetNotReached) {

            // Trace while setVolume is silent: frames with idleFrames at 1 to 3 only restart the
            // animator, the fourth sets random targets, and the next one sees them as new and
            // resets the count, so a fresh idle pattern appears every fifth frame, about every 250
            // ms.
            idleFrames += 1;

            // if the targets have not changed for more than three frames, show an idle animation
            if (idleFrames > 3) {

                // The three outer bars on each side stay at the floor, which needs at least three
                // bars; only the bars between them get random heights.
                barStates.get(0).targetHeight = minBarHeight;
                barStates.get(1).targetHeight = minBarHeight;
                barStates.get(2).targetHeight = minBarHeight;

                for (int i = 3; i < barStates.size() - 3; i++) {

                    Random r = new Random();
                    // Random heights fall from minBarHeight up to, but not including, minBarHeight
                    // plus this range; e.g. viewHeight 200 and a floor of 20 give a range of 20
                    // and heights of 20 to 39.
                    int range = Math.abs(viewHeight / 5 - minBarHeight);

                    // Random.nextInt throws for a bound of 0, so the range is kept at 1 or more.
                    if (range <= 0) {

                        range = 1;
                    }

                    barStates.get(i).targetHeight = minBarHeight + r.nextInt(range);
                }

                barStates.get(barStates.size() - 3).targetHeight = minBarHeight;
                barStates.get(barStates.size() - 2).targetHeight = minBarHeight;
                barStates.get(barStates.size() - 1).targetHeight = minBarHeight;

                // Idle heights go straight to the views without the animator before the next frame
                // is posted.
                for (int i = 0; i < barViews.size(); i++) {

                    int newHeight = barStates.get(i).targetHeight;
                    if (newHeight < minBarHeight) {
                        newHeight = minBarHeight;
                    }

                    barParams = new LayoutParams(barWidth, newHeight);
                    barParams.setMargins(barMargin, 0, barMargin, 0);

                    barViews.get(i).setLayoutParams(barParams);
                }

                postDelayed(this, 50);
                return;
            }
        }

        // Runs this frame's resize animation and schedules the next frame 50 ms later.
        animator.start();
        postDelayed(this, 50);
    }

    /** Starts the frames that move the bars to the volumes given, or stops them at the floor. */
    public void setRunning(boolean running) {
        // The first frame runs right away on the calling thread, so this must be called on the
        // thread that owns the views.
        this.running = running;
        run();
    }

    public void setVolume(int volume) {

        // volume is taken as parts per thousand of the current view height and then floored, e.g.
        // a height of 200 and a volume of 500 give 100.
        viewHeight = getHeight();
        volume = volume * viewHeight / 1000;
        if (volume < minBarHeight) {
            volume = minBarHeight;
        }

        // The peak is one fifth of the view plus four fifths of the scaled volume, e.g. 200 / 5 +
        // 100 * 4 / 5 = 40 + 80 = 120.
        int startAmplitude = viewHeight / 5 + volume * 4 / 5;

        // The floor sits at x 0 and the peak four bar pitches along, and newX samples that line at
        // pitches 1, 2 and 3; with a floor of 20 and a peak of 120, newY is 45, 70 and 95.
        double[] x = {0.0, (barWidth + barMargin) * 4};
        double[] y = {minBarHeight, startAmplitude};
        double[] newX = new double[3];

        for (int i = 0; i < 3; i++) {

            newX[i] = (barWidth + barMargin) * (i + 1);
        }

        double[] newY = interpolate(x, y, newX);

        // Indexes 0 to 14 are written, so this needs at least 15 bar states; bars 0 and 14 stay at
        // the floor.
        barStates.get(0).targetHeight = minBarHeight;

        // Bars 1 to 4 each take one of the three sampled heights at random.
        int rand1 = random.nextInt(3);
        int rand2 = random.nextInt(3);
        int rand3 = random.nextInt(3);
        int rand4 = random.nextInt(3);

        barStates.get(1).targetHeight = clampToMinHeight((int) newY[rand1]);
        barStates.get(2).targetHeight = clampToMinHeight((int) newY[rand2]);
        barStates.get(3).targetHeight = clampToMinHeight((int) newY[rand3]);
        barStates.get(4).targetHeight = clampToMinHeight((int) newY[rand4]);

        int rand5 = random.nextInt(5);

        // The five middle bars draw from a symmetric set of low sample, high sample, peak, high
        // sample, low sample.
        int[] targetHeights = {(int) newY[0], (int) newY[2], startAmplitude, (int) newY[2], (int) newY[0]};
        int[] shuffledTargetHeights = new int[5];

        // Bar 5 takes the entry at a random rand5, each later bar takes the next index, and
        // indexes above 4 are reduced by 4; with rand5 at 0 the order stays as listed.
        shuffledTargetHeights[0] = targetHeights[rand5];

        int nextIndex = rand5 + 1;
        if (nextIndex > 4) {

            nextIndex = nextIndex - 4;
        }
        shuffledTargetHeights[1] = targetHeights[nextIndex];

        nextIndex = rand5 + 2;
        if (nextIndex > 4) {

            nextIndex = nextIndex - 4;
        }
        shuffledTargetHeights[2] = targetHeights[nextIndex];

        nextIndex = rand5 + 3;
        if (nextIndex > 4) {

            nextIndex = nextIndex - 4;
        }
        shuffledTargetHeights[3] = targetHeights[nextIndex];

        nextIndex = rand5 + 4;
        if (nextIndex > 4) {

            nextIndex = nextIndex - 4;
        }
        shuffledTargetHeights[4] = targetHeights[nextIndex];

        barStates.get(5).targetHeight = clampToMinHeight(shuffledTargetHeights[0]);
        barStates.get(6).targetHeight = clampToMinHeight(shuffledTargetHeights[1]);
        barStates.get(7).targetHeight = clampToMinHeight(shuffledTargetHeights[2]);
        barStates.get(8).targetHeight = clampToMinHeight(shuffledTargetHeights[3]);
        barStates.get(9).targetHeight = clampToMinHeight(shuffledTargetHeights[4]);

        // Bars 10 to 13 pick sampled heights at random in the same way as bars 1 to 4.
        int rand6 = random.nextInt(3);
        int rand7 = random.nextInt(3);
        int rand8 = random.nextInt(3);
        int rand9 = random.nextInt(3);

        barStates.get(10).targetHeight = clampToMinHeight((int) newY[rand6]);
        barStates.get(11).targetHeight = clampToMinHeight((int) newY[rand7]);
        barStates.get(12).targetHeight = clampToMinHeight((int) newY[rand8]);
        barStates.get(13).targetHeight = clampToMinHeight((int) newY[rand9]);
        barStates.get(14).targetHeight = minBarHeight;
    }
}
