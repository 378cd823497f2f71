// Stand-in for the Easemob IM SDK's com.easemob.exceptions.EaseMobException (no registry serves the SDK).
// The checked exception IM calls throw.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
