/*
 * Keeps the keyboard's subtype state as one lazily built instance: a catalog of all subtypes,
 * custom extra subtypes, the ordered active subtypes the user cycles through, the list of active
 * languages and the index of the current subtype. On first use, init loads the catalog and extras,
 * then loadState rebuilds the active lists from shared preferences, converting older stored
 * formats into the current one. Lookups search the catalog, then the extras, and fall back to
 * CurrentLocaleHolder.defaultSubtype. Every change to the active set or the index is written back
 * under "pref_added_subtypes" and "PREF_SUBTYPE_CURRENT". Changes to the extras are pushed to
 * KeyboardSettings as a styles string.
 */
package com.bralerix.subtype;

import android.text.TextUtils;

import com.android.inputmethod.latin.CurrentLocaleHolder;
import com.android.inputmethod.latin.SubtypeStore;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.android.inputmethod.latin.utils.SubtypeUtils;
import com.bralerix.IMEApplication;
import com.bralerix.download.log.LogUtils;
import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.utils.SharedPreferencesUtils;
import com.bralerix.utils.SubtypeKeyUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public class SubtypeContainer {
    /**
     * Set by getInstance and never cleared; isInitialized only checks whether it exists.
     */
    private static SubtypeContainer instance = null;
    /**
     * Replaced in init by DefaultSubtypes.getDefaults(); every lookup method searches this list
     * first.
     */
    private List<KeyboardSubtype> allSubtypes = new ArrayList<>();
    /**
     * Custom subtypes; whenever they change, notifyExtraSubtypesChanged rewrites the whole list
     * into KeyboardSettings.
     */
    private List<KeyboardSubtype> extraSubtypes = new ArrayList<>();
    /**
     * Ordered list that next and previous cycle through; currentIndex points into it.
     */
    private List<KeyboardSubtype> activeSubtypes = new ArrayList<>();
    /**
     * Locale strings, which can include languages that have no active subtype; these are stored
     * with a "0," prefix.
     */
    private List<String> activeLanguages = new ArrayList<>();
    /**
     * Mirrored in "PREF_SUBTYPE_CURRENT"; it can drift out of range, and loadState and
     * getCurrentSubtype then reset it to 0.
     */
    private int currentIndex = 0;
    /**
     * Makes the lone-"zz" replacement in getCurrentSubtype happen at most once per instance.
     */
    private boolean zzSwitched;

    private SubtypeContainer() {
    }

    /**
     * instance is assigned before init runs, so a getInstance call made while init is running
     * returns this same object instead of building another one. The first call reads preferences
     * and starts the dictionary update check.
     */
    public static SubtypeContainer getInstance() {
        if (instance == null) {
            instance = new SubtypeContainer();
            instance.init();
        }
        return instance;
    }

    /**
     * Returns null for an out-of-range index or a null slot, after logging an exception that lists
     * every slot; getNextSubtype and getPreviousSubtype then fall back to the default subtype.
     */
    private KeyboardSubtype getSubtypeByIndex(int index) {
        if (index < 0 || index >= activeSubtypes.size() || activeSubtypes.get(index) == null) {
            StringBuilder builder = new StringBuilder();
            builder.append(String.format("SubtypeContainer.getSubtypeByIndex has problem! mCurrentSubtypeIndex is %1$s pls check mActiveSubtypeDatas as below:", index));
            for (int i = 0; i < activeSubtypes.size(); i++) {
                builder.append(String.format((Locale) null, "%n%1$d%n", i));
                builder.append(activeSubtypes.get(i) != null ? activeSubtypes.get(i).toString() : "null");
            }
            LogUtils.logError(new Exception(builder.toString()));
            return null;
        }
        return activeSubtypes.get(index);
    }

    /**
     * Leaves the list alone if any active subtype is ASCII capable; otherwise it appends the
     * "en_US" catalog entry, or defaultSubtype if the catalog has none.
     */
    private void ensureDefaultSubtype(boolean save) {
        for (KeyboardSubtype subtype : activeSubtypes) {
            if (subtype.getAsciiCapable()) {
                return;
            }
        }
        addActiveSubtype(getSubtypeByLocale("en_US"), save);
    }

    /**
     * True only for a split pair with at least two parts whose locale and layout both match an
     * entry in SubtypeStore.builtinSubtypes; a bare locale such as "fr" is never builtin.
     */
    private boolean isBuiltinSubtype(String[] localeLayout) {
        if (localeLayout.length > 1) {
            for (KeyboardSubtype subtype : SubtypeStore.builtinSubtypes) {
                if (TextUtils.equals(localeLayout[0], subtype.getLocaleString()) && TextUtils.equals(localeLayout[1], subtype.getKeyboardLayout())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * For example, ["fr","bepo"] goes to getSubtype("fr","bepo"), while ["fr"] goes to
     * getSubtypeByLocale("fr").
     */
    private KeyboardSubtype parseSubtype(String[] localeLayout) {
        return localeLayout.length > 1 ? getSubtype(localeLayout[0], localeLayout[1]) : getSubtypeByLocale(localeLayout[0]);
    }

    /**
     * Counts a subtype as already present when equals holds, without comparing layouts, and then
     * returns without saving. Null slots found during the scan are removed first.
     */
    private void addActiveSubtype(KeyboardSubtype subtype, boolean save) {
        ListIterator<KeyboardSubtype> it = activeSubtypes.listIterator();
        while (it.hasNext()) {
            KeyboardSubtype item = it.next();
            if (item == null) {
                it.remove();
            } else if (item.equals(subtype)) {
                return;
            }
        }
        // Appending at the end leaves currentIndex pointing at the same subtype.
        activeSubtypes.add(subtype);
        String locale = subtype.getLocaleString();
        if (!activeLanguages.contains(locale)) {
            activeLanguages.add(locale);
        }
        if (save) {
            saveState();
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Unlike addActiveSubtype, this rejects deprecated subtypes and treats an entry as a duplicate
     * only when equals holds and the layouts also match.
     */
    private void addActiveSubtypeIfValid(KeyboardSubtype subtype, boolean save) {
        if (CurrentLocaleHolder.isDeprecated(subtype)) {
            return;
        }
        ListIterator<KeyboardSubtype> it = activeSubtypes.listIterator();
        while (it.hasNext()) {
            KeyboardSubtype item = it.next();
            if (item == null) {
                it.remove();
            } else if (item.equals(subtype) && TextUtils.equals(item.getKeyboardLayout(), subtype.getKeyboardLayout())) {
                return;
            }
        }
        activeSubtypes.add(subtype);
        String locale = subtype.getLocaleString();
        if (!activeLanguages.contains(locale)) {
            activeLanguages.add(locale);
        }
        if (save) {
            saveState();
        }
    }

    // When a locale is active both with the given layout and with another one, one of the two is
    // dropped: the given layout stays only while it is the current subtype.
    private void removeActiveSubtypeByPair(String locale, String layout) {
        int index1 = 0;
        int index2 = 0;
        boolean foundMatch = false;
        boolean foundOther = false;
        KeyboardSubtype item1 = null;
        KeyboardSubtype item2 = null;
        // Only the last entry of each kind is recorded, so with several other layouts for the
        // locale only one of them can be removed.
        for (int i = 0; i < activeSubtypes.size(); i++) {
            KeyboardSubtype item = activeSubtypes.get(i);
            if (locale.equals(item.getLocaleString())) {
                if (layout.equals(item.getKeyboardLayout())) {
                    index1 = i;
                    item1 = item;
                    foundMatch = true;
                } else {
                    index2 = i;
                    item2 = item;
                    foundOther = true;
                }
            }
        }
        // Nothing changes unless the locale is active both with the given layout and with another
        // one.
        if (!foundMatch || !foundOther) {
            return;
        }
        // Example: active is [en, fr:azerty, fr:bepo] with currentIndex 2 and layout "bepo". Then
        // index1 is 2, fr:azerty at index 1 is removed, and currentIndex drops to 1, still on
        // fr:bepo.
        if (index1 == currentIndex) {
            activeSubtypes.remove(item2);
            // The dropped subtype also leaves extraSubtypes; settings are rewritten only if it was
            // there.
            removeExtraSubtype(item2);
            if (index2 < currentIndex) {
                // Removing an entry before the current one shifts it left, so the index is
                // decremented to stay on the same subtype.
                currentIndex--;
                SharedPreferencesUtils.put(IMEApplication.getInstance(), "PREF_SUBTYPE_CURRENT", currentIndex);
                return;
            }
            return;
        }
        // The current subtype is not the given layout here, so the entry with the given layout is
        // the one dropped.
        activeSubtypes.remove(item1);
        removeExtraSubtype(item1);
        if (index1 < currentIndex) {
            currentIndex--;
            SharedPreferencesUtils.put(IMEApplication.getInstance(), "PREF_SUBTYPE_CURRENT", currentIndex);
        }
    }

    // Maps locale/layout pairs stored by older versions to the subtypes used now.
    private KeyboardSubtype getSpecialSubtype(String locale, String layout) {
        KeyboardSubtype keyboardSubtype;
        // Each pair is handled one of two ways. Some map to the catalog entry for the locale
        // through getSubtypeByLocale. Others build a new extra subtype, keyed by SubtypeKeyUtils,
        // and register it through addExtraSubtypeAndSave, which also rewrites the custom styles.
        if ("tr".equals(locale) && "turkish".equals(layout)) {
            keyboardSubtype = getSubtypeByLocale("tr");
        } else if ("fr_bepo".equals(locale) && "bepo".equals(layout)) {
            // addExtraSubtypeAndSave returns null when an equal subtype with the same layout is
            // already active; this method then returns null as well.
            keyboardSubtype = addExtraSubtypeAndSave(SubtypeUtils.create("fr", "bepo", SubtypeKeyUtils.getKey("fr", "bepo")));
        } else if ("myz".equals(locale) && "myanmar_zawgyi".equals(layout)) {
            keyboardSubtype = getSubtypeByLocale("my_MM");
        } else if ("my_MM".equals(locale) && "myanmar".equals(layout)) {
            keyboardSubtype = addExtraSubtypeAndSave(SubtypeUtils.create("my_MM", "myanmar", SubtypeKeyUtils.getKey("my_MM", "myanmar")));
        } else if ("vi_telex".equals(locale) && "qwerty".equals(layout)) {
            keyboardSubtype = addExtraSubtypeAndSave(SubtypeUtils.create("vi", "telex", SubtypeKeyUtils.getKey("vi", "telex")));
        } else if ("bs".equals(locale) && "bosnian".equals(layout)) {
            keyboardSubtype = getSubtypeByLocale("bs");
        } else if ("bs_cyrl".equals(locale) && "bosnian_cyrl".equals(layout)) {
            keyboardSubtype = addExtraSubtypeAndSave(SubtypeUtils.create("bs", "bosnian", SubtypeKeyUtils.getKey("bs", "bosnian")));
        } else if ("kok".equals(locale) && "konkani".equals(layout)) {
            keyboardSubtype = getSubtypeByLocale("kok");
        } else if ("kok_knda".equals(locale) && "konkani_knda".equals(layout)) {
            keyboardSubtype = addExtraSubtypeAndSave(SubtypeUtils.create("kok", "konkani", SubtypeKeyUtils.getKey("kok", "konkani")));
        } else if ("ne".equals(locale) && "hindi".equals(layout)) {
            keyboardSubtype = getSubtypeByLocale("ne");
        } else if ("ne_devanagari".equals(locale) && "nepali".equals(layout)) {
            keyboardSubtype = addExtraSubtypeAndSave(SubtypeUtils.create("ne", "nepali", SubtypeKeyUtils.getKey("ne", "nepali")));
        } else if ("mr".equals(locale) && "hindi".equals(layout)) {
            keyboardSubtype = getSubtypeByLocale("mr");
        } else if ("mr_inscript".equals(locale) && "marathi".equals(layout)) {
            keyboardSubtype = addExtraSubtypeAndSave(SubtypeUtils.create("mr", "marathi", SubtypeKeyUtils.getKey("mr", "marathi")));
        } else if ("ml".equals(locale) && "malayalam".equals(layout)) {
            keyboardSubtype = getSubtypeByLocale("ml");
        } else if ("ml_inscript".equals(locale) && "malayalam_inscript".equals(layout)) {
            keyboardSubtype = addExtraSubtypeAndSave(SubtypeUtils.create("ml", "malayalam", SubtypeKeyUtils.getKey("ml", "malayalam")));
        } else if ("gu".equals(locale) && "gujarati".equals(layout)) {
            keyboardSubtype = getSubtypeByLocale("gu");
        } else if ("gu_inscript".equals(locale) && "gujarati_inscript".equals(layout)) {
            keyboardSubtype = addExtraSubtypeAndSave(SubtypeUtils.create("gu", "gujarati", SubtypeKeyUtils.getKey("gu", "gujarati")));
        } else if ("as_bangla".equals(locale) && "assamese".equals(layout)) {
            keyboardSubtype = getSubtypeByLocale("as");
        } else if ("as".equals(locale) && "assamese_bangla".equals(layout)) {
            keyboardSubtype = addExtraSubtypeAndSave(SubtypeUtils.create("as", "assamese", SubtypeKeyUtils.getKey("as", "assamese")));
        } else if ("kn".equals(locale) && "kannada".equals(layout)) {
            keyboardSubtype = getSubtypeByLocale("kn");
        } else if ("kn_inscript".equals(locale) && "kannada_inscript".equals(layout)) {
            keyboardSubtype = addExtraSubtypeAndSave(SubtypeUtils.create("kn", "kannada", SubtypeKeyUtils.getKey("kn", "kannada")));
        } else if ("te".equals(locale) && "telugu".equals(layout)) {
            keyboardSubtype = getSubtypeByLocale("te");
        } else if ("te_inscript".equals(locale) && "telugu_inscript".equals(layout)) {
            keyboardSubtype = addExtraSubtypeAndSave(SubtypeUtils.create("te", "telugu", SubtypeKeyUtils.getKey("te", "telugu")));
        } else if ("pa".equals(locale) && "punjabi".equals(layout)) {
            keyboardSubtype = getSubtypeByLocale("pa");
        } else if ("pa_inscript".equals(locale) && "punjabi_inscript".equals(layout)) {
            keyboardSubtype = addExtraSubtypeAndSave(SubtypeUtils.create("pa", "punjabi", SubtypeKeyUtils.getKey("pa", "punjabi")));
        } else if ("or".equals(locale) && "oriya".equals(layout)) {
            keyboardSubtype = getSubtypeByLocale("or");
        } else if ("or_inscript".equals(locale) && "oriya_inscript".equals(layout)) {
            keyboardSubtype = addExtraSubtypeAndSave(SubtypeUtils.create("or", "oriya", SubtypeKeyUtils.getKey("or", "oriya")));
        } else if ("mni".equals(locale) && "manipuri".equals(layout)) {
            keyboardSubtype = getSubtypeByLocale("mni");
        } else if (!"mni_bengali".equals(locale) || !"manipuri_bengali".equals(layout)) {
            return null;
        } else {
            keyboardSubtype = addExtraSubtypeAndSave(SubtypeUtils.create("mni", "manipuri", SubtypeKeyUtils.getKey("mni", "manipuri")));
        }
        return keyboardSubtype;
    }

    private void init() {
        // The catalog and extras are filled before loadState because resolving stored pairs
        // searches both lists.
        this.allSubtypes = DefaultSubtypes.getDefaults();
        addExtraSubtypes(SubtypeStore.getInstance().getAdditionalSubtypes());
        loadState();
        // Runs only after the active state is loaded and saved.
        DictDownloadManager.getInstance().checkUpdates();
    }

    // Stored as "1,locale:layout" for languages with an active subtype and "0,locale" otherwise, joined by ';'.
    private void saveAddedSubtypes() {
        boolean exists;
        StringBuilder builder = new StringBuilder();
        // Only the first active subtype of each locale is written, so one layout per language is
        // kept. Example: languages [en_US, de] and active [en_US:qwerty] give
        // "1,en_US:qwerty;0,de".
        for (String locale : activeLanguages) {
            KeyboardSubtype subtype = null;
            Iterator<KeyboardSubtype> it = activeSubtypes.iterator();
            while (true) {
                if (it.hasNext()) {
                    KeyboardSubtype item = it.next();
                    if (TextUtils.equals(item.getLocaleString(), locale)) {
                        subtype = item;
                        exists = true;
                        break;
                    }
                } else {
                    exists = false;
                    break;
                }
            }
            if (exists) {
                builder.append("1,");
                builder.append(locale);
                builder.append(":");
                builder.append(subtype.getKeyboardLayout());
            } else {
                builder.append("0,");
                builder.append(locale);
            }
            builder.append(";");
        }
        // Drops the trailing separator; an empty language list stores "".
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) == ';') {
            builder.deleteCharAt(builder.length() - 1);
        }
        SharedPreferencesUtils.put(IMEApplication.getInstance(), "pref_added_subtypes", builder.toString());
    }

    /**
     * Writes both the language/layout list and the current index.
     */
    private void saveState() {
        saveAddedSubtypes();
        SharedPreferencesUtils.put(IMEApplication.getInstance(), "PREF_SUBTYPE_CURRENT", currentIndex);
    }

    private void loadState() {
        KeyboardSubtype subtype;
        IMEApplication context = IMEApplication.getInstance();
        // Both lists are rebuilt from scratch on each load.
        activeSubtypes.clear();
        activeLanguages.clear();
        // The index is read before the list it points into; its range is only checked at the end.
        currentIndex = SharedPreferencesUtils.get(context, "PREF_SUBTYPE_CURRENT", 0);
        String added = SharedPreferencesUtils.get(context, "pref_added_subtypes", null);
        if (!TextUtils.isEmpty(added)) {
            for (String addedItem : added.split(";")) {
                String[] info = addedItem.split(",");
                // Each entry is "flag,rest"; an entry without a comma is skipped.
                if (info.length > 1) {
                    if ("1".equals(info[0])) {
                        String[] localeLayout = info[1].split(":");
                        // A builtin pair resolves by locale alone, so the stored layout is dropped
                        // in favour of the catalog entry.
                        if (isBuiltinSubtype(localeLayout)) {
                            subtype = getSubtypeByLocale(localeLayout[0]);
                        } else {
                            subtype = parseSubtype(localeLayout);
                            // A deprecated subtype is swapped for its replacement from
                            // getEquivalentSubtype. The deprecated one itself is then rejected by
                            // addActiveSubtypeIfValid on the next step.
                            if (CurrentLocaleHolder.isDeprecated(subtype)) {
                                KeyboardSubtype equivalent = getEquivalentSubtype(subtype);
                                if (subtype != equivalent) {
                                    removeActiveSubtype(subtype);
                                    addActiveSubtypeIfValid(equivalent, false);
                                }
                            }
                        }
                        // Also records the locale in activeLanguages; "0," entries are added
                        // directly below, without a duplicate check.
                        addActiveSubtypeIfValid(subtype, false);
                    } else {
                        activeLanguages.add(info[1]);
                    }
                }
            }
            SubtypeStore.builtinSubtypes = null;
            // Collapses locales that, after loading, are active both with a migrated layout and
            // with another one.
            removeActiveSubtypeByPair("fr", "bepo");
            removeActiveSubtypeByPair("my_MM", "myanmar");
            removeActiveSubtypeByPair("vi", "telex");
        } else {
            // Migrates the older "PREF_SUBTYPE" format.
            String subtypes = SharedPreferencesUtils.get(context, "PREF_SUBTYPE", null);
            if (!TextUtils.isEmpty(subtypes)) {
                // The old format is comma-separated "locale:layout" or "locale". Every entry's
                // locale joins activeLanguages, whether or not it resolves.
                String[] tmpSubtypes = subtypes.split(",");
                for (int i = 0; i < tmpSubtypes.length; i++) {
                    if (!TextUtils.isEmpty(tmpSubtypes[i])) {
                        String[] localeLayout2 = tmpSubtypes[i].split(":");
                        activeLanguages.add(localeLayout2[0]);
                        if (isBuiltinSubtype(localeLayout2)) {
                            subtype = getSubtypeByLocale(localeLayout2[0]);
                        } else {
                            subtype = parseSubtype(localeLayout2);
                        }
                        addActiveSubtypeIfValid(subtype, false);
                    }
                }
                SubtypeStore.builtinSubtypes = null;
                removeActiveSubtypeByPair("fr", "bepo");
                removeActiveSubtypeByPair("my_MM", "myanmar");
                removeActiveSubtypeByPair("vi", "telex");
                // The old key is removed, so this migration runs only once.
                SharedPreferencesUtils.remove(context, "PREF_SUBTYPE");
            } else {
                // With nothing stored, the list starts with the subtype for the system locale,
                // plus an ASCII-capable one if that one is not.
                addActiveSubtype(getDefaultSubtype(), false);
                ensureDefaultSubtype(false);
            }
            // Merges the "lan" values of an older JSON array into activeLanguages. The key is
            // removed even when parsing fails, and the error is logged.
            String json = SharedPreferencesUtils.get(context, "keyActiveSubtype", null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    org.json.JSONArray jsonArray = new org.json.JSONArray(json);
                    for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                        String locale = jsonArray.getJSONObject(i2).getString("lan");
                        if (!activeLanguages.contains(locale)) {
                            activeLanguages.add(locale);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logError(e);
                }
                SharedPreferencesUtils.remove(context, "keyActiveSubtype");
            }
        }
        // Writes the current format, so the next load takes the "pref_added_subtypes" branch.
        saveState();
        // An index outside the loaded list falls back to the first subtype and clears the shadow
        // flag.
        if (currentIndex >= activeSubtypes.size() || currentIndex < 0) {
            currentIndex = 0;
            SharedPreferencesUtils.put(context, "PREF_SUBTYPE_CURRENT", currentIndex);
            SharedPreferencesUtils.put(context, "PREF_SUBTYPE_SHADOW", false);
        }
    }

    private KeyboardSubtype getDefaultSubtype() {
        // Example: system locale de-AT first tries an exact "de_AT" catalog entry, then
        // getSubtypeByLocale("de"), which can still end at defaultSubtype.
        Locale currentLocale = Locale.getDefault();
        if (!TextUtils.isEmpty(currentLocale.getCountry())) {
            String localeStr = currentLocale.getLanguage() + "_" + currentLocale.getCountry();
            for (KeyboardSubtype subtype : allSubtypes) {
                if (TextUtils.equals(localeStr, subtype.getLocaleString())) {
                    return subtype;
                }
            }
        }
        return getSubtypeByLocale(currentLocale.getLanguage());
    }

    /**
     * Returns the argument itself when there is no replacement; loadState relies on comparing
     * references to tell the two cases apart.
     */
    public KeyboardSubtype getEquivalentSubtype(KeyboardSubtype subtype) {
        String defaultRegion = CurrentLocaleHolder.getReplacement(subtype);
        if (defaultRegion != null) {
            return getSubtypeByLocale(defaultRegion);
        }
        return subtype;
    }

    public KeyboardSubtype addExtraSubtype(KeyboardSubtype subtype, boolean save) {
        // The duplicate check scans activeSubtypes and prunes null slots from it. extraSubtypes is
        // appended to without any check. A null return means a matching subtype is already active.
        ListIterator<KeyboardSubtype> it = activeSubtypes.listIterator();
        while (it.hasNext()) {
            KeyboardSubtype item = it.next();
            if (item == null) {
                it.remove();
            } else if (item.equals(subtype) && TextUtils.equals(item.getKeyboardLayout(), subtype.getKeyboardLayout())) {
                return null;
            }
        }
        // save false defers the settings write; addExtraSubtypes uses that for bulk loading.
        extraSubtypes.add(subtype);
        if (save) {
            notifyExtraSubtypesChanged();
        }
        return subtype;
    }

    /**
     * Search order is catalog, extras, then the special mapping, and finally defaultSubtype, so an
     * unknown pair yields defaultSubtype rather than null.
     */
    public KeyboardSubtype getSubtype(String locale, String layout) {
        for (KeyboardSubtype item : allSubtypes) {
            String itemLocale = item.getLocaleString();
            String itemLayout = item.getKeyboardLayout();
            if (locale.equals(itemLocale) && layout.equals(itemLayout)) {
                return item;
            }
        }
        for (KeyboardSubtype item2 : extraSubtypes) {
            String itemLocale2 = item2.getLocaleString();
            String itemLayout2 = item2.getKeyboardLayout();
            if (locale.equals(itemLocale2) && layout.equals(itemLayout2)) {
                return item2;
            }
        }
        KeyboardSubtype specialSubtype = getSpecialSubtype(locale, layout);
        return specialSubtype != null ? specialSubtype : CurrentLocaleHolder.defaultSubtype;
    }

    /**
     * Persists only the language list, not the index.
     */
    public void addActiveLanguage(String language) {
        if (!activeLanguages.contains(language)) {
            activeLanguages.add(language);
            saveAddedSubtypes();
        }
    }

    public void addExtraSubtypes(KeyboardSubtype[] subtypes) {
        for (KeyboardSubtype subtype : subtypes) {
            addExtraSubtype(subtype, false);
        }
    }

    /**
     * Unlike getSubtype, this searches the catalog alone and returns null on no match.
     */
    public KeyboardSubtype findSupportedSubtype(String locale, String layout) {
        for (KeyboardSubtype item : allSubtypes) {
            String itemLocale = item.getLocaleString();
            String itemLayout = item.getKeyboardLayout();
            if (locale.equals(itemLocale) && layout.equals(itemLayout)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Selects the first active entry equal to the argument, removing null slots it passes;
     * previousIndex already accounts for those removals. If nothing matches, the index is left as
     * it was. The index is persisted, and the shadow flag cleared, only when the index actually
     * changes.
     */
    public void setCurrentSubtype(KeyboardSubtype subtype) {
        ListIterator<KeyboardSubtype> it = activeSubtypes.listIterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            KeyboardSubtype item = it.next();
            if (item == null) {
                it.remove();
            } else if (item.equals(subtype)) {
                int index = it.previousIndex();
                if (currentIndex != index) {
                    currentIndex = index;
                    SharedPreferencesUtils.put(IMEApplication.getInstance(), "PREF_SUBTYPE_CURRENT", currentIndex);
                    SharedPreferencesUtils.put(IMEApplication.getInstance(), "PREF_SUBTYPE_SHADOW", false);
                }
                break;
            }
        }
    }

    /**
     * Removes the first matching string; any active subtypes of that language stay active.
     */
    public void removeActiveLanguage(String language) {
        if (activeLanguages.contains(language)) {
            activeLanguages.remove(language);
            saveAddedSubtypes();
        }
    }

    /**
     * Refuses to remove the last remaining subtype, a null or an absent one. Example: with [A,B,C]
     * and current 2, removing A makes the current index 1, still C. Removing C instead leaves
     * index 2 past the end, so it wraps to 0 and A becomes current. The language stays listed and
     * is saved with "0,".
     */
    public KeyboardSubtype removeActiveSubtype(KeyboardSubtype subtype) {
        if (this.activeSubtypes == null || this.activeSubtypes.size() == 1 || subtype == null || !this.activeSubtypes.contains(subtype)) {
            return null;
        }
        int index = this.activeSubtypes.indexOf(subtype);
        this.activeSubtypes.remove(subtype);
        if (index < this.currentIndex) {
            this.currentIndex--;
        } else if (index == this.currentIndex) {
            if (this.currentIndex >= this.activeSubtypes.size()) {
                this.currentIndex = 0;
            }
            setCurrentSubtype(this.activeSubtypes.get(this.currentIndex));
        }
        saveState();
        return subtype;
    }

    /**
     * Matches an exact locale or the part before the first underscore, taking the first hit in
     * catalog order. For example, "tr" matches "tr_TR", but "en_US" does not match a plain "en"
     * entry. Returns defaultSubtype when nothing matches.
     */
    public KeyboardSubtype getSubtypeByLocale(String localeStr) {
        for (KeyboardSubtype item : allSubtypes) {
            String locale = item.getLocaleString();
            if (TextUtils.equals(localeStr, locale) || (locale.contains("_") && TextUtils.equals(localeStr, locale.substring(0, locale.indexOf("_"))))) {
                return item;
            }
        }
        return CurrentLocaleHolder.defaultSubtype;
    }

    /**
     * Returns the live list, so changes made through it skip saving and index adjustment.
     */
    public List<KeyboardSubtype> getActiveSubtypes() {
        return activeSubtypes;
    }

    /**
     * Exact locale match only, returning null when none exists, unlike getSubtypeByLocale.
     */
    public KeyboardSubtype findSubtypeByLocale(String locale) {
        for (KeyboardSubtype item : allSubtypes) {
            if (TextUtils.equals(locale, item.getLocaleString())) {
                return item;
            }
        }
        return null;
    }

    public List<KeyboardSubtype> getAllSubtypes() {
        return this.allSubtypes;
    }

    public void addActiveSubtypeAndSave(KeyboardSubtype subtype) {
        addActiveSubtypeIfValid(subtype, true);
    }

    public KeyboardSubtype addExtraSubtypeAndSave(KeyboardSubtype subtype) {
        return addExtraSubtype(subtype, true);
    }

    public List<String> getActiveLanguages() {
        return activeLanguages;
    }

    /**
     * Wraps forward; for example, with size 3 and index 2 the next index is 0. With an empty list
     * the index becomes 0, lookup fails and the fallback below runs.
     */
    public KeyboardSubtype getNextSubtype() {
        KeyboardSubtype nextSubtype = null;
        if (activeSubtypes != null) {
            currentIndex++;
            if (currentIndex >= activeSubtypes.size()) {
                currentIndex = 0;
            }
            nextSubtype = getSubtypeByIndex(currentIndex);
        } else {
            LogUtils.logError(new Exception("SubtypeContainer.getNextSubtype has problem! mActiveSubtypeDatas is null!"));
        }
        if (nextSubtype != null) {
            SharedPreferencesUtils.put(IMEApplication.getInstance(), "PREF_SUBTYPE_CURRENT", currentIndex);
            SharedPreferencesUtils.put(IMEApplication.getInstance(), "PREF_SUBTYPE_SHADOW", false);
            return nextSubtype;
        }
        // The fallback appends the default subtype and saves, leaving currentIndex as set above.
        addActiveSubtype(CurrentLocaleHolder.defaultSubtype, true);
        return CurrentLocaleHolder.defaultSubtype;
    }

    /**
     * Settings are rewritten only when the subtype was actually in the extras.
     */
    public void removeExtraSubtype(KeyboardSubtype subtype) {
        if (extraSubtypes.remove(subtype)) {
            notifyExtraSubtypesChanged();
        }
    }

    /**
     * Wraps backward, from index 0 to the last index. With an empty list the index becomes -1; the
     * fallback then saves -1, which getCurrentSubtype later resets to 0.
     */
    public KeyboardSubtype getPreviousSubtype() {
        KeyboardSubtype previousSubtype = null;
        if (activeSubtypes != null) {
            currentIndex--;
            if (currentIndex < 0) {
                currentIndex = activeSubtypes.size() - 1;
            }
            previousSubtype = getSubtypeByIndex(currentIndex);
        } else {
            LogUtils.logError(new Exception("SubtypeContainer.getLastSubtype has problem! mActiveSubtypeDatas is null!"));
        }
        if (previousSubtype != null) {
            SharedPreferencesUtils.put(IMEApplication.getInstance(), "PREF_SUBTYPE_CURRENT", currentIndex);
            SharedPreferencesUtils.put(IMEApplication.getInstance(), "PREF_SUBTYPE_SHADOW", false);
            return previousSubtype;
        }
        addActiveSubtype(CurrentLocaleHolder.defaultSubtype, true);
        return CurrentLocaleHolder.defaultSubtype;
    }

    public KeyboardSubtype getCurrentSubtype() {
        KeyboardSubtype currentSubtype;
        // Requires at least one active subtype; an out-of-range index is reset to 0 and persisted
        // before the read.
        if (currentIndex >= activeSubtypes.size() || currentIndex < 0) {
            currentIndex = 0;
            SharedPreferencesUtils.put(IMEApplication.getInstance(), "PREF_SUBTYPE_CURRENT", currentIndex);
            SharedPreferencesUtils.put(IMEApplication.getInstance(), "PREF_SUBTYPE_SHADOW", false);
        }
        currentSubtype = activeSubtypes.get(currentIndex);
        // With the shadow flag set, the replacement subtype is returned while the stored index and
        // list stay unchanged.
        if (SharedPreferencesUtils.get(IMEApplication.getInstance(), "PREF_SUBTYPE_SHADOW", false)) {
            currentSubtype = getEquivalentSubtype(currentSubtype);
        }
        // Once, replace a lone "zz" subtype with the one matching the current locale.
        if (currentSubtype != null && !zzSwitched && instance.getActiveSubtypes().size() == 1 && "zz".equals(currentSubtype.getLocaleString())) {
            // If the locale resolves to a "zz" or "ZZ_zz" subtype, zzSwitched stays false and the
            // check repeats on later calls.
            KeyboardSubtype subtype = instance.getSubtypeByLocale(LocaleUtils.getCurrentLocale());
            if (!"zz".equals(subtype.getLocaleString()) && !"ZZ_zz".equals(subtype.getLocaleString())) {
                instance.addActiveSubtypeAndSave(subtype);
                instance.setCurrentSubtype(subtype);
                zzSwitched = true;
                currentSubtype = subtype;
            }
        }
        return currentSubtype;
    }

    /**
     * Copies the whole extras list into an array and stores its serialized form as the custom
     * input styles.
     */
    public void notifyExtraSubtypesChanged() {
        List<KeyboardSubtype> tmps = getExtraSubtypes();
        KeyboardSubtype[] subtypes = new KeyboardSubtype[tmps.size()];
        for (int i = 0; i < tmps.size(); i++) {
            subtypes[i] = tmps.get(i);
        }
        KeyboardSettings.setCustomInputStyles(SubtypeUtils.toStylesString(subtypes));
    }

    /**
     * Returns the live list; adding to it directly skips the settings write that
     * notifyExtraSubtypesChanged performs.
     */
    public List<KeyboardSubtype> getExtraSubtypes() {
        return extraSubtypes;
    }
}
