/*
 * A ListView adapter over the caller's list of game roles, one row per role. Each row is inflated
 * by layout name, reused through convertView, and has its four text views filled with name, level,
 * server and last login time, with a null value shown as empty text.
 */
package com.calvalio.account_unregister.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvalio.account_unregister.model.AccountUnregisterGameRoleModel;
import com.calvalio.base.utils.ResourceUtil;

import java.util.List;

/**
 * The game roles the player gives up, one row each: name, level, server and last login.
 */
public class AccountUnregisterGameRoleListViewAdapter extends BaseAdapter {
    public Context context;
    /**
     * The list is kept as the caller passed it, not copied, so changes made through the caller's
     * reference show up at the next redraw.
     */
    public List<AccountUnregisterGameRoleModel> roles;

    public AccountUnregisterGameRoleListViewAdapter(Context context, List<AccountUnregisterGameRoleModel> roles) {
        this.context = context;
        this.roles = roles;
    }

    @Override
    public int getCount() {
        return roles.size();
    }

    @Override
    public Object getItem(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the ListView has none to recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "gsc_activity_account_unregister_game_role"), parent, false);
        }
        AccountUnregisterGameRoleModel role = roles.get(position);
        // All four fields are rewritten every time, so a recycled row keeps nothing from the role
        // it showed before.
        text(convertView, "tv_gsc_account_unregister_game_role_name", role.role_name);
        text(convertView, "tv_gsc_account_unregister_game_role_level", role.role_level);
        text(convertView, "tv_gsc_account_unregister_game_role_server", role.server_name);
        text(convertView, "tv_gsc_account_unregister_game_role_time", role.last_login_time);
        return convertView;
    }

    /**
     * Finds a text view by its resource name and sets its value, turning null into an empty string
     * so a recycled row is cleared.
     */
    private void text(View row, String id, String value) {
        ((TextView) row.findViewById(ResourceUtil.getId(context, id))).setText(value != null ? value : "");
    }
}
