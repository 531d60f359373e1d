// Stand-in for the Umeng share SDK (not served by any registry): where the share board shows and how its rows look.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int SHAREBOARD_POSITION_CENTER = 0;
    public static final int SHAREBOARD_POSITION_BOTTOM = 1;
    public static final int BG_SHAPE_NONE = 0;
    public static final int BG_SHAPE_RECT = 1;

    public int position = SHAREBOARD_POSITION_CENTER;
    public int menuItemBackgroundShape = BG_SHAPE_RECT;

    public ShareBoardConfig setShareboardPostion(int position) {
        this.position = position;
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        this.menuItemBackgroundShape = shape;
        return this;
    }
}
