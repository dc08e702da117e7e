/*
 * Copies the feedback input into the activity's delegate after every edit, passing the whole
 * current text each time rather than the changed part. The before and during hooks do nothing.
 */
package app.ui.user.feedback;

import android.text.Editable;
import android.text.TextWatcher;

import com.norronor.app.ui.user.feedback.FeedbackActivity;
import com.norronor.app.ui.user.feedback.FeedbackDelegate;

public final class FeedbackTextWatcher implements TextWatcher
{
    public final FeedbackActivity activity;

    @Override
    public void afterTextChanged(Editable s)
    {
        FeedbackDelegate delegate = activity.delegate;

        // A null Editable is passed on as an empty string, so setInputText always receives a
        // non-null value.
        String text = "";

        if (s != null) {
            text = s.toString();
        }

        delegate.setInputText(text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public FeedbackTextWatcher(FeedbackActivity activity) {

        this.activity = activity;
    }
}
