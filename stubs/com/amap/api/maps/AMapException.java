// Stand-in for the map SDK (no native code, no network): the map SDK's checked exception.
package com.amap.api.maps;

/**
 * Carries no message or code, unlike the SDK's exception, which has getErrorMessage.
 */
public class AMapException extends Exception {
}
