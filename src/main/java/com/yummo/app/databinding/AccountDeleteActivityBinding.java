/*
 * bind finds each step's root under the screen root, then looks for that step's views only inside
 * that step. It wraps them in the Step1, Step2 and Step3 holders. The holders' constructors are
 * package-private, so outside code gets them only through bind. The outer constructor is public
 * and checks nothing it is given.
 */
package com.yummo.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.plassen.app.R;

/**
 * Binding for account_delete_activity: the three steps (reasons, tips, result), each an included
 * layout whose root carries the step's id, and the button below them.
 */
public final class AccountDeleteActivityBinding {
    public final LinearLayout root;
    public final Step1 step1;
    public final Step2 step2;
    public final Step3 step3;
    public final Button btnNext;

    public AccountDeleteActivityBinding(LinearLayout root, Step1 step1, Step2 step2, Step3 step3, Button btnNext) {
        this.root = root;
        this.step1 = step1;
        this.step2 = step2;
        this.step3 = step3;
        this.btnNext = btnNext;
    }

    /** Step 1: the reasons and the box for a reason of one's own. */
    public static final class Step1 {
        public final View root;
        public final RecyclerView rvReason;
        public final EditText etOtherReason;

        Step1(View root, RecyclerView rvReason, EditText etOtherReason) {
            this.root = root;
            this.rvReason = rvReason;
            this.etOtherReason = etOtherReason;
        }
    }

    /** Step 2: the tips before the account is cancelled. */
    public static final class Step2 {
        public final View root;
        public final TextView tvTips;

        Step2(View root, TextView tvTips) {
            this.root = root;
            this.tvTips = tvTips;
        }
    }

    /** Step 3: the server's answer to the application. */
    public static final class Step3 {
        public final View root;
        public final TextView tvResult;

        Step3(View root, TextView tvResult) {
            this.root = root;
            this.tvResult = tvResult;
        }
    }

    /**
     * id always holds the last id tried, so a break out of missing names the first absent view.
     * For example, it names tvTips when step2 exists but lacks it.
     */
    public static AccountDeleteActivityBinding bind(View rootView) {
        int id;
        missing: {
            id = R.id.step1;
            View step1 = rootView.findViewById(id);
            if (step1 == null) break missing;
            id = R.id.rvReason;
            // Searched under step1, not rootView, so a view with this id elsewhere on the screen
            // is not picked up; the id must sit inside the included step.
            RecyclerView rvReason = step1.findViewById(id);
            if (rvReason == null) break missing;
            id = R.id.etOtherReason;
            EditText etOtherReason = step1.findViewById(id);
            if (etOtherReason == null) break missing;
            id = R.id.step2;
            View step2 = rootView.findViewById(id);
            if (step2 == null) break missing;
            id = R.id.tvTips;
            TextView tvTips = step2.findViewById(id);
            if (tvTips == null) break missing;
            id = R.id.step3;
            View step3 = rootView.findViewById(id);
            if (step3 == null) break missing;
            id = R.id.tvResult;
            TextView tvResult = step3.findViewById(id);
            if (tvResult == null) break missing;
            // btnNext is looked up from the screen root, outside the three steps.
            id = R.id.btnNext;
            Button btnNext = rootView.findViewById(id);
            if (btnNext == null) break missing;
            // rootView must be a LinearLayout, while the step roots may be any View.
            return new AccountDeleteActivityBinding((LinearLayout) rootView, new Step1(step1, rvReason, etOtherReason),
                    new Step2(step2, tvTips), new Step3(step3, tvResult), btnNext);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
