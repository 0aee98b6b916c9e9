/*
 * Confirmation dialog with a title and two buttons. Each button dismisses the dialog first, then
 * calls the matching IDraftPopupListener method if a listener is set. A third view in the layout
 * only dismisses the dialog, and so does a touch outside it. Callers set the texts with setText
 * and the listener before show. show applies a fade animation and full-screen layout parameters
 * before the dialog appears.
 */
package it.com.sylalix.module.personal.draft;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kuba.com.it.android_kuba.R;

public class DraftPopupWindow extends Dialog {

    private TextView leftTv;
    private TextView rightTv;
    private TextView titleTv;
    private Context context;

    /**
     * Callback for the two buttons: onSave for the left one, onOk for the right one.
     */
    public interface IDraftPopupListener{
        void onSave();
        void onOk();
    }

    /**
     * May be null, and clicks then only dismiss the dialog; each setDraftPopupListener call
     * replaces the previous listener.
     */
    IDraftPopupListener mListener;

    public DraftPopupWindow(Context context) {
        super(context, R.style.dialog_transbg);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        View mView = View.inflate(context, R.layout.popup_draft, null);
        titleTv = (TextView) mView.findViewById(R.id.popup_draft_title_tv);
        leftTv = (TextView) mView.findViewById(R.id.popup_draft_save_tv);
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onSave();
                }
            }
        });
        rightTv = (TextView) mView.findViewById(R.id.popup_draft_ok_tv);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onOk();
                }
            }
        });
        setContentView(mView);
        // This lookup goes through the dialog, so it has to come after setContentView to find the
        // view.
        findViewById(R.id.dialog_exit_read_cancel_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
    }

    public void setText(String title, String left, String right){
        titleTv.setText(title);
        leftTv.setText(left);
        rightTv.setText(right);
    }

    @Override
    public void show() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.style_popup_alpha_anim);
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // lp is the window's own attribute object, so the width and height set here apply when
        // super.show() adds the window.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        super.show();
    }

    public void setDraftPopupListener(IDraftPopupListener listener) {
        mListener = listener;
    }
}
