// Stand-in: the support library's PreferenceManager. Storage is the framework PreferenceManager's
// (the app's default shared preferences); preference XML is inflated into this package's classes
// (a tag without a package names one of them).
package android.support.v7.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import org.xmlpull.v1.XmlPullParser;

public class PreferenceManager {
    final android.preference.PreferenceManager framework;
    RecyclerView.Adapter adapter;

    PreferenceManager(Activity activity) {
        framework = new android.preference.PreferenceManager(activity, 100);
    }

    public SharedPreferences getSharedPreferences() {
        return framework.getSharedPreferences();
    }

    void notifyChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    PreferenceScreen inflate(Context context, int xmlResId, PreferenceScreen root) {
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // skip to the root element
            }
            if (root == null) {
                root = (PreferenceScreen) create(parser.getName(), context, attrs);
            }
            inflateChildren(parser, context, attrs, root);
            return root;
        } catch (Exception e) {
            throw new InflateException("Cannot inflate preferences: " + e, e);
        } finally {
            parser.close();
        }
    }

    /** Adds the elements inside the current one to parent; those inside a non-group are skipped. */
    private void inflateChildren(XmlPullParser parser, Context context, AttributeSet attrs, PreferenceGroup parent)
            throws Exception {
        int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            Preference preference = parent == null ? null : create(parser.getName(), context, attrs);
            if (preference != null) {
                parent.addPreference(preference);
            }
            inflateChildren(parser, context, attrs, preference instanceof PreferenceGroup ? (PreferenceGroup) preference : null);
        }
    }

    /**
     * Every tag becomes a class here, so intent and extra tags, which the library reads into the
     * parent, fail.
     */
    private static Preference create(String name, Context context, AttributeSet attrs) throws Exception {
        String className = name.indexOf('.') >= 0 ? name : "android.support.v7.preference." + name;
        return (Preference) Class.forName(className).getConstructor(Context.class, AttributeSet.class)
                .newInstance(context, attrs);
    }
}
