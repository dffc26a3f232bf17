/*
 * Adds nothing to ResponseParser; it only gives init responses a type of their own.
 */
package com.braretia.android.api;

import com.braretia.net.ResponseParser;

public class TrackerRequest extends ResponseParser {
}
