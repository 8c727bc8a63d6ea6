/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.torrirex.gbs.androidbase.gui;

class PlaceholderHolder {
}
