/*
 * FrameLayout that holds one content page per FunModel type, creates each page on first use and
 * switches between them by toggling visibility. Each page is a FunContentView holding the tab
 * content, a progress wheel and an error view, bound by a FunContentBinder that also acts as that
 * page's pause and resume lifecycle. views and lifecycles are keyed by type, and presenters keeps
 * every binder for release. showDefault builds the emoji page, and switchType pauses the current
 * page before showing and resuming the target.
 */
package com.bralerix.inputmethod.keyboard.ui.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.binding.ViewBinder;
import com.bralerix.inputmethod.keyboard.ui.binding.fun.FunContentBinder;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.helper.BottomButtonHelper;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunModel;
import com.bralerix.inputmethod.keyboard.ui.view.common.TabLayout;
import com.bralerix.inputmethod.keyboard.ui.view.emoji.content.FunContentView;
import com.bralerix.inputmethod.keyboard.views.ErrorView;
import com.bralerix.widget.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FunContainerView extends FrameLayout {

    /**
     * FunContentBinder implements this, and only the current page's instance receives onResume and
     * onPause.
     */
    public interface FunLifecycle {
        void onResume();

        void onPause();
    }

    private static final String TAG = "FunContainerView";

    private static final FunModel.FunType DEFAULT_TYPE = FunModel.FunType.FUN_TYPE_EMOJI;

    /**
     * The current type starts as emoji before any page exists, so switchType to emoji before
     * showDefault returns without building anything.
     */
    private FunModel.FunType mCurrentFunType = DEFAULT_TYPE;

    private List<ViewBinder> presenters = new ArrayList<>();
    private Map<FunModel.FunType, View> views;
    private Map<FunModel.FunType, FunLifecycle> lifecycles;

    public FunContainerView(Context context) {
        super(context);
        views = new HashMap();
        lifecycles = new HashMap();
    }

    public FunContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        views = new HashMap();
        lifecycles = new HashMap();
    }

    public FunContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        views = new HashMap();
        lifecycles = new HashMap();
    }

    private View inflateContent(final Context context, final FunModel.FunType type) {
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.emoji_content_layout, null);
        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.fun_content_tab);
        // The emoji tab strip gets a minimum width and no scroll container. Other types link the
        // strip to its HorizontalScrollView so the selected tab is scrolled into view.
        if (type == FunModel.FunType.FUN_TYPE_EMOJI) {
            tabLayout.setMinimumWidth(KeyboardAccess.getBottomSpacing());
        } else {
            final HorizontalScrollView scrollContainer = (HorizontalScrollView) view.findViewById(R.id.scroll_container);
            tabLayout.setScrollContainer(scrollContainer);
        }
        return view;
    }

    private View createContentView(final Context context, final FunModel.FunType type) {
        final FunContentView view = new FunContentView(context);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A clickable page consumes touches on its empty areas instead of letting them reach pages
        // beneath it.
        view.setClickable(true);
        view.setLayoutParams(layoutParams);
        view.addView(inflateContent(context, type));

        final ProgressWheel wheel = new ProgressWheel(context);
        final LayoutParams loadingParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        loadingParams.gravity = Gravity.CENTER;
        wheel.setLayoutParams(loadingParams);
        wheel.setId(R.id.fun_progress_wheel);
        view.addView(wheel);

        final ErrorView errorView = new ErrorView(context);
        final LayoutParams errorViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        errorView.setGravity(Gravity.CENTER);
        errorView.setLayoutParams(errorViewParams);
        errorView.setId(R.id.view_error_view);
        view.addView(errorView);

        // initViews runs after the content, wheel and error view are all added. In a FrameLayout,
        // later children draw on top, so the error view covers the rest.
        view.initViews();
        return view;
    }

    private View addPage(final FunModel.FunType type) {
        final Context context = getContext();
        // The theme is applied to the context before inflation, so the new page's views resolve
        // attributes from AppTheme.
        context.setTheme(R.style.AppTheme);
        final View view = createContentView(context, type);
        final ViewBinder v = new ViewBinder(view);
        final FunContentBinder contentBinder = new FunContentBinder();
        // The binder is refreshed with this type's models from BottomButtonHelper, and the same
        // binder is stored as the page's lifecycle.
        v.bind(contentBinder).refresh(BottomButtonHelper.getModelsByType().get(type));
        presenters.add(v);
        views.put(type, view);
        lifecycles.put(type, contentBinder);
        // Each new page is added above earlier ones. Pages are later hidden rather than removed,
        // so their state survives switching.
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return view;
    }

    public void showDefault() {
        // Every call builds a new emoji page; the maps then point at the newest one.
        addPage(DEFAULT_TYPE);
        mCurrentFunType = DEFAULT_TYPE;
        EventBus.getDefault().post(new UiEvent(UiEvent.UiEventType.FUN_BOTTOM_CHECK_SELECT,
                DEFAULT_TYPE));
    }

    public void switchType(final FunModel.FunType type) {
        if (type == mCurrentFunType) return;

        View oldView = views.get(mCurrentFunType);
        FunContainerView.FunLifecycle oldLifecycle = lifecycles.get(mCurrentFunType);
        // If the current type has no page yet, for example a non-emoji switch before showDefault,
        // this logs and goes on to build the target.
        if (oldView == null || oldLifecycle == null) {
            Log.e(TAG, "Wrong type of view to pause, mCurrentFunType = " + mCurrentFunType);
        } else {
            // INVISIBLE keeps the page in place and in the maps, so switching back reuses it
            // without rebuilding.
            oldView.setVisibility(View.INVISIBLE);
            oldLifecycle.onPause();
        }

        // The current type is updated before addPage so that later pause and resume target the new
        // page.
        mCurrentFunType = type;
        View newView = views.get(mCurrentFunType);
        if (newView == null) {
            newView = addPage(type);
            if (newView == null) {
                Log.e(TAG, "Wrong type of view to resume, new type = " + type);
                return;
            }
        }
        newView.setVisibility(View.VISIBLE);
        FunLifecycle newLifecycle = lifecycles.get(type);
        if (newLifecycle != null) {
            newLifecycle.onResume();
        }
    }

    public void resume() {
        // Only the current page is resumed or paused; hidden pages stay paused from switchType.
        if (lifecycles.containsKey(mCurrentFunType)) {
            lifecycles.get(mCurrentFunType).onResume();
        }
    }

    public void pause() {
        if (lifecycles.containsKey(mCurrentFunType)) {
            lifecycles.get(mCurrentFunType).onPause();
        }
    }

    public void release() {
        // Every binder is unbound. After this the maps are empty, so resume and pause do nothing
        // and switchType builds fresh pages.
        for (final ViewBinder v : presenters) {
            v.unbind();
        }
        lifecycles.clear();
        views.clear();
    }


}
