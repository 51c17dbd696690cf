/*
 * ViewPager adapter that shows one match card per GameInfo. instantiateItem inflates
 * item_game_info, fills it from the game at that position and adds it to the container, and
 * destroyItem removes that same view. The page view is also the key object, which is why
 * isViewFromObject compares the view with it directly. The list passed to the constructor is held
 * by reference and read on every getCount and instantiateItem call.
 */
package com.bralerix.inputmethod.keyboard.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.binding.extra.GameItem;
import com.bralerix.model.app.GameInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * @Desc 游戏信息adpater
 */

public class GameInfoPagerAdapter extends PagerAdapter {

    private Context context;
    private List<GameInfo> games = new ArrayList<>();
    /**
     * A short date format for the default locale, fixed at construction; only the date of the
     * match is shown, with no time of day.
     */
    private DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT);

    public GameInfoPagerAdapter(Context context, List<GameInfo> games) {
        this.context = context;
        this.games = games;
    }

    private void bindGameInfo(View view, GameInfo gameInfo) {
        TextView info = (TextView) view.findViewById(R.id.info);
        TextView score = (TextView) view.findViewById(R.id.score);
        TextView time = (TextView) view.findViewById(R.id.time);
        ImageView hostIcon = (ImageView) view.findViewById(R.id.iv_host);
        TextView hostName = (TextView) view.findViewById(R.id.name_host);
        ImageView awayIcon = (ImageView) view.findViewById(R.id.iv_away);
        TextView awayName = (TextView) view.findViewById(R.id.name_away);
        // When a team object is missing, its name view keeps whatever text the layout had, and its
        // logo load below is skipped as well.
        if (gameInfo.hostTeam != null) {
            hostName.setText(gameInfo.hostTeam.name);
        }
        if (gameInfo.awayTeam != null) {
            awayName.setText(gameInfo.awayTeam.name);
        }
        // A score array with at least two entries switches the card to score mode, so scores 2 and
        // 1 display as "2  -  1" and the info text is hidden. Otherwise the info text shows.
        // INVISIBLE keeps the hidden view's space, so the card layout does not shift.
        if (gameInfo.score != null && gameInfo.score.length > 1) {
            info.setVisibility(View.INVISIBLE);
            score.setVisibility(View.VISIBLE);
            score.setText(gameInfo.score[0] + "  -  " + gameInfo.score[1]);
        } else {
            info.setVisibility(View.VISIBLE);
            score.setVisibility(View.INVISIBLE);
            info.setText(gameInfo.info);
        }
        // The Date constructor treats time as milliseconds since the epoch.
        Date date = new Date(gameInfo.time);
        time.setText(dateFormat.format(date));
        // A bundled logo found by team name in GameItem.logoResIds is used before the remote icon.
        // Either way, the placeholder color shows while loading and on error.
        if (gameInfo.hostTeam != null) {
            (GameItem.logoResIds.containsKey(gameInfo.hostTeam.name) ?
                    Glide.with(context).load(GameItem.logoResIds.get(gameInfo.hostTeam.name)) :
                    Glide.with(context).load(gameInfo.hostTeam.icon))
                    .placeholder(R.color.image_place_holder)
                    .error(R.color.image_place_holder)
                    .into(hostIcon);
        }

        if (gameInfo.awayTeam != null) {
            (GameItem.logoResIds.containsKey(gameInfo.awayTeam.name) ?
                    Glide.with(context).load(GameItem.logoResIds.get(gameInfo.awayTeam.name)) :
                    Glide.with(context).load(gameInfo.awayTeam.icon))
                    .placeholder(R.color.image_place_holder)
                    .error(R.color.image_place_holder)
                    .into(awayIcon);
        }

    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without a parent and added manually. The returned view is the
        // object the pager later hands back to isViewFromObject and destroyItem.
        View view = View.inflate(context, R.layout.item_game_info, null);
        bindGameInfo(view, games.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
