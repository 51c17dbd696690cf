/*
 * Shows per-key preview bubbles and more-keys panels above a KeyboardView, drawing them in a
 * PreviewPlacerView overlay that is attached lazily to the window's content view. Pointer trackers
 * call in through the PreviewListener and Panel.Listener methods, while EventBus UiEvents request
 * more-keys panels and attach, detach or clear panels. Each pointer id reuses one TextView bubble,
 * hides are delayed by a Handler so a quick next press can cancel them, and more-keys keyboards
 * are built once per Key and kept in a weak cache. activePanel is the one panel counted as
 * showing, and the geometry fields set by showPreview and getMoreKeysPanel are read by later
 * placement code.
 */
package com.bralerix.inputmethod.keyboard.ui.input;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.inputmethod.latin.utils.CoordinateUtils;
import com.android.inputmethod.latin.utils.ViewLayoutUtils;
import com.android.inputmethod.latin.utils.DictionaryFileListFactory;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.background.ThemeManager;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.MoreKeysKeyboardView;
import com.bralerix.inputmethod.keyboard.Panel;
import com.bralerix.inputmethod.keyboard.PointerTracker;
import com.bralerix.inputmethod.keyboard.key.Key;
import com.bralerix.inputmethod.keyboard.MoreKeysKeyboard.MoreKeysKeyboardBuilder;
import com.bralerix.inputmethod.keyboard.internal.KeyDrawParams;
import com.bralerix.inputmethod.keyboard.internal.PanelPlacer;
import com.bralerix.inputmethod.keyboard.internal.PreviewHelper;
import com.bralerix.inputmethod.keyboard.internal.PreviewLayout;
import com.bralerix.inputmethod.keyboard.internal.PreviewPlacerView;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.helper.KeyboardAccess;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.ui.common.ViewFinder.DimensionUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeyPreviewPopup extends ItemBinder implements Panel.Listener,PointerTracker.PreviewListener{

    // Preview
    private PreviewHelper previewHelper;
    private PreviewLayout previewLayout;
    private Drawable previewBackground;
    private PanelPlacer panelPlacer;
    private PreviewPlacerView previewPlacer;

    /**
     * Location of the keyboard view in its window, refreshed before positions are computed; only
     * its y is used to shift key coordinates into window space.
     */
    private int[] windowOffset;
    private KeyboardView keyboardView;
    private View moreKeysContainer;

    /**
     * One preview bubble per pointer id, created on demand and kept attached to the placer for
     * reuse.
     */
    private Map<Integer,TextView> previewViews;

    /**
     * previewWidth and previewHeight are overwritten by each preview or more-keys request;
     * showMoreKeys relies on getMoreKeysPanel having just set previewWidth.
     */
    private int previewHeight;
    private int previewWidth;
    private int previewTop;
    private int verticalGap;
    private int horizontalPadding;
    private int smallPadding;

    /**
     * The panel currently counted as showing in the placer; set by onShowPanel and attachPanel,
     * cleared by hidePanelIfShowing.
     */
    private Panel activePanel;
    private  View previewBottomView;

    /**
     * Weak keys let a cached more-keys keyboard be dropped once its Key is no longer reachable
     * elsewhere.
     */
    private WeakHashMap<Key,Keyboard> keyboardCache = DictionaryFileListFactory.newWeakHashMap();
    /**
     * Returns the bubble for pointerId, restyled for key on every call: a label clears any icon
     * and sets the key's text size, while an icon-only key clears the text and shows the icon as
     * the bottom compound drawable. Text color, background and minimum width are applied only when
     * the bubble is first created.
     */
    private TextView getPreviewView(Key key,int pointerId){
        TextView previewView = previewViews.get(pointerId);
        if(previewView == null){
            final Context context = view.getContext();
            previewView = new TextView(context);
            previewView.setGravity(Gravity.CENTER|Gravity.TOP);
            previewView.setMinWidth(DimensionUtil.dpToPx(context, 32));
            previewView.setBackground(previewBackground);
            previewView.setTextColor(ThemeManager.getInstance().getIntOrZero("keyPreviewTextColor"));
            addPreviewView(previewView);
            previewViews.put(pointerId,previewView);
        }
        KeyDrawParams params = keyboardView.getKeyParams();
        Typeface typeface = key.selectTypeface(params);
        previewView.setTypeface(typeface);
        if (key.getLabel() != null) {
            float textSize = key.selectTextSize(params);
            previewView.setCompoundDrawables(null, null, null, null);
            previewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            previewView.setText(key.getLabel());
        } else {
            Drawable drawable = key.getIcon(keyboardView.getKeyboard().layoutParams);
            previewView.setCompoundDrawables(null, null, null, drawable);
            previewView.setText(null);
        }
        previewView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return previewView;
    }

    /**
     * Returns null for a key without more keys. Otherwise the keyboard is built at most once per
     * key, reading previewLayout as last set by showPreview, and its size is adjusted before it is
     * cached.
     */
    private Panel getMoreKeysPanel(Key key,Context context){
        if(key.getMoreKeys() == null) return null;
        Keyboard moreKeysKeyboard = keyboardCache.get(key);
        Keyboard keyboard = keyboardView.getKeyboard();
        previewWidth = key.getWidth()+keyboard.horizontalGap+2* horizontalPadding;
        previewHeight = key.getHeight();
        if(moreKeysKeyboard == null){
            MoreKeysKeyboardBuilder builder = new MoreKeysKeyboardBuilder(context,key,keyboardView,previewLayout);
            moreKeysKeyboard = builder.build();
            final int moreKeys_num = moreKeysKeyboard.getKeys().length;
            if(moreKeys_num > 0){
                if(moreKeys_num == 1){
                    // a single more key gets the size of the key preview
                    moreKeysKeyboard.keyboardWidth = previewWidth;
                    // Example: previewHeight 100 and smallPadding 3 give 129.99… + 3, truncated to
                    // 132, so the factor acts as about 1.3.
                    moreKeysKeyboard.keyboardHeight = (int)(previewHeight* 1.2999999999999998+smallPadding);
                }else{
                    final int width = moreKeysKeyboard.getKeys()[0].getWidth();
                    // Scales the width by the ratio of preview width to the first key's width,
                    // adding 0.9 so a result just under a whole number, such as 359.99, truncates
                    // to 360 rather than 359; e.g. preview 120, key 100 and keyboard 300 give 360.
                    moreKeysKeyboard.keyboardWidth = (int) ((double)(previewWidth)/width*moreKeysKeyboard.keyboardWidth + 0.9);
                }
            }
            keyboardCache.put(key,moreKeysKeyboard);
        }
        // One container view is shared, so only one more-keys panel can be laid out at a time;
        // each call swaps in this key's keyboard.
        final View container = moreKeysContainer;
        MoreKeysKeyboardView moreKeysKeyboardView = container.findViewById(R.id.more_keys_keyboard_view);
        moreKeysKeyboardView.setKeyboard(moreKeysKeyboard);
        moreKeysKeyboardView.setParentKeyWidth(previewWidth);
        container.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return moreKeysKeyboardView;
    }

    private void addPreviewView(View view){
        ensurePlacerAttached();
        previewPlacer.addView(view, ViewLayoutUtils.newLayoutParam(previewPlacer,0,0));
    }

    /**
     * Detaches the active panel and the bottom strip only if the panel still reports showing;
     * otherwise activePanel is left as it is.
     */
    private void hidePanelIfShowing() {
        if (isPanelShowing()) {
            previewPlacer.removeView((activePanel.getContainerView()));
            previewPlacer.removeView(previewBottomView);
            activePanel = null;
        }
    }

    /**
     * Shows nothing when the setting is off, there is no themed background, or the tracker has no
     * key.
     */
    private void showPreview(PointerTracker tracker){
        SystemClock.elapsedRealtime();
        if(tracker == null ||previewBackground==null)
            return;
        if(!((KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING)).isKeyPreviewPopupOn()) return;
        final Key key = tracker.getKey();
        if (key == null) return;
        Keyboard keyboard = keyboardView.getKeyboard();
        // Cancels a pending delayed hide so the bubble about to be shown is not hidden by an
        // earlier release.
        dismissHandler.removeMessages(0);
        TextView previewView = getPreviewView(key,tracker.pointerId);
        view.getLocationInWindow(windowOffset);
        // Example: key height 100, keyboard vertical gap 10, smallPadding 3 and verticalGap 9 give
        // a bubble 230 + 10 + 3 + 9 = 252 px tall.
        previewTop = (int) ((double) key.getHeight() * 2.3 + keyboard.verticalGap + smallPadding + verticalGap);
        previewHeight = key.getHeight();
        previewWidth = key.getWidth()+keyboard.horizontalGap+2* horizontalPadding;
        // The bubble's bottom edge lands verticalGap below the key's bottom in window coordinates,
        // and the bubble extends previewTop upward from there.
        int pos_y = key.getHeight()+key.getY()+ CoordinateUtils.y(windowOffset)+verticalGap-previewTop;
        // Shifting left by half the gap plus the padding, with width key + gap + 2 × padding,
        // centers the bubble over the key.
        int pos_x = key.getX()-keyboard.horizontalGap/2- horizontalPadding;
        ViewLayoutUtils.placeViewAt(previewView,pos_x,pos_y,previewWidth,previewTop);
        previewView.setVisibility(View.VISIBLE);
        // These sizes feed MoreKeysKeyboardBuilder the next time a more-keys keyboard is built.
        previewLayout.width = previewWidth;
        previewLayout.height = (int) ((double) previewHeight* 1.2999999999999998 +smallPadding);
        previewLayout.offset = 0;
    }

    /**
     * Hides the bubbles first so the panel takes their place; a key without more keys stops after
     * that.
     */
    private void showMoreKeys(PointerTracker tracker){
        hidePreviews(true);
        final Key key = tracker.getKey();
        Panel moreKeysPanel = getMoreKeysPanel(key,view.getContext());
        if(moreKeysPanel == null) return;

        tracker.getLastCoordinates(CoordinateUtils.newInstance());
        Keyboard keyboard = keyboardView.getKeyboard();
        final int containerHeight = key.getHeight()+keyboard.verticalGap+2*verticalGap;
        final int pos_y = key.getHeight()+key.getY()+CoordinateUtils.y(windowOffset)+verticalGap-containerHeight;
        final int pos_x = key.getX()-keyboard.horizontalGap/2- horizontalPadding;
        // The bottom strip is attached only long enough to be placed under the key using
        // previewWidth from getMoreKeysPanel; onShowPanel is where it is added back beside a
        // panel.
        previewPlacer.addView(previewBottomView);
        ViewLayoutUtils.placeViewAt(previewBottomView,pos_x,pos_y,previewWidth,containerHeight);
        previewPlacer.removeView(previewBottomView);
        int offsetY = key.getY() - keyboard.verticalGap;
        // The panel gets the keyboard view's current action listener and this object as its
        // Panel.Listener, and the tracker is then handed the panel.
        moreKeysPanel.show(view,this,pos_x,offsetY,keyboardView.getActionListener());
        tracker.setPanel(moreKeysPanel);
    }

    @Override
    public void dismissSlidingPreview() {
        previewHelper.dismiss();
    }

    @Override
    public void invalidateKey(Key key) {
        keyboardView.invalidateKey(key);
    }

    /**
     * A panel that reports showing is dismissed before its container is added again; the bottom
     * strip joins it and it becomes the active panel.
     */
    @Override
    public void onShowPanel(Panel panel) {
        ensurePlacerAttached();
        if(panel.isShowing()) panel.dismiss();
        previewPlacer.addView(panel.getContainerView());
        previewPlacer.addView(previewBottomView);
        activePanel = panel;
    }

    @Override
    public void showKeyPreview(PointerTracker tracker) {
        showPreview(tracker);
    }

    @Override
    public void showTrail(PointerTracker tracker, boolean isKeyDown) {
        ensurePlacerAttached();
        // Only the first pointer (id 0) drives the panel placer.
        if (tracker.pointerId == 0) {
            panelPlacer.place(tracker);
        }
    }

    /**
     * data is the AttributeSet of the keyboard view. The placer and its helpers are built here but
     * not attached; ensurePlacerAttached does that once the view has a size and position.
     */
    @Override
    protected void onBind(Object data) {
        AttributeSet attrs = (AttributeSet)data;
        Context context = view.getContext();
        TypedArray a =context.obtainStyledAttributes(attrs, com.keyboard.core.R.styleable.MainKeyboardView,
                R.attr.mainKeyboardViewStyle, R.style.MainKeyboardView);

        keyboardView = (KeyboardView)view;
        previewLayout = new PreviewLayout();
        previewViews = new HashMap<Integer,TextView>();
        previewBackground = ThemeManager.getInstance().getDrawable("keyPreviewBG");

        // The placer is created first because PreviewHelper and PanelPlacer are both given it and
        // registered on it.
        previewPlacer = new PreviewPlacerView(view.getContext(),attrs);
        previewHelper = new PreviewHelper(previewPlacer,a);
        previewPlacer.addPreviewHelper(previewHelper);
        panelPlacer = new PanelPlacer(previewPlacer,a);
        previewPlacer.addPanelPlacer(panelPlacer);

        windowOffset = CoordinateUtils.newInstance();
        // layout resource of the more keys container
        int moreKeysLayout = a.getResourceId(54,0);
        moreKeysContainer = LayoutInflater.from(view.getContext()).inflate(moreKeysLayout,null);
        moreKeysContainer.setBackground(ThemeManager.getInstance().getDrawable("android_background"));
        moreKeysContainer.setPadding(0, 0, 0, 0);
        // Recycled only after the last styled read, as TypedArray allows no reads after recycle.
        a.recycle();

        previewBottomView = new View(view.getContext());
        previewBottomView.setBackground(ThemeManager.getInstance().getDrawable("keyPreviewBGBottom"));

        // Fixed spacings in pixels: a 3 dp gap, 2 dp side padding and 1 dp small padding.
        verticalGap = DimensionUtil.dpToPx(view.getContext(),3);
        horizontalPadding = DimensionUtil.dpToPx(view.getContext(),2);
        smallPadding = DimensionUtil.dpToPx(view.getContext(),1);
        // Registered here and unregistered in onUnbind, so UiEvents reach this instance only while
        // it is bound.
        EventBus.getDefault().register(this);
    }

    /**
     * Bubbles are made invisible but stay attached to the placer for reuse.
     */
    @Override
    public void hidePreviews(boolean clearKeyboardCache) {
        for(TextView pv:previewViews.values())
            pv.setVisibility(View.INVISIBLE);
    }

    /**
     * A panel other than the active one has only its container removed; the active panel and the
     * bottom strip go through hidePanelIfShowing.
     */
    @Override
    public void onDismissPanel(Panel panel) {
        if(panel != null && activePanel != panel){
            previewPlacer.removeView(panel.getContainerView());
        }
        hidePanelIfShowing();
    }

    /**
     * Message 0 hides every bubble, not just the released pointer's.
     */
    private Handler dismissHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    hidePreviews(false);
                    break;
            }
        }
    };
    /**
     * Hides 100 ms later; a showPreview within that window removes the message and keeps the
     * bubbles up.
     */
    @Override
    public void dismissKeyPreview(PointerTracker tracker) {
        final Message msg = dismissHandler.obtainMessage(0);
        dismissHandler.sendMessageDelayed(msg,100);
    }

    public boolean isPanelShowing(){
        return activePanel != null && activePanel.isShowing();
    }

    /**
     * Re-syncs the placer geometry with the view; skipped while the view has no size or its top is
     * in the upper quarter of the display, e.g. above 600 px on a 2400 px tall screen.
     */
    public void updatePlacerPosition(){
        final int width = view.getWidth();
        final int height = view.getHeight();
        if(width == 0 || height == 0) return;
        view.getLocationInWindow(windowOffset);
        Resources res = view.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        if(CoordinateUtils.y(windowOffset)<dm.heightPixels/4) return;
        previewPlacer.setGeometry(windowOffset,width,height);
    }

    /**
     * Every tracker is told of the cancellation; a null array means there is nobody to tell.
     */
    @Override
    public void onCancelPanel(Panel panel) {
        SparseArray<PointerTracker> pointerTrackers = KeyboardAccess.getPointerTrackers();
        if(pointerTrackers != null){
            for (int i = 0; i < pointerTrackers.size(); i++) {
                PointerTracker tracker = pointerTrackers.valueAt(i);
                tracker.onPanelCancelled();
            }
        }
    }

    @Override
    public void showSlidingPreview(PointerTracker tracker) {
        ensurePlacerAttached();
        previewHelper.setPreviewPosition(tracker);
    }

    /**
     * Unlike onShowPanel, no bottom strip is added.
     */
    public void attachPanel(Panel panel){
        ensurePlacerAttached();
        if(panel.isShowing()) panel.dismiss();
        previewPlacer.addView(panel.getContainerView());
        activePanel = panel;
    }
    @Override
    protected void onUnbind() {
        dismissHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * KEYBOARD_SHOW_MORE carries a PointerTracker and the panel events carry a Panel; any other
     * payload type makes the cast throw ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event){
        if(event.type == UiEvent.UiEventType.KEYBOARD_SHOW_MORE){
            PointerTracker pointerTracker = (PointerTracker)event.payload;
            showMoreKeys(pointerTracker);
        }else if(event.type == UiEvent.UiEventType.KEYBOARD_SHOW_PANEL){
            Panel panel = (Panel)event.payload;
            attachPanel(panel);
        }else if(event.type == UiEvent.UiEventType.KEYBOARD_HIDE_PANEL){
            Panel panel = (Panel)event.payload;
            onDismissPanel(panel);
        } else if (event.type == UiEvent.UiEventType.KEYBOARD_REFRESH) {
            hidePanelIfShowing();
        }
    }


    /**
     * Returns at once if the placer already has a parent, so repeated calls are harmless. It also
     * defers while the view has no size, sits in the upper quarter of the screen, or the window
     * has no content view; views added to the placer meanwhile appear once it is attached.
     */
    private void ensurePlacerAttached() {
        if (previewPlacer.getParent() != null) {
            return;
        }
        final int parentWidth = view.getWidth();
        final int parentHeight = view.getHeight();
        if (parentWidth == 0 || parentHeight == 0) {
            return;
        }
        view.getLocationInWindow(windowOffset);
        Resources res = view.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        if (CoordinateUtils.y(windowOffset) < dm.heightPixels/4) {
            return;
        }

        final ViewGroup rootView = (ViewGroup) view.getRootView().findViewById(android.R.id.content);
        if (rootView == null) {
            return;
        }

        rootView.addView(previewPlacer);
        // Geometry is set right after attaching, from the offset just measured.
        previewPlacer.setGeometry(windowOffset, parentWidth, parentHeight);
    }
}
