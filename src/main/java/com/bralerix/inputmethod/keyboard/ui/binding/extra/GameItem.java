/*
 * Shows a pageable list of games in a keyboard extra panel, fetched from the game API with a
 * bundled JSON asset as fallback. bind looks up the pager, arrow buttons and progress bar, starts
 * loadGames and registers for bus events. The request callback reaches showGames either directly
 * or through loadDefaultGames, and showGames builds a fresh adapter and jumps to the list's
 * current game. Arrow clicks and page-change callbacks share currentIndex, while the loading flag
 * blocks navigation and repeated reloads until a list is shown. onUnbind cancels the pending
 * request and unregisters, so it must follow each bind.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.extra;

import android.content.res.AssetManager;
import android.graphics.PorterDuff;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.bluelinelabs.logansquare.LoganSquare;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.adapter.GameInfoPagerAdapter;
import com.bralerix.inputmethod.keyboard.ui.common.UiEvent;
import com.bralerix.inputmethod.keyboard.ui.model.ExtraModel;
import com.bralerix.model.app.GameInfo;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;
import com.bralerix.util.FileUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class GameItem extends ExtraItem implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    /**
     * Maps a team's display name to its logo drawable. The map is static and mutable and shared by
     * every instance, and a lookup needs the exact spelling, accents included, or it misses.
     */
    public static Map<String, Integer> logoResIds = new android.util.ArrayMap<>();

    static {
        logoResIds.put("Alavés", R.drawable.ic_logo_alaves);
        logoResIds.put("At. Madrid", R.drawable.ic_logo_atmadrid);
        logoResIds.put("Athletic Club", R.drawable.ic_logo_athletic);
        logoResIds.put("Bayern Munich", R.drawable.ic_logo_bayern);
        logoResIds.put("Betis", R.drawable.ic_logo_betis);
        logoResIds.put("Celta", R.drawable.ic_logo_celta);
        logoResIds.put("Chelsea", R.drawable.ic_logo_chelsea);
        logoResIds.put("Deportivo", R.drawable.ic_logo_deportivo);
        logoResIds.put("Eibar", R.drawable.ic_logo_eibar);
        logoResIds.put("Espanyol", R.drawable.ic_logo_espanyol);
        logoResIds.put("FC Barcelona", R.drawable.ic_logo_barcelona);
        logoResIds.put("Getafe", R.drawable.ic_logo_getafe);
        logoResIds.put("Juventus", R.drawable.ic_logo_juventus);
        logoResIds.put("Las Palmas", R.drawable.ic_logo_palmas);
        logoResIds.put("Leganés", R.drawable.ic_logo_leganes);
        logoResIds.put("Levante", R.drawable.ic_logo_levante);
        logoResIds.put("Liverpool", R.drawable.ic_logo_liverpool);
        logoResIds.put("Málaga", R.drawable.ic_logo_malaga);
        logoResIds.put("Man. United", R.drawable.ic_logo_manunited);
        logoResIds.put("Manchester City", R.drawable.ic_logo_manchestercity);
        logoResIds.put("Olympiacos", R.drawable.ic_logo_olympiacos);
        logoResIds.put("PSG", R.drawable.ic_logo_psg);
        logoResIds.put("R. Sociedad", R.drawable.ic_logo_sociedad);
        logoResIds.put("Real Madrid", R.drawable.ic_logo_realmadrid);
        logoResIds.put("Roma", R.drawable.ic_logo_roma);
        logoResIds.put("Sevilla", R.drawable.ic_logo_sevilla);
        logoResIds.put("Sporting CP", R.drawable.ic_logo_sportingcp);
        logoResIds.put("Tottenham", R.drawable.ic_logo_tottenham);
        logoResIds.put("Valencia", R.drawable.ic_logo_valencia);
        logoResIds.put("Villarreal", R.drawable.ic_logo_villarreal);
    }

    private ViewPager pager;
    private View leftButton;
    private View rightButton;
    private GameInfoPagerAdapter adapter;
    /**
     * Index of the page currently shown; onPageSelected and the arrow clicks both update it.
     */
    private int currentIndex;
    /**
     * Index of the current game as given by the last loaded list; the refresh event compares it
     * with currentIndex to choose between scrolling back and reloading.
     */
    private int current;
    private Call<ResultData<GameInfo.GameInfoList>> request;
    private ProgressBar progressBar;
    /**
     * True from loadGames until showGames finishes; while it is set, arrow clicks and
     * refresh-triggered reloads are ignored.
     */
    private boolean loading;

    private void loadGames() {
        loading = true;
        showProgress();
        // The call is kept in a field so onUnbind can cancel it if the item is unbound while the
        // call is pending.
        request = RequestManager.getInstance().getGameApi().getGameInfo();
        request.enqueue(new RequestManager.RequestCallback() {
            public void handleResult(Response<ResultData<GameInfo.GameInfoList>> response, ResultData<GameInfo.GameInfoList> data) {
                // A missing level (no body, no data or no list) falls back to the bundled list
                // rather than leaving the pager empty.
                if (data == null || data.data == null || data.data.list == null) {
                    loadDefaultGames();
                } else {
                    showGames(data.data);
                }
            }

            @Override
            public void onError() {
                super.onError();
                loadDefaultGames();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                loadDefaultGames();
            }

            // Delegates to handleResult with an unchecked cast of the body.
            @Override
            public void success(Response response, Object data) {
                handleResult(response, (ResultData) data);
            }
        });
    }

    private void showGames(GameInfo.GameInfoList model) {
        hideProgress();
        // Both indexes start at the list's current game, so a refresh event right after loading
        // finds them equal and reloads.
        current = model.current;
        currentIndex = model.current;
        // Removing before adding keeps a single registration of this listener when showGames runs
        // again after a reload.
        pager.removeOnPageChangeListener(this);
        pager.setVisibility(View.VISIBLE);
        pager.addOnPageChangeListener(this);
        adapter = new GameInfoPagerAdapter(
                viewFinder.getContext(), model.list);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentIndex);
        loading = false;
    }

    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Fallback path: parses the asset with LoganSquare into the same model type the API returns
     * and shows it through showGames. On an IOException the error is printed and only the progress
     * bar is hidden.
     */
    private void loadDefaultGames() {
        hideProgress();
        AssetManager assets = viewFinder.getContext().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assets.open("default_game_info.json");
            GameInfo.GameInfoList model = LoganSquare.parse(inputStream, GameInfo.GameInfoList.class);
            showGames(model);
        } catch (IOException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.INVISIBLE);
        } finally {
            // Runs in finally so the asset stream is released on both the success path and the
            // error path.
            FileUtils.closeQuietly((Closeable) inputStream);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void bind(ExtraModel extra) {
        // The views must be looked up before loadGames runs, since its callbacks and the fallback
        // path use the progress bar and the pager.
        pager = viewFinder.find(R.id.view_pager).asViewPager();
        leftButton = viewFinder.find(R.id.left).getView();
        rightButton = viewFinder.find(R.id.right).getView();
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        progressBar = viewFinder.find(R.id.progress_bar).asProgressBar();
        // Tints the spinner with the theme's primary colour; SRC_IN keeps the drawable's shape and
        // replaces its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(
                android.support.v4.content.ContextCompat.getColor(viewFinder.getContext(), R.color.primary_color),
                PorterDuff.Mode.SRC_IN);
        loadGames();
        // Registered after the load starts. onUnbind unregisters, and EventBus throws if the same
        // object is registered twice without that step.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        // Sets the arrows by position: the first page disables left, the last page disables right,
        // and pages in between enable both. Example: with 5 pages, position 4 disables right and
        // enables left.
        if (currentIndex == 0) {
            leftButton.setEnabled(false);
            rightButton.setEnabled(true);
        } else if (currentIndex == adapter.getCount() - 1) {
            rightButton.setEnabled(false);
            leftButton.setEnabled(true);
        } else {
            leftButton.setEnabled(true);
            rightButton.setEnabled(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        // Stops the pending network call, if there is one, when the item is unbound.
        if (request != null) {
            request.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Both arrows do nothing until an adapter exists and no load is running. Otherwise the
        // index moves by one within 0 to getCount() - 1, and onPageSelected then repeats the same
        // assignment and updates the arrow states.
        switch (v.getId()) {
            case R.id.left:
                if (adapter == null || loading) {
                    return;
                }
                if (currentIndex > 0) {
                    pager.setCurrentItem(--currentIndex);
                }
                break;
            case R.id.right:
                if (adapter == null || loading) {
                    return;
                }
                if (currentIndex < adapter.getCount() - 1) {
                    pager.setCurrentItem(++currentIndex);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        // Delivered on the main thread. If the user has paged away from the list's current game,
        // the refresh only scrolls back to it with animation. Only when that page is already shown
        // does it hide the pager and fetch the list again, unless a load is running. Example:
        // current 2 and currentIndex 4 scroll to page 2, while 2 and 2 reload.
        if (event.type == UiEvent.UiEventType.BG_GAME_REFRESH) {
            if (current != currentIndex) {
                pager.setCurrentItem(current, true);
            } else {
                if (loading) return;
                pager.setVisibility(View.INVISIBLE);
                loadGames();
            }
        }
    }
}
