/*
 * Reads and writes user records in the users table through a DbStore built on UserDbHelper, using
 * one shared instance. Each row keeps chosen fields as columns plus the whole UserInfoModel as
 * JSON in info. Readers rebuild the model from that JSON, then overlay last_login, login_time,
 * login_type and username from their columns. Flags are strings: last_login "1" marks the current
 * login and recode_state "1" marks a listed account. Save and update paths clear last_login on
 * every row before marking one row current. Most methods catch Throwable and log it under "db"
 * instead of throwing.
 */
package com.calvalio.base.db;

import android.content.ContentValues;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import com.google.gson.Gson;

import plugin.cache.DbStore;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDao {

    public static UserInfoDao instance;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created once in the constructor; every query, insert and update below goes through it.
     */
    public final DbStore store;

    /**
     * Uses the application context from CommonUtils, so no caller has to supply a Context.
     */
    public UserInfoDao() {
        store = DbStore.create(new UserDbHelper(CommonUtils.getApplication()));
    }

    /**
     * Same double-checked creation as a lazy singleton: the lock and the second null check make
     * sure at most one DbStore is opened.
     */
    public static UserInfoDao getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4152, new Class[0], UserInfoDao.class);
        if (result.isSupported) {
            return (UserInfoDao) result.result;
        }
        if (instance == null) {
            synchronized (UserInfoDao.class) {
                if (instance == null) {
                    instance = new UserInfoDao();
                }
            }
        }
        return instance;
    }

    public void reset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4161, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        clearAllLoginState();
    }

    /**
     * Clears the current login everywhere, then clears UpDataModel's info, so getLastLoggedInUser
     * returns null afterward. The leading getLastLoggedInUser call's result is not used.
     */
    public void clearAllLoginState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4160, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            getLastLoggedInUser();
            ContentValues lastLogin = new ContentValues();
            lastLogin.put("last_login", "0");
            // A null where clause makes the update apply to every row in the table.
            store.update("users", lastLogin, null, null);
            UpDataModel.setInfo(null);
        } catch (Throwable e) {
            UserInfoUtils.logExData("db", e);
        }
    }

    /**
     * Drops the in-memory info only when uid matches UpDataModel's uid. TextUtils.equals treats
     * two nulls as equal. Errors here are swallowed and not logged.
     */
    public final void clearInfoIfCurrent(String uid) {
        if (PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 4171, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (TextUtils.equals(uid, UpDataModel.getUid())) {
                UpDataModel.setInfo(null);
            }
        } catch (Throwable ignore) {
            
        }
    }

    /**
     * Only marks the row as no longer current; the row and its recode_state stay, so the account
     * is still listed by getRecordedUsers.
     */
    public void logout(String uid) {
        if (PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 4162, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        markLoggedOut(uid);
    }

    /**
     * Returns "" rather than null when there is no current row, or when its uid or access_key is
     * empty. A row without an access key therefore counts as no user.
     */
    public String getCurrentUid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4163, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            UserInfoModel model = getLastLoggedInUser();
            // Requiring access_key means a current row whose key was blanked by a later save still
            // reads as logged out.
            if (model == null || TextUtils.isEmpty(model.uid) || TextUtils.isEmpty(model.access_key)) {
                return "";
            }
            return model.uid;
        } catch (Throwable ignore) {
            return "";
        }
    }

    /**
     * Returns the current login row, taking the first one by descending login_time, or null when
     * none exists or reading fails.
     */
    public UserInfoModel getLastLoggedInUser() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4164, new Class[0], UserInfoModel.class);
        if (result.isSupported) {
            return (UserInfoModel) result.result;
        }
        try {
            // saveUserDetails and updateUser write last_login as the integer 1. The VARCHAR column
            // keeps it as the text "1", so this string argument matches it.
            String[] args = {"1"};
            List<ContentValues> list = store.query(false, "users", null, "last_login=?", args, null, null, "login_time DESC", null);
            if (list == null || list.size() <= 0) {
                return null;
            }
            ContentValues contentValues = list.get(0);
            // containsKey is true even when the stored info is null. In that case Gson's fromJson
            // returns null, the field writes throw, and the catch makes the method return null.
            if (contentValues.containsKey("info")) {
                Gson json = new Gson();
                UserInfoModel userInfoModel = json.fromJson(contentValues.getAsString("info"), UserInfoModel.class);
                // Column values replace the copies inside the JSON, because later writes such as
                // clearAllLoginState and markLoggedOut change only the columns.
                userInfoModel.last_login = contentValues.getAsString("last_login");
                userInfoModel.login_time = contentValues.getAsString("login_time");
                userInfoModel.login_type = contentValues.getAsString("login_type");
                userInfoModel.username = contentValues.getAsString("username");
                return userInfoModel;
            }
        } catch (Throwable e) {
            UserInfoUtils.logExData("db", e);
        }
        return null;
    }

    /**
     * Returns the first row whose login_type is "5". There is no ORDER BY and last_login is not
     * checked, so with several such rows the database's row order decides which one comes back.
     */
    public UserInfoModel getThirdPartyUser() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4165, new Class[0], UserInfoModel.class);
        if (result.isSupported) {
            return (UserInfoModel) result.result;
        }
        try {
            String[] args = {"5"};
            List<ContentValues> list = store.query(false, "users", null, "login_type=?", args, null, null, null, null);
            if (list != null && list.size() > 0) {
                ContentValues contentValues = list.get(0);
                if (contentValues.containsKey("info")) {
                    Gson json = new Gson();
                    UserInfoModel userInfoModel = json.fromJson(contentValues.getAsString("info"), UserInfoModel.class);
                    userInfoModel.last_login = contentValues.getAsString("last_login");
                    userInfoModel.login_time = contentValues.getAsString("login_time");
                    userInfoModel.login_type = contentValues.getAsString("login_type");
                    userInfoModel.username = contentValues.getAsString("username");
                    return userInfoModel;
                }
            }
        } catch (Throwable e) {
            UserInfoUtils.logExData("db", e);
        }
        return null;
    }

    /**
     * Looks up by primary key, so at most one row can match. Returns null when the uid is absent
     * or an error occurs. mergeUser and saveUserDetails use the result to choose between insert
     * and update.
     */
    public UserInfoModel getUser(String uid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 4157, new Class[]{String.class}, UserInfoModel.class);
        if (result.isSupported) {
            return (UserInfoModel) result.result;
        }
        try {
            List<ContentValues> list = store.query(false, "users", null, "uid=?", new String[]{uid}, null, null, null, null);
            if (list != null && list.size() > 0) {
                ContentValues contentValues = list.get(0);
                if (contentValues.containsKey("info")) {
                    Gson json = new Gson();
                    UserInfoModel userInfoModel = json.fromJson(contentValues.getAsString("info"), UserInfoModel.class);
                    userInfoModel.last_login = contentValues.getAsString("last_login");
                    userInfoModel.login_time = contentValues.getAsString("login_time");
                    userInfoModel.login_type = contentValues.getAsString("login_type");
                    userInfoModel.username = contentValues.getAsString("username");
                    return userInfoModel;
                }
            }
        } catch (Throwable e) {
            UserInfoUtils.logExData("db", e);
        }
        return null;
    }

    /**
     * Writes a user without calling clearAllLoginState, so other rows keep their last_login and
     * lastLogin is stored exactly as passed. A new uid is inserted with loginType. An existing row
     * is rewritten only when the incoming login_time is numerically greater: stored "1000" with
     * incoming "1200" updates, while incoming "900" leaves the row untouched. A null or
     * non-numeric login_time on either side makes parseLong throw, which is caught and logged, so
     * nothing is written.
     */
    public void mergeUser(String uid, String loginType, String username, UserInfoModel userInfoModel, int lastLogin) {
        if (PatchProxy.proxy(new Object[]{uid, loginType, username, userInfoModel, lastLogin}, this, changeQuickRedirect, false, 4153, new Class[]{String.class, String.class, String.class, UserInfoModel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // parseExpires and clearReminders both run before the model is turned into JSON below,
            // so info holds the model as they leave it.
            CommonTools.parseExpires(userInfoModel);
            clearReminders(userInfoModel);
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("access_key", userInfoModel.access_key);
            values.put("expires", userInfoModel.expires);
            values.put("h5_paid_download", userInfoModel.h5_paid_download);
            values.put("h5_paid_download_sign", userInfoModel.h5_paid_download_sign);
            values.put("uname", userInfoModel.uname);
            values.put("face", userInfoModel.face);
            values.put("s_face", userInfoModel.s_face);
            values.put("sex", userInfoModel.sex);
            values.put("sign", userInfoModel.sign);
            values.put("tel_status", userInfoModel.tel_status);
            values.put("answer_status", userInfoModel.answer_status);
            values.put("realname_verified", userInfoModel.realname_verified);
            values.put("username", username);
            values.put("last_login", lastLogin);
            values.put("renewal_expires", userInfoModel.renewal_expires);
            values.put("login_time", userInfoModel.login_time);
            values.put("info", new Gson().toJson(userInfoModel));
            values.put("recode_state", 1);
            // Re-reads the row by uid. On a read error it returns null, which sends this path to
            // insert.
            UserInfoModel existing = getUser(uid);
            if (existing == null) {
                values.put("login_type", loginType);
                store.insert("users", null, values);
                return;
            }
            // An existing record is only overwritten by a newer login
            if (Long.parseLong(existing.login_time) < Long.parseLong(userInfoModel.login_time)) {
                // On update, login_type is only ever changed to "5"; any other loginType keeps the
                // stored value because the column is absent from values.
                if (TextUtils.equals(loginType, "5")) {
                    values.put("login_type", loginType);
                }
                store.update("users", values, "uid=?", new String[]{uid});
            }
        } catch (Throwable e) {
            UserInfoUtils.logExData("db", e);
        }
    }

    /**
     * Saves with an empty username, which on update overwrites any stored username with "".
     */
    public void saveUser(String uid, String loginType, UserInfoModel userInfoModel) {
        if (PatchProxy.proxy(new Object[]{uid, loginType, userInfoModel}, this, changeQuickRedirect, false, 4154, new Class[]{String.class, String.class, UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        saveUserDetails(uid, loginType, "", userInfoModel);
    }

    /**
     * Makes uid the only current login. clearAllLoginState first sets every row's last_login to
     * "0"; then this row is written with last_login 1, recode_state 1 and login_time set to the
     * current time from GSCBaseConfig. That puts it first in both getLastLoggedInUser and
     * getRecordedUsers. Insert or update is chosen by whether getUser finds the uid, and there is
     * no newer-time check as in mergeUser.
     */
    public void saveUserDetails(String uid, String loginType, String username, UserInfoModel userInfoModel) {
        if (PatchProxy.proxy(new Object[]{uid, loginType, username, userInfoModel}, this, changeQuickRedirect, false, 4155, new Class[]{String.class, String.class, String.class, UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            CommonTools.parseExpires(userInfoModel);
            clearReminders(userInfoModel);
            clearAllLoginState();
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("access_key", userInfoModel.access_key);
            values.put("expires", userInfoModel.expires);
            values.put("h5_paid_download", userInfoModel.h5_paid_download);
            values.put("h5_paid_download_sign", userInfoModel.h5_paid_download_sign);
            values.put("uname", userInfoModel.uname);
            values.put("face", userInfoModel.face);
            values.put("s_face", userInfoModel.s_face);
            values.put("sex", userInfoModel.sex);
            values.put("sign", userInfoModel.sign);
            values.put("tel_status", userInfoModel.tel_status);
            values.put("answer_status", userInfoModel.answer_status);
            values.put("realname_verified", userInfoModel.realname_verified);
            values.put("login_type", loginType);
            values.put("last_login", 1);
            values.put("username", username);
            // Stored as a decimal string so that mergeUser can later read it back from the column
            // with Long.parseLong.
            values.put("login_time", "" + GSCBaseConfig.getInstance().getCurrentTime());
            values.put("renewal_expires", userInfoModel.renewal_expires);
            values.put("info", new Gson().toJson(userInfoModel));
            values.put("recode_state", 1);
            UserInfoModel existing = getUser(uid);
            if (existing != null) {
                String[] whereArgs = new String[]{uid};
                store.update("users", values, "uid=?", whereArgs);
            } else {
                store.insert("users", null, values);
            }
        } catch (Throwable e) {
            UserInfoUtils.logExData("db", e);
        }
    }

    /**
     * Rewrites an existing row and makes it current, but never inserts. If no row has this uid,
     * the update matches nothing, and because clearAllLoginState already ran, no row is left
     * current. The uid and username columns are left as they were, and login_type is taken from
     * the model.
     */
    public void updateUser(String uid, UserInfoModel userInfoModel) {
        if (PatchProxy.proxy(new Object[]{uid, userInfoModel}, this, changeQuickRedirect, false, 4156, new Class[]{String.class, UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            CommonTools.parseExpires(userInfoModel);
            clearReminders(userInfoModel);
            clearAllLoginState();
            ContentValues values = new ContentValues();
            values.put("access_key", userInfoModel.access_key);
            values.put("expires", userInfoModel.expires);
            values.put("renewal_expires", userInfoModel.renewal_expires);
            values.put("h5_paid_download", userInfoModel.h5_paid_download);
            values.put("h5_paid_download_sign", userInfoModel.h5_paid_download_sign);
            values.put("uname", userInfoModel.uname);
            values.put("face", userInfoModel.face);
            values.put("s_face", userInfoModel.s_face);
            values.put("sex", userInfoModel.sex);
            values.put("sign", userInfoModel.sign);
            values.put("tel_status", userInfoModel.tel_status);
            values.put("answer_status", userInfoModel.answer_status);
            values.put("realname_verified", userInfoModel.realname_verified);
            values.put("last_login", 1);
            values.put("login_time", "" + GSCBaseConfig.getInstance().getCurrentTime());
            values.put("login_type", userInfoModel.login_type);
            values.put("recode_state", 1);
            values.put("info", new Gson().toJson(userInfoModel));
            String[] whereArgs = new String[]{uid};
            // Fields the model leaves null are written as null, replacing what the column held
            // before.
            store.update("users", values, "uid=?", whereArgs);
        } catch (Throwable e) {
            UserInfoUtils.logExData("db", e);
        }
    }

    /**
     * Sets only this row's last_login to "0" and leaves recode_state, so the account stays listed.
     * UpDataModel's info is cleared only if it holds this uid.
     */
    public void markLoggedOut(String uid) {
        if (PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 4159, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("last_login", "0");
            store.update("users", values, "uid=?", new String[]{uid});
            clearInfoIfCurrent(uid);
        } catch (Throwable e) {
            UserInfoUtils.logExData("db", e);
        }
    }

    /**
     * Sets the flag both in the column and in the info JSON, because readers rebuild the model
     * from info. If no row exists, getUser returns null, the field write throws, and the catch
     * logs it, so nothing changes.
     */
    public void markRealnameVerified(String uid) {
        if (PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 4158, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            UserInfoModel userInfoModel = getUser(uid);
            userInfoModel.realname_verified = "1";
            ContentValues values = new ContentValues();
            values.put("realname_verified", "1");
            values.put("info", new Gson().toJson(userInfoModel));
            store.update("users", values, "uid=?", new String[]{uid});
        } catch (Throwable e) {
            UserInfoUtils.logExData("db", e);
        }
    }

    /**
     * Hides the account from the list by setting recode_state to "0" without deleting the row. It
     * then returns how many listed accounts remain: 3 before gives 2 if uid was among them, and
     * still 3 if it was not. Returns 0 on error.
     */
    public int deleteRecordedUser(String uid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 4169, new Class[]{String.class}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        try {
            ContentValues values = new ContentValues();
            values.put("recode_state", "0");
            store.update("users", values, "uid=?", new String[]{uid});
            List<UserInfoModel> list = getRecordedUsers();
            return list.size();
        } catch (Throwable e) {
            UserInfoUtils.logExData("db", e);
            return 0;
        }
    }

    /**
     * Lists rows with recode_state "1", newest login_time first, each rebuilt from info with the
     * column overlays. Never returns null: a null query result or a bad row is caught, and the
     * list holds only the rows added before the failure.
     */
    public List<UserInfoModel> getRecordedUsers() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4168, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<UserInfoModel> userList = new ArrayList<>();
        try {
            String[] args = {"1"};
            List<ContentValues> list = store.query(false, "users", null, "recode_state=?", args, null, null, "login_time DESC", null);
            for (ContentValues contentValues : list) {
                Gson json = new Gson();
                UserInfoModel userInfoModel = json.fromJson(contentValues.getAsString("info"), UserInfoModel.class);
                userInfoModel.last_login = contentValues.getAsString("last_login");
                userInfoModel.login_time = contentValues.getAsString("login_time");
                userInfoModel.login_type = contentValues.getAsString("login_type");
                userInfoModel.username = contentValues.getAsString("username");
                userList.add(userInfoModel);
            }
        } catch (Throwable e) {
            UserInfoUtils.logExData("db", e);
        }
        return userList;
    }

    /**
     * Blanks two fields on the passed model in place. mergeUser, saveUserDetails and updateUser
     * call it before serializing, so neither field is written into info by them.
     */
    public final void clearReminders(UserInfoModel userInfoModel) {
        userInfoModel.backup_server = "";
        userInfoModel.friendly_reminder = "";
    }
}
