package it.com.sylalix.module.popwindow;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * "Invite friends" popup. PersonalCenterActivity only declares a field of this type and never
 * opens it (inviting goes through ShareUtil), so it has no content of its own.
 */
public class InvitePopupWindow extends PopupWindow {

    public InvitePopupWindow(Activity activity, PopupWindow.OnDismissListener onDismissListener) {
        super(activity);
        setOnDismissListener(onDismissListener);
    }
}
