package app.sdk.account.core.model.entity;

import java.io.Serializable;

/**
 * Serializable base for the entity records; the net tasks also use it for a response's HTTP status
 * and body.
 */
public class BaseRecord implements Serializable {
    public int statusCode;
    public String body;
}
