// Stand-in: the design library's TabLayout, holding which of its tabs is selected.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class TabLayout extends HorizontalScrollView {
    private Tab selectedTab;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static final class Tab {
        private TabLayout parent;
        private int position = -1;

        public int getPosition() {
            return position;
        }

        public void select() {
            if (parent != null) {
                // No listener is told, unlike the library's TabLayout.
                parent.selectedTab = this;
            }
        }
    }
}
