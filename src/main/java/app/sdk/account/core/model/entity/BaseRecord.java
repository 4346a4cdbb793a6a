package app.sdk.account.core.model.entity;

import java.io.Serializable;

/**
 * Empty serializable base for the entity records.
 */
public abstract class BaseRecord implements Serializable {
}
