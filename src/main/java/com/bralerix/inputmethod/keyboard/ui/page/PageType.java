/*
 * Registers every page the keyboard can open, giving each its class, its instance policy and the
 * layer whose PageStack holds it. PageStack uses the class name as the key for matching the top
 * page, for findPage and for its single-instance cache. KeyboardViewManager uses the layer to pick
 * the stack.
 */
package com.bralerix.inputmethod.keyboard.ui.page;

import static com.bralerix.inputmethod.keyboard.ui.page.base.BaseBoard.BoardType.SINGLEINSTANCE;
import static com.bralerix.inputmethod.keyboard.ui.page.base.BaseBoard.BoardType.STANDARD;

import com.bralerix.inputmethod.keyboard.ui.page.base.BaseBoard;
import com.bralerix.inputmethod.keyboard.ui.page.base.BaseBoard.BoardType;
import com.bralerix.inputmethod.keyboard.ui.page.base.BaseBoard.PageLayer;
import com.bralerix.inputmethod.keyboard.ui.board.BgAlbumBoard;
import com.bralerix.inputmethod.keyboard.ui.board.FunEmojiBoard;
import com.bralerix.inputmethod.keyboard.ui.board.GuideEmojiBoard;
import com.bralerix.inputmethod.keyboard.ui.board.KeyboardBoard;
import com.bralerix.inputmethod.keyboard.ui.board.OptionBoard;
import com.bralerix.inputmethod.keyboard.ui.popup.FunctionEmojiPopup;
import com.bralerix.inputmethod.keyboard.ui.popup.GalleryPopup;
import com.bralerix.inputmethod.keyboard.ui.popup.ImagePopup;
import com.bralerix.inputmethod.keyboard.ui.popup.WallpaperPopup;

/**
 * Describes the PageType registration info.
 */
public enum PageType {
    /**
     * Page types.
     */
    BOARD_INPUT(KeyboardBoard.class,
            SINGLEINSTANCE,
            PageLayer.BOARD),
    BOARD_EMOJI(FunEmojiBoard.class,
            SINGLEINSTANCE,
            PageLayer.BOARD),
    BOARD_BG_ALBUM(BgAlbumBoard.class,
            SINGLEINSTANCE,
            PageLayer.BOARD),
    BOARD_OPTION(OptionBoard.class,
            SINGLEINSTANCE,
            PageLayer.BOARD),
    /**
     * STANDARD: a new page is created on every push, and it is destroyed when it leaves the stack.
     */
    BOARD_GUIDE_FUNCTION_EMOJI(GuideEmojiBoard.class,
            STANDARD,
            PageLayer.BOARD),
    /**
     * Pop types.
     */
    POPUP_IMAGE(ImagePopup.class,
            SINGLEINSTANCE,
            PageLayer.POPUP),
    POPUP_WALLPAPER(WallpaperPopup.class,
            SINGLEINSTANCE,
            PageLayer.POPUP),
    POPUP_GALLERY(GalleryPopup.class,
            SINGLEINSTANCE,
            PageLayer.POPUP),
    /**
     * Despite its POPUP prefix, this page sits on the FLOAT layer, so it is handled by the float
     * stack.
     */
    POPUP_FUNCTION_EMOJI(FunctionEmojiPopup.class,
            STANDARD,
            PageLayer.FLOAT);

    private Class pageClass;
    private BoardType instancePolicy;
    private PageLayer layer;

    PageType(Class pageClazz, BoardType instancePolicy, PageLayer layer) {
        this.pageClass = pageClazz;
        this.instancePolicy = instancePolicy;
        this.layer = layer;
    }

    /**
     * Builds the page by reflection, which needs an accessible no-argument constructor; if any
     * exception is thrown, it returns null.
     */
    public <T extends BaseBoard> T createPage() {
        try {
            return (T) pageClass.newInstance();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * The fully qualified class name, which PageStack compares with getClass().getName() of the
     * pages it holds.
     */
    public String getPageClassName() {
        return pageClass.getName();
    }

    public BoardType getInstancePolicy() {
        return instancePolicy;
    }

    public PageLayer getLayer() {
        return layer;
    }
}
