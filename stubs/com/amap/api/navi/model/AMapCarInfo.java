// Stand-in for the map SDK (no native code, no network): the vehicle a route is planned for.
package com.amap.api.navi.model;

/**
 * Holds only these four settings; the SDK class also carries truck measures such as vehicle height
 * and weight.
 */
public class AMapCarInfo {
    private String carType;
    private String carNumber;
    private int motorcycleCC;
    private boolean restriction;

    public AMapCarInfo() {
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public int getMotorcycleCC() {
        return motorcycleCC;
    }

    public void setMotorcycleCC(int motorcycleCC) {
        this.motorcycleCC = motorcycleCC;
    }

    public boolean isRestriction() {
        return restriction;
    }

    public void setRestriction(boolean restriction) {
        this.restriction = restriction;
    }
}
