// Stand-in for the aggregator SDK's ExNode: where an error was met.
package com.quicksdk.ex;

public enum ExNode {
    INIT, EXIT
}
