/*
 * Immutable pair of suggestion filters that Session copies into its native options: whether to
 * block potentially offensive words, and which code points to block.
 */
package com.nordara.inputmethod;

public class SettingsValuesForSuggestion {

    public final boolean blockPotentiallyOffensive;
    public final int[] blockedCodePoints;

    public SettingsValuesForSuggestion(boolean blockPotentiallyOffensive, int[] blockedCodePoints) {
        this.blockPotentiallyOffensive = blockPotentiallyOffensive;
        this.blockedCodePoints = blockedCodePoints;
    }//SettingsValuesForSuggestion
}//SettingsValuesForSuggestion
