/*
 * Gathers the fourteen child views of a route map screen, including a map view and two
 * RecyclerViews, under a ConstraintLayout root. bind looks each id up in a fixed order, nesting
 * each lookup inside the success of the previous, and constructs the holder at the innermost
 * level. A local id tracks the lookup in progress so the single trailing throw names whichever
 * view was absent first.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.plassen.app.R;

public final class RouteMapBinding {
    public final ConstraintLayout root;
    public final Button naviButton;
    public final Button simulateButton;
    public final ImageView addWayPointImage;
    public final ImageView deviceStateImage;
    public final ImageView locationImage;
    public final ImageView pointExchangeImage;
    public final LinearLayout buttonContainer;
    public final LinearLayout routeLineContainer;
    public final LinearLayout searchContainer;
    /**
     * bind calls no methods on the map view; any setup of the map is left to the code that
     * receives the binding.
     */
    public final MapView mapView;
    public final RecyclerView pointList;
    public final RecyclerView routeList;
    /**
     * backView is typed as a plain View, so any view type at vBack is accepted without a cast.
     */
    public final View backView;
    public final LinearLayout leftContainer;

    /**
     * Takes the fifteen references in field order and stores them unchecked; bind is the path that
     * verifies presence.
     */
    public RouteMapBinding(ConstraintLayout root, Button naviButton, Button simulateButton, ImageView addWayPointImage, ImageView deviceStateImage, ImageView locationImage, ImageView pointExchangeImage, LinearLayout buttonContainer, LinearLayout routeLineContainer, LinearLayout searchContainer, MapView mapView, RecyclerView pointList, RecyclerView routeList, View backView, LinearLayout leftContainer) {
        this.root = root;
        this.naviButton = naviButton;
        this.simulateButton = simulateButton;
        this.addWayPointImage = addWayPointImage;
        this.deviceStateImage = deviceStateImage;
        this.locationImage = locationImage;
        this.pointExchangeImage = pointExchangeImage;
        this.buttonContainer = buttonContainer;
        this.routeLineContainer = routeLineContainer;
        this.searchContainer = searchContainer;
        this.mapView = mapView;
        this.pointList = pointList;
        this.routeList = routeList;
        this.backView = backView;
        this.leftContainer = leftContainer;
    }

    public static RouteMapBinding bind(View rootView) {
        View view = rootView;
        // id starts at R.id.btnNavi and advances before each lookup; for example if rvRoute is
        // absent, eleven lookups have succeeded and id is R.id.rvRoute at the throw.
        int id = R.id.btnNavi;
        Button naviButton = (Button) view.findViewById(R.id.btnNavi);
        if (naviButton != null) {
            id = R.id.btnSimulate;
            Button simulateButton = (Button) view.findViewById(R.id.btnSimulate);
            if (simulateButton != null) {
                id = R.id.ivAddWayPoint;
                ImageView addWayPointImage = (ImageView) view.findViewById(R.id.ivAddWayPoint);
                if (addWayPointImage != null) {
                    id = R.id.ivDeviceState;
                    ImageView deviceStateImage = (ImageView) view.findViewById(R.id.ivDeviceState);
                    if (deviceStateImage != null) {
                        id = R.id.ivLocation;
                        ImageView locationImage = (ImageView) view.findViewById(R.id.ivLocation);
                        if (locationImage != null) {
                            id = R.id.ivPointExchange;
                            ImageView pointExchangeImage = (ImageView) view.findViewById(R.id.ivPointExchange);
                            if (pointExchangeImage != null) {
                                id = R.id.llButton;
                                LinearLayout buttonContainer = (LinearLayout) view.findViewById(R.id.llButton);
                                if (buttonContainer != null) {
                                    id = R.id.llRouteLine;
                                    LinearLayout routeLineContainer = (LinearLayout) view.findViewById(R.id.llRouteLine);
                                    if (routeLineContainer != null) {
                                        id = R.id.llSearch;
                                        LinearLayout searchContainer = (LinearLayout) view.findViewById(R.id.llSearch);
                                        if (searchContainer != null) {
                                            id = R.id.mapView;
                                            // The cast needs the mapView id to resolve to this
                                            // MapView type; a different widget there throws
                                            // ClassCastException, which escapes bind instead of
                                            // the missing-view message.
                                            MapView mapView = (MapView) view.findViewById(R.id.mapView);
                                            if (mapView != null) {
                                                id = R.id.rvPoint;
                                                // rvPoint and rvRoute are distinct ids, and each
                                                // list field receives the view found for its own id.
                                                RecyclerView pointList = (RecyclerView) view.findViewById(R.id.rvPoint);
                                                if (pointList != null) {
                                                    id = R.id.rvRoute;
                                                    RecyclerView routeList = (RecyclerView) view.findViewById(R.id.rvRoute);
                                                    if (routeList != null) {
                                                        id = R.id.vBack;
                                                        // No cast is applied, so this lookup can only fail
                                                        // by returning null.
                                                        View backView = view.findViewById(R.id.vBack);
                                                        if (backView != null) {
                                                            id = R.id.v_left;
                                                            // v_left is cast to LinearLayout; it is the last of
                                                            // the fourteen lookups.
                                                            LinearLayout leftContainer = (LinearLayout) view.findViewById(R.id.v_left);
                                                            if (leftContainer != null) {
                                                                // The root is cast to ConstraintLayout only after
                                                                // every child is found; another root type throws
                                                                // ClassCastException at this point.
                                                                return new RouteMapBinding((ConstraintLayout) rootView, naviButton, simulateButton, addWayPointImage, deviceStateImage, locationImage, pointExchangeImage, buttonContainer, routeLineContainer, searchContainer, mapView, pointList, routeList, backView, leftContainer);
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
        // The shared failure path for all fourteen lookups; getResourceName turns id into its
        // package:id/name string and throws Resources.NotFoundException for an id these resources
        // lack.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
