// Stand-in for the Google Android TV remote library's Capabilities (not served): what a TV reports
// it supports; the app only passes it through.
package com.google.android.tv.remote;

public class Capabilities {
}
