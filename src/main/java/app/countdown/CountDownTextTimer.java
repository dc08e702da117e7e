/*
 * Shows a countdown of whole seconds in a TextView and keeps it disabled while running; onFinish
 * clears the text, enables the view and switches to the second colour.
 */
package app.countdown;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.plassen.app.R;

import app.util.text.StringHelper;

public class CountDownTextTimer extends CountDownTimer {
    public Context mContext;
    public TextView mTextView;

    public CountDownTextTimer(Context context, long millisInFuture, TextView textView) {
        // Ticks every 1000 ms.
        super(millisInFuture, 1000);
        this.mContext = context;
        this.mTextView = textView;
        textView.setTextColor(ContextCompat.getColor(context,R.color.c_63686D));
        mTextView.setEnabled(false);
    }

    @Override
    public void onFinish() {
        mTextView.setText("");
        mTextView.setEnabled(true);
        mTextView.setTextColor(ContextCompat.getColor(mContext,R.color.c_E94853));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,400 ms left shows 59.
        mTextView.setText(StringHelper.newStringBuilder("").append(millisUntilFinished / 1000).append("").toString());
        mTextView.setEnabled(false);
    }
}
