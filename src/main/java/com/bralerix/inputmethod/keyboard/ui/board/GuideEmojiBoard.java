/*
 * Plays a looping guide for a function emoji: a static image alternates with a scaling GIF, a
 * circle pulses, and an indicator with a finger hint is placed at the emoji's horizontal position.
 * init reads the FunctionEmojiModel from the intent's "model" extra, and createView and onShow
 * both rely on it being set. onShow starts the loop and the pulse. onHide removes the pending
 * restart and stops both animations, so each show begins a fresh cycle.
 */
package com.bralerix.inputmethod.keyboard.ui.board;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.page.base.BaseBoard;
import com.bralerix.inputmethod.keyboard.ui.helper.AssetUtils;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.model.FunctionEmojiModel;

public class GuideEmojiBoard extends BaseBoard {

    /**
     * Supplies the name used for the drawable and the asset, and the x position (middleX) the
     * guide is drawn around.
     */
    private FunctionEmojiModel model;
    private ImageView imageView;
    private ImageView gifView;
    private ImageView topImageView;
    private View indicatorView;
    private View fingerView;
    private TextView text1View;
    private TextView text2View;
    private View circleView;

    private ScaleAnimation scaleAnim;
    private AlphaAnimation alphaAnim;

    /**
     * One half of the loop: swaps the static image and first text for the GIF and second text,
     * then starts the scale animation whose end listener schedules this task again.
     */
    private Runnable restartTask = new Runnable() {
        @Override
        public void run() {
            imageView.setVisibility(View.INVISIBLE);
            text1View.setVisibility(View.INVISIBLE);
            gifView.setVisibility(View.VISIBLE);
            text2View.setVisibility(View.VISIBLE);
            gifView.startAnimation(scaleAnim);
        }
    };

    private Animation.AnimationListener animListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Swaps back to the static frame and waits 1500 ms before replaying, so one cycle is
            // 1500 ms still plus 3000 ms of scaling.
            imageView.setVisibility(View.VISIBLE);
            text1View.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.INVISIBLE);
            text2View.setVisibility(View.INVISIBLE);
            rootView.postDelayed(restartTask, 1500);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            KeyboardAccess.closeBoard(PageType.BOARD_GUIDE_FUNCTION_EMOJI);
        }
    };

    @Override
    public View createView(ViewGroup container) {
        // Assigns the shared rootView so the listeners, isShown and the delayed posts can use it.
        rootView = View.inflate(container.getContext(), R.layout.layout_module_guide_emoji, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);
        View closeBtn = rootView.findViewById(R.id.menu_close);
        closeBtn.setOnClickListener(closeListener);
        imageView = (ImageView) rootView.findViewById(R.id.image_view);
        // Looks the drawable up by the model's name; getIdentifier returns 0 when no drawable has
        // that name.
        int id = rootView.getResources().getIdentifier(model.name, "drawable", rootView.getContext().getPackageName());
        imageView.setImageResource(id);
        indicatorView = rootView.findViewById(R.id.indicator);
        topImageView = (ImageView) rootView.findViewById(R.id.iv_top);
        fingerView = rootView.findViewById(R.id.iv_finger);
        circleView = rootView.findViewById(R.id.iv_circle);
        gifView = (ImageView) rootView.findViewById(R.id.image_gif);
        text1View = (TextView) rootView.findViewById(R.id.text_1);
        text2View = (TextView) rootView.findViewById(R.id.text_2);
        // Grows from 40% to full size about the view's own centre.
        scaleAnim = new ScaleAnimation(0.4f, 1, 0.4f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(3000L);
        scaleAnim.setAnimationListener(animListener);
        // The same name is mapped through AssetUtils to an asset path and loaded by Glide as an
        // animated GIF.
        Glide.with(rootView.getContext())
                .load("file:///android_asset/" + AssetUtils.toAssetPath(model.name))
                .asGif()
                .into(gifView);
        return rootView;
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        if (intent != null) {
            model = intent.getParcelableExtra("model");
        }
    }

    @Override
    public boolean isShown() {
        return rootView.isShown();
    }

    @Override
    public void onShow() {
        super.onShow();
        layoutFinger();
        rootView.postDelayed(restartTask, 1500);

        // Fades from 0.2 to 0.9 and back every second, repeating without end until onHide cancels
        // it.
        alphaAnim = new AlphaAnimation(0.2f, 0.9f);
        alphaAnim.setDuration(1000L);
        alphaAnim.setRepeatMode(Animation.REVERSE);
        alphaAnim.setRepeatCount(-1);
        circleView.startAnimation(alphaAnim);
    }

    @Override
    public void onHide() {
        super.onHide();
        // Removing the pending task stops the loop from restarting after the animations are
        // cancelled.
        rootView.removeCallbacks(restartTask);
        scaleAnim.cancel();
        gifView.clearAnimation();
        alphaAnim.cancel();
        circleView.clearAnimation();
    }

    // Places the indicator and the finger hint around the emoji's horizontal centre.
    private void layoutFinger() {
        // Resolved again here because layoutFinger runs on each show.
        int id = rootView.getResources().getIdentifier(model.name, "drawable", rootView.getContext().getPackageName());
        topImageView.setImageResource(id);
        int indicatorWidth = rootView.getResources().getDimensionPixelSize(R.dimen.function_menu_switch_height);
        int leftMargin = model.middleX;
        RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        // Centres the indicator on middleX; e.g. middleX 300 and a 40 px width give a left margin
        // of 280.
        indicatorParams.leftMargin = leftMargin - (int) (indicatorWidth / 2.0f);

        RelativeLayout.LayoutParams fingerParams = (RelativeLayout.LayoutParams) fingerView.getLayoutParams();
        int fingerWidth = rootView.getResources().getDimensionPixelSize(R.dimen.function_emoji_guide_finger_width);
        // Puts the finger 80% of the indicator width below the top; with a 40 px width that is 32.
        int topMargin = (int) (indicatorWidth * 0.8f);
        fingerParams.topMargin = topMargin;
        // Shifts the finger left by a quarter of its width; e.g. a 48 px finger at middleX 300
        // gets a left margin of 288.
        fingerParams.leftMargin = leftMargin - (int) (fingerWidth / 4.0f);
        fingerView.setLayoutParams(fingerParams);
        indicatorView.setLayoutParams(indicatorParams);
    }
}
