// Stand-in for the aggregator SDK's ExitNotifier, which the game implements.
package com.quicksdk.notifier;

public interface ExitNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
