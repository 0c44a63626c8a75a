package plugin.cache;

import com.base.redirect.RedirectModel;

/**
 * Result of RedirectManager.redirect: the model that was opened (usedBackup when it was a
 * backup), or the failure's code and message.
 */
public interface RedirectCallback {
    void onSuccess(boolean usedBackup, RedirectModel model);

    void redirectFailure(String code, String message);
}
