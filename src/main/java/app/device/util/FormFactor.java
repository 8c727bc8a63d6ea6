/*
 * Names two screen form factors, phone and tablet.
 */
package app.device.util;

public enum FormFactor
{
    PHONE,
    TABLET
}
