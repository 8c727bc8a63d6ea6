/*
 * Names two kinds of Android device, a mobile one and a tablet.
 */
package app.device.util;

public enum DeviceClass
{
    ANDROID_MOBILE,
    ANDROID_TABLET
}
