/*
 * Builds the emoji keyboard's category and key data, and splits text into emoji and plain runs.
 * loadAll reads each category's string array and turns every entry into a FunKeyItem through
 * createKey, which picks an icon for the current emoji style and drops entries that need a newer
 * SDK. It puts a recent category, rebuilt from saved preferences, first and tells the weakly held
 * listener on the main thread. A character trie over the loaded keys is built lazily on the first
 * splitEmojis call after loading, and matchLength walks it to measure each emoji. Recent keys live
 * in a deque capped at 28 and are saved through KeyboardSettings on each addRecent.
 */
package com.bralerix.inputmethod.keyboard.settings;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.CodePointUtils;
import com.android.inputmethod.latin.utils.DictionaryFileListFactory;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.IMEApplication;
import com.bralerix.inputmethod.keyboard.emoji.EmojiTable;
import com.bralerix.inputmethod.keyboard.emoji.FunKeyItem;
import com.bralerix.inputmethod.keyboard.internal.EmojiSpecParser;
import com.bralerix.inputmethod.keyboard.key.Key;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.ui.helper.BottomButtonHelper;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunCategoryModel;
import com.bralerix.util.DeviceInfoText;
import com.bralerix.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EmojiKeyboardLoader implements LoaderLifecycle {
    /**
     * Indexed by category id. Id 0 is the recent category and has no array, and ids 1–8 and 9–16
     * point at the same arrays. loadAll uses 9–16 on systems with the newer categories and 1, 6,
     * 2, 5, 7 otherwise, and buildCategories turns the id into the category name.
     */
    public static final int[] categoryResIds = {
            0, // recent: the recent keys, no array
            R.array.emoji_people, R.array.emoji_nature, R.array.emoji_food, R.array.emoji_activity,
            R.array.emoji_places, R.array.emoji_objects, R.array.emoji_symbols, R.array.emoji_flags,
            // the categories of systems with the newer emoji (supportsNewEmojiCategories)
            R.array.emoji_people, R.array.emoji_nature, R.array.emoji_food, R.array.emoji_activity,
            R.array.emoji_places, R.array.emoji_objects, R.array.emoji_symbols, R.array.emoji_flags,
    };
    private static final int RECENT_KEY_COUNT = 28;

    /**
     * Index 0 holds the recent keys, and each later entry holds one loaded category without its
     * trailing extra key; loadAll refills this list in place, so callers holding it see reloads.
     */
    private List<List<FunKeyItem>> categoryKeys = new ArrayList<>();
    private ArrayDeque<FunKeyItem> recentKeys = DictionaryFileListFactory.newArrayDeque();
    /**
     * Parallel to categoryIds; a loaded category's size counts its extra trailing key, so 50 emoji
     * give 51, while the recent size has no extra key.
     */
    private List<Integer> categorySizes = new ArrayList<>();
    private List<Integer> categoryIds = new ArrayList<>();
    private WeakReference<LoadListener> listener;
    /**
     * Keyed by char value; also the lock for the lazy build in matchLength.
     */
    private HashMap<Integer, TrieNode> trieRoot = new HashMap<>();
    private Handler handler;
    /**
     * Keyed by "recent" or by the category id as a string, e.g. "9"; each build overwrites entries
     * by name and never removes any.
     */
    private final Map<String, List<FunKeyItem>> keysByCategory = new HashMap<>();
    List<FunCategoryModel> categories = new ArrayList<>();

    private boolean loaded = false;

    /**
     * fallback emoji key items
     */
    private boolean fallbackEnabled = false;

    /**
     * a piece of text that is either one emoji or plain text
     */
    public static class TextSegment {
        public boolean isEmoji;
        public String text;
    }

    /**
     * One char of an emoji path: length gets the key's value where a key ends, and children stays
     * null until a longer key passes through.
     */
    private class TrieNode {
        TrieNode(int len) {
            this.length = len;
            this.children = null;
        }

        int length;
        HashMap<Integer, TrieNode> children;
    }

    /**
     * Returns 0 until loadAll has finished, so all text counts as plain. The first call after that
     * builds the trie under the trieRoot lock, and the size is checked again inside so that two
     * threads don't both build it.
     */
    private int matchLength(String text, int start) {
        if (trieRoot.size() == 0) {
            synchronized (trieRoot) {
                // check again, this may be initialized in another thread
                if (trieRoot.size() == 0) {
                    if (!loaded) {
                        return 0;
                    }
                    buildTrie();
                }
            }
        }
        return matchTrie(text, start, 0, trieRoot);
    }

    // return how far we got before we returned to root
    private int matchTrie(String text, int base, int rslt, HashMap<Integer, TrieNode> node) {
        if (node == null) {
            // is it followed by a skin tone modifier?
            if (rslt > 0 && base + rslt <= text.length() - 2) {
                int c = text.charAt(base + rslt);
                if (c == 0xD83C) {
                    c = text.charAt(base + rslt + 1);
                    if (c >= 0xDFFB && c <= 0xDFFF) {
                        return rslt + 2;
                    }
                }
            }
            return rslt; // we've found the longest match
        }
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // The text ran out partway down a path, so the count matched so far is returned.
        if (base + rslt >= text.length()) {
            return rslt;
        }
        int c = text.charAt(base + rslt);
        if (node.containsKey(c)) {
            return matchTrie(text, base, rslt + 1, node.get(c).children);
        } else {
            // a miss on the second half of a surrogate pair gives back its first half too
            return rslt > 0 && Character.isLowSurrogate((char) c) ? rslt - 1 : rslt; // does not contain, return now
        }
    }

    /**
     * get label of emojis when send to the user
     */
    public static String getLabel(Key key) {
        if (key == null) {
            return "";
        }

        String label = "";
        // Code -4 keys use their output text, or their label when that output is only whitespace;
        // a -4 key with null output text gives "". Other keys use their label, or "" if they have
        // none.
        if (key.getCode() == -4) {
            if (key.getOutputText() != null) {
                if (TextUtils.getTrimmedLength(key.getOutputText()) == 0) {
                    label = key.getLabel();
                } else {
                    label = key.getOutputText();
                }
                if (label == null) {
                    label = "";
                }
            }
        } else {
            if (key.getLabel() != null) {
                label = key.getLabel();
            }
        }
        return label;
    }

    /**
     * Skips null entries, which are logged, and entries that createKey rejects. The array index is
     * passed as textStyle, so it is never -1 here. An empty result comes back without the extra
     * key, so addCategory skips the category.
     */
    private List<FunKeyItem> loadCategory(Resources res, Context packageContext, int categoryId) {
        List<FunKeyItem> mainKeys = new ArrayList<>();
        String[] codes = res.getStringArray(categoryResIds[categoryId]);
        for (int i = 0 ; i < codes.length; i++) {
            if (codes[i] == null) {
                final String message = String.format((Locale)null,
                        "array[i] is null in EmojiView.getKeyboard! %n i is %1$d", i);
                LogUtils.logException(new Exception(message));
                continue;
            }

            FunKeyItem key = createKey(res, packageContext, codes[i], i, categoryId);
            if (key != null) {
                mainKeys.add(key);
            }
        }

        if (mainKeys.size() == 0) {
            return mainKeys;
        }

        // extra key at the end of each category
        FunKeyItem switchLang = new FunKeyItem(null, "", null, 0, 0, "", 0, 0, 0, 0, 0, 0, null, -1);
        switchLang.style = 0;
        // The extra key has code 0 and empty text; addCategory leaves it out of the classified
        // lists, but the size still counts it.
        mainKeys.add(switchLang);

        return mainKeys;
    }

    /**
     * Reads only the first 28 saved entries and skips -13. An Integer matches the first key with
     * that code, and a String matches the first key with that output text. Saved entries with no
     * match are dropped, which is how keys that are no longer loaded leave the recent list.
     */
    private List<FunKeyItem> orderByPreference(List<FunKeyItem> emojiKeys) {
        List<Object> keyLabels = CodePointUtils.stringToList(KeyboardSettings.getRecentEmojiKeys());
        List<FunKeyItem> ordered = new ArrayList<>();
        for (int i = 0 ; i < RECENT_KEY_COUNT && i < keyLabels.size(); i++) {
            Object o = keyLabels.get(i);
            if (o instanceof Integer) {
                int keyint = (Integer)o;
                if (keyint == -13) {
                    continue;
                }
                for (FunKeyItem key : emojiKeys) {
                    if (key != null && key.getCode() == keyint) {
                        ordered.add(key);
                        break;
                    }
                }
            } else if (o instanceof String) {
                String keystr = (String) o;
                for (FunKeyItem key : emojiKeys) {
                    if (key != null && keystr.equals(key.getOutputText())) {
                        ordered.add(key);
                        break;
                    }
                }
            }
        }
        return ordered;
    }

    /**
     * Pairs ids and key lists by position and stops at the shorter list, so categoryIds and
     * categoryKeys must stay aligned; id 0 is named "recent".
     */
    private void buildCategories(int style) {
        List<Integer> ids = getCategoryIds();
        List<List<FunKeyItem>> keys = getCategoryKeys();

        categories = new ArrayList<>();
        for (int i = 0; i < ids.size() && i < keys.size(); i++) {
            String category = ids.get(i).toString();
            if ("0".equals(category)) {
                category = "recent";
            }

            keysByCategory.put(category, keys.get(i));

            FunCategoryModel model = new FunCategoryModel(FunCategoryModel.PresentType.EMOJI_IMAGE, i, category, ids.get(i), style);
            categories.add(model);
        }
    }

    /**
     * Adds the key one char per level and stores length on the node of its last char. For example,
     * adding "ab" with 5 makes root['a'] a length-0 node whose children map holds 'b' with length
     * 5. Prefixes share nodes, so adding "a" later only sets that node's length and keeps its
     * children.
     */
    private void addToTrie(String key, int length, HashMap<Integer, TrieNode> node) {
        if (key == null || key.length() == 0) {
            return;
        }
        if (node == null) {
            return;
        }
        int s = key.charAt(0);
        if (key.length() == 1) {
            // an existing node only gets its length updated
            TrieNode existing = node.get(s);
            if (existing != null) {
                existing.length = length;
            } else {
                node.put(s, new TrieNode(length));
            }
            return;
        }
        // A node that was a leaf gets a children map here, so a longer key can extend a shorter
        // one.
        if (node.get(s) == null) {
            node.put(s, new TrieNode(0));
            node.get(s).children = new HashMap<>();
        } else {
            if (node.get(s).children == null) {
                node.get(s).children = new HashMap<>();
            }
        }
        addToTrie(key.substring(1), length, node.get(s).children);
    }

    /**
     * Every key, the extra one included, goes into mainKeys, which orderByPreference later
     * searches. The classified list leaves out the extra key, while sizes counts it.
     */
    private void addCategory(List<FunKeyItem> mainKeys,
                             List<Integer> sizes,
                             List<Integer> ids,
                             List<List<FunKeyItem>> classifiedKeys,
                             Resources res, int index) {
        List<FunKeyItem> keysOfIndex = loadCategory(res,
                ((KeyboardSettings)ServiceManager.get(ServiceType.SERVICE_SETTING)).getPackageContext(),
                index);
        if (keysOfIndex.size() > 0) {
            mainKeys.addAll(keysOfIndex);
            classifiedKeys.add(keysOfIndex.subList(0, keysOfIndex.size() - 1)); // exclude the extra trailing key
            sizes.add(keysOfIndex.size());
            ids.add(index);
        }
    }

    private void loadAll() {
        // Without the IME instance or its resources, nothing is loaded and loaded stays false, so
        // matchLength keeps returning 0 and no listener is told.
        if (LatinIME.c() == null || LatinIME.c().getResources() == null) {
            return;
        }
        Resources res = LatinIME.c().getResources();

        List<Integer> sizes = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        List<List<FunKeyItem>> classifiedItems = new ArrayList<>();
        List<FunKeyItem> rawKeys = new ArrayList<>();
        final String currentStyle = ((KeyboardSettings)
                (ServiceManager.get(ServiceType.SERVICE_SETTING))).getEmojiStyle();
        // EmojiTable is prepared only for the Default style and is released after every category
        // is built; the createKey calls made through addCategory fall between the two.
        if ("Default".equals(currentStyle)) {
            EmojiTable.prepare();
        }

        if (DeviceInfoText.supportsNewEmojiCategories()) {
            addCategory(rawKeys, sizes, ids, classifiedItems, res, 9);
            addCategory(rawKeys, sizes, ids, classifiedItems, res, 10);
            addCategory(rawKeys, sizes, ids, classifiedItems, res, 11);
            addCategory(rawKeys, sizes, ids, classifiedItems, res, 12);
            addCategory(rawKeys, sizes, ids, classifiedItems, res, 13);
            addCategory(rawKeys, sizes, ids, classifiedItems, res, 14);
            addCategory(rawKeys, sizes, ids, classifiedItems, res, 15);
            addCategory(rawKeys, sizes, ids, classifiedItems, res, 16);
        } else {
            addCategory(rawKeys, sizes, ids, classifiedItems, res, 1);

            addCategory(rawKeys, sizes, ids, classifiedItems, res, 6);

            addCategory(rawKeys, sizes, ids, classifiedItems, res, 2);

            addCategory(rawKeys, sizes, ids, classifiedItems, res, 5);
            addCategory(rawKeys, sizes, ids, classifiedItems, res, 7);
        }

        EmojiTable.release();

        // Recents are matched against all loaded keys and then put at position 0 of sizes and ids,
        // so they line up with categoryKeys.
        List<FunKeyItem> recents = orderByPreference(rawKeys);
        sizes.add(0, recents.size());
        ids.add(0, 0);

        // update recent emojis, remove invalidated keys
        categorySizes.clear();
        // The shared lists are cleared and refilled rather than replaced, so callers of
        // getCategoryKeys and getCategoryIds keep valid references.
        categoryIds.clear();
        recentKeys.clear();
        recentKeys.addAll(recents);
        categoryKeys.clear();
        categoryKeys.add(recents);
        categoryKeys.addAll(classifiedItems);
        categorySizes.addAll(sizes);
        categoryIds.addAll(ids);

        // Set before the notice is posted, so any listener added from here on is told at once by
        // setListener.
        loaded = true;

        buildCategories(BottomButtonHelper.getCurrentStyle());

        // notify the listener on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when this task runs, so one set after loadAll returns but
                // before the task runs is the one told.
                if (listener != null) {
                    LoadListener l = listener.get();
                    if (l != null) {
                        l.onLoadFinish(categories, keysByCategory);
                    }
                }
            }
        });
    }

    /**
     * Does nothing if the trie already has entries or if no keys are loaded. Code -4 keys add
     * their output text, and other keys add their code point as chars. An invalid code point
     * leaves the text empty, so addToTrie skips it, and each key's value goes in as the stored
     * length.
     */
    private void buildTrie() {
        if (trieRoot != null && trieRoot.size() > 0) {
            return;
        }
        if (trieRoot == null) {
            trieRoot = new HashMap<>();
        }
        if (categoryKeys == null || categoryKeys.size() == 0) {
            return;
        }
        for (int i = 0; i < categoryKeys.size(); ++i) {
            for (int j = 0; j < categoryKeys.get(i).size(); ++j) {
                FunKeyItem key = categoryKeys.get(i).get(j);
                String text = "";
                if (key.getCode() == -4) {
                    text = key.getOutputText();
                } else {
                    try {
                        char[] chars = Character.toChars(key.getCode());
                        if (chars != null && chars.length > 0) {
                            text = new String(chars);
                        }
                    } catch (IllegalArgumentException ie) {
                        // ignore
                    }
                }
                addToTrie(text, key.getValue(), trieRoot);
            }
        }
        // empty keys are ignored by addToTrie
        addToTrie("", 0, trieRoot);
        addToTrie("", 0, trieRoot);
        addToTrie("", 0, trieRoot);
        addToTrie("", 0, trieRoot);
        addToTrie("", 0, trieRoot);
        addToTrie("", 0, trieRoot);
        addToTrie("", 0, trieRoot);
        addToTrie("", 0, trieRoot);
        addToTrie("", 0, trieRoot);
        addToTrie("", 0, trieRoot);
    }

    /**
     * Returns null when the entry fails to parse or needs a newer SDK than the device has.
     * Category 17 keeps the entry as its label and outputs it with a trailing space, with no icon,
     * no SDK limit and label style -1. Other categories get label, code, output text, minimum SDK
     * and label style from EmojiSpecParser and EmojiTable, and look up an icon unless the style is
     * null or "System".
     */
    public FunKeyItem createKey(Resources res, Context packageContext, String code, int textStyle, int categoryId) {
        int keyCode = -4;
        String outputText = code;
        String label = code;
        int iconId = 0;
        int ver = 0;
        int labelStyle = -1;
        boolean readyToAssignIcon = false;

        if (categoryId == 17) {
            // the code itself is the label, output it followed by a space
            outputText = code + " ";
            readyToAssignIcon = false;
        } else {
            label = EmojiSpecParser.getLabel(code, categoryId);
            try {
                keyCode = EmojiSpecParser.getCode(code, keyCode);
                outputText = EmojiSpecParser.getOutputText(code);
            } catch (NumberFormatException e) {
                LogUtils.logException("parseCode failed! codeString is: " + code, e);
                return null;
            }

            ver = EmojiSpecParser.getMinSdkVersion(code);

            int localResId = EmojiTable.getLabelStyle(keyCode);
            labelStyle = localResId;

            KeyboardSettings settings = (KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING);
            readyToAssignIcon = true;
            // With a package context that has resources, the drawable is looked up by name there;
            // otherwise the table's icon id is tried first, then the same name in this app's own
            // resources.
            if (settings.getEmojiStyle() != null && !settings.getEmojiStyle().equals("System")) {
                if (keyCode == -4) {
                    // A pipe at index 0 also takes the no-pipe path.
                    int pipe = code.indexOf('|');
                    if (pipe <= 0) {
                        String testNoPipe = EmojiSpecParser.getCodePoints(code);
                        String rname = EmojiTable.getEmojiResName(testNoPipe, settings.getEmojiStyle());
                        if (packageContext != null && packageContext.getResources() != null) {
                            iconId = packageContext.getResources().getIdentifier(rname, "drawable", packageContext.getPackageName());
                        } else {
                            if (textStyle != -1) {
                                iconId = EmojiTable.getIconId(testNoPipe);
                            }
                            if (iconId == 0) {
                                iconId = res.getIdentifier(rname, "drawable", "com.nordara.keyboard.theme.fcbarcelona");
                            }
                        }
                    } else {
                        // try the part before the pipe first, then the part after it
                        String mainpart = code.substring(0, pipe);
                        String rname = EmojiTable.getEmojiResName(mainpart, settings.getEmojiStyle());
                        if (packageContext != null && packageContext.getResources() != null) {
                            iconId = packageContext.getResources().getIdentifier(rname, "drawable", packageContext.getPackageName());
                            if (iconId == 0) {
                                String substr = code.substring(pipe + 1);
                                rname = EmojiTable.getEmojiResName(substr, settings.getEmojiStyle());
                                iconId = packageContext.getResources().getIdentifier(rname,  "drawable", packageContext.getPackageName());
                            }
                        } else {
                            if (textStyle != -1) {
                                // Here the main part is parsed as a hex number.
                                iconId = EmojiTable.getIconId(Integer.parseInt(mainpart, 16));
                            }
                            if (iconId == 0) {
                                iconId = res.getIdentifier(rname, "drawable", "com.nordara.keyboard.theme.fcbarcelona");
                            }
                        }
                    }
                } else {
                    String rname = EmojiTable.getEmojiResName(keyCode, settings.getEmojiStyle());
                    if (packageContext != null && packageContext.getResources() != null) {
                        iconId = packageContext.getResources().getIdentifier(rname, "drawable", packageContext.getPackageName());
                    } else {
                        if (textStyle != -1) {
                            iconId = EmojiTable.getIconId(keyCode);
                        }
                        if (iconId == 0) {
                            iconId = res.getIdentifier(rname, "drawable", "com.nordara.keyboard.theme.fcbarcelona");
                        }
                    }
                }
                // For a named style, icons are marked ready only when the style is Default and
                // fallback is on; for System or no style, readiness follows the fallback flag
                // alone.
                readyToAssignIcon = TextUtils.equals(settings.getEmojiStyle(), "Default") && fallbackEnabled;
            } else if (fallbackEnabled){
                readyToAssignIcon = true;
            } else {
                readyToAssignIcon = false;
            }
        }

        // An entry whose minimum SDK is above the device's is left out; for example, ver 26 on an
        // SDK 24 device returns null.
        int keyIdentifier = Build.VERSION.SDK_INT;

        if (keyIdentifier < ver) {
            return null;
        }

        FunKeyItem key = new FunKeyItem(null, label, null, iconId, keyCode, outputText, 0, 0, 0, 0, 0, 0, res,
                labelStyle, readyToAssignIcon); // use the labelStyle field to tag the emoji given by table
        return key;
    }

    /**
     * Returns null for null or empty text. Each match becomes one emoji segment, and each
     * unmatched char joins the previous segment if that one is plain. For "hi" followed by one
     * emoji, 'h' starts a plain segment, 'i' joins it, and the emoji becomes a second segment.
     * Before loading finishes, the whole text is one plain segment.
     */
    public List<TextSegment> splitEmojis(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        List<TextSegment> result = new ArrayList<>();

        int i = 0;
        boolean found = false;
        TextSegment lastText = null;

        while (i < string.length()) {
            int len = matchLength(string, i);
            if (len == 0) {
                // not emoji, so combine adjacent non-emojis
                if (found || result.size() == 0) {
                    TextSegment ts = new TextSegment();
                    ts.text = string.substring(i, i + 1);
                    ts.isEmoji = false;
                    result.add(ts);
                } else {
                    // collapse new text into last one
                    lastText = result.get(result.size() - 1);
                    lastText.text += string.substring(i, i + 1);
                    result.set(result.size() - 1, lastText);
                }
                i += 1;
                found = false;
            } else {
                TextSegment ts = new TextSegment();
                ts.isEmoji = true;
                ts.text = string.substring(i, i + len);
                found = true;
                i += len;
                result.add(ts);
            }
        }

        return result;
    }

    @Override
    public void init() {
        loaded = false;

        fallbackEnabled = DeviceInfoText.isEmojiFallbackEnabled();
        // new Handler() binds to the calling thread's looper, so init must run on a thread that
        // has one; reload posts its work there later.
        handler = new Handler();

        // Loading runs synchronously on the caller's thread, while the listener is still told
        // through the main looper.
        loadAll();
    }

    @Override
    public void start() {

    }

    public interface LoadListener {
        void onLoadFinish(List<FunCategoryModel> categories, Map<String, List<FunKeyItem>> keysByCategory);
    }

    /**
     * Held weakly, so the caller must keep its own reference. If loading has already finished, the
     * listener is called at once on the caller's thread, not on the main thread.
     */
    public void setListener(LoadListener listener) {
        this.listener = new WeakReference<LoadListener>(listener);
        // notify at once if loading has already finished
        if (loaded && listener != null) {
            listener.onLoadFinish(this.categories, this.keysByCategory);
        }
    }

    /**
     * Queues a full loadAll on the handler from init; init must have run first, or handler is
     * null.
     */
    public void reload() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadAll();
            }
        });
    }


    public List<List<FunKeyItem>> getCategoryKeys() {
        return categoryKeys;
    }

    /**
     * Returns a copy, cut to 21 keys when emoji recommendation is on and to 28 otherwise, taken
     * under the same lock addRecent uses.
     */
    public List<FunKeyItem> getRecentKeys() {
        synchronized (this) {
            int count = RECENT_KEY_COUNT;
            if (KeyboardSettings.isEmojiRecommendationEnabled(IMEApplication.getInstance())) {
                count = 21;
            }
            List<FunKeyItem> list = new ArrayList<>();
            list.addAll(recentKeys);
            return count > list.size() ? list : list.subList(0, count);
        }
    }

    public List<Integer> getCategoryIds() {
        return categoryIds;
    }

    /**
     * add to the head to indicate that it's the most recent one
     * remove if there is previous member
     */
    public void addRecent(FunKeyItem key) {
        synchronized (this) {
            while (recentKeys.remove(key)) {			//让当前选中项先去掉，再重新加回去
            }

            // The key appears only once after this: adding B to [A, B, C] gives [B, A, C].
            recentKeys.addFirst(key);

            // if size > max, remove last one
            while (recentKeys.size() > RECENT_KEY_COUNT) {
                recentKeys.removeLast();
            }
            saveRecent();
        }
    }

    /**
     * Saves the keys in deque order, most recent first, writing each key's output text if it has
     * one and its code otherwise; orderByPreference reads these back, matching Strings by output
     * text and Integers by code.
     */
    private void saveRecent() {
        ArrayList<Object> copy = DictionaryFileListFactory.newArrayList();

        for (FunKeyItem key : recentKeys) {
            if (key == null) {
                continue; // skip null entries
            }
            // save the output text if exists, otherwise save code
            copy.add(key.getOutputText() != null ? key.getOutputText() : key.getCode());
        }

        KeyboardSettings.setRecentEmojiKeys(CodePointUtils.listToString(copy));
    }
}
