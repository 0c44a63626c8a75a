/*
 * Shows one dialog step of account unregistration: the current user plus a list of game roles
 * parsed from a JSON string. From here the user can go back to the agreement screen, close the
 * flow, or continue to the verify screen. getRootView inflates the layout and initFragmentView
 * binds the views and attaches clickListener. onViewCreated then calls initEvent, which fills
 * those views, so the views must already be bound by then. userInfoModel, gameRole and
 * initResModel arrive through the arguments and are passed on unchanged under the same keys, so
 * each screen can rebuild whichever neighbour it opens.
 */
package com.calvalio.account_unregister;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.account_unregister.model.AccountUnregisterGameRoleModel;
import com.calvalio.account_unregister.model.AccountUnregisterInitResModel;
import com.calvalio.account_unregister.view.AccountUnregisterGameRoleListViewAdapter;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.utils.CustomClickListener;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.floatball.BaseDialogFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class AccountUnregisterGameRecordFragment extends BaseDialogFragment {

    /**
     * Passed to the proxy call at the top of each outer method. When that call reports
     * isSupported, the method returns at once, and getRootView returns the proxied view instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public ImageView backIv;
    public ImageView closeIv;
    public ImageView userIconIv;
    public TextView userNameTv;
    public TextView abandonGameTv;
    public ListView recordListView;
    public TextView roleDescTv;

    /**
     * Set from the "model" argument by the injector, and forwarded on every navigation.
     */
    public UserInfoModel userInfoModel;

    /**
     * Raw JSON text of the role list, not a parsed object; it is parsed again each time initEvent
     * runs.
     */
    public String gameRole;

    public RouteProcessService routeProcessService;

    public AccountUnregisterInitResModel initResModel;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this,
                changeQuickRedirect, false, 3555, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class},
                View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        setNeedAttchBall(true);
        // The layout is found by resource name through the dialog's context, so getDialog() must
        // already be non-null here.
        return inflater.inflate(ResourceUtil.getLayoutId(getDialog().getContext(), "gsc_activity_account_unregister_game_record"),
                container, false);
    }

    @Override
    public void initFragmentView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3556, new Class[0], void.class).isSupported) {
            return;
        }
        // Every id is looked up by name at runtime, and a name missing from the layout leaves that
        // field null.
        backIv = (ImageView) rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_gs_title_back"));
        closeIv = (ImageView) rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_gs_title_close"));
        userIconIv = (ImageView) rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_gsc_account_unregister_user_icon"));
        userNameTv = (TextView) rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_gsc_account_unregister_user_name"));
        abandonGameTv = (TextView) rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_gsc_account_unregister_record_abandon"));
        recordListView = (ListView)
                rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "lv_gsc_account_unregister_game_record"));
        roleDescTv = (TextView) rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_gsc_account_unregister_desc"));
        // The three clickable views share one listener, which tells them apart by comparing view
        // ids.
        abandonGameTv.setOnClickListener(clickListener);
        backIv.setOnClickListener(clickListener);
        closeIv.setOnClickListener(clickListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 3557,
                new Class[]{View.class, Bundle.class}, void.class).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        initEvent();
    }

    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3558, new Class[0], void.class).isSupported) {
            return;
        }
        // With no user model, the icon and name keep whatever the layout defines.
        if (null != userInfoModel) {
            userIconIv.setEnabled(false);
            // Falls back to uid when uname is null or empty, so a user with no name still shows an
            // identifier.
            userNameTv.setText(!TextUtils.isEmpty(userInfoModel.uname) ? userInfoModel.uname : userInfoModel.uid);
            UserInfoUtils.setImage(userIconIv, userInfoModel, getDialog().getContext());
        }

        // A null or empty gameRole hides both the description and the list. INVISIBLE keeps their
        // space in the layout, so the other views do not shift.
        if (TextUtils.isEmpty(gameRole)) {
            roleDescTv.setVisibility(View.INVISIBLE);
            recordListView.setVisibility(View.INVISIBLE);
        } else {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // AccountUnregisterGameRoleModel items rather than untyped maps.
            Type roleListType = new TypeToken<List<AccountUnregisterGameRoleModel>>() {
            }.getType();
            // Gson returns null for the JSON literal null, which the else branch below handles.
            // Malformed JSON throws instead, and nothing in this method catches it.
            List<AccountUnregisterGameRoleModel> gameRoleModelList = new Gson().fromJson(gameRole, roleListType);
            if (null != gameRoleModelList) {
                // Spacing depends on the count. Two roles get a 12dp top padding, more than two
                // get 3dp dividers, and zero or one get neither. For example, at density 2.0, 12dp
                // becomes 24px and 3dp becomes 6px, with the int cast dropping any fraction.
                if (gameRoleModelList.size() == 2) {
                    recordListView.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()), 0, 0);
                } else if (gameRoleModelList.size() > 2) {
                    recordListView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
                }
                // A parsed but empty list still reaches the adapter, and the list view then shows
                // no rows while staying visible.
                AccountUnregisterGameRoleListViewAdapter adapter = new AccountUnregisterGameRoleListViewAdapter(getDialog().getContext(), gameRoleModelList);
                recordListView.setAdapter(adapter);
            } else {
                roleDescTv.setVisibility(View.INVISIBLE);
                recordListView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Built as a field initializer, so it exists before initFragmentView attaches it to the views.
     */
    public CustomClickListener clickListener = new CustomClickListener() {
        // A separate hook field for the listener. It shadows the fragment's field, so the two can
        // be redirected independently.
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onCustomClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3560, new Class[]{View.class},
                    void.class).isSupported) {
                return;
            }
            // Back dismisses this dialog first and then opens the agreement screen, so only one
            // step of the flow is on screen at a time.
            if (v.getId() == backIv.getId()) {
                dismissAllowingStateLoss();
                // The route result is cast to DialogFragment without a check, so the target route
                // must resolve to one. The three values go out under the same keys this screen
                // read them from.
                DialogFragment gameRecordFragment = (DialogFragment) Router.getInstance()
                        .build("/gsc_account_unregister_library/AccountUnregisterAgreementFragment")
                        .withString("game_role", gameRole)
                        .withParcelable("model", userInfoModel)
                        .withParcelable("account_unregister_init_model", initResModel)
                        .navigation();
                // With no current activity, the next dialog is built but never shown, and the flow
                // ends with this one dismissed. The show tag is the route path.
                if (null != com.calvalio.base.utils.CommonUtils.getCurrentActivity()) {
                    gameRecordFragment.show(com.calvalio.base.utils.CommonUtils.getCurrentActivity().getFragmentManager(),
                            "/gsc_account_unregister_library/AccountUnregisterAgreementFragment");
                }
            } else if (v.getId() == closeIv.getId()) {
                // Close only dismisses, leaving the flow without opening another step.
                dismissAllowingStateLoss();
            } else if (v.getId() == abandonGameTv.getId()) {
                // Abandoning the listed games moves forward to the verify step, carrying the same
                // state.
                dismissAllowingStateLoss();
                DialogFragment gameRecordFragment = (DialogFragment) Router.getInstance()
                        .build("/gsc_account_unregister_library/AccountUnregisterVerifyFragment")
                        .withString("game_role", gameRole)
                        .withParcelable("model", userInfoModel)
                        .withParcelable("account_unregister_init_model", initResModel)
                        .navigation();
                if (null != com.calvalio.base.utils.CommonUtils.getCurrentActivity()) {
                    gameRecordFragment.show(com.calvalio.base.utils.CommonUtils.getCurrentActivity().getFragmentManager(),
                            "/gsc_account_unregister_library/AccountUnregisterVerifyFragment");
                }
            }
        }
    };

    /**
     * The back key does nothing here. Only the title back icon moves to the previous step.
     */
    @Override
    public void onKeyBackEvent() {

    }
}
