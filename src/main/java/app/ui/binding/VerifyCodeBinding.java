/*
 * Binds a code-entry screen under a ConstraintLayout root: six EditText fields, their container,
 * three texts, a back view and a title frame. bind looks them up in a fixed order, each lookup
 * nested inside the previous one's success, and builds the holder only at the innermost level. A
 * local id follows the current lookup so the single throw after the nesting names the first absent
 * view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.plassen.app.R;

public final class VerifyCodeBinding {
    public final ConstraintLayout root;
    /**
     * codeInput1 to codeInput6 map to etCode1 to etCode6 in the same order, and the constructor
     * takes them in that order, so swapping arguments would swap the fields without any error.
     */
    public final EditText codeInput1;
    public final EditText codeInput2;
    public final EditText codeInput3;
    public final EditText codeInput4;
    public final EditText codeInput5;
    public final EditText codeInput6;
    public final LinearLayout codeContainer;
    public final TextView inputTitleText;
    public final TextView sendAgainText;
    public final TextView sentPhoneText;
    /**
     * Typed as plain View, so the vBack lookup needs no cast.
     */
    public final View backView;
    public final FrameLayout titleLayout;

    /**
     * Stores all thirteen references unchecked; only bind verifies that each exists.
     */
    public VerifyCodeBinding(ConstraintLayout root, EditText codeInput1, EditText codeInput2, EditText codeInput3, EditText codeInput4, EditText codeInput5, EditText codeInput6, LinearLayout codeContainer, TextView inputTitleText, TextView sendAgainText, TextView sentPhoneText, View backView, FrameLayout titleLayout) {
        this.root = root;
        this.codeInput1 = codeInput1;
        this.codeInput2 = codeInput2;
        this.codeInput3 = codeInput3;
        this.codeInput4 = codeInput4;
        this.codeInput5 = codeInput5;
        this.codeInput6 = codeInput6;
        this.codeContainer = codeContainer;
        this.inputTitleText = inputTitleText;
        this.sendAgainText = sendAgainText;
        this.sentPhoneText = sentPhoneText;
        this.backView = backView;
        this.titleLayout = titleLayout;
    }

    public static VerifyCodeBinding bind(View rootView) {
        View view = rootView;
        // id moves to the next id before each search; for example with etCode4 absent, etCode1 to
        // etCode3 were found and the throw names etCode4.
        int id = R.id.etCode1;
        EditText codeInput1 = (EditText) view.findViewById(R.id.etCode1);
        if (codeInput1 != null) {
            id = R.id.etCode2;
            EditText codeInput2 = (EditText) view.findViewById(R.id.etCode2);
            if (codeInput2 != null) {
                id = R.id.etCode3;
                EditText codeInput3 = (EditText) view.findViewById(R.id.etCode3);
                if (codeInput3 != null) {
                    id = R.id.etCode4;
                    EditText codeInput4 = (EditText) view.findViewById(R.id.etCode4);
                    if (codeInput4 != null) {
                        id = R.id.etCode5;
                        EditText codeInput5 = (EditText) view.findViewById(R.id.etCode5);
                        if (codeInput5 != null) {
                            id = R.id.etCode6;
                            EditText codeInput6 = (EditText) view.findViewById(R.id.etCode6);
                            if (codeInput6 != null) {
                                // Reached only after all six code fields exist; llCode must be a
                                // LinearLayout or subclass or the cast throws ClassCastException.
                                id = R.id.llCode;
                                LinearLayout codeContainer = (LinearLayout) view.findViewById(R.id.llCode);
                                if (codeContainer != null) {
                                    id = R.id.tvInputTitle;
                                    TextView inputTitleText = (TextView) view.findViewById(R.id.tvInputTitle);
                                    if (inputTitleText != null) {
                                        id = R.id.tvSendAgain;
                                        TextView sendAgainText = (TextView) view.findViewById(R.id.tvSendAgain);
                                        if (sendAgainText != null) {
                                            id = R.id.tvSentPhone;
                                            TextView sentPhoneText = (TextView) view.findViewById(R.id.tvSentPhone);
                                            if (sentPhoneText != null) {
                                                id = R.id.vBack;
                                                View backView = view.findViewById(R.id.vBack);
                                                if (backView != null) {
                                                    id = R.id.vTitle;
                                                    // vTitle is cast to FrameLayout and is the twelfth
                                                    // and last lookup.
                                                    FrameLayout titleLayout = (FrameLayout) view.findViewById(R.id.vTitle);
                                                    if (titleLayout != null) {
                                                        // The root is cast to ConstraintLayout only after
                                                        // every child was found, so absent children are
                                                        // reported before a wrong root type.
                                                        return new VerifyCodeBinding((ConstraintLayout) rootView, codeInput1, codeInput2, codeInput3, codeInput4, codeInput5, codeInput6, codeContainer, inputTitleText, sendAgainText, sentPhoneText, backView, titleLayout);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Shared failure path; getResourceName yields the package:id/name string for id and throws
        // Resources.NotFoundException if the id is not in these resources.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
