/*
 * BaseRecord subtype that adds one name, set in the constructor and only read afterward.
 */
package app.sdk.account.core.model.entity;

public class NamedRecord extends BaseRecord {

    /**
     * 通用名称字段。
     */
    private String name;

    public NamedRecord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
