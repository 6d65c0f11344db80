/*
 * Builds the app's dialogs: one shared progress dialog kept in a static field, and custom dialogs
 * inflated from layouts whose style, layout and view ids are looked up by name at runtime through
 * getLayout, findId and findStyle. Each custom builder fills the title and content views and wires
 * the buttons so that a press dismisses the dialog before any caller listener runs. Apart from
 * loadingDialog, each builder then hands the dialog to DialogQueue and returns it. The builders
 * keep no state between calls; only showDialog and closeDialog share the progressDialog field.
 */
package com.ixvovel.b02.sgybqks.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvovel.b02.sgybqks.R;

public class PromptUtil extends Activity {

    private static LayoutInflater inflater = null;
    private static View layout = null;
    private static TextView promptInfoTV = null;
    private static ProgressDialog progressDialog = null;
    private static Toast toast = null;

    /**
     * Closes any earlier progress dialog first, so that one created here never stacks on another;
     * the new one then replaces it in the shared field.
     */
    public static void showDialog(Context context, String msg) {
        closeDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Does nothing until showDialog has created a dialog.
     */
    public static void closeDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Converts density-independent pixels to pixels, adding 0.5 before the int cast to round to
     * the nearest pixel: at density 1.5, 3dp gives 4.5 + 0.5 = 5.0, so 5; at density 2.0, 10.3dp
     * gives 20.6 + 0.5 = 21.1, so 21.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 点击确定取消弹出框的弹出框
     */
    public static Dialog singleButtonDialog(Context con, String title,
            String content) {
        final Dialog dialog;
        dialog = new Dialog(con, findStyle(con, "mydialog"));
        View myView = LayoutInflater.from(con).inflate(
                getLayout(con, "view_mycustom_dialog"), null);
        TextView tilteTV = (TextView) myView.findViewById(findId(con,
                "dialog_tv_title"));
        TextView contentTV = (TextView) myView.findViewById(findId(con,
                "dialog_tv_content"));
        tilteTV.setText(title);
        contentTV.setText(content);
        // The shared layout has both buttons; hiding cancel with GONE also removes its space,
        // leaving OK alone.
        myView.findViewById(findId(con, "dialog_button_cancel")).setVisibility(
                View.GONE);
        // In this overload OK only dismisses; no caller code runs.
        myView.findViewById(findId(con, "dialog_button_ok")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        // The OK button is looked up again by name to set its label; the listener attached above
        // stays in place.
        int id_ok = findId(con, "dialog_button_ok");
        Button btnOk = (Button) myView.findViewById(id_ok);
        btnOk.setText("确定");
        dialog.setContentView(myView);
        // Not cancelable, so the back key leaves it open and OK is the only way to close it.
        dialog.setCancelable(false);
        // Shown through DialogQueue instead of dialog.show(), then returned so the caller can also
        // dismiss it.
        DialogQueue.showDialog(dialog);
        return dialog;
    }

    /**
     * 加载动画
     */
    public static Dialog loadingDialog(Context con, String content) {
        final Dialog dialog;
        dialog = new Dialog(con, findStyle(con, "mydialog"));
        View myView = LayoutInflater.from(con).inflate(
                getLayout(con, "view_loading_dialog"), null);
        TextView contentTV = (TextView) myView.findViewById(findId(con,
                "dialog_tv_content"));
        contentTV.setText(content);
        dialog.setContentView(myView);
        // Unlike the other builders this one is cancelable and is returned without being shown, so
        // the caller must call show() and later dismiss it.
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * 点击确定取消弹出框的弹出框
     */
    public static Dialog singleButtonDialog(Context con, String title,
            String content, final View.OnClickListener listener) {
        final Dialog dialog;
        dialog = new Dialog(con, findStyle(con, "mydialog"));
        View myView = LayoutInflater.from(con).inflate(
                getLayout(con, "view_mycustom_dialog"), null);
        TextView tilteTV = (TextView) myView.findViewById(findId(con,
                "dialog_tv_title"));
        TextView contentTV = (TextView) myView.findViewById(findId(con,
                "dialog_tv_content"));
        tilteTV.setText(title);
        contentTV.setText(content);
        // This overload hides cancel through the generated R.id constant instead of a name lookup.
        myView.findViewById(R.id.dialog_button_cancel).setVisibility(
                View.GONE);
        // Dismisses first, then forwards the click to the caller's listener if one was given; a
        // null listener leaves OK as a plain close button.
        final View.OnClickListener mylistener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }

            }
        };
        int id_ok = findId(con, "dialog_button_ok");
        Button btnOk = (Button) myView.findViewById(id_ok);
        btnOk.setOnClickListener(mylistener);
        btnOk.setText("确定");
        dialog.setContentView(myView);
        dialog.setCancelable(false);
        DialogQueue.showDialog(dialog);
        return dialog;
    }

    /**
     * 点击确定取消弹出框的弹出框
     */
    public static Dialog singleButtonForLoginDialog(final Context con, String title,
            String content, final View.OnClickListener listener) {
        final Dialog dialog;
        dialog = new Dialog(con, findStyle(con, "mydialog"));
        // Same flow as the listener overload of singleButtonDialog, except that the view is
        // inflated with View.inflate.
        View myView = View.inflate(con,
                getLayout(con, "view_mycustom_dialog"), null);
        TextView tilteTV = (TextView) myView.findViewById(findId(con,
                "dialog_tv_title"));
        TextView contentTV = (TextView) myView.findViewById(findId(con,
                "dialog_tv_content"));
        tilteTV.setText(title);
        contentTV.setText(content);
        myView.findViewById(R.id.dialog_button_cancel).setVisibility(
                View.GONE);
        final View.OnClickListener mylistener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onClick(view);
                }

            }
        };
        int id_ok = findId(con, "dialog_button_ok");
        Button btnOk = (Button) myView.findViewById(id_ok);
        btnOk.setOnClickListener(mylistener);
        btnOk.setText("确定");
        dialog.setContentView(myView);
        dialog.setCancelable(false);
        DialogQueue.showDialog(dialog);
        return dialog;
    }

    public static Dialog showImageDialog(Context con, String bitmapUrl,
            final View.OnClickListener listener) {
        final Dialog dialog;
        dialog = new Dialog(con, findStyle(con, "mydialog"));
        View myView = LayoutInflater.from(con).inflate(
                getLayout(con, "view_image_dialog"), null);

        View.OnClickListener mylistener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }

            }
        };
        dialog.setContentView(myView);
        // Cancelable, so the back key closes it as well.
        dialog.setCancelable(true);
        DialogQueue.showDialog(dialog);
        return dialog;
    }

    public static Dialog showImageDialog(Context con, int drawable,
            final View.OnClickListener listener) {
        final Dialog dialog;
        dialog = new Dialog(con, findStyle(con, "mydialog"));
        View myView = LayoutInflater.from(con).inflate(
                getLayout(con, "view_image_dialog"), null);

        View.OnClickListener mylistener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }

            }
        };
        dialog.setContentView(myView);
        // Cancelable, so the back key closes it as well.
        dialog.setCancelable(true);
        DialogQueue.showDialog(dialog);
        return dialog;
    }

    /**
     * 自定制弹出框
     */
    public static Dialog customDialog(final Context con, String title,
            String content, final View.OnClickListener listener) {
        final Dialog dialog;
        dialog = new Dialog(con, findStyle(con, "mydialog"));
        View myView = LayoutInflater.from(con).inflate(
                getLayout(con, "view_mycustom_dialog"), null);

        TextView tilteTV = (TextView) myView.findViewById(findId(con,
                "dialog_tv_title"));
        TextView contentTV = (TextView) myView.findViewById(findId(con,
                "dialog_tv_content"));
        tilteTV.setText(title);
        contentTV.setText(content);
        // Shared by both buttons: every press dismisses, but the caller's listener runs only when
        // the pressed view's id equals dialog_button_ok, so cancel just closes.
        View.OnClickListener mylistener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The OK id is resolved by name again at click time rather than captured from
                // outside.
                if (view.getId() == findId(con, "dialog_button_ok")
                        && listener != null) {
                    listener.onClick(view);
                }
            }
        };
        myView.findViewById(findId(con, "dialog_button_ok")).setOnClickListener(
                mylistener);
        myView.findViewById(findId(con, "dialog_button_cancel")).setOnClickListener(
                mylistener);
        dialog.setContentView(myView);
        dialog.setCancelable(false);
        DialogQueue.showDialog(dialog);
        return dialog;
    }

    /**
     * 自定制弹出框
     */
    public static Dialog customDialog(Context con, String title,
            String content, String btnText1, String btnText2,
            final Msg.MsgCallback callback) {
        final Dialog dialog;
        dialog = new Dialog(con, findStyle(con, "mydialog"));
        View myView = LayoutInflater.from(con).inflate(
                getLayout(con, "view_mycustom_dialog"), null);

        TextView tilteTV = (TextView) myView.findViewById(findId(con,
                "dialog_tv_title"));
        TextView contentTV = (TextView) myView.findViewById(findId(con,
                "dialog_tv_content"));
        tilteTV.setText(title);
        contentTV.setText(content);
        // Looked up once and captured by the listener below, which compares the pressed view
        // against id_ok.
        int id_ok = findId(con, "dialog_button_ok");
        int id_cancel = findId(con, "dialog_button_cancel");
        // Both buttons close the dialog and tell the callback which was pressed; btnText1 labels
        // OK and btnText2 labels cancel.
        View.OnClickListener mylistener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    // True for the OK button, false for cancel; a null callback makes both buttons
                    // plain close buttons.
                    callback.onResult(view.getId() == id_ok);
                }
            }
        };
        Button btnOk = (Button) myView.findViewById(id_ok);
        btnOk.setText(btnText1);
        btnOk.setOnClickListener(mylistener);
        Button btnCancel = (Button) myView.findViewById(id_cancel);
        btnCancel.setText(btnText2);
        btnCancel.setOnClickListener(mylistener);
        dialog.setContentView(myView);
        dialog.setCancelable(false);
        DialogQueue.showDialog(dialog);
        return dialog;
    }

    /**
     * Resolves a layout resource by name in the context's own package via getIdentifier, which
     * returns 0 when no resource of that name and type exists.
     */
    public static int getLayout(Context con, String name) {
        return con.getResources().getIdentifier(name, "layout",
                con.getPackageName());
    }

    /**
     * Same lookup for view ids, also returning 0 for an unknown name.
     */
    public static int findId(Context con, String name) {
        return con.getResources().getIdentifier(name, "id",
                con.getPackageName());
    }

    /**
     * Same lookup for styles; every builder here passes "mydialog" as the Dialog theme.
     */
    public static int findStyle(Context con, String name) {
        return con.getResources().getIdentifier(name, "style",
                con.getPackageName());
    }

}
