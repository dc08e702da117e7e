/*
 * Wraps the first sign-in step: the content area, phone field, clear icon, next button, agreement
 * error view and agreement checkbox.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.plassen.app.R;

/** Binding of sign_in_step1: the phone field, its clear icon, Next and the agreement box. */
public final class SignInStep1Binding {
    public final View root;
    public final View contentLayout;
    public final EditText etPhone;
    public final ImageView btnClear;
    public final Button btnNext;
    public final View agreeError;
    public final CheckBox cbAgree;

    public SignInStep1Binding(View root, View contentLayout, EditText etPhone, ImageView btnClear, Button btnNext, View agreeError, CheckBox cbAgree) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.etPhone = etPhone;
        this.btnClear = btnClear;
        this.btnNext = btnNext;
        this.agreeError = agreeError;
        this.cbAgree = cbAgree;
    }

    public static SignInStep1Binding bind(View rootView) {
        // Ids and constructor arguments are matched by position: views[1] is etPhone, views[3] is
        // the button found by vNext, and so on. An id added or moved here needs the same change in
        // the return below.
        int[] ids = {R.id.contentLayout, R.id.etPhone, R.id.btnClear, R.id.vNext, R.id.agreeError, R.id.cbAgree};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = rootView.findViewById(ids[i]);
            // The loop throws at the first missing view; without etPhone, it stops at i = 1 and
            // names etPhone.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        // Types are checked only here, through the casts, after every lookup has succeeded.
        return new SignInStep1Binding(rootView, views[0], (EditText) views[1], (ImageView) views[2], (Button) views[3], views[4], (CheckBox) views[5]);
    }
}
