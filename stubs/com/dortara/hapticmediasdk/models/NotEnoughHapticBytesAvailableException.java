// Stand-in for the haptics SDK's exception for data not yet downloaded (outside device driver SDK; not rebuilt).
package com.dortara.hapticmediasdk.models;

public class NotEnoughHapticBytesAvailableException extends Exception {
    public NotEnoughHapticBytesAvailableException(String message) {
        super(message);
    }
}
