/*
 * Abstract base for chat screens. On every resume it checks whether a chat user is stored in
 * shared preferences and branches either to restoring the chat session or to signing in.
 * Subclasses supply the anchor view that error snackbars attach to, and they can record the list
 * of dialog user ids.
 */
package com.lanraro.Activities.qbChat;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.qb.chat.DialogsManager;
import com.lanraro.qb.notification.ChatNotificationHelper;
import com.lanraro.qb.utils.ErrorUtils;
import com.lanraro.qb.utils.SharedPrefsHelper;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Static, so these flags are shared by every instance and subclass of this activity rather
     * than kept per screen.
     */
    static boolean isProgress=false, isStop=false;
    private DialogsManager dialogsManager;
    private boolean isRegistered = false;
    private ChatNotificationHelper helper;
    private List<Integer> userList;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        helper = new ChatNotificationHelper(this);
    }

    /**
     * Subclasses must return a view inside their own layout, because both showErrorSnackbar
     * overloads attach to it.
     */
    protected abstract View getSnackbarAnchorView();

    /**
     * Adds a retry action, labelled from R.string.dlg_retry, that runs clickListener when it is
     * tapped.
     */
    protected Snackbar showErrorSnackbar(int resId, Exception e,
                                         View.OnClickListener clickListener) {
        return ErrorUtils.showSnackbar(getSnackbarAnchorView(), resId, e, R.string.dlg_retry, clickListener);
    }

    public Snackbar showErrorSnackbar(int resId) {
        return ErrorUtils.showSnackbar(getSnackbarAnchorView(), resId);
    }

    /**
     * The generic type is inferred from the assignment target, so callers skip the cast, but a
     * wrong target type fails with ClassCastException at the call site.
     */
    public <T extends View> T _findViewById(@IdRes int viewId) {
        T view = findViewById(viewId);
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, not only on first creation, so coming back to the screen re-checks
        // the chat state.
        login();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void login() {
        if (SharedPrefsHelper.getInstance().hasQbUser()  ) {
            restoreChatSession();
        } else {
            signInOnQb();
        }
    }

    private void signInOnQb() {
        final String profileType = AppPreferences.getUserType(this);
        final String emailOrContact = AppPreferences.getID(this);
    }

    public void restoreChatSession() {
    }

    private void registerQbChatListeners() {
    }


    private void unregisterQbChatListeners() {
        isRegistered = false;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through here.
     */
    public void setDialogUser(List<Integer> id) {
        userList = id;
    }
}
