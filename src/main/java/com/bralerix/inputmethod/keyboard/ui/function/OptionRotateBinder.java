/*
 * A click hides any extra view, opens the option board, and posts FUNCTION_SWITCH_EMPTY.
 * FUNCTION_ANIM_OPTION events rotate the bound image from 45° back to 0°. The bus subscription
 * lasts from onBind to onUnbind.
 */
package com.bralerix.inputmethod.keyboard.ui.function;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.page.PageType;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.helper.ExtraViews;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OptionRotateBinder extends ItemBinder {

    /**
     * Built once on first use and reused for every later rotation.
     */
    private RotateAnimation rotateAnimation;
    private ImageView optionImage;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ExtraViews.showNoneExtra();
            KeyboardAccess.openBoard(PageType.BOARD_OPTION);
            EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.FUNCTION_SWITCH_EMPTY));
        }
    };

    private void startRotation() {
        createAnimation();
        // Clearing first makes a repeated event restart the turn from 45° instead of leaving the
        // running animation in place.
        optionImage.clearAnimation();
        optionImage.startAnimation(rotateAnimation);
    }

    private void createAnimation() {
        if (null == rotateAnimation) {
            // The image turns about its own centre, because both pivots are 0.5 relative to the
            // view itself.
            rotateAnimation = new RotateAnimation(
                    45.0f,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            //设置补间动画的持续时间
            rotateAnimation.setDuration(300);
            //设置补间动画的插值器
            rotateAnimation.setInterpolator(new LinearInterpolator());
            //设置动画执行之后是否停留在执行结束的状态
            rotateAnimation.setFillAfter(true);
        }
    }

    @Override
    protected void onBind(Object data) {
        viewFinder.setOnClick(clickListener);
        // The root view must be an ImageView, or this cast throws ClassCastException.
        optionImage = (ImageView) viewFinder.getRootView();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onUnbind() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        switch (event.type) {
            case FUNCTION_ANIM_OPTION:
                startRotation();
                break;
            default:
                break;
        }
    }
}
