// Stand-in for the aggregator SDK's SwitchAccountNotifier, which the game implements.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {

    void onSuccess(UserInfo userInfo);
}
