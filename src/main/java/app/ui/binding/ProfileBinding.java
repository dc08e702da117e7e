/*
 * Collects the twenty child views of a profile screen whose root is a NestedScrollView into one
 * holder of final fields. bind searches for each id in a fixed order, each lookup nested inside
 * the success of the one before, and constructs the binding only at the deepest level once every
 * view is present. A local id variable is reassigned before each lookup, and the single throw
 * after the nesting reads it to name the view that was absent. Unlike the other bindings here, the
 * root is kept in a field named scrollView rather than root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.plassen.app.R;

import library.common.framework.ui.widget.RoundImageView;

public final class ProfileBinding {
    /**
     * Holds the root passed to bind, cast to NestedScrollView; there is no separate root field.
     */
    public final NestedScrollView scrollView;
    public final Button logoutButton;
    public final RoundImageView avatarImage;
    public final ImageView topBgImage;
    public final LinearLayout deviceEmptyContainer;
    public final LinearLayout meterListContainer;
    /**
     * These five rows and the four tr-prefixed rows are all typed TableRow, including those whose
     * ids start with ll, so the layout must declare a TableRow or subclass at each of these ids.
     */
    public final TableRow permissionDescRow;
    public final TableRow personalCollectRow;
    public final TableRow personalShareRow;
    public final TableRow privacyAgreementRow;
    public final TableRow userAgreementRow;
    /**
     * Bound from the id rv, the same id RecyclerListBinding reads; each bind resolves it only
     * within the tree it is given.
     */
    public final RecyclerView recyclerView;
    /**
     * Typed TableLayout; the tabLayout id must resolve to a TableLayout or subclass.
     */
    public final TableLayout tabLayout;
    public final TableRow aboutUsRow;
    public final TableRow accountDeleteRow;
    public final TableRow helpCenterRow;
    public final TableRow opinionFeedbackRow;
    public final TextView addDeviceText;
    public final TextView deviceScanText;
    public final TextView phoneText;
    public final TextView registerTimeText;

    /**
     * Stores the twenty-one references as given without checks; only bind verifies presence, so
     * direct callers supply non-null views themselves.
     */
    public ProfileBinding(NestedScrollView scrollView, Button logoutButton, RoundImageView avatarImage, ImageView topBgImage, LinearLayout deviceEmptyContainer, LinearLayout meterListContainer, TableRow permissionDescRow, TableRow personalCollectRow, TableRow personalShareRow, TableRow privacyAgreementRow, TableRow userAgreementRow, RecyclerView recyclerView, TableLayout tabLayout, TableRow aboutUsRow, TableRow accountDeleteRow, TableRow helpCenterRow, TableRow opinionFeedbackRow, TextView addDeviceText, TextView deviceScanText, TextView phoneText, TextView registerTimeText) {
        this.scrollView = scrollView;
        this.logoutButton = logoutButton;
        this.avatarImage = avatarImage;
        this.topBgImage = topBgImage;
        this.deviceEmptyContainer = deviceEmptyContainer;
        this.meterListContainer = meterListContainer;
        this.permissionDescRow = permissionDescRow;
        this.personalCollectRow = personalCollectRow;
        this.personalShareRow = personalShareRow;
        this.privacyAgreementRow = privacyAgreementRow;
        this.userAgreementRow = userAgreementRow;
        this.recyclerView = recyclerView;
        this.tabLayout = tabLayout;
        this.aboutUsRow = aboutUsRow;
        this.accountDeleteRow = accountDeleteRow;
        this.helpCenterRow = helpCenterRow;
        this.opinionFeedbackRow = opinionFeedbackRow;
        this.addDeviceText = addDeviceText;
        this.deviceScanText = deviceScanText;
        this.phoneText = phoneText;
        this.registerTimeText = registerTimeText;
    }

    public static ProfileBinding bind(View rootView) {
        View view = rootView;
        // Start of the chain: id is set to the id about to be searched, so if ivTopBg is absent,
        // id equals R.id.ivTopBg when control reaches the throw, after btnLogout and ivAvatar were
        // found.
        int id = R.id.btnLogout;
        Button logoutButton = (Button) view.findViewById(R.id.btnLogout);
        if (logoutButton != null) {
            id = R.id.ivAvatar;
            // The cast needs the ivAvatar view to be a RoundImageView; a plain ImageView there
            // throws ClassCastException at this line, ending bind before the later lookups.
            RoundImageView avatarImage = (RoundImageView) view.findViewById(R.id.ivAvatar);
            if (avatarImage != null) {
                id = R.id.ivTopBg;
                // ivTopBg is stored as a plain ImageView, so any ImageView subclass satisfies the
                // cast.
                ImageView topBgImage = (ImageView) view.findViewById(R.id.ivTopBg);
                if (topBgImage != null) {
                    id = R.id.llDeviceEmpty;
                    LinearLayout deviceEmptyContainer = (LinearLayout) view.findViewById(R.id.llDeviceEmpty);
                    if (deviceEmptyContainer != null) {
                        id = R.id.llMeterList;
                        LinearLayout meterListContainer = (LinearLayout) view.findViewById(R.id.llMeterList);
                        if (meterListContainer != null) {
                            id = R.id.llPermissionDesc;
                            // A view at llPermissionDesc that is a LinearLayout but not a TableRow
                            // fails this cast with ClassCastException, which escapes bind rather
                            // than producing the missing-view message.
                            TableRow permissionDescRow = (TableRow) view.findViewById(R.id.llPermissionDesc);
                            if (permissionDescRow != null) {
                                id = R.id.llPersonalCollect;
                                TableRow personalCollectRow = (TableRow) view.findViewById(R.id.llPersonalCollect);
                                if (personalCollectRow != null) {
                                    id = R.id.llPersonalShare;
                                    TableRow personalShareRow = (TableRow) view.findViewById(R.id.llPersonalShare);
                                    if (personalShareRow != null) {
                                        id = R.id.llPrivacyAgreement;
                                        TableRow privacyAgreementRow = (TableRow) view.findViewById(R.id.llPrivacyAgreement);
                                        if (privacyAgreementRow != null) {
                                            id = R.id.llUserAgreement;
                                            TableRow userAgreementRow = (TableRow) view.findViewById(R.id.llUserAgreement);
                                            if (userAgreementRow != null) {
                                                id = R.id.rv;
                                                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv);
                                                if (recyclerView != null) {
                                                    id = R.id.tabLayout;
                                                    // The tabLayout lookup sits between rv and the tr
                                                    // rows, so a layout lacking both tabLayout and
                                                    // trAboutUs reports tabLayout, since the chain stops
                                                    // at the first absent view.
                                                    TableLayout tabLayout = (TableLayout) view.findViewById(R.id.tabLayout);
                                                    if (tabLayout != null) {
                                                        id = R.id.trAboutUs;
                                                        TableRow aboutUsRow = (TableRow) view.findViewById(R.id.trAboutUs);
                                                        if (aboutUsRow != null) {
                                                            id = R.id.trAccountDelete;
                                                            TableRow accountDeleteRow = (TableRow) view.findViewById(R.id.trAccountDelete);
                                                            if (accountDeleteRow != null) {
                                                                id = R.id.trHelpCenter;
                                                                TableRow helpCenterRow = (TableRow) view.findViewById(R.id.trHelpCenter);
                                                                if (helpCenterRow != null) {
                                                                    id = R.id.trOpinionFeedback;
                                                                    TableRow opinionFeedbackRow = (TableRow) view.findViewById(R.id.trOpinionFeedback);
                                                                    if (opinionFeedbackRow != null) {
                                                                        id = R.id.tvAddDevice;
                                                                        // Text views come last in the order; their absence
                                                                        // is only detected once all sixteen earlier lookups
                                                                        // have succeeded.
                                                                        TextView addDeviceText = (TextView) view.findViewById(R.id.tvAddDevice);
                                                                        if (addDeviceText != null) {
                                                                            id = R.id.tvDeviceScan;
                                                                            TextView deviceScanText = (TextView) view.findViewById(R.id.tvDeviceScan);
                                                                            if (deviceScanText != null) {
                                                                                id = R.id.tvPhone;
                                                                                TextView phoneText = (TextView) view.findViewById(R.id.tvPhone);
                                                                                if (phoneText != null) {
                                                                                    id = R.id.tvRegisterTime;
                                                                                    // Twentieth and last child lookup; reaching it means
                                                                                    // nineteen views were already found.
                                                                                    TextView registerTimeText = (TextView) view.findViewById(R.id.tvRegisterTime);
                                                                                    if (registerTimeText != null) {
                                                                                        // The root cast happens only here, after all twenty
                                                                                        // children were found, so an absent child is always
                                                                                        // reported before a wrong root type; the root cast
                                                                                        // itself can still throw ClassCastException.
                                                                                        return new ProfileBinding((NestedScrollView) rootView, logoutButton, avatarImage, topBgImage, deviceEmptyContainer, meterListContainer, permissionDescRow, personalCollectRow, personalShareRow, privacyAgreementRow, userAgreementRow, recyclerView, tabLayout, aboutUsRow, accountDeleteRow, helpCenterRow, opinionFeedbackRow, addDeviceText, deviceScanText, phoneText, registerTimeText);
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
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Shared failure for all twenty lookups. getResourceName converts id to a package:id/name
        // string, and throws Resources.NotFoundException if the id is unknown to these resources.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
