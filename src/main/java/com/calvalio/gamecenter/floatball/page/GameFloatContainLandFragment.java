/*
 * Supplies GameFloatDialog with the landscape settings of the float panel: a layout name, the
 * "land" orientation tag, a GameFloatSidebarItemView for each bar entry, and the layout params of
 * each side-bar item.
 */
package com.calvalio.gamecenter.floatball.page;

import android.widget.LinearLayout;

import com.calvalio.gamecenter.floatball.model.GameFloatConfigResp;
import com.calvalio.gamecenter.floatball.widget.FloatSidebarItem;
import com.calvalio.gamecenter.floatball.widget.GameFloatSidebarItemView;

/**
 * The game-center panel in landscape: the side bar is a column at the left, items stacked.
 */
public class GameFloatContainLandFragment extends GameFloatDialog {

    @Override
    public String getLayoutName() {
        return "gsc_game_activity_contain_land";
    }

    @Override
    public String getOrientation() {
        return "land";
    }

    @Override
    public FloatSidebarItem createBarItem(GameFloatConfigResp.GameFloatBarBean bar) {
        return new GameFloatSidebarItemView(getContext());
    }

    @Override
    public LinearLayout.LayoutParams newSideBarLayoutParams() {
        // Full width and content height, so each item spans the side bar's width and keeps its own
        // height.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
