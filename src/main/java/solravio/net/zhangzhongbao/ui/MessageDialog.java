/*
 * Shows a centered message dialog that plays its own window animation. The message can be given at
 * construction and replaced later through setMessage, and canCancel decides whether the dialog can
 * be cancelled.
 */
package solravio.net.zhangzhongbao.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import solravio.net.zhangzhongbao.R;

public class MessageDialog extends Dialog {
	private TextView messageView;

    /**
     * Unlike the constructor, this does not check that the message view was found, so it relies on
     * the layout containing tv_message.
     */
    public void setMessage(String msg) {
        messageView.setText(msg);
    }

	public MessageDialog(Context context, String msg, boolean canCancel) {
		this(context, R.style.messageDialogStyle, msg, canCancel);
	}

	public MessageDialog(Context context, int theme, String msg, boolean canCancel) {
        super(context, theme);
        setContentView(R.layout.view_messagedialog4);


        setContentView(R.layout.view_messagedialog4);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;

        // The null check lets a layout without this view still show the dialog, just without the
        // message.
        messageView = (TextView) findViewById(R.id.tv_message);
        if(messageView != null){
            messageView.setText(msg);
        }

        this.setCancelable(canCancel);
        getWindow().setWindowAnimations(R.style.DialogAnimShow);
    }
}
