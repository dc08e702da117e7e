// Stand-in for the BGA scanner's code kinds (see QRCodeView).
package cn.bingoogolapple.qrcode.core;

/**
 * Only TWO_DIMENSION here; the library offers more kinds, such as ALL and ONE_DIMENSION.
 */
public enum BarcodeType {
    /** QR, Data Matrix, Aztec and PDF417 codes. */
    TWO_DIMENSION
}
