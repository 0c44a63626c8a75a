/*
 * Loads announcements through AnnouncementPresenter and shows them one at a time. On success,
 * notices whose ids are in the hidden set in SharedPreferences are filtered out. index walks the
 * remaining list: each showNext moves one step and swaps in a fragment chosen by template_type,
 * and once past the end it fires cb_announcement and finishes. A failed load, or an empty list,
 * reaches that end at once. The close button and the back key both advance, but only the close
 * button records the current notice as hidden while "no more" is selected.
 */
package com.calvalio.announcement;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.base.commonlib.callback.CallbackManager;
import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.announcement.presenter.AnnouncementPresenter;
import com.calvalio.announcement.view.AnnouncementFragment;
import com.calvalio.announcement.view.AnnouncementImageFragment;
import com.calvalio.announcement.view.AnnouncementTextFragment;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the backend's announcements one after another ("/gsc_announcement/AnnouncementActivity").
 * Closing the last one, or having none, fires cb_announcement and finishes. A notice closed with
 * "no more" marked is not shown again.
 */
public class AnnouncementActivity extends Activity {
    /**
     * The hidden ids are kept as one string that starts with a comma and has a comma after each
     * id; hiding "7" and then "12" gives ",7,12,".
     */
    public static final String SP_NAME = "gsc_announcement";
    public static final String KEY_HIDDEN = "hidden_notice_ids";

    public AnnouncementResModel model;
    public List<AnnouncementResModel.AnnouncementDetailData> notices = new ArrayList<>();
    /**
     * Starting at -1 lets the first showNext land on element 0.
     */
    public int index = -1;
    public View noMoreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gsc_activity_announcement"));
        noMoreView = findViewById(ResourceUtil.getId(this, "tv_gs_announcement_no_more_show"));
        noMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's selected state acts as the "no more" checkbox.
                v.setSelected(!v.isSelected());
            }
        });
        findViewById(ResourceUtil.getId(this, "iv_gs_announcement_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check skips hiding when there is no current notice, for example when
                // closing before the load answers.
                if (noMoreView.isSelected() && index >= 0 && index < notices.size()) {
                    hide(notices.get(index).id);
                }
                showNext();
            }
        });
        new AnnouncementPresenter().loadAnnouncement(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The presenter's success data is used as a parsed AnnouncementResModel.
                model = (AnnouncementResModel) data;
                if (model.data != null && model.data.notices != null) {
                    String hidden = hiddenIds();
                    for (AnnouncementResModel.AnnouncementDetailData notice : model.data.notices) {
                        // Wrapping the id in commas keeps "1" from matching inside ",12,".
                        if (notice != null && !hidden.contains("," + notice.id + ",")) {
                            notices.add(notice);
                        }
                    }
                }
                showNext();
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                showNext();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public List<AnnouncementResModel.AnnouncementDetailData> getNotices() {
        return notices;
    }

    public void showNext() {
        // Once finishing, late clicks and back presses return here, so cb_announcement is not
        // fired a second time.
        if (isFinishing()) {
            return;
        }
        index++;
        if (index >= notices.size()) {
            // The game is told the announcements are over with an empty Bundle.
            CallbackManager.getInstance().getCallback().callback("cb_announcement", new Bundle());
            finish();
            return;
        }
        // Each notice starts with "no more" unticked.
        noMoreView.setSelected(false);
        getFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId(this, "rl_gsc_announcement_container"), fragmentOf(notices.get(index)))
                .commitAllowingStateLoss();
    }

    private Fragment fragmentOf(AnnouncementResModel.AnnouncementDetailData notice) {
        // A missing template_src is replaced by empty content, so the text and web fragments get
        // null fields instead of a null object.
        AnnouncementResModel.AnnouncementContentData src = notice.template_src != null ? notice.template_src : new AnnouncementResModel.AnnouncementContentData();
        // Type "1" is an image. The substitute is stored back so the image fragment, which takes
        // the whole notice, finds content to read.
        if ("1".equals(notice.template_type)) {
            notice.template_src = src;
            return new AnnouncementImageFragment(model != null ? model.request_id : null, notice);
        }
        // Type "3" is a web page: its url plus the whole model.
        if ("3".equals(notice.template_type)) {
            return new AnnouncementFragment(src.url, model);
        }
        // Everything else, including "2" and unknown types, becomes a text notice made of the
        // title and content.
        return new AnnouncementTextFragment(notice.title, src.content);
    }

    private String hiddenIds() {
        // The default of a lone comma makes the first hide produce ",id,", matching the format the
        // filter checks.
        return getSharedPreferences(SP_NAME, MODE_PRIVATE).getString(KEY_HIDDEN, ",");
    }

    private void hide(String id) {
        SharedPreferences sp = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        // apply() writes in the background, and the filter reads the value again only on the next
        // load.
        sp.edit().putString(KEY_HIDDEN, hiddenIds() + id + ",").apply();
    }

    @Override
    public void onBackPressed() {
        // Back advances just like close but never records the notice as hidden.
        showNext();
    }
}
