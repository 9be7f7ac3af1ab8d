// Stand-in for the aggregator SDK's InitNotifier, which the game implements.
package com.quicksdk.notifier;

public interface InitNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
