/*
 * Builds a horizontal strip of social cards for either Facebook or Instagram, chosen by the extra
 * model's argument. Four parallel static arrays hold display names, icon drawables, Facebook page
 * ids and Instagram handles, all read at the same index. An entry added to one array must
 * therefore be added at the same position in all four. buildSocialList picks the id array for the
 * argument and skips empty ids, and bind hands the resulting list to a SocialAdapter on a
 * horizontal RecyclerView.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.extra;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.adapter.SocialAdapter;
import com.bralerix.inputmethod.keyboard.ui.model.ExtraModel;
import com.bralerix.inputmethod.keyboard.ui.model.SocialModel;
import com.bralerix.inputmethod.keyboard.ui.view.emoji.content.KikaRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SocialListItem extends ExtraItem {
    private static final String[] names = {
            "FC Barcelona", "Messi", "Suarez", "Rakitić",
            "Piqué", "Alba", "Umtiti", "Terstegen",
            "Sergi Roberto", "Ousmane Dembele",
            "Thomas Vermaelen", "AleixVidal22",
            "Nélson Semedo", "Jasper Cillessen"
    };

    private static final int[] icons = new int[] {
            R.drawable.ic_social_fcbarcelona,
            R.drawable.ic_social_leomessi,
            R.drawable.ic_social_luis,
            R.drawable.ic_social_rakitic_official,
            R.drawable.ic_social_gerard,
            R.drawable.ic_social_jordialba,
            R.drawable.ic_social_samuel,
            R.drawable.ic_social_mterstegen1,
            R.drawable.ic_social_sergi,
            R.drawable.ic_social_ousmane,
            R.drawable.ic_social_thomas,
            R.drawable.ic_social_aleix_vidal22,
            R.drawable.ic_social_nelson,
            R.drawable.ic_social_jasper
    };

    private static final String[] facebookPages = {
            "fcbarcelona",
            "leomessi",
            "LuisSuarez9",
            "rakitic.ivan.official",
            "3GerardPique",
            "jordialbaofficial",
            "SamuelUmtiti",
            "mterstegen1",
            "",
            "",
            "",
            "",
            "OficialNelsonSemedo",
            "jaspercillessen"
    };

    private static final String[] instagramHandles = {
            "fcbarcelona",
            "leomessi",
            "luissuarez9",
            "ivanrakitic",
            "3gerardpique",
            "jordialbaoficial",
            "samumtiti",
            "mterstegen1",
            "sergiroberto",
            "o.dembele7",
            "thomasvermaelen",
            "av22oficial",
            "nelsonsemedo50",
            "jaspercillessen"
    };

    /**
     * Returns an empty list when the argument is null or any integer other than 1 or 2. A
     * non-Integer argument fails the cast with ClassCastException.
     */
    private List<SocialModel> buildSocialList(ExtraModel extra) {
        List<SocialModel> list = new ArrayList<>();
        if (extra.getArg() != null) {
            String[] socialArray;
            switch ((Integer) extra.getArg()) {
                default:
                    return list;
                case 1:
                    socialArray = facebookPages;
                    break;
                case 2:
                    socialArray = instagramHandles;
                    break;
            }
            // Entries with an empty id are skipped, so with the arrays as listed, argument 1
            // yields 10 cards (indices 8 to 11 are empty) and argument 2 yields all 14. Index i
            // also reads names and icons, so those arrays must be at least as long as the chosen
            // array.
            for (int i = 0; i < socialArray.length; i++) {
                if (!TextUtils.isEmpty(socialArray[i])) {
                    list.add(new SocialModel(
                            (int) extra.getArg(),
                            names[i],
                            socialArray[i],
                            icons[i]));
                }
            }
        }
        return list;
    }

    @Override
    public void bind(ExtraModel extra) {
        KikaRecyclerView recyclerView = (KikaRecyclerView) viewFinder.find(R.id.recycler_view).getView();
        // Horizontal and not reversed, so the cards run in array order along the strip.
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                viewFinder.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        List<SocialModel> list = buildSocialList(extra);
        recyclerView.setAdapter(new SocialAdapter(viewFinder.getContext(), list));
    }
}
