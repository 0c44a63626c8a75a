package com.calvalio.account_unregister.model;

/**
 * One of the player's game roles, as the game passes them (a JSON array) to the deletion.
 */
public class AccountUnregisterGameRoleModel {
    public String role_name;
    public String role_level;
    public String server_name;
    public String last_login_time;
}
