/*
 * Serializable wrapper for one integer state; CheckPhoneTask uses 1 for not registered, 2 for
 * registered and 3 for frozen.
 */
package app.model.response;

import java.io.Serializable;

public class FunStateResponse implements Serializable {
    private int state;

    public FunStateResponse(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "FunStateResponse: [state=" + state + "]";
    }
}
