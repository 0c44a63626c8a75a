/*
 * Supplies GameFloatDialog with the portrait settings of the float panel: a layout name, the
 * "port" orientation tag, a GameFloatSidebarPortItemView for each bar entry, and the layout params
 * of each side-bar item.
 */
package com.calvalio.gamecenter.floatball.page;

import android.widget.LinearLayout;

import com.calvalio.gamecenter.floatball.model.GameFloatConfigResp;
import com.calvalio.gamecenter.floatball.widget.FloatSidebarItem;
import com.calvalio.gamecenter.floatball.widget.GameFloatSidebarPortItemView;

/**
 * The game-center panel in portrait: the side bar runs along the bottom, items share its width.
 */
public class GameFloatContainPortFragment extends GameFloatDialog {

    @Override
    public String getLayoutName() {
        return "gsc_game_activity_contain_port";
    }

    @Override
    public String getOrientation() {
        return "port";
    }

    @Override
    public FloatSidebarItem createBarItem(GameFloatConfigResp.GameFloatBarBean bar) {
        return new GameFloatSidebarPortItemView(getContext());
    }

    @Override
    public LinearLayout.LayoutParams newSideBarLayoutParams() {
        // Width 0 with weight 1 makes the LinearLayout share its width equally among items made
        // here. For example, four items each get a quarter. Height fills the bar.
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
    }
}
