// Stand-in for the aggregator SDK's LogoutNotifier, which the game implements; the adapters only
// check that one is set.
package com.quicksdk.notifier;

public interface LogoutNotifier {
}
