package com.zendarel.voiceads.utils.browser;

/**
 * The visit that MIGUBrowser is tracing (its sActive): while one is set, finish closes the list
 * of visited URLs. Nothing starts a trace in this version.
 */
final class BrowserTracker {
}
